package com.melvaren.bluetoothprinter;

import android.util.Log;

/** Printer log: entries and messages only while debug logging is enabled; exceptions always. */
final class DebugLog {
    private static final String TAG = "CieBtp";

    private DebugLog() {
    }

    /** Enabled with: adb shell setprop log.tag.CieBtp DEBUG */
    static boolean isEnabled() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    /** Logs the name of the calling method. */
    static void logEntry() {
        if (isEnabled()) {
            StackTraceElement caller = new Throwable().getStackTrace()[1];
            Log.d(TAG, caller.getClassName() + "." + caller.getMethodName());
        }
    }

    static void logMessage(String message) {
        if (isEnabled()) {
            Log.d(TAG, String.valueOf(message));
        }
    }

    static void logException(Exception e) {
        Log.e(TAG, "exception", e);
    }
}
