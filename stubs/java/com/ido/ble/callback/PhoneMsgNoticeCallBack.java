/* Stand-in for the IDO watch SDK (com.ido.ble), answering from the simulated watch (standin.SimulatedWatch). */
package com.ido.ble.callback;

public class PhoneMsgNoticeCallBack {
    public interface ICallBack {
        void onCalling();
        void onStopCall();
        void onNewMessage();
        void onUnReadMessage();
        void onV3MessageNotice(int type);
    }
}
