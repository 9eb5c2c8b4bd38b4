/*
 * Places monthly CardioDayCollection items into twelve month slots and combines their rate,
 * minimum and maximum into yearly values. These values are computed on first read and then cached.
 */
package com.mivivio.watches.app.model.collection;

import com.mivivio.watches._library.util.DateUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class CardioMonthCollection  implements Serializable {
    private Date startDate, endDate;
    private ArrayList<CardioDayCollection> collection;
    private Integer rate, min, max;

    public CardioMonthCollection() {
        collection = new ArrayList<CardioDayCollection>();
    }

    public ArrayList<CardioDayCollection> getCollection() {
        return collection;
    }

    public void add(CardioDayCollection item) {
        collection.add(item);
    }

    public void add(ArrayList<CardioDayCollection> collection) {
        this.collection.addAll(collection);
    }

    /**
     * The slot index is the java.util.Calendar month of each item's start date, 0 for January, and
     * items must be sorted by month. Months without an item get a new empty collection. Once the
     * index reaches the last item it stays there, so the lookup stays in bounds.
     */
    public ArrayList<CardioDayCollection> getFilledArray() {
        ArrayList<CardioDayCollection> filledCollection = new ArrayList<CardioDayCollection>();

        int months = 12;
        int indexItem = 0;

        if (collection.size() == 0) {
            for (int iMonth = 0; iMonth < months; iMonth++) {
                filledCollection.add(new CardioDayCollection());
            }
        } else {
            for (int iMonth = 0; iMonth < months; iMonth++) {
                if (DateUtil.getCalendarValue(collection.get(indexItem).getStartDate(), Calendar.MONTH) == iMonth) {
                    filledCollection.add(collection.get(indexItem));
                    indexItem = (indexItem + 1 == collection.size()) ? indexItem : indexItem + 1;
                } else {
                    filledCollection.add(new CardioDayCollection());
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
     * Months with a zero rate are skipped entirely, so the average divides only by the months that
     * had readings. Example: rates of 70, 0 and 80 give 150 / 2 = 75. Each month's getters run
     * their own lazy totals here, and with no counted month min stays 256 and max stays -1.
     */
    private void getTotals() {
        min = 256;
        max = -1;
        int total = 0;
        int items = 0;
        for (CardioDayCollection cdMonth : collection) {
             if (cdMonth.getRate() != 0) {
                if (min > cdMonth.getMin()) min = cdMonth.getMin();
                if (max < cdMonth.getMax()) max = cdMonth.getMax();
                items++;
                total += cdMonth.getRate();
            }
        }
        if (total == 0) {
            rate = total;
        } else {
            rate = total / items;
        }
    }

    /**
     * Each getter runs getTotals on its first call, which fills rate, min and max together.
     */
    public int getRate() {
        if (rate == null) {
            getTotals();
        }
        return rate;
    }

    public int getMin() {
        if (min == null) {
            getTotals();
        }
        return min;
    }

    public int getMax() {
        if (max == null) {
            getTotals();
        }
        return max;
    }



}
