// Stand-in for Firebase Auth (sign-in services are not rebuilt): what a sign-in or link presents.
package com.google.firebase.auth;

public abstract class AuthCredential {
    public abstract String getProvider();

    public String getSignInMethod() {
        return getProvider();
    }
}
