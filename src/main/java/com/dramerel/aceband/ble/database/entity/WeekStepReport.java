/*
 * In-memory weekly step summary holding the number of days with data, the average calories, the
 * average distance and the total step count. The averages are doubles while the counts are ints.
 */
package com.dramerel.aceband.ble.database.entity;

public class WeekStepReport {
    private int dateCount;    // 有效数据天数
    private double avgKcal;   // 平均卡路里
    private double avgDistance;   // 平均行走距离
    /**
     * This is a total, not an average, and being an int it overflows past Integer.MAX_VALUE if the
     * caller sums a very large count.
     */
    private int totalSteps;  // 总计步数

    public int getDateCount() {
        return dateCount;
    }

    public void setDateCount(int dateCount) {
        this.dateCount = dateCount;
    }

    public double getAvgDistance() {
        return avgDistance;
    }

    public void setAvgDistance(double avgDistance) {
        this.avgDistance = avgDistance;
    }

    public double getAvgKcal() {
        return avgKcal;
    }

    public void setAvgKcal(double avgKcal) {
        this.avgKcal = avgKcal;
    }

    public int getTotalSteps() {
        return totalSteps;
    }

    public void setTotalSteps(int totalSteps) {
        this.totalSteps = totalSteps;
    }
}
