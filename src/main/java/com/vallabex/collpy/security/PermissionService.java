/*
 * Static helpers that check and request Android runtime permissions for an activity. Each
 * has-check returns true below API 23, where permissions are granted at install. Otherwise it asks
 * ContextCompat whether each permission is granted. The request methods call
 * ActivityCompat.requestPermissions with a request code taken from Constants or a literal, and the
 * calling activity's result callback must match that code to tell the answers apart.
 */
package com.vallabex.collpy.security;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.vallabex.andurbcloudmodule.Constants;
import com.vallabex.collpy.activities.LoanStatementActivity;
import com.vallabex.collpy.activities.NetBalanceActivity;
import com.vallabex.collpy.activities.PigmyStatementActivity;

public class PermissionService {
    // Check permissions
    public static boolean hasBluetoothPermission(Activity activity) {
        // BLUETOOTH and BLUETOOTH_ADMIN must both be granted, so a grant of only one gives false.
        return android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M ||
                (ContextCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH_ADMIN) == PackageManager.PERMISSION_GRANTED);
    }

    public static boolean hasBiometricPermission(Activity activity) {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M)
            return true;

        // Either grant passes: USE_BIOMETRIC is the API 28 permission and USE_FINGERPRINT the API
        // 23 one, so a device may hold only one of them.
        final int permissionState28 = ContextCompat.checkSelfPermission(activity, Manifest.permission.USE_BIOMETRIC);
        final int permissionState23 = ContextCompat.checkSelfPermission(activity, Manifest.permission.USE_FINGERPRINT);
        return permissionState28 == PackageManager.PERMISSION_GRANTED || permissionState23 == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasReadPhoneStatePermission(Activity activity) {
        return android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M ||
                ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasCallPhonePermission(Activity activity) {
        return android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M ||
                ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
    }

    // Check report permissions; these always pass
    public static boolean checkPigmyStatementPermission(PigmyStatementActivity activity) {
        return true;
    }

    public static boolean checkLoanStatementPermission(LoanStatementActivity activity) {
        return true;
    }

    public static boolean checkNetBalancePermission(NetBalanceActivity activity) {
        return true;
    }

    // Request permissions
    public static void requestBluetoothPermission(Activity activity) {
        // The request code is Constants.syncStatusFive, and the activity must compare against that
        // same constant when the result arrives.
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN},
                Constants.syncStatusFive);
    }

    public static void requestBiometricPermission(Activity activity) {
        // Both permissions are requested together, and hasBiometricPermission then passes if
        // either one is granted. The result comes back under Constants.eightyEightValue.
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.USE_BIOMETRIC, Manifest.permission.USE_FINGERPRINT},
                Constants.eightyEightValue);
    }

    public static void requestPhoneStatePermission(Activity activity) {
        // The result comes back under Constants.syncStatusLastDate, which the activity must match
        // in its result callback.
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.READ_PHONE_STATE},
                Constants.syncStatusLastDate);
    }

    // Report permissions need no request
    public static void handlePigmyStatementPermission(PigmyStatementActivity activity) {
    }

    public static void handleLoanStatementPermission(LoanStatementActivity activity) {
    }

    public static void handleNetBalancePermission(NetBalanceActivity activity) {
    }

    public static boolean hasSmsPermission(Activity activity) {
        // Like the other checks, this passes below API 23, and otherwise only when SEND_SMS is
        // granted.
        return android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M ||
                ContextCompat.checkSelfPermission(activity, Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED;
    }

    // Request code 1: the screens that send SMS answer it in onRequestPermissionsResult
    public static void requestSmsPermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.SEND_SMS}, 1);
    }
}
