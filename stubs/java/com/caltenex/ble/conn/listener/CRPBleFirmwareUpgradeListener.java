/* Stand-in for the CRP watch SDK (com.caltenex.ble), answering from the simulated watch (standin.SimulatedWatch). */
package com.caltenex.ble.conn.listener;

public interface CRPBleFirmwareUpgradeListener {
    void onFirmwareDownloadStarting();
    void onFirmwareDownloadComplete();
    void onUpgradeProgressStarting();
    void onUpgradeProgressChanged(int percent, float fraction);
    void onUpgradeCompleted();
    void onUpgradeAborted();
    void onError(int code, String message);
}
