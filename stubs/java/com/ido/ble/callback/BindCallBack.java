/* Stand-in for the IDO watch SDK (com.ido.ble), answering from the simulated watch (standin.SimulatedWatch). */
package com.ido.ble.callback;

public class BindCallBack {
    public enum BindFailedError { ERROR_DEVICE_ALREADY_IN_BIND_STATE, ERROR_OTHER }

    public interface ICallBack {
        void onSuccess();
        void onFailed(BindFailedError error);
        void onCancel();
        void onReject();
        void onNeedAuth();
    }
}
