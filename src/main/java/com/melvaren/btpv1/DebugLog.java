package com.melvaren.btpv1;

import android.util.Log;

/** Printer log: traces and data dumps only while debug logging is enabled; errors always. */
public final class DebugLog {
	private static final String TAG = "CieBtp";

	private DebugLog() {
	}

	/** Enabled with: adb shell setprop log.tag.CieBtp DEBUG */
	public static boolean isDebugEnabled() {
		return Log.isLoggable(TAG, Log.DEBUG);
	}

	public static void log(String message) {
		if (isDebugEnabled()) {
			Log.d(TAG, String.valueOf(message));
		}
	}

	/** Logs the name of the calling method. */
	public static void trace() {
		if (isDebugEnabled()) {
			StackTraceElement caller = new Throwable().getStackTrace()[1];
			Log.d(TAG, caller.getClassName() + "." + caller.getMethodName());
		}
	}

	public static void logError(String message, Throwable e) {
		Log.e(TAG, message, e);
	}

	public static void logException(Exception e) {
		Log.e(TAG, "exception", e);
	}

	public static String byteToString(byte b) {
		return String.format("%02X", b & 0xff);
	}

	public static String bytesToString(byte[] data) {
		StringBuilder sb = new StringBuilder();
		for (byte b : data) {
			sb.append(byteToString(b)).append(' ');
		}
		return sb.toString().trim();
	}
}
