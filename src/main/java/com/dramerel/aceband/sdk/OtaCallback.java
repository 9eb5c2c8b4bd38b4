/*
 * Callbacks for one firmware update: preparing, starting, progress, then success or failure.
 */
package com.dramerel.aceband.sdk;

/**
 * Firmware update progress of AceBandSDKManager.updateFirmare.
 */
public interface OtaCallback {
    void onPrepareUpdate(String msg);

    void onStart(String msg);

    void onProgress(int progress);

    void onSuccess();

    void onFailed(String msg);
}
