/*
 * Reply carrying the band's IMEI; the code field comes from BaseResponse.
 */
package com.dramerel.aceband.ble.bean;

public class GetBandImeiResponse extends BaseResponse {
    public String imei;
}
