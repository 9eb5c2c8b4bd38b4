package com.mivivio.watches._library.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date time  Helper Class
 *
 */
public class DateUtil {

	/**
	 * Durations in milliseconds, e.g. DAY_TIME is 86400000.
	 */
	public static long SECOND_TIME = 1000;
	public static long MINUTE_TIME = SECOND_TIME * 60;
	public static long HOUR_TIME = MINUTE_TIME * 60;
	public static long DAY_TIME = HOUR_TIME * 24;

	/**
	 * Each call builds a new formatter, so no SimpleDateFormat instance is shared between threads;
	 * the class is not thread-safe.
	 */
	private static DateFormat SDF_TIME() {
		return new SimpleDateFormat("HH:mm", Locale.getDefault());
	}

	private static DateFormat SDF_DATE() {
		return new SimpleDateFormat("yyyy-M-d", Locale.getDefault());
	}

	private static DateFormat SDF_DATETIME() {
		return new SimpleDateFormat("yyyy-M-d HH:mm:ss", Locale.getDefault());
	}

	/**
	 * The zeros are literal text, so formatting always writes midnight whatever the time of day.
	 */
	private static DateFormat SDF_DATETIME_INIT() {
		return new SimpleDateFormat("yyyy-M-d 00:00:00", Locale.getDefault());
	}

	/**
	 * Parse the date using SDF_DATE format. ( <b>yyyy-M-d</b> )
	 * 
	 * @param str
	 *            string format date
	 * @return Date
	 * @throws ParseException
	 *             parse exception
	 */
	public static Date getDate(String str) throws ParseException {
		return SDF_DATE().parse(str);
	}

	/**
	 * Parse the date using provided date format param.
	 * 
	 * @param str
	 *            string format date
	 * @param sdf
	 *            DateFormat instance
	 * @return Date
	 * @throws ParseException
	 *             parse exception
	 */
	public static Date getDate(String str, DateFormat sdf) throws ParseException {
		return sdf.parse(str);
	}

	/**
	 * Parse the date using provided date format and timezone.
	 * 
	 * @param str
	 *            string format date
	 * @param sdf
	 *            DateFormat instance
	 * @param tZone
	 *            TimeZone instance
	 * @return Date
	 * @throws ParseException
	 *             parse exception
	 */
	public static Date getDate(String str, DateFormat sdf, TimeZone tZone) throws ParseException {
		// Sets the time zone on the caller's formatter, and it keeps that zone after this call.
		sdf.setTimeZone(tZone);
		return sdf.parse(str);
	}

	/**
	 * Parse the date using SDF_DATE format. ( <b>yyyy-M-d</b> )
	 * 
	 * @param date
	 *            Date format date
	 * @return Date
	 * @throws ParseException
	 *             parse exception
	 */
	public static Date getDate(Date date) throws ParseException {
		// Formatting and then parsing drops the time, giving midnight of the same day in the
		// default time zone.
		return SDF_DATE().parse(SDF_DATE().format(date));
	}

    /**
     * Parse the current day using SDF_DATE format. ( <b>yyyy-M-d</b> )
     *
     * @return Date
     * @throws ParseException
     *             parse exception
     */
    public static Date getTodayDate() throws ParseException {
        return SDF_DATE().parse(SDF_DATE().format(Calendar.getInstance().getTime()));
    }

	/**
	 * Format date using SDF_DATE format. ( <b>yyyy-M-d</b> )
	 * 
	 * @param date
	 * @return String
	 */
	public static String formatDate(Date date) {
		return SDF_DATE().format(date);
	}

	/**
	 * Format date using provided date format.
	 * 
	 * @param date
	 * @param format
	 * @return String
	 */
	public static String formatDate(Date date, String format) {

		SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
		return sdf.format(date);
	}

	/**
	 * Format date using provided date format and time zone.
	 * 
	 * @param date
	 * @param format
	 * @param tZone
	 * @return String
	 */
	public static String formatDate(Date date, String format, TimeZone tZone) {

		SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
		sdf.setTimeZone(tZone);
		return sdf.format(date);
	}

	/**
	 * Create new Datetime. (Java Lang Date)
	 * 
	 * @param year
	 * @param month
	 * @param day
	 * @param hour
	 * @param min
	 * @param second
	 * @return Date
	 */
	public static Date newDateTime(int year, int month, int day, int hour, int min, int second) {
		return new GregorianCalendar(year, month, day, hour, min, second).getTime();
	}

	/**
	 * Parse the date using SDF_DATETIME format. ( <b>yyyy-M-d HH:mm:ss</b> )
	 * 
	 * @param str
	 *            string format date
	 * @return Date
	 * @throws ParseException
	 *             parse exception
	 */
	public static Date getDateTime(String str) throws ParseException {
		return SDF_DATETIME().parse(str);
	}

