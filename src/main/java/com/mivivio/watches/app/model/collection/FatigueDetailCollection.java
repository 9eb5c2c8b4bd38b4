/*
 * Keeps individual fatigue readings for one calendar day and turns them into 24 hourly summaries,
 * a compact text dump, and whole-day min, max and average. The day comes from setDate or, failing
 * that, from the first reading's date, truncated to midnight. getFilledArray reads the day through
 * getDate, so an empty collection with no date set fails on collection.get(0). getTotals computes
 * the day-level min, max and rate on first access and caches them, and add does not reset them.
 */
package com.mivivio.watches.app.model.collection;

import com.mivivio.watches._library.util.DateUtil;
import com.mivivio.watches.app.model.database.FatigueDay;
import com.mivivio.watches.app.model.database.FatigueDetail;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class FatigueDetailCollection implements Serializable {
    /**
     * Midnight of the day the readings belong to; null until setDate is called or getDate derives
     * it.
     */
    private Date date;
    private ArrayList<FatigueDetail> collection = new ArrayList<>();
    private Integer min, max, rate;

    public ArrayList<FatigueDetail> getCollection() {
        return collection;
    }
    public void add(FatigueDetail fatigueDetail) {
        collection.add(fatigueDetail);
    }
    public void add(ArrayList<FatigueDetail> items) {
        collection.addAll(items);
    }
    public ArrayList<FatigueDay> getFilledArray() {
        ArrayList<FatigueDay> dayCollection = new ArrayList<>();
        if (collection.size() != 0) {
            // Has 24 buckets indexed by HOUR_OF_DAY 0 to 23. A reading from another day still
            // lands in the bucket for its hour.
            ArrayList<ArrayList<FatigueDetail>> AMPMCollection = new ArrayList<>();
            int year = DateUtil.getCalendarValue(getDate(), Calendar.YEAR);
            int month = DateUtil.getCalendarValue(getDate(), Calendar.MONTH);
            int day = DateUtil.getCalendarValue(getDate(), Calendar.DATE);
            for (int i = 0; i < 24; i++) {
                AMPMCollection.add(i,new ArrayList<FatigueDetail>());
            }
            // Group the details by hour of day
            for (int i = 0; i < collection.size(); i++) {
                int hour = DateUtil.getCalendarValue(collection.get(i).getDate(), Calendar.HOUR_OF_DAY);
                AMPMCollection.get(hour).add(collection.get(i));
            }
            for (int i = 0; i < 24; i++) {
                if (AMPMCollection.get(i).size() > 0) {
                    // Within an hour, 0 marks min and max as unset, so zero readings are left out
                    // of them but still count in the average. Values 40, 0, 50 give min 40, max 50
                    // and average 90 / 3 = 30.
                    int total = 0, count = 0, min = 0, max = 0, mid;
                    for (int y = 0; y < AMPMCollection.get(i).size(); y++) {
                        mid = AMPMCollection.get(i).get(y).getValue();
                        if (mid != 0) {
                            if (min == 0 || min > mid) min = mid;
                            if (max == 0 || max < mid) max = mid;
                        }
                        total += mid;
                        count++;
                    }
                    if (count != 0) total = total / count;
                    else total = 0;
                    // Each hour's entry is dated at the top of that hour on the collection's day
                    // and carries the hour's average, min and max.
                    dayCollection.add(new FatigueDay(DateUtil.newDateTime(year, month, day, i, 0, 0),
                            total, min, max));
                } else dayCollection.add(new FatigueDay(DateUtil.newDateTime(year, month, day, i, 0, 0), 0, 0, 0));
            }
        } else {
            // An empty collection still gets 24 zero entries, but only if setDate was called
            // first.
            int year = DateUtil.getCalendarValue(getDate(), Calendar.YEAR);
            int month = DateUtil.getCalendarValue(getDate(), Calendar.MONTH);
            int day = DateUtil.getCalendarValue(getDate(), Calendar.DATE);
            for (int i = 0; i < 24; i++) {
                dayCollection.add(new FatigueDay(DateUtil.newDateTime(year, month, day, i, 0, 0), 0, 0, 0));
            }
        }
        return dayCollection;
    }
    public Date getDate() {
        // Readings need not be sorted, so the day is taken from whichever reading was added first.
        if (date == null) date = DateUtil.newDateTime(DateUtil.getCalendarValue(collection.get(0).getDate(), Calendar.YEAR),
                DateUtil.getCalendarValue(collection.get(0).getDate(), Calendar.MONTH),
                DateUtil.getCalendarValue(collection.get(0).getDate(), Calendar.DATE), 0,0,0);
        return date;
    }
    public void setDate(Date dateToSet) {
        // Drops the time of day, so the hourly entries always start at 00:00 of that date.
        date = DateUtil.newDateTime(DateUtil.getCalendarValue(dateToSet, Calendar.YEAR), DateUtil.getCalendarValue(dateToSet, Calendar.MONTH),
                DateUtil.getCalendarValue(dateToSet, Calendar.DATE), 0,0,0);
    }
    /**
     * Writes one "[hour,minute,second,value]" group per reading, joined by commas, and removes the
     * trailing comma. An empty collection gives an empty string. Readings at 08:05:30 with value
     * 42 and at 09:00:00 with value 10 give "[8,5,30,42],[9,0,0,10]".
     */
    public String getCollectionDetails() {
        String data = "";
        for (FatigueDetail item : collection) {
            data += "["+Integer.toString(DateUtil.getCalendarValue(item.getDate(), Calendar.HOUR_OF_DAY))
                    +","+Integer.toString(DateUtil.getCalendarValue(item.getDate(), Calendar.MINUTE))
                    +","+Integer.toString(DateUtil.getCalendarValue(item.getDate(), Calendar.SECOND));
            data +=","+Integer.toString(item.getValue())+"],";
        }
        if (data.length() != 0) data = data.substring(0,data.length()-1);
        return data;
    }
    /**
     * Uses the same sentinels as the day collection: 256 and -1 remain when no reading is nonzero.
     * The average divides by all readings, zeros included.
     */
    private void getTotals() {
        min = 256;
        max = -1;
        int total = 0;
        for (FatigueDetail item : collection) {
            if (item.getValue() != 0) {
                if (min>item.getValue()) min = item.getValue();
                if (max<item.getValue()) max = item.getValue();
            }
            total += item.getValue();
        }
        if (total == 0) rate = total;
        else rate = total/collection.size();
    }
    public int getRate() {
        if (rate == null) getTotals();
        return rate;
    }
    public int getMin() {
        if (min == null) getTotals();
        return min;
    }
    public int getMax() {
        if (max == null) getTotals();
        return max;
    }
}
