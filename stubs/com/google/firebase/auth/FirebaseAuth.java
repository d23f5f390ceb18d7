// Stand-in for Firebase Auth (sign-in services are not rebuilt): a local, in-memory sign-in store;
// accounts exist only once registered (createUserWithEmailAndPassword, or a Google sign-in plus link).
package com.google.firebase.auth;

import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    /**
     * Accounts live only in this list and are lost when the process ends, unlike Firebase Auth,
     * which keeps them on its servers.
     */
    private final List<FirebaseUser> accounts = new ArrayList<>();
    /**
     * The signed-in user is not saved either, so getCurrentUser gives null after a restart, where
     * Firebase Auth keeps the session on the device.
     */
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        requireText(email);
        requireText(password);
        if (findByEmail(email) != null) {
            return failure("ERROR_EMAIL_ALREADY_IN_USE", "The email address is already in use by another account.");
        }
        if (password.length() < 6) {
            return failure("ERROR_WEAK_PASSWORD", "The given password is invalid.");
        }
        FirebaseUser user = new FirebaseUser(UUID.randomUUID().toString());
        user.email = email;
        user.passwordHash = hash(user.uid, password);
        accounts.add(user);
        return signedIn(user);
    }

    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        requireText(email);
        requireText(password);
        FirebaseUser user = findByEmail(email);
        if (user == null || user.passwordHash == null) {
            return failure("ERROR_USER_NOT_FOUND", "There is no user record corresponding to this identifier.");
        }
        if (!user.passwordHash.equals(hash(user.uid, password))) {
            return failure("ERROR_WRONG_PASSWORD", "The password is invalid or the user does not have a password.");
        }
        return signedIn(user);
    }

    public synchronized Task<Void> sendPasswordResetEmail(String email) {
        requireText(email);
        FirebaseUser user = findByEmail(email);
        if (user == null || user.passwordHash == null) {
            return Tasks.forException(new FirebaseAuthException("ERROR_USER_NOT_FOUND",
                    "There is no user record corresponding to this identifier."));
        }
        // No email is sent and the task simply succeeds, unlike Firebase Auth, which mails a reset
        // link.
        return Tasks.forResult(null);
    }

    public synchronized Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (credential instanceof EmailAuthProvider.EmailAuthCredential) {
            EmailAuthProvider.EmailAuthCredential email = (EmailAuthProvider.EmailAuthCredential) credential;
            return signInWithEmailAndPassword(email.email, email.password);
        }
        JSONObject claims = googleClaims(credential);
        if (claims == null) {
            return failure("ERROR_INVALID_CREDENTIAL", "The supplied auth credential is malformed.");
        }
        String subject = claims.optString("sub");
        String email = claims.optString("email", null);
        FirebaseUser user = null;
        for (FirebaseUser account : accounts) {
            if (subject.equals(account.googleSubject)) {
                user = account;
            }
        }
        if (user == null && email != null) {
            user = findByEmail(email);
            if (user != null && user.googleSubject != null) {
                return failure("ERROR_ACCOUNT_EXISTS_WITH_DIFFERENT_CREDENTIAL",
                        "An account already exists with the same email address.");
            }
        }
        if (user == null) {
            user = new FirebaseUser(UUID.randomUUID().toString());
            user.email = email;
            accounts.add(user);
        }
        user.googleSubject = subject;
        return signedIn(user);
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    synchronized Task<AuthResult> link(FirebaseUser user, AuthCredential credential) {
        if (credential instanceof EmailAuthProvider.EmailAuthCredential) {
            EmailAuthProvider.EmailAuthCredential email = (EmailAuthProvider.EmailAuthCredential) credential;
            if (user.passwordHash != null) {
                return failure("ERROR_PROVIDER_ALREADY_LINKED", "User has already been linked to the given provider.");
            }
            FirebaseUser owner = findByEmail(email.email);
            if (owner != null && owner != user) {
                return failure("ERROR_EMAIL_ALREADY_IN_USE", "The email address is already in use by another account.");
            }
            if (email.password.length() < 6) {
                return failure("ERROR_WEAK_PASSWORD", "The given password is invalid.");
            }
            user.email = email.email;
            user.passwordHash = hash(user.uid, email.password);
            return Tasks.forResult(() -> user);
        }
        JSONObject claims = googleClaims(credential);
        if (claims == null) {
            return failure("ERROR_INVALID_CREDENTIAL", "The supplied auth credential is malformed.");
        }
        for (FirebaseUser account : accounts) {
            if (account != user && claims.optString("sub").equals(account.googleSubject)) {
                return failure("ERROR_CREDENTIAL_ALREADY_IN_USE", "This credential is already associated with a different user account.");
            }
        }
        user.googleSubject = claims.optString("sub");
        return Tasks.forResult(() -> user);
    }

    /**
     * Every task in this stub is already complete when returned, whereas Firebase Auth completes
     * its tasks after a server round trip.
     */
    private Task<AuthResult> signedIn(FirebaseUser user) {
        currentUser = user;
        return Tasks.forResult(() -> user);
    }

    private FirebaseUser findByEmail(String email) {
        for (FirebaseUser account : accounts) {
            if (email.equalsIgnoreCase(account.email)) {
                return account;
            }
        }
        return null;
    }

    /** The claims of a Google ID token (a JWT: header.payload.signature); null when unreadable. */
    private static JSONObject googleClaims(AuthCredential credential) {
        if (!(credential instanceof GoogleAuthProvider.GoogleAuthCredential)) {
            return null;
        }
        String token = ((GoogleAuthProvider.GoogleAuthCredential) credential).idToken;
        String[] parts = token == null ? new String[0] : token.split("\\.");
        if (parts.length < 2) {
            return null;
        }
        try {
            byte[] payload = Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
            JSONObject claims = new JSONObject(new String(payload, StandardCharsets.UTF_8));
            return claims.optString("sub").isEmpty() ? null : claims;
        } catch (Exception e) {
            return null;
        }
    }

    private static Task<AuthResult> failure(String code, String message) {
        return Tasks.forException(new FirebaseAuthException(code, message));
    }

    private static void requireText(String value) {
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException("Given String is empty or null");
        }
    }

    private static String hash(String salt, String password) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest((salt + ":" + password).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
