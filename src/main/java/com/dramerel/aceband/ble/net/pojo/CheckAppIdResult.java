package com.dramerel.aceband.ble.net.pojo;

/** check_appid answer: ret 0 means authorised, with the session code and its expiry time. */
public class CheckAppIdResult {
    public int ret;
    public String scode;
    public String expire;
}
