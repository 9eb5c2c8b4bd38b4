/* Stand-in for the UTE watch SDK (com.yc.pedometer), answering from the simulated watch (standin.SimulatedWatch). */
package com.yc.pedometer.info;

/**
 * A night, as stretches: each ends at its time point (minutes from midnight; above 1200 the evening
 * before) and lasts its duration in minutes; states 0 deep, 1 light, 2 awake.
 */
public class SleepTimeInfo {
    private final int[] timePoints, durations, states;

    public SleepTimeInfo(int[] timePoints, int[] durations, int[] states) {
        this.timePoints = timePoints;
        this.durations = durations;
        this.states = states;
    }

    public int[] getTimePointArray() { return timePoints; }
    public int[] getDurationTimeArray() { return durations; }
    public int[] getSleepStatueArray() { return states; }
    public int getDeepTime() { return minutes(0); }
    public int getLightTime() { return minutes(1); }
    public int getAwakeTime() { return minutes(2); }
    public int getSleepTotalTime() { return getDeepTime() + getLightTime(); }
    public int getBeginTime() { return (timePoints[0] - durations[0] + 1440) % 1440; }
    public int getEndTime() { return timePoints[timePoints.length - 1]; }

    public int getAwakeCount() {
        int n = 0;
        for (int s : states) if (s == 2) n++;
        return n;
    }

    private int minutes(int state) {
        int sum = 0;
        for (int i = 0; i < states.length; i++) if (states[i] == state) sum += durations[i];
        return sum;
    }
}
