/* Stand-in for the IDO watch SDK (com.ido.ble), answering from the simulated watch (standin.SimulatedWatch). */
package com.ido.ble.callback;

import com.ido.ble.protocol.model.ActivityDataCount;
import com.ido.ble.protocol.model.BasicInfo;
import com.ido.ble.protocol.model.BatteryInfo;
import com.ido.ble.protocol.model.CanDownLangInfo;
import com.ido.ble.protocol.model.DeviceSummarySoftVersionInfo;
import com.ido.ble.protocol.model.FlashBinInfo;
import com.ido.ble.protocol.model.HIDInfo;
import com.ido.ble.protocol.model.LiveData;
import com.ido.ble.protocol.model.NoticeSwitchInfo;
import com.ido.ble.protocol.model.SNInfo;
import com.ido.ble.protocol.model.SupportFunctionInfo;
import com.ido.ble.protocol.model.SystemTime;

public class GetDeviceInfoCallBack {
    public interface ICallBack {
        void onGetBasicInfo(BasicInfo info);
        void onGetFunctionTable(SupportFunctionInfo info);
        void onGetTime(SystemTime time);
        void onGetMacAddress(String mac);
        void onGetBatteryInfo(BatteryInfo info);
        void onGetSNInfo(SNInfo info);
        void onGetNoticeCenterSwitchStatus(NoticeSwitchInfo info);
        void onGetLiveData(LiveData data);
        void onGetHIDInfo(HIDInfo info);
        void onGetActivityCount(ActivityDataCount count);
        void onGetDeviceSummarySoftVersionInfo(DeviceSummarySoftVersionInfo info);
        void onGetCanDownloadLangInfo(CanDownLangInfo info);
        void onGetFlashBinInfo(FlashBinInfo info);
    }
}
