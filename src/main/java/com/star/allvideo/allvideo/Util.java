/*
 * Reads the app's own version name from the package manager.
 */
package com.star.allvideo.allvideo;

import android.content.Context;
import android.content.pm.PackageManager;

public class Util {

    // The manifest's versionName, "" when the package can't be read.
    public static String getVersionName(Context context) {
        // getPackageInfo declares NameNotFoundException, so it is caught here and callers always
        // get a plain string.
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
