/*
 * Keeps per-month FatigueDayCollection objects and expands them into a 12-slot list, one slot per
 * calendar month. It also derives yearly min, max and average from the months' own cached
 * summaries. getTotals fills these values once on first access, and add does not reset them.
 */
package com.mivivio.watches.app.model.collection;

import com.mivivio.watches._library.util.DateUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class FatigueMonthCollection implements Serializable {
    private ArrayList<FatigueDayCollection> collection = new ArrayList<>();
    private Date startDate, endDate;
    private Integer min, max, rate;

    public ArrayList<FatigueDayCollection> getCollection() {
        return collection;
    }
    public void add(FatigueDayCollection element) {
        collection.add(element);
    }
    public void add(ArrayList<FatigueDayCollection> elements) {
        collection.addAll(elements);
    }
    /**
     * Stored months must be in ascending month order, with at most one per month. Slot i, where 0
     * is January as in Calendar.MONTH, takes the stored month whose startDate falls in month i,
     * otherwise an empty FatigueDayCollection. With March and June stored, slots 2 and 5 are
     * filled and the other ten are placeholders.
     */
    public ArrayList<FatigueDayCollection> getFilledArray() {
        ArrayList<FatigueDayCollection> month = new ArrayList<>();
        if (collection.size() != 0) {
            int currentIndex = 0;
            for (int i = 0; i < 12; i++) {
                if (DateUtil.getCalendarValue(collection.get(currentIndex).getStartDate(), Calendar.MONTH) == i) {
                    month.add(collection.get(currentIndex));
                    // Advance to the next stored month, staying on the last one at the end
                    currentIndex++;
                    // The stored months are ascending, so the last one's month has already passed.
                    // Every remaining slot therefore gets a placeholder.
                    if (currentIndex == collection.size()) {
                        currentIndex--;
                    }
                } else {
                    month.add(new FatigueDayCollection());
                }
            }
        } else {
            for (int i = 0; i < 12; i++) {
                month.add(new FatigueDayCollection());
            }
        }
        return month;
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
     * Only months with a nonzero rate count, both for min and max and in the divisor: monthly
     * rates 40, 0, 60 give 100 / 2 = 50. If no month qualifies, min stays 256, max stays -1 and
     * rate is 0. Reading each month's summaries triggers that month's own cached computation.
     */
    private void getTotals() {
        min = 256;
        max = -1;
        int total = 0;
        int count = 0;
        for (FatigueDayCollection item : collection) {
            if (item.getRate() != 0){
                if(min > item.getMin()) min = item.getMin();
                if(max < item.getMax()) max = item.getMax();
                count++;
                total += item.getRate();
            }
        }
        if (total == 0) rate = total;
        else rate = total/count;
    }
    public int getRate() {
        if (rate == null) getTotals();
        return rate;
    }
    public int getMin() {
        if (min == null)  getTotals();
        return min;
    }
    public int getMax() {
        if (max == null)  getTotals();
        return max;
    }
}
