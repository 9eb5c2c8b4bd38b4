/* Stand-in for the IDO watch SDK (com.ido.ble), answering from the simulated watch (standin.SimulatedWatch). */
package com.ido.ble.callback;

import com.ido.ble.protocol.model.AlarmV3;
import com.ido.ble.protocol.model.NotDisturbPara;
import com.ido.ble.protocol.model.SupportSportInfoV3;
import java.util.List;

public class GetDeviceParaCallBack {
    public interface ICallBack {
        void onGetDoNotDisturbPara(NotDisturbPara para);
        void onGetAlarmV3(List<AlarmV3> alarms);
        void onGetSupportSportInfoV3(SupportSportInfoV3 info);
    }
}
