// Stand-in for Firebase Auth (sign-in services are not rebuilt): email and password credentials.
package com.google.firebase.auth;

public class EmailAuthProvider {
    public static final String PROVIDER_ID = "password";

    static final class EmailAuthCredential extends AuthCredential {
        final String email;
        final String password;

        EmailAuthCredential(String email, String password) {
            this.email = email;
            this.password = password;
        }

        @Override
        public String getProvider() {
            return PROVIDER_ID;
        }
    }

    /**
     * Unlike Firebase Auth, this stub has no getCredentialWithLink; every credential uses the
     * password method.
     */
    public static AuthCredential getCredential(String email, String password) {
        if (email == null || email.isEmpty() || password == null || password.isEmpty()) {
            throw new IllegalArgumentException("Given String is empty or null");
        }
        return new EmailAuthCredential(email, password);
    }
}