	/**
	 * Reformat the date using SDF_DATETIME format. ( <b>yyyy-M-d HH:mm:ss</b>
	 * )
	 * 
	 * @param date
	 *            Date format date
	 * @return Date
	 * @throws ParseException
	 *             parse exception
	 */
	public static Date getDateTime(Date date) throws ParseException {
		// The round trip drops milliseconds.
		return SDF_DATETIME().parse(SDF_DATETIME().format(date));
	}

	/**
	 * Parse the date using SDF_DATETIME_INIT format. ( <b>yyyy-M-d 00:00:00</b>
	 * )
	 * 
	 * @param date
	 *            Date format date
	 * @return Date
	 * @throws ParseException
	 *             parse exception
	 */
	public static Date getDateTimeInit(Date date) throws ParseException {
		// Formats with a literal 00:00:00 and parses with the full pattern, so the result is
		// midnight of that day.
		return SDF_DATETIME().parse(SDF_DATETIME_INIT().format(date));
	}

	/**
	 * Format the date using SDF_DATETIME format. ( <b>yyyy-M-d HH:mm:ss</b> )
	 * 
	 * @param date
	 *            java.lang.Date date
	 * @return String return the string format with "yyyy-M-d HH:mm:ss" format
	 */
	public static String formatDateTime(Date date) {
		return SDF_DATETIME().format(date);
	}

	/**
	 * Parse the date using SDF_TIME format. ( <b>HH:mm</b> )
	 * 
	 * @param date
	 *            Date format date
	 * @return Date
	 * @throws ParseException
	 *             parse exception
	 */
	public static Date getTime(Date date) throws ParseException {
		// Keeps only hour and minute, placed on the epoch day, so results compare by time of day
		// alone.
		return SDF_TIME().parse(SDF_TIME().format(date));
	}

	/**
	 * Format the date using SDF_TIME format. ( <b>HH:mm</b> )
	 * 
	 * @param date
	 *            java.lang.Date date
	 * @return String return the string format with "HH:mm" format
	 */
	public static String formatTime(Date date) {
		return SDF_TIME().format(date);
	}

	/**
	 * Get hour string from minutes
	 * 
	 * @param minutes
	 *            minute time
	 * @return hours
	 */
	public static String getHourStringFromMinutes(long minutes) {
		// Examples: 125 gives "02:05" and 6000 gives "100:00". Each part is padded to at least two
		// digits, and minutes are expected to be non-negative.
		String data;
		String hourStr = Long.toString(minutes / 60);
		String minStr = Long.toString(minutes % 60);

		data = (minStr.length() == 1) ? "0" + minStr : minStr;
		data = (hourStr.length() == 1) ? "0" + hourStr + ":" + data : hourStr + ":" + data;

		return data;
	}

