/* Stand-in for the IDO watch SDK (com.ido.ble), answering from the simulated watch (standin.SimulatedWatch). */
package com.ido.ble.bluetooth.device;

public class BLEDevice {
    public String mDeviceAddress, mDeviceName;
    public int mDeviceId;
}
