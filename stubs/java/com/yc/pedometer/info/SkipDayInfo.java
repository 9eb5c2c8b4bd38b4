/* Stand-in for the UTE watch SDK (com.yc.pedometer), answering from the simulated watch (standin.SimulatedWatch). */
package com.yc.pedometer.info;

/** A skip-rope session of the day (yyyyMMdd): times in minutes from midnight, useTime in seconds, calories in kcal. */
public class SkipDayInfo {
    private final String calendar;
    private final int startTime, endTime, useTime, count, calories;

    public SkipDayInfo(String calendar, int startTime, int endTime, int useTime, int count, int calories) {
        this.calendar = calendar;
        this.startTime = startTime;
        this.endTime = endTime;
        this.useTime = useTime;
        this.count = count;
        this.calories = calories;
    }

    public String getCalendar() { return calendar; }
    public int getStartTime() { return startTime; }
    public int getEndTime() { return endTime; }
    public int getUseTime() { return useTime; }
    public int getCount() { return count; }
    public int getCalories() { return calories; }
}
