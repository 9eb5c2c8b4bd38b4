/* Stand-in for the IDO watch SDK (com.ido.ble), answering from the simulated watch (standin.SimulatedWatch). */
package com.ido.ble.callback;

public class DeviceResponseCommonCallBack {
    public interface ICallBack {
        void onCallBackSysEvt(int evtType, int evtValue, int rsp1, int rsp2);
        void onCallBackJsonData(byte[] json, int transId, int packetRsp);
    }
}
