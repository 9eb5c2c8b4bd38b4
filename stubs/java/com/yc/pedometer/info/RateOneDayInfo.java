/* Stand-in for the UTE watch SDK (com.yc.pedometer), answering from the simulated watch (standin.SimulatedWatch). */
package com.yc.pedometer.info;

/** A reading (time in minutes from midnight) or, with its extremes and average, a day's summary. */
public class RateOneDayInfo {
    private final int time, rate, lowest, highest, average;

    public RateOneDayInfo(int time, int rate, int lowest, int highest, int average) {
        this.time = time;
        this.rate = rate;
        this.lowest = lowest;
        this.highest = highest;
        this.average = average;
    }

    public int getTime() { return time; }
    public int getRate() { return rate; }
    public int getCurrentRate() { return rate; }
    public int getLowestRate() { return lowest; }
    public int getHighestRate() { return highest; }
    public int getVerageRate() { return average; }
}
