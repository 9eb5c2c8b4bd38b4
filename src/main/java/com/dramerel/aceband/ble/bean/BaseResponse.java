package com.dramerel.aceband.ble.bean;

/**
 * Result handed to the SDK listeners as JSON: code 0 is success, negative codes are the BleTask
 * errors (-1000 to -1007).
 */
public class BaseResponse {
    public int code;
}
