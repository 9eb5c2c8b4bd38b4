/*
 * Keeps individual sleep segments, each with a start time, a duration and a quality code, for one
 * calendar day. It turns them into 24 hourly SleepQualityDay buckets, a text dump, per-stage
 * totals, and an average per active hour. Quality 0 counts as deep, 1 as light and 2 as awake, and
 * the bucketing and the totals both ignore other codes. The day comes from setDate or else from
 * the first segment, truncated to midnight. Totals are cached on first access, while getAverages
 * rebuilds the hourly buckets each time it runs.
 */
package com.mivivio.watches.app.model.collection;

import com.mivivio.watches._library.util.DateUtil;
import com.mivivio.watches.app.model.database.SleepQualityDay;
import com.mivivio.watches.app.model.database.SleepQualityDetail;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class SleepQualityDetailCollection implements Serializable {
    private ArrayList<SleepQualityDetail> collection = new ArrayList<>();
    private Date date;
    /**
     * Null until computed; add does not reset them.
     */
    private Long awakeTotal, lightTotal, deepTotal, durationTotal, durationAverage;

    public ArrayList<SleepQualityDetail> getCollection() {
        return collection;
    }
    public void add(SleepQualityDetail item) {
        collection.add(item);
    }
    public void add(ArrayList<SleepQualityDetail> items) {
        collection.addAll(items);
    }
    public ArrayList<SleepQualityDay> getFilledArray() {
        ArrayList<SleepQualityDay> dayCollection = new ArrayList<>();
        // getDate is read before the empty check, so an empty collection needs setDate first or
        // collection.get(0) throws.
        int year = DateUtil.getCalendarValue(getDate(), Calendar.YEAR);
        int month = DateUtil.getCalendarValue(getDate(), Calendar.MONTH);
        int day = DateUtil.getCalendarValue(getDate(), Calendar.DATE);
        if (collection.size() != 0) {
            for (int i = 0; i < 24; i++) {
                Long awake = (long) 0, light = (long) 0, deep = (long) 0;
                // Details are ordered by time, so stop once past the current hour
                for (SleepQualityDetail item : collection) {
                    // Each segment's whole duration goes to the hour it starts in, even if it runs
                    // past that hour: a 20-minute segment starting at 01:50 counts entirely in
                    // hour 1. The scan restarts from the first segment for every hour.
                    if (DateUtil.getCalendarValue(item.getDate(), Calendar.HOUR_OF_DAY) > i)
                        break;
                    if (DateUtil.getCalendarValue(item.getDate(), Calendar.HOUR_OF_DAY) == i) {
                        switch (item.getQuality()) {
                            case 0:
                                deep += item.getDuration();
                                break;
                            case 1:
                                light += item.getDuration();
                                break;
                            case 2:
                                awake += item.getDuration();
                                break;
                        }
                    }
                }
                // Passes the hour's awake, light and deep sums, in that order, dated at the top of
                // the hour.
                dayCollection.add(new SleepQualityDay(DateUtil.newDateTime(year, month, day, i, 0, 0), awake, light, deep));
            }
        } else {
            for (int i = 0; i < 24; i++) {
                dayCollection.add(new SleepQualityDay(DateUtil.newDateTime(year, month, day, i, 0, 0), (long) 0, (long) 0, (long) 0));
            }
        }
        return dayCollection;
    }
    public Date getDate() {
        if (date == null) date = DateUtil.newDateTime(DateUtil.getCalendarValue(collection.get(0).getDate(), Calendar.YEAR),
                DateUtil.getCalendarValue(collection.get(0).getDate(), Calendar.MONTH),
                DateUtil.getCalendarValue(collection.get(0).getDate(), Calendar.DATE), 0,0,0);
        return date;
    }
    public void setDate(Date dateToSet) {
        date = DateUtil.newDateTime(DateUtil.getCalendarValue(dateToSet, Calendar.YEAR), DateUtil.getCalendarValue(dateToSet, Calendar.MONTH),
                DateUtil.getCalendarValue(dateToSet, Calendar.DATE), 0,0,0);
    }
    /**
     * Writes one "[hour,minute,second,duration,quality,movements]" group per segment, joined by
     * commas, with the trailing comma removed. The duration is divided by DateUtil.SECOND_TIME and
     * printed with Double.toString. An empty collection gives an empty string.
     */
    public String getCollectionDetails() {
        String data = "";
        for (SleepQualityDetail item : collection) {
            data += "["+Integer.toString(DateUtil.getCalendarValue(item.getDate(), Calendar.HOUR_OF_DAY))
                    +","+Integer.toString(DateUtil.getCalendarValue(item.getDate(), Calendar.MINUTE))
                    +","+Integer.toString(DateUtil.getCalendarValue(item.getDate(), Calendar.SECOND));
            data +=","+Double.toString(item.getDuration()/DateUtil.SECOND_TIME);
            data +=","+Integer.toString(item.getQuality())+","+Integer.toString(item.getMovements())+"],";
        }
        if (data.length() != 0) data = data.substring(0, data.length() - 1);
        return data;
    }
    /**
     * Segments with a quality other than 0, 1 or 2 add nothing, so durationTotal covers only the
     * three known stages.
     */
    private void getTotals() {
        awakeTotal = (long) 0;
        lightTotal = (long) 0;
        deepTotal = (long) 0;
        durationTotal = (long) 0;
        for (SleepQualityDetail item : collection) {
            switch(item.getQuality()){
                case 0:
                    deepTotal += item.getDuration();
                    break;
                case 1:
                    lightTotal += item.getDuration();
                    break;
                case 2:
                    awakeTotal += item.getDuration();
                    break;
            }
        }
        durationTotal = (deepTotal + lightTotal + awakeTotal);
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
        if (durationTotal == null) getTotals();
        return durationTotal;
    }
    /**
     * Counts the hourly buckets with a nonzero duration and divides the cached total by that
     * count. A total of 5400 spread over 3 active hours gives 1800. The buckets are rebuilt by
     * getFilledArray on each call.
     */
    public void getAverages() {
        Integer count = 0;
        for (SleepQualityDay item : getFilledArray()) {
            if (item.getDuration() != (long) 0)
                count++;
        }
        // With no active hour the average is 0, so no division by zero occurs.
        if (count != 0) durationAverage = getDurationTotal() / count;
        else durationAverage = (long) 0;
    }
    public Long getDurationAverage() {
        if (durationAverage == null) getAverages();
        return durationAverage;
    }
}
