package com.mivivio.watches.app.controller;

import android.Manifest;
import android.os.Build;

/**
 * Fixed values of the app: profile limits, runtime permission groups, timings and ids.
 */
public class AppParameters {

    // Profile pickers: height in cm, weight in kg
    public static final int APP_PROFILE_MAX_HEIGHT = 250;
    public static final int APP_PROFILE_MIN_HEIGHT = 100;
    public static final int APP_PROFILE_MAX_WEIGHT = 200;
    public static final int APP_PROFILE_MIN_WEIGHT = 30;

    /** Camera, plus storage where pictures are written to shared storage with that permission (before Android 10). */
    public static final String[] PERMISION_TAKE_PHOTO = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
            ? new String[]{Manifest.permission.CAMERA}
            : new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** Scanning for watches: location, plus the Bluetooth scan and connect permissions from Android 12. */
    public static final String[] PERMISION_BLUETOOTH_SCAN = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
            ? new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT}
            : new String[]{Manifest.permission.ACCESS_FINE_LOCATION};

    /** Milliseconds before trying to reconnect a watch that is not connected. */
    public static final long RECONNECT_TIME = 10 * 1000L;

    /** The help centre's category of the watches' articles. */
    public static final Long ZENDESK_CATEGORY_WATCHES = 1000L;
}
