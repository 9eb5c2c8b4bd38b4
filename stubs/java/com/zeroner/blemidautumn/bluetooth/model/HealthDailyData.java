/* Stand-in for the Zeroner SDK's HealthDailyData (com.zeroner.blemidautumn.bluetooth.model): a day's totals, sent as JSON of these fields. */
package com.zeroner.blemidautumn.bluetooth.model;

public class HealthDailyData {
    /** calorie in kcal, distance in metres */
    public int year, month, day, steps;
    public float calorie, distance;

    public int getYear() { return year; }
    public int getMonth() { return month; }
    public int getDay() { return day; }
    public int getSteps() { return steps; }
    public float getCalorie() { return calorie; }
    public float getDistance() { return distance; }
}
