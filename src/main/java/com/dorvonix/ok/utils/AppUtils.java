package com.dorvonix.ok.utils;

import android.content.pm.PackageManager;

public final class AppUtils {

    /** The versionName from the manifest, or "" when the package cannot be read. */
    public static String getAppVersionName() {
        try {
            String name = Utils.getApp().getPackageManager()
                    .getPackageInfo(Utils.getApp().getPackageName(), 0).versionName;
            // versionName is null when the manifest sets none; callers get "" instead of null.
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
