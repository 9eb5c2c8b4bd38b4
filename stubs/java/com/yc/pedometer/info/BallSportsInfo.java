/* Stand-in for the UTE watch SDK (com.yc.pedometer), answering from the simulated watch (standin.SimulatedWatch). */
package com.yc.pedometer.info;

/** Times in minutes from the day's midnight, useTime in seconds, calories in kcal. */
public class BallSportsInfo {
    private final int sportsMode, startTime, endTime, useTime, calories;

    public BallSportsInfo(int sportsMode, int startTime, int endTime, int useTime, int calories) {
        this.sportsMode = sportsMode;
        this.startTime = startTime;
        this.endTime = endTime;
        this.useTime = useTime;
        this.calories = calories;
    }

    public int getSportsMode() { return sportsMode; }
    public int getStartTime() { return startTime; }
    public int getEndTime() { return endTime; }
    public int getUseTime() { return useTime; }
    public int getCalories() { return calories; }
}
