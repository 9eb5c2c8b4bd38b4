/*
 * Success or failure reported by an upload request.
 */
package com.dramerel.aceband.ble.net;

/** Outcome of HttpUtil.uploadData. */
public interface UploadDataCallback {
    void onComplete();

    void onError(Exception e);
}
