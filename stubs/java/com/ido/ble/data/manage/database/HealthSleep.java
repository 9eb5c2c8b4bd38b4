/* Stand-in for the IDO watch SDK (com.ido.ble), answering from the simulated watch (standin.SimulatedWatch). */
package com.ido.ble.data.manage.database;

import java.util.Date;

public class HealthSleep {
    public Date date;
    public int sleepEndedTimeH, sleepEndedTimeM, totalSleepMinutes;

    public Date getDate() { return date; }
    public int getSleepEndedTimeH() { return sleepEndedTimeH; }
    public int getSleepEndedTimeM() { return sleepEndedTimeM; }
    public int getTotalSleepMinutes() { return totalSleepMinutes; }
}
