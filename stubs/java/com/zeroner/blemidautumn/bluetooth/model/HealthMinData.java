/* Stand-in for the Zeroner SDK's HealthMinData (com.zeroner.blemidautumn.bluetooth.model): one minute record, sent as JSON of these fields. */
package com.zeroner.blemidautumn.bluetooth.model;

/**
 * data_type bits: 0x01 heart rate (avg_bpm), 0x02 heart-rate variability (bpm_hr), 0x10 sleep, 0x20 activity
 * (step, calorie kcal, distance m; in a workout sport_type and state_type 1 start, 4 active, 2 end).
 * cmd is the minute's raw line the sleep calculation reads: "yyyy-MM-dd HH:mm sleepFlag movement".
 */
public class HealthMinData {
    public int ctrl = 1, year, month, day, hour, min, second, step, data_type, sport_type, state_type, automaticMin, avg_bpm, bpm_hr;
    public float calorie, distance;
    public String cmd;

    public int getYear() { return year; }
    public int getMonth() { return month; }
    public int getDay() { return day; }
    public int getHour() { return hour; }
    public int getMin() { return min; }
    public int getSecond() { return second; }
    public int getStep() { return step; }
    public int getData_type() { return data_type; }
    public int getSport_type() { return sport_type; }
    public float getCalorie() { return calorie; }
    public float getDistance() { return distance; }
    public int getState_type() { return state_type; }
    public int getAutomaticMin() { return automaticMin; }
    public int getAvg_bpm() { return avg_bpm; }
    public int getBpm_hr() { return bpm_hr; }
    public String getCmd() { return cmd; }
}
