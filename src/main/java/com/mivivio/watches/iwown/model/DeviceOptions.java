/*
 * Holds the watch settings, built either through the constructor and setters or by parse from a
 * frame. parse reads one byte per setting. Bytes 4 to 10 hold the two switches, the unit, time,
 * sleep and adv flags and the backlight start. Bytes 11 to 14, holding the backlight end, inverse
 * colour, language and disconnect tip, are read only when the frame is longer than 11 bytes.
 * Settings that are not read keep their Java defaults of false or 0.
 */
package com.mivivio.watches.iwown.model;

import com.mivivio.watches.iwown.controller.util.ByteUtil;

import java.util.Arrays;

public class DeviceOptions extends Result {
    private boolean ledSwitch;
    private boolean gestureSwitch;
    private int unitType;
    private int timeFlag;
    private int sleepFlag;
    private int advFlag;
    private int backlight_starttime;
    private int backlight_endtime;
    private boolean inverse_color;
    private int language;
    private int disconnectTip;

    public DeviceOptions() {
    }

    /**
     * Stores each argument as given, with no range checks; the argument order matches the byte
     * order that parse reads.
     */
    public DeviceOptions(boolean ledSwitch, boolean gestureSwitch, int unitType, int timeFlag, int sleepFlag, int advFlag, int backlight_starttime, int backlight_endtime, boolean inverse_color, int language, int disconnectTip) {
        this.ledSwitch = ledSwitch;
        this.gestureSwitch = gestureSwitch;
        this.unitType = unitType;
        this.timeFlag = timeFlag;
        this.sleepFlag = sleepFlag;
        this.advFlag = advFlag;
        this.backlight_starttime = backlight_starttime;
        this.backlight_endtime = backlight_endtime;
        this.inverse_color = inverse_color;
        this.language = language;
        this.disconnectTip = disconnectTip;
    }

    /**
     * The buffer needs at least 10 bytes, because Arrays.copyOfRange throws when a start index is
     * past the end; with exactly 10 bytes, the backlight start is read from zero padding.
     */
    public static DeviceOptions parse(byte[] buffer) {
        DeviceOptions options = new DeviceOptions();
        // Switch bytes count as on for any value above zero, so 1 and 2 both give true.
        options.setLedSwitch(ByteUtil.bytesToInt(Arrays.copyOfRange(buffer, 4, 5)) > 0);
        options.setGestureSwitch(ByteUtil.bytesToInt(Arrays.copyOfRange(buffer, 5, 6)) > 0);
        options.setUnitType(ByteUtil.bytesToInt(Arrays.copyOfRange(buffer, 6, 7)));
        options.setTimeFlag(ByteUtil.bytesToInt(Arrays.copyOfRange(buffer, 7, 8)));
        options.setSleepFlag(ByteUtil.bytesToInt(Arrays.copyOfRange(buffer, 8, 9)));
        options.setAdvFlag(ByteUtil.bytesToInt(Arrays.copyOfRange(buffer, 9, 10)));
        options.setBacklight_starttime(ByteUtil.bytesToInt(Arrays.copyOfRange(buffer, 10, 11)));
        // A 12-byte frame passes this test but holds only byte 11, so bytes 12 to 14 are read from
        // the zero padding that Arrays.copyOfRange adds.
        if(buffer.length > 11) {
            options.setBacklight_endtime(ByteUtil.bytesToInt(Arrays.copyOfRange(buffer, 10 + 1, 10 + 1 + 1)));
            options.setInverse_color(ByteUtil.bytesToInt(Arrays.copyOfRange(buffer, 10 + 2, 10 + 2 + 1)) > 0);
            options.setLanguage(ByteUtil.bytesToInt(Arrays.copyOfRange(buffer, 10 + 3, 10 + 3 + 1)));
            options.setDisconnectTip(ByteUtil.bytesToInt(Arrays.copyOfRange(buffer, 10 + 4, 10 + 4 + 1)));
        }
        return options;
    }

    public boolean isLedSwitch() {
        return ledSwitch;
    }

    public void setLedSwitch(boolean ledSwitch) {
        this.ledSwitch = ledSwitch;
    }

    public boolean isGestureSwitch() {
        return gestureSwitch;
    }

    public void setGestureSwitch(boolean gestureSwitch) {
        this.gestureSwitch = gestureSwitch;
    }

    public int getUnitType() {
        return unitType;
    }

    public void setUnitType(int unitType) {
        this.unitType = unitType;
    }

    public int getTimeFlag() {
        return timeFlag;
    }

    public void setTimeFlag(int timeFlag) {
        this.timeFlag = timeFlag;
    }

    public int getSleepFlag() {
        return sleepFlag;
    }

    public void setSleepFlag(int sleepFlag) {
        this.sleepFlag = sleepFlag;
    }

    public int getAdvFlag() {
        return advFlag;
    }

    public void setAdvFlag(int advFlag) {
        this.advFlag = advFlag;
    }

    public int getBacklight_starttime() {
        return backlight_starttime;
    }

    public void setBacklight_starttime(int backlight_starttime) {
        this.backlight_starttime = backlight_starttime;
    }

    public int getBacklight_endtime() {
        return backlight_endtime;
    }

    public void setBacklight_endtime(int backlight_endtime) {
        this.backlight_endtime = backlight_endtime;
    }

    public boolean getInverse_color() {
        return inverse_color;
    }

    public void setInverse_color(boolean inverse_color) {
        this.inverse_color = inverse_color;
    }

    public int getLanguage() {
        return language;
    }

    public void setLanguage(int language) {
        this.language = language;
    }

    public int getDisconnectTip() {
        return disconnectTip;
    }

    public void setDisconnectTip(int disconnectTip) {
        this.disconnectTip = disconnectTip;
    }

    @Override
    public String toString() {
        // language and disconnectTip are left out of the printed form.
        return "DeviceOptions {\n" +
                "    ledSwitch           = " + ledSwitch + "\n" +
                "    gestureSwitch       = " + gestureSwitch + "\n" +
                "    unitType            = " + unitType + "\n" +
                "    timeFlag            = " + timeFlag + "\n" +
                "    sleepFlag           = " + sleepFlag + "\n" +
                "    advFlag             = " + advFlag + "\n" +
                "    backlight_starttime = " + backlight_starttime + "\n" +
                "    backlight_endtime   = " + backlight_endtime + "\n" +
                "    inverse_color       = " + inverse_color + "\n" +
                '}';
    }
}
