// Stand-in for Firebase Realtime Database (not served): a path into the in-process store.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        String childPath = FirebaseDatabase.normalize(pathString);
        return new DatabaseReference(database, path.isEmpty() ? childPath : path + "/" + childPath);
    }

    /** Stores the value as the JSON tree of its fields; the task completes once it is stored. */
    public Task<Void> setValue(Object value) {
        TaskCompletionSource<Void> completion = new TaskCompletionSource<>();
        try {
            database.write(path, value == null ? null : database.gson.toJsonTree(value));
            completion.setResult(null);
        } catch (RuntimeException e) {
            completion.setException(new DatabaseException(e.getMessage()));
        }
        return completion.getTask();
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.addListener(path, listener);
        return listener;
    }
}
