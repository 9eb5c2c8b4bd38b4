/*
 * In-memory weekly sleep summary: the number of days that have data and the average sleep
 * duration, with both fields starting at 0.
 */
package com.dramerel.aceband.ble.database.entity;

public class WeekSleepReport {
    private int dateCount;    // 有效数据天数
    private int avgDuration;  // 平均睡眠时长

    public int getDateCount() {
        return dateCount;
    }

    public void setDateCount(int dateCount) {
        this.dateCount = dateCount;
    }

    public int getAvgDuration() {
        return avgDuration;
    }

    public void setAvgDuration(int avgDuration) {
        this.avgDuration = avgDuration;
    }
}
