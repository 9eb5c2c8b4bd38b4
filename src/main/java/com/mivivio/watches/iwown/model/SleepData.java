package com.mivivio.watches.iwown.model;

import com.mivivio.watches._library.util.DateUtil;
import com.mivivio.watches.iwown.controller.util.ByteUtil;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

/**
 * A sleep segment (CMD_SEGMENT_DATA with byte 9 at 0). Bytes 4 and 5 are the index, 6 to 8 the
 * year from 2000, the zero-based month and the zero-based day, 10 the sleep type (3 deep, 4
 * light), 11 and 12 the start and 13 and 14 the end, in minutes after midnight. An end before the
 * start falls on the next day.
 */
public class SleepData extends Result {
    private int sleepType;
    private Date startDateTime;
    private Date endDateTime;

    public static SleepData parse(byte[] buffer) {
        SleepData sleepData = new SleepData();
        sleepData.sleepType = buffer[10] & 0xFF;
        Date[] period = period(buffer);
        sleepData.startDateTime = period[0];
        sleepData.endDateTime = period[1];
        return sleepData;
    }

    /**
     * Start and end of a segment record, shared with SportData.
     */
    static Date[] period(byte[] buffer) {
        Calendar start = Calendar.getInstance();
        start.clear();
        start.set((buffer[6] & 0xFF) + 2000, buffer[7] & 0xFF, (buffer[8] & 0xFF) + 1);
        Calendar end = (Calendar) start.clone();
        start.add(Calendar.MINUTE, ByteUtil.bytesToInt(Arrays.copyOfRange(buffer, 11, 13)));
        end.add(Calendar.MINUTE, ByteUtil.bytesToInt(Arrays.copyOfRange(buffer, 13, 15)));
        if (end.before(start)) end.add(Calendar.DAY_OF_MONTH, 1);
        return new Date[]{start.getTime(), end.getTime()};
    }

    public int getSleepType() {
        return sleepType;
    }

    public Date getStartDateTime() {
        return startDateTime;
    }

    public Date getEndDateTime() {
        return endDateTime;
    }

    /**
     * In minutes.
     */
    public int getDuration() {
        return (int) ((endDateTime.getTime() - startDateTime.getTime()) / DateUtil.MINUTE_TIME);
    }

    @Override
    public String toString() {
        return "SleepData {\n" +
                "    sleepType       = " + sleepType + "\n" +
                "    start_date_time = " + DateUtil.formatDateTime(startDateTime) + "\n" +
                "    end_date_time   = " + DateUtil.formatDateTime(endDateTime) + "\n" +
                "    duration        = " + getDuration() + "\n" +
                '}';
    }
}
