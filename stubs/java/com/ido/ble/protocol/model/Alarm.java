/* Stand-in for the IDO watch SDK (com.ido.ble), answering from the simulated watch (standin.SimulatedWatch). */
package com.ido.ble.protocol.model;

public class Alarm {
    public int alarmId, alarmType, alarmHour, alarmMinute;
    public boolean on_off;
    public boolean[] weekRepeat = new boolean[7];

    public void setAlarmId(int id) { alarmId = id; }
    public void setAlarmType(int type) { alarmType = type; }
    public void setAlarmHour(Integer hour) { alarmHour = hour; }
    public void setAlarmMinute(Integer minute) { alarmMinute = minute; }
    public void setOn_off(Boolean on) { on_off = on; }
    public void setWeekRepeat(boolean[] weeks) { weekRepeat = weeks; }
}
