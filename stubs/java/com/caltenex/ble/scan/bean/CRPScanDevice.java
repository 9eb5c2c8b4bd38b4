/* Stand-in for the CRP watch SDK (com.caltenex.ble), answering from the simulated watch (standin.SimulatedWatch). */
package com.caltenex.ble.scan.bean;

import android.bluetooth.BluetoothDevice;

public class CRPScanDevice {
    private final BluetoothDevice device;

    public CRPScanDevice(BluetoothDevice device) { this.device = device; }

    public BluetoothDevice getDevice() { return device; }
}
