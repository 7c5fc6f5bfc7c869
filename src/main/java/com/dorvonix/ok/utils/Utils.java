package com.dorvonix.ok.utils;

import android.app.Application;

/**
 * Holds the application for the static helpers of this package; Application.onCreate must call init first.
 */
public final class Utils {
    private static Application sApp;

    public static void init(Application app) {
        sApp = app;
    }

    public static Application getApp() {
        // Null until init runs; every helper that calls getApp() depends on it.
        return sApp;
    }
}
