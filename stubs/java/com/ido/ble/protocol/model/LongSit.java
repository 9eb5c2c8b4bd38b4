/* Stand-in for the IDO watch SDK (com.ido.ble), answering from the simulated watch (standin.SimulatedWatch). */
package com.ido.ble.protocol.model;

public class LongSit {
    public int startHour, startMinute, endHour, endMinute, interval;
    public boolean onOff;
    public boolean[] weeks = new boolean[7];

    public void setStartHour(Integer hour) { startHour = hour; }
    public void setStartMinute(int minute) { startMinute = minute; }
    public void setEndHour(Integer hour) { endHour = hour; }
    public void setEndMinute(int minute) { endMinute = minute; }
    public void setInterval(int minutes) { interval = minutes; }
    public void setOnOff(Boolean on) { onOff = on; }
    public void setWeeks(boolean[] days) { weeks = days; }
}
