/*
 * Keeps per-day fatigue records for a date range and derives two results from them: a gap-free
 * day-by-day list from startDate, and summary min, max and average rate. getTotals computes the
 * summary values together on the first call to getMin, getMax or getRate and caches them in the
 * Integer fields. add does not clear that cache, so add every element before reading a summary.
 * getFilledArray needs startDate and endDate set first.
 */
package com.mivivio.watches.app.model.collection;

import com.mivivio.watches._library.util.DateUtil;
import com.mivivio.watches.app.model.database.FatigueDay;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class FatigueDayCollection implements Serializable {
    private ArrayList<FatigueDay> collection = new ArrayList<>();
    private Date startDate, endDate;
    /**
     * Null means not computed yet; getTotals fills all three at once.
     */
    private Integer min, max, rate;

    public ArrayList<FatigueDay> getCollection() {
        return collection;
    }
    public void add(FatigueDay element) {
        collection.add(element);
    }
    public void add(ArrayList<FatigueDay> elements) {
        collection.addAll(elements);
    }
    /**
     * Returns one entry per day from startDate, for betweenDays(startDate, endDate) days. Days
     * with no stored element get a zero FatigueDay. Stored elements must be sorted by date, and a
     * match compares the calendar day.
     */
    public ArrayList<FatigueDay> getFilledArray() {
        ArrayList<FatigueDay> dayCollection = new ArrayList<>();
        if (collection.size() != 0) {
            int currentIndex = 0;
            for (int i = 0; i < DateUtil.betweenDays(startDate, endDate); i++) {
                Date currentDate = DateUtil.addDays(startDate, i);
                if (currentIndex < collection.size() && DateUtil.formatDate(collection.get(currentIndex).getDate())
                        .equals(DateUtil.formatDate(currentDate))) {
                    dayCollection.add(collection.get(currentIndex));
                    // Advance to the next stored day; after the last one the remaining days are zero
                    currentIndex++;
                } else {
                    // Placeholder for a day with no stored record, with all three values zero.
                    dayCollection.add(new FatigueDay(DateUtil.addDays(startDate, i), 0, 0, 0));
                }
            }
        } else {
            for (int i = 0; i < DateUtil.betweenDays(startDate, endDate); i++) {
                dayCollection.add(new FatigueDay(DateUtil.addDays(startDate, i), 0, 0, 0));
            }
        }
        return dayCollection;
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
     * min starts at 256 and max at -1, so if no element has a nonzero rate getMin returns 256 and
     * getMax returns -1. Only elements with a nonzero rate feed min and max. Every element,
     * including zero-rate days, counts in the divisor: rates 60, 0, 90 give total 150 and rate 150
     * / 3 = 50, with integer division.
     */
    private void getTotals() {
        min = 256;
        max = -1;
        int total = 0;
        for (FatigueDay element : collection) {
            // Each element's rate must be non-null, because it is unboxed for the comparison and
            // the sum.
            Integer currentTotal = element.getRate();
            if (currentTotal != 0) {
                if (element.getMin() != null) {
                    if (min > element.getMin()) min = element.getMin();
                }
                if (element.getMax() != null) {
                    if (max<element.getMax()) max = element.getMax();
                }
            }
            total += currentTotal;
        }
        // A zero total skips the division, so an empty collection gives rate 0 instead of dividing
        // by zero.
        if (total == 0) rate = total;
        else rate = total / collection.size();
    }
    public int getMin() {
        if (min == null) getTotals();
        return min;
    }
    public int getMax() {
        if (max == null) getTotals();
        return max;
    }
    public int getRate() {
        if (rate == null) getTotals();
        return rate;
    }
}
