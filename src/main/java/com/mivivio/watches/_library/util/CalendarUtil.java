/*
 * Static helpers that convert Calendar values to and from strings, snap them to the bounds of a
 * day, week, month or year, count days and years between dates, test whether two dates share a
 * period, and score quality counts as a percentage. Period bounds copy the year, month and day
 * into a new GregorianCalendar and then shift it with addDays, which relies on the calendar's
 * lenient day overflow. Start bounds mostly land at midnight and end bounds at 23:59:59, and weeks
 * run Monday to Sunday. Inputs are only read, and each result is a new calendar.
 */
package com.mivivio.watches._library.util;

import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class CalendarUtil {

    /**
     * Compares year, month and day against the device's current time in the default time zone, so
     * the time of day is ignored.
     */
    public static boolean isToday(Calendar date) {
        return date.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR) &&
                date.get(Calendar.MONTH) == Calendar.getInstance().get(Calendar.MONTH) &&
                date.get(Calendar.DAY_OF_MONTH) == Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    public static boolean isYesterday(Calendar date) {
        // Shifts the instant forward 24 hours and asks the platform whether that lands today.
        long oneDay = 1000 * 60 * 60 * 24;
        return DateUtils.isToday(date.getTimeInMillis() + oneDay);
    }

    public static String dateToString(Calendar date, String pattern) {
        // A null date yields the literal text "null date" instead of throwing.
        if (date == null) {
            return "null date";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());

        return sdf.format(date.getTime());
    }

    public static String dateToString(Calendar date) {
        if (date == null) {
            return "null date";
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        return sdf.format(date.getTime());

    }

    /**
     * On a ParseException the stack trace is printed and null is returned, so callers must check
     * for null.
     */
    public static Calendar getCalendarFromString(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        try {
            Date dateaux = sdf.parse(date);
            Calendar c = Calendar.getInstance();
            c.setTime(dateaux);
            return c;
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Calendar getCalendarFromString(String date, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
        try {
            Date dateaux = sdf.parse(date);
            Calendar c = Calendar.getInstance();
            c.setTime(dateaux);
            return c;
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Calendar getCalendarFromString(String date, String hour, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
        try {
            // Date and hour are joined by a single space, so the pattern needs that space between
            // its date and time parts.
            Date dateaux = sdf.parse(date + " " + hour);
            Calendar c = Calendar.getInstance();
            c.setTime(dateaux);
            return c;
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds a midnight calendar from hyphen-separated integers; fewer than three parts or a
     * non-numeric part throws.
     */
    public static Calendar calendarFromStringYYYYMMDD(String str) {
        String[] fecha = str.split("-");
        // Calendar months are zero-based, so a text month of 3 becomes Calendar month 2, March.
        return new GregorianCalendar(Integer.parseInt(fecha[0]), Integer.parseInt(fecha[1]) - 1, Integer.parseInt(fecha[2]));
    }

    /**
     * The value is read as milliseconds since the epoch, not seconds.
     */
    public static Calendar calendarFromUnixTime(Long time) {
        Calendar date = Calendar.getInstance();
        Long tsLong = time;
        date.setTimeInMillis(tsLong);
        return date;
    }

    public static Calendar getMonday(Calendar date) {
        // Rebuilding from year, month and day drops the time of day, so the result is Monday at
        // midnight.
        Calendar val = new GregorianCalendar(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        // DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so subtracting 2 gives days since Monday:
        // Wednesday (4) gives 2, and Sunday gives -1, mapped to 6 so Sunday ends the week that
        // began six days earlier.
        int dayOfWeek = val.get(Calendar.DAY_OF_WEEK) - 2;

        if (dayOfWeek == -1) {
            dayOfWeek = 6;
        }
        val = CalendarUtil.addDays(val, -dayOfWeek);
        return val;
    }

    public static Calendar getSunday(Calendar date) {
        Calendar val = new GregorianCalendar(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH), 23, 59, 59);
        // Days left until Sunday: Monday (2) gives 6, Saturday (7) gives 1, and Sunday (1) gives
        // 7, reset to 0 so a Sunday returns itself.
        int dayOfWeek = 8 - val.get(Calendar.DAY_OF_WEEK);

        if (dayOfWeek == 7) {
            dayOfWeek = 0;
        }
        val = CalendarUtil.addDays(val, dayOfWeek);
        // addDays keeps only hour and minute, so the 59 seconds set by the constructor are lost
        // and must be set again.
        val.set(Calendar.SECOND, 59);
        return val;
    }

    /**
     * The day offset is added to the day field, and the lenient GregorianCalendar carries overflow
     * into the next month or year (January 30 plus 3 becomes February 2); seconds and milliseconds
     * are reset to zero.
     */
    public static Calendar addDays(Calendar date, int numDays) {
        Calendar newDate = new GregorianCalendar(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH) + numDays, date.get(Calendar.HOUR_OF_DAY), date.get(Calendar.MINUTE));
        return newDate;
    }

    public static Calendar getMonthFirstDay(Calendar date) {
        Calendar newDate = new GregorianCalendar(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        // Stepping back day-of-month minus one lands on the 1st: from the 17th, 16 days back.
        int dayOfMonth = date.get(Calendar.DAY_OF_MONTH) - 1;

        return CalendarUtil.addDays(newDate, -dayOfMonth);

    }

    public static Calendar getMonthLastDay(Calendar date) {
        Calendar newDate = new GregorianCalendar(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH), 23, 59, 59);
        // getActualMaximum gives the length of the input's own month, so a leap-year February ends
        // on the 29th.
        int moreDays = date.getActualMaximum(Calendar.DAY_OF_MONTH) - date.get(Calendar.DAY_OF_MONTH);
        Calendar lastDay = CalendarUtil.addDays(newDate, moreDays);
        lastDay.set(Calendar.SECOND, 59);
        return lastDay;
    }

    /**
     * Whole years from the given date until now: the plain year difference drops by one while this
     * year's anniversary is still ahead, e.g. a date on 15 June checked on 10 June.
     */
    public static int getYears(Calendar date) {
        Calendar now = Calendar.getInstance();
        int diff = now.get(Calendar.YEAR) - date.get(Calendar.YEAR);
        if (now.get(Calendar.MONTH) < date.get(Calendar.MONTH) || (now.get(Calendar.MONTH) == date.get(Calendar.MONTH) && now.get(Calendar.DAY_OF_MONTH) < date.get(Calendar.DAY_OF_MONTH))) {
            diff--;
        }
        return diff;
    }

    public static Calendar getYearFirstDay(Calendar date) {
        // Unlike the other start bounds, the input goes straight to addDays, so the result keeps
        // the input's hour and minute instead of midnight.
        int dayOfYear = date.get(Calendar.DAY_OF_YEAR) - 1;
        return CalendarUtil.addDays(date, -dayOfYear);
    }

    public static Calendar getYearLastDay(Calendar date) {
        int dayOfYear = date.getActualMaximum(Calendar.DAY_OF_YEAR) - date.get(Calendar.DAY_OF_YEAR);
        return CalendarUtil.addDays(date, dayOfYear);
    }

    public static Calendar getStartOfDay(Calendar date) {
        return new GregorianCalendar(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DATE));
    }

    public static Calendar getEndOfDay(Calendar date) {
        return new GregorianCalendar(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DATE), 23, 59, 59);
    }

    /**
     * Steps a copy of dAfter one day at a time up to dBefore, starting at 1 so both ends count;
     * dAfter is expected to be the earlier date, and 1 is returned when it is not before dBefore.
     */
    public static long daysBetweenIncludingBoth(Calendar dAfter, Calendar dBefore) {
        Calendar calendar = (Calendar) dAfter.clone();
        long days = 1;
        // Times of day matter: from Monday 00:00 to Wednesday 00:00 the loop runs twice and gives
        // 3, but to Wednesday 10:00 it runs three times and gives 4.
        while (calendar.before(dBefore)) {
            days += 1;
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return days;
    }


    /**
     * Decides whether dateShow falls in the same period as reference, with the period chosen by
     * the code in date; any other code returns false.
     */
    public static boolean isOnDate(int date, Calendar reference, Calendar dateShow) {
        switch (date) {
            case 6: // daily
                if (reference.get(Calendar.DAY_OF_MONTH) == dateShow.get(Calendar.DAY_OF_MONTH) &&
                        reference.get(Calendar.MONTH) == dateShow.get(Calendar.MONTH) &&
                        reference.get(Calendar.YEAR) == dateShow.get(Calendar.YEAR)) {
                    return true;
                } else {
                    return false;
                }
            case 3: // weekly
                boolean dateBelongs = false;
                // Walks the seven days from the reference week's Monday and compares each with
                // dateShow by year, month and day.
                Calendar dayOfWeek = CalendarUtil.getMonday(reference);

                for (int i = 0; i <= 6; i++) {
                    Calendar x = CalendarUtil.addDays(dayOfWeek, i);
                    if (x.get(Calendar.DAY_OF_MONTH) == dateShow.get(Calendar.DAY_OF_MONTH) &&
                            x.get(Calendar.MONTH) == dateShow.get(Calendar.MONTH) &&
                            x.get(Calendar.YEAR) == dateShow.get(Calendar.YEAR)) {
                        dateBelongs = true;
                    }
                }

                return dateBelongs;
            case 2: // monthly
                if (reference.get(Calendar.MONTH) == dateShow.get(Calendar.MONTH) && reference.get(Calendar.YEAR) == dateShow.get(Calendar.YEAR)) {
                    return true;
                } else {
                    return false;
                }
            case 1: // yearly
                if (reference.get(Calendar.YEAR) == dateShow.get(Calendar.YEAR)) {
                    return true;
                } else {
                    return false;
                }
            default:
                return false;
        }
    }

    public static Calendar getNowCalendar() {
        return Calendar.getInstance();
    }

    public static Calendar getTodayCalendar() {
        // Today at midnight, unlike getNowCalendar, which keeps the current time.
        return new GregorianCalendar(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH), Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Counts good items as 1 and average items as 0.5 over all items, as a percentage clamped to
     * 0–100: 2 good, 2 average and 4 bad give half the items rated, split evenly, so 0.25 + 0.125
     * = 37.5.
     */
    public static double getQualityPercentage(int qualityGood, int qualityAverage, int qualityBad) {
        double totalGood = (qualityGood) * 1.0;
        double totalAverage = qualityAverage * 1.0;
        double totalBad = (qualityBad + qualityGood + qualityAverage) * 1.0;

        double percentageGood = totalGood / (totalGood + totalAverage);
        double percentageAverage = totalAverage / (totalGood + totalAverage);

        if (totalBad != 0) {
            double qualityPercentage = (totalGood + totalAverage) / totalBad;
            double good = (percentageGood * 1) * qualityPercentage;
            double average = (percentageAverage * 0.5) * qualityPercentage;

            double percentage = good + average;
            percentage = percentage * 100;

            // With no good or average items but some bad ones, the shares above divide 0 by 0 and
            // give NaN, which is returned as 0.
            if (percentage <= 0 || Double.isNaN(percentage)) return 0;
            if (percentage >= 100) return 100;
            return percentage;
        } else {
            return 0;
        }

    }


}
