package com.dramerel.aceband.ble.bean;

/**
 * Reply of a command without its own response type; hexString holds the reply bits when a task
 * keeps them.
 */
public class UnDefineResponse extends BaseResponse {
    public String hexString;
}
