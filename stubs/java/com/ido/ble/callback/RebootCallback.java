/* Stand-in for the IDO watch SDK (com.ido.ble), answering from the simulated watch (standin.SimulatedWatch). */
package com.ido.ble.callback;

public class RebootCallback {
    public interface ICallBack {
        void onSuccess();
        void onFailed();
    }
}
