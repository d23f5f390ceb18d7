// Stand-in for Firebase Auth (sign-in services are not rebuilt): the result of a sign-in or link.
package com.google.firebase.auth;

public interface AuthResult {
    FirebaseUser getUser();
}
