/* Stand-in for the CRP watch SDK (com.caltenex.ble), answering from the simulated watch (standin.SimulatedWatch). */
package com.caltenex.ble.conn.device;

public class BleConnectionManager {
    private static final BleConnectionManager instance = new BleConnectionManager();

    public static BleConnectionManager getInstance() { return instance; }

    public BleDevice getConnectedDevice() { return BleDevice.connected; }
}
