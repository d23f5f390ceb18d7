// Stand-in for Firebase Auth (sign-in services are not rebuilt): Google ID-token credentials.
package com.google.firebase.auth;

public class GoogleAuthProvider {
    /**
     * Unlike Firebase Auth, this stub lacks the GOOGLE_SIGN_IN_METHOD constant; only PROVIDER_ID
     * is given.
     */
    public static final String PROVIDER_ID = "google.com";

    static final class GoogleAuthCredential extends AuthCredential {
        final String idToken;
        final String accessToken;

        GoogleAuthCredential(String idToken, String accessToken) {
            this.idToken = idToken;
            this.accessToken = accessToken;
        }

        @Override
        public String getProvider() {
            return PROVIDER_ID;
        }
    }

    public static AuthCredential getCredential(String idToken, String accessToken) {
        if (idToken == null && accessToken == null) {
            throw new IllegalArgumentException("Must specify an idToken or an accessToken.");
        }
        return new GoogleAuthCredential(idToken, accessToken);
    }
}
