/* Stand-in for the UTE watch SDK (com.yc.pedometer), answering from the simulated watch (standin.SimulatedWatch). */
package com.yc.pedometer.sdk;

import com.yc.pedometer.info.SportsModesInfo;

/** The service's answers: OnResult carries the result codes of the commands and of the watch's own events. */
public interface ICallback {
    void OnResult(boolean success, int code);
    void OnDataResult(boolean success, int code, byte[] data);
    void onQueryDialModeCallback(boolean success, int switchFlag, int dialMode, int currentDialMode);
    void onControlDialCallback(boolean success, int code, int flag);
    void onSportsTimeCallback(boolean success, String day, int cycle, int interval);
    void onIbeaconWriteCallback(boolean success, int type, int flag, String message);
    void onCharacteristicWriteCallback(int uuid);
    void OnResultSportsModes(boolean success, int action, boolean ok, int type, SportsModesInfo info);
}
