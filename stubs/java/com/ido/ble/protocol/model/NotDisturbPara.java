/* Stand-in for the IDO watch SDK (com.ido.ble), answering from the simulated watch (standin.SimulatedWatch). */
package com.ido.ble.protocol.model;

public class NotDisturbPara {
    public int onOFf;
    public Integer startHour, startMinute, endHour, endMinute;
}
