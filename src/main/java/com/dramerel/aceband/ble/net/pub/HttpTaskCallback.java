package com.dramerel.aceband.ble.net.pub;

/** Answer of an SDK cloud request: the response text, or a failure message. */
public interface HttpTaskCallback {
    void onResponse(String data);

    void onFail(String msg);
}
