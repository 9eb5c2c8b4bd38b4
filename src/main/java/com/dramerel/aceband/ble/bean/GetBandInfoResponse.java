package com.dramerel.aceband.ble.bean;

/**
 * Firmware version, device id (from the band's address) and whether the band is worn (0 not worn).
 */
public class GetBandInfoResponse extends BaseResponse {
    public int version;
    public String deviceId;
    public byte wear;
}
