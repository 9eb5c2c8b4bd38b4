/* Stand-in for the IDO watch SDK (com.ido.ble), answering from the simulated watch (standin.SimulatedWatch). */
package com.ido.ble.callback;

public class AppSendDataCallBack {
    public enum DataType { WEATHER }

    public interface ICallBack {
        void onSuccess(DataType type);
        void onFailed(DataType type);
    }
}
