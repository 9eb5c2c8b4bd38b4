/* Stand-in for the IDO watch SDK (com.ido.ble), answering from the simulated watch (standin.SimulatedWatch). */
package com.ido.ble.data.manage.database;

public class HealthSportItem {
    public int stepCount;
}
