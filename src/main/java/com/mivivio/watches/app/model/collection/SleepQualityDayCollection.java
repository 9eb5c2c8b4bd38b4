/*
 * Keeps per-day sleep records, each with awake, light and deep durations, for a date range. It
 * expands them into a gap-free daily list and derives totals and per-night averages. getTotals
 * sums the totals once on first access. The averages divide those totals by the number of distinct
 * days that have any sleep. add does not clear any cached value, so later additions are not
 * reflected once a value has been read.
 */
package com.mivivio.watches.app.model.collection;

import com.mivivio.watches._library.util.DateUtil;
import com.mivivio.watches.app.model.database.SleepQualityDay;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class SleepQualityDayCollection implements Serializable {
    private ArrayList<SleepQualityDay> collection = new ArrayList<>();
    private Date startDate, endDate;
    /**
     * All are null until computed; durationTotal is the sum of the three stage totals.
     */
    private Long awakeTotal, lightTotal, deepTotal, durationTotal, awakeAverage, lightAverage, deepAverage, durationAverage;

    public ArrayList<SleepQualityDay> getCollection() {
        return collection;
    }

    public void add(SleepQualityDay element) {
        collection.add(element);
    }

    public void add(ArrayList<SleepQualityDay> elements) {
        collection.addAll(elements);
    }

    /**
     * Returns one entry per day from startDate, for betweenDays(startDate, endDate) days. Days
     * with no stored element get a zero SleepQualityDay. Stored days must be sorted by date, and a
     * match compares the calendar day.
     */
    public ArrayList<SleepQualityDay> getFilledDataArray() {
        ArrayList<SleepQualityDay> filledArray = new ArrayList<>();
        if (collection.size() != 0) {
            int currentIndex = 0;
            for (int i = 0; i < DateUtil.betweenDays(startDate, endDate); i++) {
                Date currentDate = DateUtil.addDays(startDate, i);
                if (currentIndex < collection.size() && DateUtil.formatDate(collection.get(currentIndex).getDate())
                        .equals(DateUtil.formatDate(currentDate))) {
                    filledArray.add(collection.get(currentIndex));
                    // Advance to the next stored day; after the last one the remaining days are zero
                    currentIndex++;

                } else {
                    // Placeholder for a day with no stored record, with all three durations zero.
                    filledArray.add(new SleepQualityDay(DateUtil.addDays(startDate, i), 0L, 0L, 0L));
                }
            }
        } else {
            for (int i = 0; i < DateUtil.betweenDays(startDate, endDate); i++) {
                filledArray.add(new SleepQualityDay(DateUtil.addDays(startDate, i), 0L, 0L, 0L));
            }
        }
        return filledArray;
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

    /**
     * A null stage value on an element is skipped instead of added. Deep 120, light null and awake
     * 30 add 120 to deepTotal and 30 to awakeTotal, and 150 to durationTotal.
     */
    private void getTotals() {
        awakeTotal =(long)0;
        lightTotal =(long)0;
        deepTotal =(long)0;
        for(SleepQualityDay item:collection){
            if (item.getDeep() != null) deepTotal += item.getDeep();
            if (item.getLight() != null) lightTotal += item.getLight();
            if (item.getAwake() != null) awakeTotal += item.getAwake();
        }
        durationTotal = deepTotal + lightTotal + awakeTotal;
    }

    public Long getAwakeTotal() {
        if (awakeTotal == null) getTotals();
        return awakeTotal;
    }

    public Long getLightTotal() {
        if (lightTotal == null) getTotals();
        return lightTotal;
    }

    public Long getDeepTotal() {
        if (deepTotal == null) getTotals();
        return deepTotal;
    }

    public Long getDurationTotal() {
        if (durationTotal == null)getTotals();
        return durationTotal;
    }
    /**
     * Recomputes all four averages on every call, pulling the totals through their cached getters.
     */
    public void getAverages(){
        ArrayList<String> auxDayArr = new ArrayList<>();
        // Count each distinct day that has any sleep recorded
        for (SleepQualityDay item : collection) {
            if ((item.getAwake()!=null&&item.getAwake()!=0)||
                    (item.getLight()!=null&&item.getLight()!=0)||
                    (item.getDeep()!=null&&item.getDeep()!=0)) {
                // Days are told apart by day of month alone, so records on the 5th of two
                // different months count as one day. Records whose durations are all zero or null
                // are not counted.
                if (!auxDayArr.contains(DateUtil.formatDate(item.getDate(),"dd")))
                    auxDayArr.add(DateUtil.formatDate(item.getDate(),"dd"));
            }
        }
        if (auxDayArr.size()!=0) {
            // Totals awake 60, light 300 and deep 240 over 2 counted days give averages 30, 150
            // and 120, and duration 600 / 2 = 300. The division is integer, so remainders are
            // dropped.
            awakeAverage = getAwakeTotal()/auxDayArr.size();
            lightAverage = getLightTotal()/auxDayArr.size();
            deepAverage = getDeepTotal()/auxDayArr.size();
            durationAverage = getDurationTotal()/auxDayArr.size();
        } else {
            // With no day that has any sleep, every average is 0, which avoids a division by zero.
            awakeAverage = (long) 0;
            lightAverage = (long) 0;
            deepAverage = (long) 0;
            durationAverage = (long) 0;
        }
    }
    public Long getAwakeAverage() {
        if (awakeAverage == null) getAverages();
        return awakeAverage;
    }

    public Long getLightAverage() {
        if (lightAverage == null) getAverages();
        return lightAverage;
    }

    public Long getDeepAverage() {
        if (deepAverage == null) getAverages();
        return deepAverage;
    }

    public Long getDurationAverage() {
        if (durationAverage == null) getAverages();
        return durationAverage;
    }
}
