/*
 * Holds the ActivityDay records of a date range and derives from them a gap-free day-by-day list
 * and summed totals. Callers set startDate and endDate, add the records, then read getFilledArray
 * or the total getters. Totals are computed on the first getter call and cached in fields. Every
 * item must be added before any total is read, because later adds do not change a cached total.
 */
package com.mivivio.watches.app.model.collection;

import com.mivivio.watches._library.util.DateUtil;
import com.mivivio.watches.app.model.database.ActivityDay;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ActivityDayCollection {
    /**
     * Bounds of the range. Only getFilledArray reads them, and both must be set before it is
     * called.
     */
    private Date startDate, endDate;
    private ArrayList<ActivityDay> collection;
    /**
     * Cached totals. A null value means they are not yet computed, and that is what makes the
     * getters call getTotals.
     */
    private Integer totalSteps, totalStandingHour;
    private Double totalCalories, totalDistance;

    public ActivityDayCollection()  {
        collection = new ArrayList<ActivityDay>();
    }

    public ArrayList<ActivityDay> getCollection() {
        return collection;
    }

    public void add(ActivityDay item) {
        collection.add(item);
    }

    public void add(ArrayList<ActivityDay> collection) {
        this.collection.addAll(collection);
    }

    /**
     * Builds one entry per day for betweenDays(startDate, endDate) days, starting at startDate.
     * Stored days are matched in order by calendar day, so the list must be sorted ascending
     * and fall inside the range. Days with no stored item get a zero entry. Example: start on the
     * 1st, 3 days, one item on the 2nd gives zero, stored item, zero.
     */
    public ArrayList<ActivityDay> getFilledArray() {
        ArrayList<ActivityDay> filledCollection = new ArrayList<ActivityDay>();

        int days = DateUtil.betweenDays(startDate, endDate);
        int indexItem = 0;

        // With no stored items every day of the range gets a zero entry, so the result has the
        // same length in both branches.
        if (collection.size() == 0) {
            for (int iDay = 0; iDay < days; iDay++) {
                filledCollection.add(new ActivityDay(DateUtil.addDays(startDate, iDay), 0, 0D, 0D));
            }
        } else {
            for (int iDay = 0; iDay < days; iDay++) {
                Date currentDate = DateUtil.addDays(startDate, iDay);
                if (indexItem < collection.size() && isSameDay(collection.get(indexItem).getDate(), currentDate)) {
                    filledCollection.add(collection.get(indexItem));
                    // Once every stored item is placed, the remaining days get zero entries.
                    indexItem++;
                } else {
                    filledCollection.add(new ActivityDay(DateUtil.addDays(startDate, iDay), 0, 0D, 0D));
                }
            }
        }
        return filledCollection;
    }

    /**
     * Two dates fall on the same calendar day when both the year and the day of year match, so the
     * time of day is ignored. Checking the year as well keeps the same date in different years
     * from matching.
     */
    private static boolean isSameDay(Date first, Date second) {
        return DateUtil.getCalendarValue(first, Calendar.YEAR).equals(DateUtil.getCalendarValue(second, Calendar.YEAR))
                && DateUtil.getCalendarValue(first, Calendar.DAY_OF_YEAR).equals(DateUtil.getCalendarValue(second, Calendar.DAY_OF_YEAR));
    }

    /**
     * Fills all four totals in one pass over the stored items, not over the filled array, so zero
     * entries add nothing. Standing hours may be null on an item and are then skipped, while
     * steps, calories and distance are always added. Example: items with 3000 and 4500 steps and
     * standing hours 5 and null give 7500 steps and 5 standing hours.
     */
    private void getTotals() {
        totalSteps = 0;
        totalCalories = 0D;
        totalDistance = 0D;
        totalStandingHour = 0;
        for (ActivityDay adItem : collection) {
            totalSteps += adItem.getSteps();
            totalCalories += adItem.getCalories();
            totalDistance += adItem.getDistance();
            if (adItem.getStandingHours() != null)
                totalStandingHour += adItem.getStandingHours();
        }
    }

    /**
     * Each total getter computes all four totals on its first call, and later calls return the
     * cached value.
     */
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

    public Integer getTotalStandingHour() {
        if (totalStandingHour == null) {
            getTotals();
        }
        return totalStandingHour;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

}
