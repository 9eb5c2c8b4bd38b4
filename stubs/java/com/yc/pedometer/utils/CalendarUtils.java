/* Stand-in for the UTE watch SDK (com.yc.pedometer), answering from the simulated watch (standin.SimulatedWatch). */
package com.yc.pedometer.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CalendarUtils {
    /** The day offset days from today, as yyyyMMdd. */
    public static String getCalendar(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, offset);
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(c.getTime());
    }

    /** The midnight starting a yyyyMMdd day; null when it does not parse. */
    public static Date strToDate(String day) {
        try {
            return new SimpleDateFormat("yyyyMMdd", Locale.US).parse(day);
        } catch (ParseException e) {
            return null;
        }
    }
}
