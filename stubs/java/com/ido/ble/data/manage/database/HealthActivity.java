/* Stand-in for the IDO watch SDK (com.ido.ble), answering from the simulated watch (standin.SimulatedWatch). */
package com.ido.ble.data.manage.database;

import java.util.Date;

public class HealthActivity {
    public Date date;
    public int type, durations, step, distance, calories;
    public String hr_data_vlaue_json;

    public Date getDate() { return date; }
    public String getHr_data_vlaue_json() { return hr_data_vlaue_json; }
}
