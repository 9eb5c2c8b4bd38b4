package com.dramerel.aceband.sdk;

/**
 * Result of binding or unbinding a band; onComplete gets the device id kept for it.
 */
public interface BindOrUnBindDeviceCallback {
    void onComplete(String devId);

    void onError(String msg);
}
