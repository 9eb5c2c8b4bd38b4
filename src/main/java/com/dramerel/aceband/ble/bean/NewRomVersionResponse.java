package com.dramerel.aceband.ble.bean;

/**
 * Firmware check answer: url of the new firmware (null when there is none) and its description.
 */
public class NewRomVersionResponse {
    public String url;
    public String message;
}
