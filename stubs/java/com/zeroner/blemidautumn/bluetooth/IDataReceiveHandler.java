/* Stand-in for the Zeroner SDK's IDataReceiveHandler (com.zeroner.blemidautumn.bluetooth): the app's listener for link events and watch data. */
package com.zeroner.blemidautumn.bluetooth;

import com.zeroner.blemidautumn.bean.WristBand;

public interface IDataReceiveHandler {
    void connectStatue(boolean connected);
    void noCallback();
    void onBluetoothError();
    void onBluetoothInit();
    void onCharacteristicChange(String uuid);
    void onCmdReceive(byte[] data);
    void onCommonSend(byte[] data);
    void onConnectionStateChanged(int oldState, int newState);
    /** A decoded packet: sdkType, the packet's command type, and its content as JSON. */
    void onDataArrived(int sdkType, int dataType, String json);
    void onDiscoverCharacter(String uuid);
    void onDiscoverService(String uuid);
    void onPreConnect();
    void onScanResult(WristBand wristBand);
    void onSdkAutoReconnectTimesOut();
}
