/* Stand-in for the IDO watch SDK (com.ido.ble), answering from the simulated watch (standin.SimulatedWatch). */
package com.ido.ble.data.manage.database;

import java.util.Date;

public class HealthHeartRate {
    public Date date;
    public int startTime;

    public Date getDate() { return date; }
    public int getStartTime() { return startTime; }
}
