package com.dramerel.aceband.ble.bean;

/**
 * One minute of sleep on the server, unix seconds; quality 1 light, 2 or more deep.
 */
public class UploadSleepBean {
    public int start_ts;
    public int stop_ts;
    public int quality;
}
