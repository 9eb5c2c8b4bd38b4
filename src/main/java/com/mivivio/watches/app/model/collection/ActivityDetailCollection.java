/*
 * Turns the timestamped ActivityDetail samples of one day into 24 hourly buckets, totals, an
 * hourly average and a compact text listing. The day comes from setDate or, when no date is set,
 * from the first sample. getFilledArray sums the samples per hour. When the day is today, it also
 * tops up the current hour from the stored ActivityDay record, read through EntityManager with
 * AppManager's realm. Totals and the average are cached on first read, so all samples should be
 * added before any of them is requested.
 */
package com.mivivio.watches.app.model.collection;

import com.mivivio.watches._library.util.DateUtil;
import com.mivivio.watches.app.controller.AppManager;
import com.mivivio.watches.app.controller.manager.EntityManager;
import com.mivivio.watches.app.model.database.ActivityDay;
import com.mivivio.watches.app.model.database.ActivityDetail;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class ActivityDetailCollection  implements Serializable {
    /**
     * Midnight of the day covered. It must be set through setDate when the collection is empty,
     * because otherwise getDate reads the first sample.
     */
    private Date date;
    private ArrayList<ActivityDetail> collection;
    /**
     * Lazily computed values, where null means not yet computed. average depends on
     * getFilledArray, and so on today's stored daily record at the time of the first call.
     */
    private Integer totalSteps, average;
    private Double totalCalories, totalDistance;

    public ActivityDetailCollection() {
        collection = new ArrayList<ActivityDetail>();
    }

    public ArrayList<ActivityDetail> getCollection() {
        return collection;
    }

    public void add(ActivityDetail item) {
        collection.add(item);
    }

    public void add(ArrayList<ActivityDetail> collection) {
        this.collection.addAll(collection);
    }

    /**
     * Returns 24 entries, one per hour from 0 to 23, each stamped at minute zero of its hour and
     * given a zero duration.
     */
    public ArrayList<ActivityDetail> getFilledArray() {
        ArrayList<ActivityDetail> filledCollection = new ArrayList<ActivityDetail>();

        if (collection.size() == 0) {
            int year = DateUtil.getCalendarValue(getDate(), Calendar.YEAR);
            int month = DateUtil.getCalendarValue(getDate(), Calendar.MONTH);
            int day = DateUtil.getCalendarValue(getDate(), Calendar.DAY_OF_MONTH);

            // With no samples every hour is zero, except possibly the current hour of today. That
            // hour then receives the whole stored daily record, because the collection totals are
            // all zero.
            for (int hour = 0; hour < 24; hour++) {
                // Cargo los datos del día actual desde registros diarios
                Integer iSteps = 0;
                Double dCal = 0D, dDist = 0D;
                try {
                    // Only for today, and only in the bucket of the current hour, the gap between
                    // the stored daily record and the sum of the samples is added, so the 24
                    // buckets add up to the daily figures. Example: a daily record of 5000 steps,
                    // samples summing to 4200 and a current hour of 14 give hour 14 its own
                    // samples plus 800.
                    if (DateUtil.getDate(date).getTime() == DateUtil.getTodayDate().getTime()) {
                        if (DateUtil.getCalendarValue(Calendar.getInstance().getTime(), Calendar.HOUR_OF_DAY) == hour) {
                            ActivityDay adDay = EntityManager.getInstance().activityDayRepository.getActivityDay(AppManager.getInstance().realm, date);
                            if (adDay != null) {
                                if (adDay.getSteps() != getTotalSteps()
                                        || adDay.getDistance() != getTotalDistance()
                                        || adDay.getCalories() != getTotalCalories()) {
                                    iSteps += adDay.getSteps() - getTotalSteps();
                                    dDist += adDay.getDistance() - getTotalDistance();
                                    dCal += adDay.getCalories() - getTotalCalories();
                                }
                            }
                        }
                    }
                } catch (ParseException e)
                {
                    // A ParseException from the date conversion is printed, and the hour keeps
                    // only its sample sums.
                    e.printStackTrace();
                }

                filledCollection.add(new ActivityDetail( DateUtil.newDateTime(year, month, day, hour, 0, 0), 0L, iSteps, dDist, dCal));

            }
        } else {
            // Year, month and day come from the first sample, so all samples are expected to
            // belong to that same day.
            int year = DateUtil.getCalendarValue(getCollection().get(0).getDate(), Calendar.YEAR);
            int month = DateUtil.getCalendarValue(getCollection().get(0).getDate(), Calendar.MONTH);
            int day = DateUtil.getCalendarValue(getCollection().get(0).getDate(), Calendar.DAY_OF_MONTH);

            for (int hour = 0; hour < 24; hour++) {
                Integer iSteps = 0;
                Double dCal = 0D, dDist = 0D;

                // Calculo el total de las muestras de la hora
                for (ActivityDetail adHour : collection) {
                    if (DateUtil.getCalendarValue(adHour.getDate(), Calendar.HOUR_OF_DAY) == hour) {
                        iSteps += adHour.getSteps();
                        dCal += adHour.getCalories();
                        dDist += adHour.getDistance();
                    }
                }

                // Cargo los datos del día actual desde registros diarios
                try {
                    if (DateUtil.getDate(getDate()).getTime() == DateUtil.getTodayDate().getTime()) {
                        if (DateUtil.getCalendarValue(Calendar.getInstance().getTime(), Calendar.HOUR_OF_DAY) == hour) {
                            ActivityDay adDay = EntityManager.getInstance().activityDayRepository.getActivityDay(AppManager.getInstance().realm, getDate());
                            if (adDay != null) {
                                if (adDay.getSteps() != getTotalSteps()
                                        || adDay.getDistance() != getTotalDistance()
                                        || adDay.getCalories() != getTotalCalories()) {
                                    iSteps += adDay.getSteps() - getTotalSteps();
                                    dDist += adDay.getDistance() - getTotalDistance();
                                    dCal += adDay.getCalories() - getTotalCalories();
                                }
                            }
                        }
                    }
                } catch (ParseException e)
                {
                    e.printStackTrace();
                }

                filledCollection.add(new ActivityDetail( DateUtil.newDateTime(year, month, day, hour, 0, 0), 0L, iSteps, dDist, dCal));
            }
        }

        return filledCollection;
    }

    /**
     * Sums steps, calories and distance over the raw samples, not over the filled array, so the
     * top-up of the current hour is not included.
     */
    private void getTotals() {
        totalSteps = 0;
        totalCalories = 0D;
        totalDistance = 0D;
        for (ActivityDetail adItem : collection) {
            totalSteps += adItem.getSteps();
            totalCalories += adItem.getCalories();
            totalDistance += adItem.getDistance();
        }
    }

    public Integer getTotalSteps() {
        if (totalSteps == null) {
            getTotals();
        }
        return totalSteps;
    }

    public Double getTotalCalories() {
        if (totalCalories == null) {
            getTotals();
        }
        return totalCalories;
    }

    public Double getTotalDistance() {
        if (totalDistance == null) {
            getTotals();
        }
        return totalDistance;
    }

    /**
     * Averages steps over active hours only. Hours come from getFilledArray, and an hour counts as
     * active when its steps are non-zero; integer division drops the remainder. Example: hours
     * with 300, 0 and 500 steps give 800 / 2 = 400. With no active hour the average is 0 instead
     * of a division by zero.
     */
    public Integer getAverage() {
        if (average == null) {
            ArrayList<ActivityDetail> collection = getFilledArray();
            int active = 0;
            int total = 0;

            for (int iHour = 0; iHour < collection.size(); iHour++) {
                total += collection.get(iHour).getSteps();

                if (collection.get(iHour).getSteps() != 0) {
                    active++;
                }
            }
            if (active == 0)
                average = 0;
            else
                average = total / active;
        }
        return average;
    }

    /**
     * When no date was set, derives midnight of the first sample's day and keeps it. With no
     * samples and no date set, get(0) throws.
     */
    public Date getDate() {
        if (date == null) {
            int year = DateUtil.getCalendarValue(getCollection().get(0).getDate(), Calendar.YEAR);
            int month = DateUtil.getCalendarValue(getCollection().get(0).getDate(), Calendar.MONTH);
            int day = DateUtil.getCalendarValue(getCollection().get(0).getDate(), Calendar.DAY_OF_MONTH);

            Calendar calendar = new GregorianCalendar(year, month, day, 0, 0, 0);
            date = calendar.getTime();
        }
        return date;
    }

    /**
     * Truncates the given date to midnight of its day, so the comparison with today in
     * getFilledArray sees a date with no time part.
     */
    public void setDate(Date date) {
        Calendar cal = new GregorianCalendar(DateUtil.getCalendarValue(date, Calendar.YEAR), DateUtil.getCalendarValue(date, Calendar.MONTH), DateUtil.getCalendarValue(date, Calendar.DAY_OF_MONTH), 0,0,0);
        this.date = cal.getTime();
    }

    // Devuelvo el listado en formato Json
    public String getCollectionDetails() {
        String strDetails = "";
        String format = "";
        for (ActivityDetail adDetail : collection) {
            format = "[" + Integer.toString(DateUtil.getCalendarValue(adDetail.getDate(), Calendar.HOUR_OF_DAY)) + "," + Integer.toString(DateUtil.getCalendarValue(adDetail.getDate(), Calendar.MINUTE)) + "," + Integer.toString(DateUtil.getCalendarValue(adDetail.getDate(), Calendar.SECOND)) + ",";
            format += Double.toString(adDetail.getDuration() / DateUtil.MINUTE_TIME) + "," + Integer.toString(adDetail.getSteps()) + "," + Double.toString(adDetail.getCalories()) + "," + Double.toString(adDetail.getDistance()) + "],";
            strDetails += format;
        }
        if (strDetails.length() != 0) {
            strDetails = strDetails.substring(0, strDetails.length() - 1); // Elimina último caracter.
        }
        return strDetails;
    }

}
