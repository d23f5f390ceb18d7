/*
 * Stores string settings in the private "APP_DATA" shared preferences and turns them into typed
 * values: theme style resources, true/false flags, a customer limit with a default, and a random
 * acceptance key. Every read goes through getSetting, which gives an empty string for a missing
 * key, so callers treat empty as unset. Writes use commit, which saves synchronously before
 * returning. A share helper opens a chooser for a content URI.
 */
package com.vallabex.andurbcloudmodule;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import java.security.SecureRandom;

public class AppHelper {
    public static void removeSetting(final Context context, final String key) {
        SharedPreferences prefs = context.getSharedPreferences("APP_DATA", Context.MODE_PRIVATE);
        prefs.edit().remove(key).commit();
    }

    public static String getSetting(final Context context, final String key) {
        SharedPreferences prefs = context.getSharedPreferences("APP_DATA", Context.MODE_PRIVATE);
        if (prefs.contains(key)) {
            return prefs.getString(key, "");
        }
        return "";
    }

    public static void putSetting(final Context context, final String key, final String value) {
        SharedPreferences prefs = context.getSharedPreferences("APP_DATA", Context.MODE_PRIVATE);
        prefs.edit().putString(key, value).commit();
    }

    public static String getAcceptanceKey(final Context context) {
        String acceptanceKey = getSetting(context, "AcceptanceKey");
        if (acceptanceKey == null || acceptanceKey.isEmpty()) {
            // Runs only when no key is stored; it always draws and saves a new key, so later calls
            // read that one back instead.
            acceptanceKey = getOrCreateAcceptanceKey(context);
        }
        return acceptanceKey;
    }

    public static String getMaxCustomersLimit(final Context context) {
        String limit = getSetting(context, "maxCustomersLimit");
        // Blank or whitespace-only values fall back to "15"; a stored value is returned untrimmed.
        if (limit == null || limit.trim().length() == 0) {
            return "15";
        }
        return limit;
    }

    public static int getThemeStyle(final Context context) {
        String theme = getSetting(context, "SELECTED_THEME_KEY");
        int selectedThemeStyle = R.style.AppTheme;
        // Matching is case-sensitive after trimming, so "red" or an unknown value keeps the
        // default style; the dialog and toolbar variants below follow the same rule.
        if (theme != null && theme.trim().equals("RED")) {
            selectedThemeStyle = R.style.AppThemeRed;
        } else if (theme != null && theme.trim().equals("DARK")) {
            selectedThemeStyle = R.style.AppThemeDark;
        }
        return selectedThemeStyle;
    }

    public static int getThemeDialogStyle(final Context context) {
        String theme = getSetting(context, "SELECTED_THEME_KEY");
        int selectedThemeStyle = R.style.AppThemeDialog;
        if (theme != null && theme.trim().equals("RED")) {
            selectedThemeStyle = R.style.AppThemeDialogRed;
        } else if (theme != null && theme.trim().equals("DARK")) {
            selectedThemeStyle = R.style.AppThemeDialogDark;
        }
        return selectedThemeStyle;
    }

    public static int getThemeToolbarStyle(final Context context) {
        String theme = getSetting(context, "SELECTED_THEME_KEY");
        int selectedThemeStyle = R.style.AppThemeToolbar;
        if (theme != null && theme.trim().equals("RED")) {
            selectedThemeStyle = R.style.AppThemeToolbarRed;
        } else if (theme != null && theme.trim().equals("DARK")) {
            selectedThemeStyle = R.style.AppThemeToolbarDark;
        }
        return selectedThemeStyle;
    }

    public static boolean isEnabledOrDefaultTrue(final Context c, final String key) {
        String flagEnabled = getSetting(c, key);
        // A missing or empty setting counts as enabled, "true" matches in any case, and any other
        // text is false; isFlagOrDefaultTrue applies the same rule.
        return flagEnabled == null || flagEnabled.isEmpty() || flagEnabled.toUpperCase().equals("TRUE");
    }

    public static boolean isEnabledDefaultFalse(final Context c, final String key) {
        String flagEnabled = getSetting(c, key);
        // Same test with the opposite default: only a stored "true", in any case, returns true, as
        // isFlagSet also does.
        return flagEnabled != null && !flagEnabled.isEmpty() && flagEnabled.toUpperCase().equals("TRUE");
    }

    public static boolean isFlagSet(final Context c, final String key) {
        String flagEnabled = getSetting(c, key);
        return flagEnabled != null && !flagEnabled.isEmpty() && flagEnabled.toUpperCase().equals("TRUE");
    }

    public static boolean isProfileCorrectionDone(final Context c) {
        return isFlagSet(c, "PROFILE_CORRENTION1_KEY_1");
    }

    public static boolean isFlagOrDefaultTrue(final Context c, final String key) {
        String flagEnabled = getSetting(c, key);
        return flagEnabled == null || flagEnabled.isEmpty() || flagEnabled.toUpperCase().equals("TRUE");
    }

    public static void markProfileCorrectionDone(final Context c) {
        putSetting(c, "PROFILE_CORRENTION1_KEY_1", "TRUE");
    }

    private static int randomDigits(final int digits) {
        // For 7 digits, to is 9999999 and from is 1000000; nextInt(8999999) gives 0 to 8999998, so
        // the result lies in 1000000 to 9999998 and always has exactly seven digits.
        int to = ((int) Math.pow(10.0d, digits)) - 1;
        int from = (int) Math.pow(10.0d, digits - 1);
        return new SecureRandom().nextInt(to - from) + from;
    }

    public static String getOrCreateAcceptanceKey(final Context context) {
        // Never reads the stored value; each call replaces any existing key.
        String acceptanceKey = String.valueOf(randomDigits(7));
        putSetting(context, "AcceptanceKey", acceptanceKey);
        return acceptanceKey;
    }

    public static void setSelectedTheme(final Context context, final String value) {
        putSetting(context, "SELECTED_THEME_KEY", value);
    }

    public static void shareFile(final Context context, final String type, final Uri uri) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        // setFlags replaces all flags and addFlags adds to them, so this order keeps the read
        // grant for the receiving app; NEW_TASK lets the chooser start from a non-activity
        // context.
        shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.setType("*/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        context.startActivity(Intent.createChooser(shareIntent, "Share Using"));
    }
}
