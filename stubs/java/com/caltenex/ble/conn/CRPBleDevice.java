/* Stand-in for the CRP watch SDK (com.caltenex.ble), answering from the simulated watch (standin.SimulatedWatch). */
package com.caltenex.ble.conn;

import android.bluetooth.BluetoothProfile;

import com.caltenex.ble.conn.device.BleDevice;

import standin.SimulatedWatch;

public class CRPBleDevice extends BleDevice {
    private final String address;

    public CRPBleDevice(String address) { this.address = address; }

    public boolean isConnected() { return connected == this && SimulatedWatch.get().connected; }

    /** Opens a connection; its state listener hears the outcome on the main looper. */
    public CRPBleConnection connect() {
        CRPBleConnection c = connection = new CRPBleConnection(this);
        CRPBleConnection.post(() -> {
            SimulatedWatch w = SimulatedWatch.get();
            boolean ok = connection == c && w.inRange && w.address.equalsIgnoreCase(address);
            if (ok) {
                w.connected = true;
                connected = this;
            }
            c.state(ok ? BluetoothProfile.STATE_CONNECTED : BluetoothProfile.STATE_DISCONNECTED);
        });
        return c;
    }

    public void disconnect() {
        if (!isConnected()) return;
        connected = null;
        SimulatedWatch.get().connected = false;
        CRPBleConnection c = connection;
        CRPBleConnection.post(() -> c.state(BluetoothProfile.STATE_DISCONNECTED));
    }
}
