/* Stand-in for the IDO watch SDK (com.ido.ble), answering from the simulated watch (standin.SimulatedWatch). */
package com.ido.ble.callback;

public class DeviceLogCallBack {
    public interface ICallBack {
        void onGetHeatLog(String log);
    }
}
