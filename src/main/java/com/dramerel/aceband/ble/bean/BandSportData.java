package com.dramerel.aceband.ble.bean;

/**
 * The band's running totals of the day: time "yyyy-MM-dd HH:mm:ss", steps, distance in metres,
 * calories in kcal and sleep in minutes.
 */
public class BandSportData {
    public String time;
    public int steps;
    public int distance;
    public int calorie;
    public int sleep;
}
