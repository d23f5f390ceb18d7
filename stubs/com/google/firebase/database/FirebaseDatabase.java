// Stand-in for Firebase Realtime Database (not served): an in-process JSON tree store with the calls the app makes.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    final Gson gson = new Gson();
    /**
     * The whole tree lives in memory in this process, so nothing is shared between devices or kept
     * after exit, unlike Firebase Realtime Database, which syncs with its server.
     */
    private final JsonObject root = new JsonObject();
    private final List<Registration> registrations = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static class Registration {
        final String path;
        final ValueEventListener listener;

        Registration(String path, ValueEventListener listener) {
            this.path = path;
            this.listener = listener;
        }
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) instance = new FirebaseDatabase();
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, normalize(path));
    }

    static String normalize(String path) {
        StringBuilder sb = new StringBuilder();
        for (String part : path.split("/")) {
            if (part.isEmpty()) continue;
            if (sb.length() > 0) sb.append('/');
            sb.append(part);
        }
        return sb.toString();
    }

    synchronized JsonElement read(String path) {
        JsonElement node = root;
        if (path.isEmpty()) return node;
        for (String key : path.split("/")) {
            if (node == null || !node.isJsonObject()) return null;
            node = node.getAsJsonObject().get(key);
        }
        return node;
    }

    /** Writes value (null removes the node) and tells the listeners at, above and below the path. */
    void write(String path, JsonElement value) {
        List<Registration> affected = new ArrayList<>();
        synchronized (this) {
            String[] keys = path.split("/");
            JsonObject node = root;
            for (int i = 0; i < keys.length - 1; i++) {
                JsonElement next = node.get(keys[i]);
                if (next == null || !next.isJsonObject()) {
                    if (value == null) return;
                    next = new JsonObject();
                    node.add(keys[i], next);
                }
                node = next.getAsJsonObject();
            }
            if (value == null) node.remove(keys[keys.length - 1]);
            else node.add(keys[keys.length - 1], value.deepCopy());
            for (Registration r : registrations) {
                if (path.equals(r.path) || path.startsWith(r.path + "/") || r.path.startsWith(path + "/")) {
                    affected.add(r);
                }
            }
        }
        for (Registration r : affected) deliver(r);
    }

    /**
     * onCancelled is never called here, where Firebase calls it when security rules deny the read.
     */
    void addListener(String path, ValueEventListener listener) {
        Registration registration = new Registration(path, listener);
        synchronized (this) {
            registrations.add(registration);
        }
        deliver(registration);
    }

    /** Listeners are called on the main thread, each time with the whole node. */
    private void deliver(final Registration registration) {
        JsonElement current = read(registration.path);
        final DataSnapshot snapshot = new DataSnapshot(this, registration.path,
                current == null ? null : current.deepCopy());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                registration.listener.onDataChange(snapshot);
            }
        });
    }
}
