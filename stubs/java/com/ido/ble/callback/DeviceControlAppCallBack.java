/* Stand-in for the IDO watch SDK (com.ido.ble), answering from the simulated watch (standin.SimulatedWatch). */
package com.ido.ble.callback;

public class DeviceControlAppCallBack {
    public enum DeviceControlEventType {}

    public interface ICallBack {
        void onControlEvent(DeviceControlEventType type);
        void onFindPhone(boolean enable, long time);
        void onOneKeySOS(boolean enable, long time);
        void onAntiLostNotice(boolean enable, long time);
    }
}
