package com.dramerel.aceband.ble.util;

import android.app.Application;
import android.content.Context;

/**
 * Holds the application context for the SDK's databases, preferences and tasks. App hands it over
 * at start, and AceBandSDKManager.init does the same.
 */
public class AppContextUtil {

    private static Context context;

    public static void init(Application application) {
        context = application.getApplicationContext();
    }

    public static Context getInstance() {
        return context;
    }
}
