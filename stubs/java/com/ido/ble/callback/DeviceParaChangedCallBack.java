/* Stand-in for the IDO watch SDK (com.ido.ble), answering from the simulated watch (standin.SimulatedWatch). */
package com.ido.ble.callback;

import com.ido.ble.protocol.model.DeviceChangedPara;

public class DeviceParaChangedCallBack {
    public interface ICallBack {
        void onChanged(DeviceChangedPara para);
    }
}
