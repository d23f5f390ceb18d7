// Stand-in for Firebase Realtime Database (not served): an immutable copy of one node of the store.
package com.google.firebase.database;

import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final FirebaseDatabase database;
    private final String path;
    private final JsonElement value;

    DataSnapshot(FirebaseDatabase database, String path, JsonElement value) {
        this.database = database;
        this.path = path;
        this.value = value;
    }

    boolean exists() {
        return value != null && !value.isJsonNull();
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value != null && value.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : value.getAsJsonObject().entrySet()) {
                children.add(new DataSnapshot(database, path + "/" + entry.getKey(), entry.getValue()));
            }
        }
        return children;
    }

    /** Maps the node onto the class's fields; gives null when there is no data. */
    public <T> T getValue(Class<T> valueType) {
        if (!exists()) return null;
        try {
            return database.gson.fromJson(value, valueType);
        } catch (JsonSyntaxException e) {
            throw new DatabaseException("Failed to convert value to " + valueType.getName() + ": " + e.getMessage());
        }
    }
}
