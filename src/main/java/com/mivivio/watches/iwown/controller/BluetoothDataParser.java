/*
 * Registers itself with WristBandDevice on construction and turns each dataFromWristband callback
 * into a broadcast restricted to this app's package. The broadcast carries the type under
 * data_type and the bytes under data.
 */
package com.mivivio.watches.iwown.controller;

import android.content.Intent;

import com.mivivio.watches.app.controller.App;

public class BluetoothDataParser extends CallbackHandler {
    private static final String TAG = BluetoothDataParser.class.getSimpleName();
    public static final String IWOWN_DATA_BROADCAST = "com.mivivio.watches.ACTION_IWOWN_DATA";

    public BluetoothDataParser() {
        WristBandDevice.getInstance().setCallbackHandler(this);
    }

    @Override
    public void dataFromWristband(int TYPE, byte[] data) {
        Intent intent = new Intent();
        intent.setAction(IWOWN_DATA_BROADCAST);
        intent.setPackage(App.getInstance().getPackageName());
        // Lets the broadcast also reach receivers in stopped packages.
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.putExtra("data_type", TYPE);
        intent.putExtra("data", data);
        App.getInstance().sendBroadcast(intent);
    }
}
