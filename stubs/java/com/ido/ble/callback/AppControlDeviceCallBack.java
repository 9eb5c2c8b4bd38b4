/* Stand-in for the IDO watch SDK (com.ido.ble), answering from the simulated watch (standin.SimulatedWatch). */
package com.ido.ble.callback;

public class AppControlDeviceCallBack {
    public enum AppControlType {}

    public interface ICallBack {
        void onSuccess(AppControlType type);
        void onFailed(AppControlType type);
    }
}
