package com.dramerel.aceband.ble.bean;

/**
 * Steps of one minute on the server, unix seconds.
 */
public class UploadStepBean {
    public int start_ts;
    public int stop_ts;
    public int step;
}
