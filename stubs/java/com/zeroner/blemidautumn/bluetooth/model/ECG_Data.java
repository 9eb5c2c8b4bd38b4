/* Stand-in for the Zeroner SDK's ECG_Data (com.zeroner.blemidautumn.bluetooth.model): one second of ECG samples, sent as JSON of these fields. */
package com.zeroner.blemidautumn.bluetooth.model;

public class ECG_Data {
    public int year, month, day, hour, min, second;
    public int[] ecg_raw_data;

    public int getYear() { return year; }
    public int getMonth() { return month; }
    public int getDay() { return day; }
    public int getHour() { return hour; }
    public int getMin() { return min; }
    public int getSecond() { return second; }
    public int[] getEcg_raw_data() { return ecg_raw_data; }
}
