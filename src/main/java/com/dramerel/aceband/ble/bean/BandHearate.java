package com.dramerel.aceband.ble.bean;

/**
 * Tally of one heart-rate value: how many records carry it.
 */
public class BandHearate {
    public int heartRateCount;
}
