/*
 * Splits a sedentary reminder reply frame into one SedentaryReminder per 3-byte group, read from
 * the end of the header on.
 */
package com.mivivio.watches.iwown.model;

import com.mivivio.watches.iwown.controller.util.ByteUtil;

import java.util.ArrayList;

/**
 * From byte 4 on, three bytes per reminder: start hour, end hour and the weekday byte. All zero
 * means the reminder is off.
 */
public class SedentaryReminder extends Result {
    private int startHour;
    private int endHour;
    private int weekdays;

    public static ArrayList<SedentaryReminder> parse(byte[] buffer) {
        ArrayList<SedentaryReminder> reminders = new ArrayList<>();
        // The loop stops when fewer than 3 bytes remain, so a trailing partial group is dropped. A
        // 10-byte frame gives two reminders (bytes 4 to 6 and 7 to 9), and a frame with only the
        // header gives an empty list.
        for (int i = 4; i + 3 <= buffer.length; i += 3) {
            SedentaryReminder reminder = new SedentaryReminder();
            reminder.startHour = buffer[i] & 0xFF;
            reminder.endHour = buffer[i + 1] & 0xFF;
            reminder.weekdays = buffer[i + 2] & 0xFF;
            reminders.add(reminder);
        }
        return reminders;
    }

    public int getStartHour() {
        return startHour;
    }

    public int getEndHour() {
        return endHour;
    }

    public int getWeekdays() {
        return weekdays;
    }

    @Override
    public String toString() {
        return "SedentaryReminder {\n" +
                "    startHour = " + startHour + "\n" +
                "    endHour   = " + endHour + "\n" +
                "    weekdays  = " + ByteUtil.getDaysFromByte(weekdays) + "\n" +
                '}';
    }
}
