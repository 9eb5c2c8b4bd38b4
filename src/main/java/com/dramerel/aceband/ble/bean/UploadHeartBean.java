package com.dramerel.aceband.ble.bean;

/**
 * One heart-rate reading on the server: seconds since the day's midnight and beats per minute.
 */
public class UploadHeartBean {
    public int off_ts;
    public int heart;
}
