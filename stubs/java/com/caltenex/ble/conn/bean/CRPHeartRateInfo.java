/* Stand-in for the CRP watch SDK (com.caltenex.ble), answering from the simulated watch (standin.SimulatedWatch). */
package com.caltenex.ble.conn.bean;

import java.util.List;

/** A day's readings, one per timeInterval minutes from the start (0 where none was taken). */
public class CRPHeartRateInfo {
    public enum HeartRateType { TODAY_HEART_RATE, YESTERDAY_HEART_RATE }

    private final long startMeasureTime;
    private final HeartRateType type;
    private final int timeInterval;
    private final List<Integer> measureData;

    public CRPHeartRateInfo(long startMeasureTime, HeartRateType type, int timeInterval, List<Integer> measureData) {
        this.startMeasureTime = startMeasureTime;
        this.type = type;
        this.timeInterval = timeInterval;
        this.measureData = measureData;
    }

    public long getStartMeasureTime() { return startMeasureTime; }
    public HeartRateType getHeartRateType() { return type; }
    public int getTimeInterval() { return timeInterval; }
    public List<Integer> getMeasureData() { return measureData; }
}
