// Stand-in for Firebase Remote Config: fetch reads the values the user or a test puts in files/remote_config.json.
package com.google.firebase.remoteconfig;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.vallabex.collpy.helpers.App;

import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FirebaseRemoteConfig {
    /** The local source: a JSON object of key -> value in the app's files directory. */
    public static final String SOURCE_FILE = "remote_config.json";

    private static FirebaseRemoteConfig instance;
    private Map<String, String> activeValues = new HashMap<>();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) instance = new FirebaseRemoteConfig();
        return instance;
    }

    /** Reads the source and makes its values active; the task fails when the source is missing or unreadable. */
    public Task<Boolean> fetchAndActivate() {
        try {
            Context context = App.Companion.getThisObj();
            File source = new File(context.getFilesDir(), SOURCE_FILE);
            byte[] bytes = new byte[(int) source.length()];
            try (DataInputStream in = new DataInputStream(new FileInputStream(source))) {
                in.readFully(bytes);
            }
            JSONObject json = new JSONObject(new String(bytes, "UTF-8"));
            Map<String, String> fetched = new HashMap<>();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                fetched.put(key, json.get(key).toString());
            }
            boolean changed = !fetched.equals(activeValues);
            activeValues = fetched;
            return Tasks.forResult(changed);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    /** The active value of the key, or "" when it has none. */
    public String getString(String key) {
        String value = activeValues.get(key);
        return value == null ? "" : value;
    }
}
