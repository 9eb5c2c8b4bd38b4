/*
 * Constructing an instance registers it as FitnessDevice's connection callback. The empty methods
 * are hooks a subclass overrides to react to scan results, a device that was not found, connects
 * and disconnects.
 */
package com.mivivio.watches.fitness.controller;

import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;

public class FitnessConnectionCallback {
    public FitnessConnectionCallback() {
        FitnessDevice.getInstance().setConnectionCallback(this);
    }

    public void foundDevices(ArrayList<BluetoothDevice> devices) {

    }

    public void foundDevice(BluetoothDevice device) {

    }

    public void deviceToConnectNotFound() {

    }

    public void connected() {

    }

    public void disconnected() {

    }
}
