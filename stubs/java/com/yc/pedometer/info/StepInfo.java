/* Stand-in for the UTE watch SDK (com.yc.pedometer), answering from the simulated watch (standin.SimulatedWatch). */
package com.yc.pedometer.info;

/** A day (date as yyyyMMdd): distance in km, calories in kcal, sportTime in minutes. */
public class StepInfo {
    public String date;
    public int step, calories, sportTime;
    public float distance;
}
