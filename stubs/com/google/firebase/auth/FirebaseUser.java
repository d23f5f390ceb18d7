// Stand-in for Firebase Auth (sign-in services are not rebuilt): an account of the local sign-in store.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

public class FirebaseUser {
    final String uid;
    String email;
    String passwordHash;
    String googleSubject;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    /** Adds the credential's sign-in method to this account. */
    public Task<AuthResult> linkWithCredential(AuthCredential credential) {
        return FirebaseAuth.getInstance().link(this, credential);
    }
}
