/* Stand-in for the IDO watch SDK (com.ido.ble), answering from the simulated watch (standin.SimulatedWatch). */
package com.ido.ble.callback;

import com.ido.ble.protocol.model.DeviceExchangeDataIngPara;
import com.ido.ble.protocol.model.DeviceExchangeDataPausePara;
import com.ido.ble.protocol.model.DeviceExchangeDataResumePara;
import com.ido.ble.protocol.model.DeviceExchangeDataStartPara;
import com.ido.ble.protocol.model.DeviceExchangeDataStopPara;

public class DeviceExchangeDataCallBack {
    public interface ICallBack {
        void onExchangeDataStart(DeviceExchangeDataStartPara para);
        void onExchangeDateIng(DeviceExchangeDataIngPara para);
        void onExchangeDateStop(DeviceExchangeDataStopPara para);
        void onExchangeDatePause(DeviceExchangeDataPausePara para);
        void onExchangeDateResume(DeviceExchangeDataResumePara para);
    }
}
