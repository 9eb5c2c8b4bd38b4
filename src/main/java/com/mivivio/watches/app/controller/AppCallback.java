/*
 * Defines a base listener that receives asynchronous results: errors, success signals, progress,
 * Bluetooth scan and connection changes, country data, mode switches and date picks. Every method
 * has an empty default body, so a subclass overrides only the events it handles.
 */
package com.mivivio.watches.app.controller;

import android.bluetooth.BluetoothDevice;

import com.mivivio.watches.app.controller.userInterface.main.device.FirmwareData;
import com.mivivio.watches.app.model.database.Country;

import java.util.Calendar;
import java.util.HashMap;

/**
 * The class is abstract though no method is, so callers must subclass it, often anonymously.
 */
public abstract class AppCallback {

    public void error(String description) {}

    /**
     * The three ok overloads differ only in payload, so a subclass must override the one its
     * caller invokes.
     */
    public void ok() {}

    public void ok(String description) {}

    public void ok(FirmwareData firmwareData) {}

    public void connectionError(String description) {}

    public void onProgress(float percentage) {}

    public void onDeviceScan(final BluetoothDevice device) {}

    public void onConnectChange(int connectOld, int connectNew) {}

    public void countries(HashMap<String, Country> countries) {}

    public void onDeviceChange(final BluetoothDevice newDevice) {}

    public void onModeSwitch(int type) {}

    public void onDateSet(final Calendar date) {}

    public void onCancel() {}
}
