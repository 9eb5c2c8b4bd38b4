/* Stand-in for the IDO watch SDK (com.ido.ble), answering from the simulated watch (standin.SimulatedWatch). */
package com.ido.ble.gps.callback;

import com.ido.ble.gps.model.ConnParamReply;
import com.ido.ble.gps.model.ControlGpsReply;
import com.ido.ble.gps.model.GPSInfo;
import com.ido.ble.gps.model.GpsHotStartParam;
import com.ido.ble.gps.model.GpsStatus;

public class GpsCallBack {
    public interface IDeviceReplySetGpsCallBack {
        void onSetConfigGps(boolean success);
        void onSetConnParam(ConnParamReply reply);
        void onControlGps(ControlGpsReply reply);
        void onSetHotStartGpsPara(boolean success);
    }

    public interface IGetGpsInfoCallBack {
        void onGetGpsInfo(GPSInfo info);
        void onGetGpsStatus(GpsStatus status);
        void onGetHotStartGpsPara(GpsHotStartParam param);
    }

    public interface ITranAgpsFileCallBack {
        void onProgress(int progress);
        void onFinish();
        void onFailed(int error);
    }
}
