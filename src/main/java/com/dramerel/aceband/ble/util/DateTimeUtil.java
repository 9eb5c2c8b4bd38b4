package com.dramerel.aceband.ble.util;

import com.dramerel.aceband.ble.net.PrefUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Time helpers of the SDK. Unix stamps are in seconds; days are local days written "yyyy-MM-dd".
 */
public class DateTimeUtil {

    /**
     * Seconds the band's clock runs ahead of UTC (its time zone's raw offset), set when the time
     * is sent to it; band stamps minus this give unix seconds.
     */
    public static int timeOffSet;

    private static final String DAY = "yyyy-MM-dd";
    private static final String DAY_TIME = "yyyy-MM-dd HH:mm:ss";

    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }

    public static String getCurrentTimeString() {
        return format(DAY_TIME, System.currentTimeMillis());
    }

    public static String getCurretnDateTime() {
        return getCurrentTimeString();
    }

    /** The local day of a unix stamp, e.g. "2024-03-05". */
    public static String getDateTimeByTimeStamp(int unixSeconds) {
        return format(DAY, unixSeconds * 1000L);
    }

    /** Date and time of a unix stamp, e.g. "2024-03-05 07:30:00". */
    public static String getTimeStringByUnitStamp(int unixSeconds) {
        return format(DAY_TIME, unixSeconds * 1000L);
    }

    /** Date and time of a band stamp, which carries the band's time-zone offset. */
    public static String getTimeStringByDeviceTimeStamp(int deviceSeconds) {
        return getTimeStringByUnitStamp(deviceSeconds - timeOffSet);
    }

    /** Local midnight of the "yyyy-MM-dd" day. */
    public static Calendar getCalendarByStringTimeYmd(String ymd) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat(DAY, Locale.US).parse(ymd));
            return calendar;
        } catch (ParseException e) {
            throw new IllegalArgumentException(ymd, e);
        }
    }

    /** Unix seconds of the local midnight of the "yyyy-MM-dd" day. */
    public static int getUnitTimeByStringTimeYmd(String ymd) {
        return (int) (getCalendarByStringTimeYmd(ymd).getTimeInMillis() / 1000);
    }

    public static String getCurrentTimeZone() {
        return TimeZone.getDefault().getID();
    }

    /** Whether the last heart-rate sync (BleSyncHeartRateDataTask) ran today. */
    public static boolean lastSyncTimeIsToday() {
        long last = (long) PrefUtil.readPreference("last_sync_hearate_in_systemmills", 0L);
        return format(DAY, last).equals(format(DAY, System.currentTimeMillis()));
    }
}
