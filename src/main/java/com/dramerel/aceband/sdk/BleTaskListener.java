package com.dramerel.aceband.sdk;

/**
 * Result of one SDK call, delivered on the SDK's handler thread. Both carry JSON: the reply bean
 * on success, a BaseResponse with the error code on failure.
 */
public interface BleTaskListener {
    void onSuccess(String data);

    void onFailed(String data);
}
