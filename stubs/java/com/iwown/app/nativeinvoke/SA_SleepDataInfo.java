/* Stand-in for the Iwown native library's SA_SleepDataInfo (com.iwown.app.nativeinvoke): one sleep segment. */
package com.iwown.app.nativeinvoke;

public class SA_SleepDataInfo {
    /** 3 deep, 4 light, 6 awake */
    public int sleepMode;
    /** stopTime is the minute after the segment's last */
    public Time startTime, stopTime;

    /** year: two digits; month: 1-12 */
    public static class Time {
        public int year, month, day, hour, minute;
    }
}
