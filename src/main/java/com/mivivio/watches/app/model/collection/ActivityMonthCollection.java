/*
 * Arranges ActivityDayCollection items, one per month, into twelve month slots and sums their
 * totals. getFilledArray places each item in the slot of the calendar month of its start date.
 * getTotals adds up the totals that each month collection computes for itself, and the result is
 * cached on first read.
 */
package com.mivivio.watches.app.model.collection;

import com.mivivio.watches._library.util.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ActivityMonthCollection {
    private Date startDate, endDate;
    private ArrayList<ActivityDayCollection> collection;
    private Integer totalSteps;
    private Double totalCalories, totalDistance;

    public ActivityMonthCollection() {
        collection = new ArrayList<ActivityDayCollection>();
    }

    public ArrayList<ActivityDayCollection> getCollection() {
        return collection;
    }

    public void add(ActivityDayCollection item) {
        collection.add(item);
    }

    public void add(ArrayList<ActivityDayCollection> collection) {
        this.collection.addAll(collection);
    }

    /**
     * Slots follow java.util.Calendar months, 0 for January to 11 for December. Items must be
     * sorted by month, and each needs a start date. Example: items starting in March and May fill
     * slots 2 and 4, and the other ten slots get new empty collections.
     */
    public ArrayList<ActivityDayCollection> getFilledArray() {
        ArrayList<ActivityDayCollection> filledCollection = new ArrayList<ActivityDayCollection>();

        int months = 12;
        int indexItem = 0;

        if (collection.size() == 0) {
            for (int iMonth = 0; iMonth < months; iMonth++) {
                filledCollection.add(new ActivityDayCollection());
            }
        } else {
            for (int iMonth = 0; iMonth < months; iMonth++) {
                if (DateUtil.getCalendarValue(collection.get(indexItem).getStartDate(), Calendar.MONTH) == iMonth) {
                    filledCollection.add(collection.get(indexItem));
                    // The index stops at the last item instead of running past the end, so the get
                    // above stays in bounds. That item cannot match again, because every later
                    // slot is a different month.
                    indexItem = (indexItem + 1 == collection.size()) ? indexItem : indexItem + 1;
                } else {
                    filledCollection.add(new ActivityDayCollection());
                }
            }
        }
        return filledCollection;
    }

    /**
     * Each month collection's own lazy getters run here, so their totals are fixed from this point
     * on.
     */
    private void getTotals() {
        totalSteps = 0;
        totalCalories = 0D;
        totalDistance = 0D;
        for (ActivityDayCollection adItem : collection) {
            totalSteps += adItem.getTotalSteps();
            totalCalories += adItem.getTotalCalories();
            totalDistance += adItem.getTotalDistance();
        }
    }

    /**
     * Computes all three totals on the first call of any getter, then returns the cached values.
     */
    public int getTotalSteps() {
        if (totalSteps == null) {
            getTotals();
        }
        return (int)totalSteps;
    }

    public double getTotalCalories() {
        if (totalCalories == null) {
            getTotals();
        }
        return totalCalories;
    }

    public double getTotalDistance() {
        if (totalDistance == null) {
            getTotals();
        }
        return totalDistance;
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
