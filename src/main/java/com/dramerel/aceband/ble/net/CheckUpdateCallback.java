/*
 * Results of a firmware version check: found, none, or failed.
 */
package com.dramerel.aceband.ble.net;

/** Outcome of HttpUtil.getNewFireWareVersion. */
public interface CheckUpdateCallback {
    void findNewVersion(String url, String msg);

    void noNewVersion();

    void onError(Exception e);
}
