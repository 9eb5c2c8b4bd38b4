/*
 * Groups the heart-rate samples of one day into 24 hourly CardioDay entries. It also derives a
 * whole-day rate, minimum and maximum, and renders the samples as text. The day is taken from
 * setDate or, when no date is set, from the first sample, and it must be set explicitly for an
 * empty collection. Whole-day values are computed on the first getter call and then cached.
 */
package com.mivivio.watches.app.model.collection;

import com.mivivio.watches._library.util.DateUtil;
import com.mivivio.watches.app.model.database.CardioDay;
import com.mivivio.watches.app.model.database.CardioDetail;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class CardioDetailCollection implements Serializable {
    private Date date;
    private ArrayList<CardioDetail> collection;
    private Integer rate, min, max;

    public CardioDetailCollection() {
        collection = new ArrayList<CardioDetail>();
    }

    public ArrayList<CardioDetail> getCollection() {
        return collection;
    }

    public void add(CardioDetail item) {
        collection.add(item);
    }

    public void add(ArrayList<CardioDetail> collection) {
        this.collection.addAll(collection);
    }

    public ArrayList<CardioDay> getFilledArray() {
        ArrayList<CardioDay> filledCollection = new ArrayList<CardioDay>();

        ArrayList<ArrayList<CardioDetail>> groups = new ArrayList<ArrayList<CardioDetail>>();

        // Resolved before the branch because both branches stamp their entries with this day.
        // getDate throws on an empty collection that has no date set.
        int year = DateUtil.getCalendarValue(getDate(), Calendar.YEAR);
        int month = DateUtil.getCalendarValue(getDate(), Calendar.MONTH);
        int day = DateUtil.getCalendarValue(getDate(), Calendar.DAY_OF_MONTH);

        if (collection.size() == 0) {
            for (int iHour = 0; iHour < 24; iHour++) {
                filledCollection.add(new CardioDay(DateUtil.newDateTime(year, month, day, iHour, 0, 0), 0, 0, 0));
            }
        } else {
            for (int iHour = 0; iHour < 24; iHour++) {
                // One list per hour of the day, indexed 0 to 23, so that HOUR_OF_DAY can be used
                // directly as the index.
                groups.add(iHour, new ArrayList<CardioDetail>());
            }

            // Formo grupos de información por hora
            for (int iLog = 0; iLog < collection.size(); iLog++) {
                groups.get(DateUtil.getCalendarValue(collection.get(iLog).getDate(), Calendar.HOUR_OF_DAY)).add(collection.get(iLog));
            }

            for (int iHour = 0; iHour < 24; iHour++) {
                if (groups.get(iHour).size() > 0) { // Calculo los totales hora a hora con el grupo de información.

                    // Within each hour, zero readings are left out of hmin and hmax but still
                    // counted in the average. Example: readings of 0, 60 and 90 give a rate of 150
                    // / 3 = 50, hmin 60 and hmax 90. An hour whose readings are all zero gives 0
                    // for all three.
                    int ppm, total = 0, hmin = 0, hmax = 0, samples = 0;
                    for (int iLog=0; iLog < groups.get(iHour).size(); iLog++)
                    {
                        ppm = groups.get(iHour).get(iLog).getPpm();
                        if (ppm != 0) {
                            if (hmin==0 || hmin>ppm) hmin = ppm;
                            if (hmax==0 || hmax<ppm) hmax = ppm;
                        }
                        total += ppm;
                        samples++;
                    }
                    int rate = 0;
                    if (samples != 0) rate = total / samples;

                    filledCollection.add(new CardioDay(DateUtil.newDateTime(year, month, day, iHour, 0, 0), rate, hmin, hmax));
                } else {
                    filledCollection.add(new CardioDay(DateUtil.newDateTime(year, month, day, iHour, 0, 0), 0, 0, 0));
                }
            }
        }

        return filledCollection;
    }

    public Date getDate() {
        if (date == null) {
            int year = DateUtil.getCalendarValue(getCollection().get(0).getDate(), Calendar.YEAR);
            int month = DateUtil.getCalendarValue(getCollection().get(0).getDate(), Calendar.MONTH);
            int day = DateUtil.getCalendarValue(getCollection().get(0).getDate(), Calendar.DAY_OF_MONTH);

            date = DateUtil.newDateTime(year, month, day,0, 0, 0);
        }
        return date;
    }

    public void setDate(Date date) {
        this.date = DateUtil.newDateTime(DateUtil.getCalendarValue(date, Calendar.YEAR), DateUtil.getCalendarValue(date, Calendar.MONTH), DateUtil.getCalendarValue(date, Calendar.DAY_OF_MONTH), 0, 0, 0);
    }

    /**
     * Turns each sample into "[hour,minute,second,ppm]". Entries are separated by commas, the last
     * comma is removed, and no outer brackets are added. Example: two samples give
     * "[8,5,0,72],[8,10,0,75]", and an empty collection gives an empty string.
     */
    public String getCollectionDetails() {
        String strDetails = "";
        String format = "";
        for (CardioDetail cdDetail : collection) {
            format = "[" + Integer.toString(DateUtil.getCalendarValue(cdDetail.getDate(), Calendar.HOUR_OF_DAY)) + "," + Integer.toString(DateUtil.getCalendarValue(cdDetail.getDate(), Calendar.MINUTE)) + "," + Integer.toString(DateUtil.getCalendarValue(cdDetail.getDate(), Calendar.SECOND)) + ",";
            format += Integer.toString(cdDetail.getPpm()) + "],";
            strDetails += format;
        }
        if (strDetails.length() != 0) {
            strDetails = strDetails.substring(0, strDetails.length() - 1); // Elimina último caracter.
        }
        return strDetails;
    }

    /**
     * Whole-day min and max skip zero readings and start from 256 and -1. They keep those starting
     * values when every reading is zero. The average divides by the count of all samples, zeros
     * included.
     */
    private void getTotals() {
        min = 256;
        max = -1;
        int total = 0;
        for (CardioDetail cdDetail : collection) {
            if (cdDetail.getPpm() != 0) {
                if (min > cdDetail.getPpm()) min = cdDetail.getPpm();
                if (max < cdDetail.getPpm()) max = cdDetail.getPpm();
            }
            total += cdDetail.getPpm();
        }
        if (total == 0) {
            rate = total;
        } else {
            rate = total / collection.size();
        }
    }

    /**
     * Each getter fills all three whole-day values on its first call and then returns the cached
     * value.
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
