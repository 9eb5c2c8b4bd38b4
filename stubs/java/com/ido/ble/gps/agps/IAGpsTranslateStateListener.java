/* Stand-in for the IDO watch SDK (com.ido.ble), answering from the simulated watch (standin.SimulatedWatch). */
package com.ido.ble.gps.agps;

public interface IAGpsTranslateStateListener {
    void onStart();
    void onProgress(int progress);
    void onSuccess();
    void onFailed(String desc);
}
