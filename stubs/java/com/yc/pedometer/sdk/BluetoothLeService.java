/* Stand-in for the UTE watch SDK (com.yc.pedometer), answering from the simulated watch (standin.SimulatedWatch). */
package com.yc.pedometer.sdk;

/** The SDK's link service, up once BLEServiceOperate reports it started. */
public class BluetoothLeService {
    ICallback callback;

    public void setICallback(ICallback callback) { this.callback = callback; }
}
