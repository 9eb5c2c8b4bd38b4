/* Stand-in for the CRP watch SDK (com.caltenex.ble), answering from the simulated watch (standin.SimulatedWatch). */
package com.caltenex.ble.conn.bean;

/** A workout: the watch's sport type, times in millis, distance in metres, calories in kcal. */
public class CRPMovementHeartRateInfo {
    private final int type, steps, distance, calories;
    private final long startTime, endTime;

    public CRPMovementHeartRateInfo(int type, long startTime, long endTime, int steps, int distance, int calories) {
        this.type = type;
        this.startTime = startTime;
        this.endTime = endTime;
        this.steps = steps;
        this.distance = distance;
        this.calories = calories;
    }

    public int getType() { return type; }
    public long getStartTime() { return startTime; }
    public long getEndTime() { return endTime; }
    public int getSteps() { return steps; }
    public int getDistance() { return distance; }
    public int getCalories() { return calories; }
}
