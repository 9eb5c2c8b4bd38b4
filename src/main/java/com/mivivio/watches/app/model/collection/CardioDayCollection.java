/*
 * Holds daily heart-rate summaries for a date range and expands them into one entry per day. It
 * also derives an overall average rate, the lowest minimum and the highest maximum. Both range
 * dates must be set before getFilledArray is called. The summaries are cached on the first getter
 * call, so all days should be added first.
 */
package com.mivivio.watches.app.model.collection;

import com.mivivio.watches._library.util.DateUtil;
import com.mivivio.watches.app.model.database.CardioDay;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class CardioDayCollection implements Serializable {
    private Date startDate, endDate;
    private ArrayList<CardioDay> collection;
    /**
     * Cached summaries. A null value means getTotals has not run yet.
     */
    private Integer rate, min, max;

    public CardioDayCollection() {
        collection = new ArrayList<CardioDay>();
    }

    public ArrayList<CardioDay> getCollection() {
        return collection;
    }

    public void add(CardioDay item) {
        collection.add(item);
    }

    public void add(ArrayList<CardioDay> collection) {
        this.collection.addAll(collection);
    }

    // Totales del listado
    private void getTotals() {
        min = 256;
        max = -1;
        int total = 0;
        for (CardioDay cdDay : collection) {

            int samples = cdDay.getRate();
            if (samples != 0) {
                if (cdDay.getMin() != null) {
                    if (min > cdDay.getMin()) min = cdDay.getMin();
                }
                if (cdDay.getMax() != null) {
                    if (max < cdDay.getMax()) max = cdDay.getMax();
                }
            }
            total += samples;
        }
        if (total == 0) {
            rate = total;
        } else {
            rate = total / collection.size();
        }
    }
    /**
     * One entry per day from startDate, matching stored days in order by calendar day. The list
     * must be sorted and inside the range, and startDate and endDate must be set. Missing days get
     * a zero entry.
     */
    public ArrayList<CardioDay> getFilledArray() {
        ArrayList<CardioDay> filledCollection = new ArrayList<CardioDay>();

        int indexItem = 0;

        if (collection.size() == 0) {
            int days = DateUtil.betweenDays(startDate, endDate);
            for (int iDay = 0; iDay < days; iDay++) {
                filledCollection.add(new CardioDay(DateUtil.addDays(startDate,iDay), 0, 0, 0));
            }
        } else {
            int days = DateUtil.betweenDays(startDate, endDate);
            for (int iDay = 0; iDay < days; iDay++) {
                Date currentDate = DateUtil.addDays(startDate, iDay);
                // Days match when their formatted dates are equal, so any part of the date that
                // formatDate leaves out is ignored in the match.
                if (indexItem < collection.size() && DateUtil.formatDate(collection.get(indexItem).getDate()).equals(DateUtil.formatDate(currentDate))) {
                    filledCollection.add(collection.get(indexItem));
                    // Once every stored item is placed, the remaining days get zero entries.
                    indexItem++;
                } else {
                    filledCollection.add(new CardioDay(DateUtil.addDays(startDate, iDay), 0, 0, 0));
                }
            }
        }
        return filledCollection;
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
     * Each getter runs getTotals on its first call, which fills all three values at once.
     */
    public int getMin() {
        if (min == null) {
            getTotals();
        }
        return (int)min;
    }

    public int getMax() {
        if (max == null) {
            getTotals();
        }
        return (int)max;
    }

    public int getRate() {
        if (rate == null) {
            getTotals();
        }
        return (int)rate;
    }
}
