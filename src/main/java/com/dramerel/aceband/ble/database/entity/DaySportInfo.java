package com.dramerel.aceband.ble.database.entity;

/**
 * One day's total steps and total sleep (deep plus light, in minutes), sent to the caller as JSON.
 */
public class DaySportInfo {
    public int totalSleepTimeInMinutes;
    public int totalSteps;
}
