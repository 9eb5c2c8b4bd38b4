/* Stand-in for the Zeroner SDK's BaseSendBluetoothCmdImpl (com.zeroner.blemidautumn.bluetooth.cmdimpl): command builders for the watch. */
package com.zeroner.blemidautumn.bluetooth.cmdimpl;

import android.content.Context;
import android.util.SparseIntArray;

import com.zeroner.blemidautumn.bluetooth.impl.MTKBle;

/** Builders returning byte[] leave the writing to MTKBle.writeDataToWristBand; the others go to the watch at once. */
public class BaseSendBluetoothCmdImpl {
    private final MTKBle ble;

    public BaseSendBluetoothCmdImpl(MTKBle ble) { this.ble = ble; }

    /** The command as MTKBle reads it: its name and arguments, space separated. */
    private static byte[] cmd(String name, Object... args) {
        StringBuilder s = new StringBuilder(name);
        for (Object a : args) s.append(' ').append(a);
        return s.toString().getBytes();
    }

    public byte[] setTime() { return cmd("setTime"); }

    public byte[] getFirmwareInformation() { return cmd("getFirmwareInformation"); }

    public byte[] getBattery() { return cmd("getBattery"); }

    public byte[] setWristBandSelfie(boolean open) { return cmd("setWristBandSelfie", open); }

    public byte[] setSedentary(int index, Integer weekdays, Integer startHour, Integer endHour, int period, int steps) {
        return cmd("setSedentary", index, weekdays, startHour, endHour, period, steps);
    }

    public byte[] setUserProfile(int height, int weight, Boolean male, Integer age, Integer stepGoal) {
        return cmd("setUserProfile", height, weight, male, age, stepGoal);
    }

    public byte[] writeP1Target(Integer steps, int calories) { return cmd("writeP1Target", steps, calories); }

    public byte[] setWeather(int day, int temperature, int condition, int humidity) {
        return cmd("setWeather", day, temperature, condition, humidity);
    }

    /** on: the watch sends today's totals. */
    public void dailyHealthDataSwitch(boolean on) { run("dailyHealthDataSwitch", on); }

    /** Sends the GPS assistance (EPO) data to the watch. */
    public void writeEpo() { run("writeEpo"); }

    /** type 1 call, 2 message */
    public void writeAlertFontLibrary(Context context, int type, String text) { run("writeAlertFontLibrary", type, text); }

    public void setWristBandGestureAndLight2(SparseIntArray options) { run("setWristBandGestureAndLight2", options.clone()); }

    public void writeAlarmClock(Context context, Integer index, Integer weekdays, Integer hour, Integer minute, String label) {
        run("writeAlarmClock", index, weekdays, hour, minute, label);
    }

    public void setSchedule(Context context, Integer year, Integer month, Integer day, Integer hour, Integer minute, String title) {
        run("setSchedule", year, month, day, hour, minute, title);
    }

    public void closeSchedule(Context context, Integer year, Integer month, Integer day, Integer hour, Integer minute) {
        run("closeSchedule", year, month, day, hour, minute);
    }

    public void getIndexTableAccordingType(int type1, int type2, int type3) { run("getIndexTableAccordingType", type1, type2, type3); }

    public void getDetailDataAsIndex(int year, int month, int day, int start, int end, int type) {
        run("getDetailDataAsIndex", year, month, day, start, end, type);
    }

    private void run(String name, Object... args) { ble.run(name, args); }
}
