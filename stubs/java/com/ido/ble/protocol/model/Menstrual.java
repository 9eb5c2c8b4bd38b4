/* Stand-in for the IDO watch SDK (com.ido.ble), answering from the simulated watch (standin.SimulatedWatch). */
package com.ido.ble.protocol.model;

public class Menstrual {
    public int on_off, menstrual_length, menstrual_cycle, last_menstrual_day, last_menstrual_month, last_menstrual_year, ovulation_interval_day, ovulation_before_day, ovulation_after_day;
}
