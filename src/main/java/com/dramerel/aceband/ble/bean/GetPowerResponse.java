package com.dramerel.aceband.ble.bean;

/**
 * Battery level in percent and the charging state (0 not charging) of the band.
 */
public class GetPowerResponse extends BaseResponse {
    public int power;
    public int chargingState;
}
