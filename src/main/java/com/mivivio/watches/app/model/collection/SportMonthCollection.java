package com.mivivio.watches.app.model.collection;

import java.util.ArrayList;
import java.util.Date;

/**
 * A year of sport days, one SportDayCollection per month, as ActivityMonthCollection holds
 * activity.
 */
public class SportMonthCollection {
    private Date startDate, endDate;
    private ArrayList<SportDayCollection> collection;

    public SportMonthCollection() {
        collection = new ArrayList<SportDayCollection>();
    }

    public void add(SportDayCollection item) {
        collection.add(item);
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

}
