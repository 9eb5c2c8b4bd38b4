package com.mivivio.watches._library.util;

import android.content.Context;

import com.mivivio.watches.app.controller.App;

/**
 * The context the Zeroner path reads its settings with: the application's.
 */
public class BluetoothUtil {

    public static Context context = App.getInstance();
}
