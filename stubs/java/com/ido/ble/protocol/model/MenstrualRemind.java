/* Stand-in for the IDO watch SDK (com.ido.ble), answering from the simulated watch (standin.SimulatedWatch). */
package com.ido.ble.protocol.model;

public class MenstrualRemind {
    public int start_day, ovulation_day, hour, minute;
}