	/**
	 * Get calendar value.
	 * 
	 * @param date
	 *            Date instance
	 * @param type
	 *            calendar type int(Calendar.XXX)
	 * @return Calendar value
	 */
	public static Integer getCalendarValue(Date date, int type) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar.get(type);
	}

	/**
	 * Add seconds in Date
	 * 
	 * @param date
	 *            Date instance
	 * @param seconds
	 *            seconds value
	 * @return Date instance
	 */
	public static Date addSeconds(Date date, Integer seconds) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);

		// Lenient rollover carries extra seconds into minutes, hours and days, e.g. second 50 plus
		// 20 gives second 10 of the next minute. Milliseconds are dropped.
		GregorianCalendar cal = new GregorianCalendar(getCalendarValue(date, Calendar.YEAR), getCalendarValue(date, Calendar.MONTH),
				getCalendarValue(date, Calendar.DATE), getCalendarValue(date, Calendar.HOUR_OF_DAY), getCalendarValue(date, Calendar.MINUTE),
				getCalendarValue(date, Calendar.SECOND) + seconds);

		return cal.getTime();
	}

	// Adds days keeping hour and minute; seconds are dropped
	public static Date addDays(Date date, Integer days) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);

		GregorianCalendar cal = new GregorianCalendar(getCalendarValue(date, Calendar.YEAR), getCalendarValue(date, Calendar.MONTH),
				getCalendarValue(date, Calendar.DAY_OF_MONTH) + days, getCalendarValue(date, Calendar.HOUR_OF_DAY), getCalendarValue(date, Calendar.MINUTE));

		return cal.getTime();
	}

	// Number of days between both dates, counting both ends
	public static Integer betweenDays(Date d1, Date d2) {

		Calendar c1 = Calendar.getInstance();
		Calendar c2 = Calendar.getInstance();
		c1.setTime(d1);
		c2.setTime(d2);

		// Same year: the difference in day of year plus one, in either order.
		if (c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR))
			return Math.abs(c1.get(Calendar.DAY_OF_YEAR) - c2.get(Calendar.DAY_OF_YEAR)) + 1;

		// Swap so that c1 is the later date.
		if (c2.get(Calendar.YEAR) > c1.get(Calendar.YEAR)) {
			Calendar cAux = c1;
			c1 = c2;
			c2 = cAux;
		}

		int firstYear = c1.get(Calendar.DAY_OF_YEAR);
		int secondYear = 0;
		// Steps c1 back one year at a time and adds the length of each earlier year, leap years
		// included.
		while (c1.get(Calendar.YEAR) > c2.get(Calendar.YEAR)) {
			c1.add(Calendar.YEAR, -1);
			secondYear += c1.getActualMaximum(Calendar.DAY_OF_YEAR);
		}
		secondYear -= c2.get(Calendar.DAY_OF_YEAR);

		// Example: last day of a 365-day year to the first day of the next gives 365 - 365 + 1 + 1
		// = 2.
		return secondYear + firstYear + 1;
	}

	/**
	 * Monday of the date's week at midnight. Sunday counts as the end of the week, as in
	 * CalendarUtil.getMonday.
	 */
	public static Date getMonday(Date date) {
		GregorianCalendar newDate = new GregorianCalendar(getCalendarValue(date, Calendar.YEAR), getCalendarValue(date, Calendar.MONTH),
				getCalendarValue(date, Calendar.DAY_OF_MONTH));
		int dayOfWeek = newDate.get(Calendar.DAY_OF_WEEK) - 2;

		if (dayOfWeek == -1) {
			dayOfWeek = 6;
		}
		return DateUtil.addDays(newDate.getTime(), -dayOfWeek);
	}

	/**
	 * Sunday that closes the week, at midnight rather than at the end of the day.
	 */
	public static Date getSunday(Date date) {
		GregorianCalendar newDate = new GregorianCalendar(getCalendarValue(date, Calendar.YEAR), getCalendarValue(date, Calendar.MONTH),
				getCalendarValue(date, Calendar.DAY_OF_MONTH));
		int dayOfWeek = 8 - newDate.get(Calendar.DAY_OF_WEEK);

		if (dayOfWeek == 7) {
			dayOfWeek = 0;
		}
		return DateUtil.addDays(newDate.getTime(), dayOfWeek);
	}

	public static Date getMonthFirstDay(Date date) {
		GregorianCalendar newDate = new GregorianCalendar(getCalendarValue(date, Calendar.YEAR), getCalendarValue(date, Calendar.MONTH),
				getCalendarValue(date, Calendar.DAY_OF_MONTH));
		int dayOfMonth = newDate.get(Calendar.DAY_OF_MONTH) - 1;

		return DateUtil.addDays(newDate.getTime(), -dayOfMonth);

	}

	/**
	 * Midnight of the month's last day; getActualMaximum handles 28 to 31 days.
	 */
	public static Date getMonthLastDay(Date date) {
		GregorianCalendar newDate = new GregorianCalendar(getCalendarValue(date, Calendar.YEAR), getCalendarValue(date, Calendar.MONTH),
				getCalendarValue(date, Calendar.DAY_OF_MONTH));
		int moreDays = newDate.getActualMaximum(Calendar.DAY_OF_MONTH) - newDate.get(Calendar.DAY_OF_MONTH);

		return DateUtil.addDays(newDate.getTime(), moreDays);
	}

	public static Date getYearFirstDay(Date date) {
		GregorianCalendar newDate = new GregorianCalendar(getCalendarValue(date, Calendar.YEAR), getCalendarValue(date, Calendar.MONTH),
				getCalendarValue(date, Calendar.DAY_OF_MONTH));
		int daysBefore = newDate.get(Calendar.DAY_OF_YEAR)-1;

		return DateUtil.addDays(newDate.getTime(), -daysBefore);

	}

	public static Date getYearLastDay(Date date) {
		GregorianCalendar newDate = new GregorianCalendar(getCalendarValue(date, Calendar.YEAR), getCalendarValue(date, Calendar.MONTH),
				getCalendarValue(date, Calendar.DAY_OF_MONTH));
		// getActualMaximum gives 365 or 366, so leap years end on their last day.
		int moreDays = newDate.getActualMaximum(Calendar.DAY_OF_YEAR) - newDate.get(Calendar.DAY_OF_YEAR);

		return DateUtil.addDays(newDate.getTime(), moreDays);

	}
}
