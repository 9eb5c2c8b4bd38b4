/*
 * Turns an alarm reply frame into an AlarmClock and lets it travel between Android components as a
 * Parcelable. parse reads fixed offsets, and the parcel code writes and reads the same four ints
 * in the same order.
 */
package com.mivivio.watches.iwown.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivivio.watches.iwown.controller.util.ByteUtil;

/**
 * One alarm slot: byte 4 is the index (0 to 6), 5 the weekday byte, 6 the hour and 7 the minute.
 * A weekday byte of 0 marks an empty slot.
 */
public class AlarmClock extends Result implements Parcelable {
    private int index;
    private int weekdays;
    private int hour;
    private int minute;

    /**
     * Needs at least 8 bytes, or the array access throws. Each byte is masked with 0xFF, so 0xC1
     * reads as 193, not -63.
     */
    public static AlarmClock parse(byte[] buffer) {
        AlarmClock alarm = new AlarmClock();
        alarm.index = buffer[4] & 0xFF;
        alarm.weekdays = buffer[5] & 0xFF;
        alarm.hour = buffer[6] & 0xFF;
        alarm.minute = buffer[7] & 0xFF;
        return alarm;
    }

    public int getIndex() {
        return index;
    }

    public int getWeekdays() {
        return weekdays;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    @Override
    public String toString() {
        // Weekdays are listed as day numbers through ByteUtil.getDaysFromByte, and a minute below
        // 10 is zero-padded, so hour 7 and minute 5 print as 7:05.
        return "AlarmClock {\n" +
                "    index    = " + index + "\n" +
                "    weekdays = " + ByteUtil.getDaysFromByte(weekdays) + "\n" +
                "    time     = " + hour + ":" + (minute < 10 ? "0" : "") + minute + "\n" +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match createFromParcel, because Parcel reads values back by
        // position.
        dest.writeInt(index);
        dest.writeInt(weekdays);
        dest.writeInt(hour);
        dest.writeInt(minute);
    }

    public static final Creator<AlarmClock> CREATOR = new Creator<AlarmClock>() {
        @Override
        public AlarmClock createFromParcel(Parcel in) {
            AlarmClock alarm = new AlarmClock();
            alarm.index = in.readInt();
            alarm.weekdays = in.readInt();
            alarm.hour = in.readInt();
            alarm.minute = in.readInt();
            return alarm;
        }

        @Override
        public AlarmClock[] newArray(int size) {
            return new AlarmClock[size];
        }
    };
}
