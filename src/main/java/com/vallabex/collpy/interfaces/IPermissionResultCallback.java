/*
 * Callback for permission-request outcomes, each keyed by request code, with one variant also
 * receiving permission names.
 */
package com.vallabex.collpy.interfaces;

import java.util.ArrayList;

public interface IPermissionResultCallback {
    void onPermissionGranted(int requestCode);
    void onPermissionDenied(int requestCode);
    void onPermissionRationale(int requestCode);
    void onRequestPermissionsResult2(int requestCode, ArrayList<String> permissions);
}
