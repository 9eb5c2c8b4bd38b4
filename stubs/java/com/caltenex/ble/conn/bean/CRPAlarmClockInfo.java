/* Stand-in for the CRP watch SDK (com.caltenex.ble), answering from the simulated watch (standin.SimulatedWatch). */
package com.caltenex.ble.conn.bean;

/** repeatMode: bit 0 Sunday, bits 1-6 Monday to Saturday. */
public class CRPAlarmClockInfo {
    public int id, hour, minute;
    public byte repeatMode;
    public boolean enable;

    public void setId(int id) { this.id = id; }
    public void setHour(int hour) { this.hour = hour; }
    public void setMinute(int minute) { this.minute = minute; }
    public void setRepeatMode(byte repeatMode) { this.repeatMode = repeatMode; }
    public void setEnable(boolean enable) { this.enable = enable; }
}
