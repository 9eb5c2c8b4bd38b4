/* Stand-in for the IDO watch SDK (com.ido.ble), answering from the simulated watch (standin.SimulatedWatch). */
package com.ido.ble.callback;

import com.ido.ble.bluetooth.device.BLEDevice;

public class ConnectCallBack {
    public interface ICallBack {
        void onConnectStart();
        void onConnecting();
        void onConnectSuccess();
        void onConnectFailed();
        void onConnectBreak();
        void onInitCompleted();
        void onRetry(int count);
        void onInDfuMode(BLEDevice device);
        void onDeviceInNotBindStatus();
    }
}
