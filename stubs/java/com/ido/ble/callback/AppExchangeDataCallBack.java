/* Stand-in for the IDO watch SDK (com.ido.ble), answering from the simulated watch (standin.SimulatedWatch). */
package com.ido.ble.callback;

import com.ido.ble.protocol.model.AppExchangeDataIngDeviceReplyData;
import com.ido.ble.protocol.model.AppExchangeDataPauseDeviceReplyData;
import com.ido.ble.protocol.model.AppExchangeDataResumeDeviceReplyData;
import com.ido.ble.protocol.model.AppExchangeDataStartDeviceReplyData;
import com.ido.ble.protocol.model.AppExchangeDataStopDeviceReplyData;
import com.ido.ble.protocol.model.DeviceNoticeAppExchangeDataPausePara;
import com.ido.ble.protocol.model.DeviceNoticeAppExchangeDataResumePara;
import com.ido.ble.protocol.model.DeviceNoticeAppExchangeDataStopPara;

public class AppExchangeDataCallBack {
    public interface ICallBack {
        void onReplyExchangeDataStart(AppExchangeDataStartDeviceReplyData data);
        void onReplyExchangeDateIng(AppExchangeDataIngDeviceReplyData data);
        void onReplyExchangeDateStop(AppExchangeDataStopDeviceReplyData data);
        void onReplyExchangeDatePause(AppExchangeDataPauseDeviceReplyData data);
        void onReplyExchangeDateResume(AppExchangeDataResumeDeviceReplyData data);
        void onDeviceNoticeAppStop(DeviceNoticeAppExchangeDataStopPara para);
        void onDeviceNoticeAppPause(DeviceNoticeAppExchangeDataPausePara para);
        void onDeviceNoticeAppResume(DeviceNoticeAppExchangeDataResumePara para);
    }
}
