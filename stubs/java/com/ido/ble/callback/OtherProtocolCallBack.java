/* Stand-in for the IDO watch SDK (com.ido.ble), answering from the simulated watch (standin.SimulatedWatch). */
package com.ido.ble.callback;

public class OtherProtocolCallBack {
    public enum SettingType {}

    public interface ICallBack {
        void onSuccess(SettingType type);
        void onFailed(SettingType type);
    }
}
