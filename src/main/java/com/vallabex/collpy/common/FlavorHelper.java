/*
 * Reads the installed version name and version code of the app's own package from PackageManager
 * into a new Flavor. If the package lookup throws NameNotFoundException, the Flavor gets the fixed
 * values 999.999.999 and 999999 instead, so callers still get a filled object.
 */
package com.vallabex.collpy.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.vallabex.collpy.models.Flavor;

public class FlavorHelper {

    public static Flavor getFlavor(Context context) {
        Flavor flavor = new Flavor();
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            flavor.versionName = pInfo.versionName;
            flavor.versionCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            flavor.versionName = "999.999.999";
            flavor.versionCode = 999999;
        }
        return flavor;
    }
}
