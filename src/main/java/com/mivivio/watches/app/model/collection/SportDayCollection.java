/*
 * Holds the stored `SportDay` records for a date range and expands them into one entry per
 * calendar day. `getFilledArray` walks the range and the stored list in step, comparing days by a
 * numeric year-month-day key. It reuses a stored record when one matches the day and otherwise
 * creates a new `SportDay` for that date. Start and end dates must be set before filling, and the
 * stored list must be in ascending date order.
 */
package com.mivivio.watches.app.model.collection;

import com.mivivio.watches._library.util.DateUtil;
import com.mivivio.watches.app.model.database.SportDay;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class SportDayCollection
{

    private ArrayList<SportDay> collection;
    private Date startDate;
    private Date endDate;

    public SportDayCollection()
    {
        this.collection = new ArrayList<>();
    }

    public ArrayList<SportDay> getCollection()
    {
        return this.collection;
    }

    public void add(SportDay day)
    {
        this.collection.add(day);
    }

    public void add(ArrayList<SportDay> days)
    {
        this.collection.addAll(days);
    }

    public ArrayList<SportDay> getFilledArray()
    {
        ArrayList<SportDay> sportDays = new ArrayList<>();

        // The number of slots comes entirely from `DateUtil.betweenDays`, and the loops run for
        // indices below that count.
        int days = DateUtil.betweenDays(this.startDate, this.endDate);
        int i, j = 0;

        if(this.collection.size() == 0)
        {
            for(i = 0; i < days; i++)
            {
                sportDays.add(new SportDay(DateUtil.addDays(this.startDate, i)));
            }

        }
        else
        {
            for(i = 0; i < days; i++)
            {
                Date newDate = DateUtil.addDays(this.startDate, i);

                int newKey = dayKey(newDate);

                // Skip stored records dated before the current day
                while (j < this.collection.size() && dayKey(this.collection.get(j).getDate()) < newKey)
                {
                    j++;
                }

                // Year, month and day of month are compared.
                if(j < this.collection.size() && dayKey(this.collection.get(j).getDate()) == newKey)
                {
                    sportDays.add(this.collection.get(j));

                    j++;
                }
                else
                {
                    sportDays.add(new SportDay(DateUtil.addDays(this.startDate, i)));
                }
            }
        }

        return sportDays;
    }

    /**
     * Builds a key that sorts like the calendar day, using a zero-based month. For example, year
     * Y, month index 2 and day 5 give Y*10000 + 205. Month and day are both below 100, so the
     * parts cannot overlap.
     */
    private static int dayKey(Date date)
    {
        return DateUtil.getCalendarValue(date, Calendar.YEAR) * 10000
                + DateUtil.getCalendarValue(date, Calendar.MONTH) * 100
                + DateUtil.getCalendarValue(date, Calendar.DAY_OF_MONTH);
    }

    public Date getStartDate()
    {
        return startDate;
    }

    public void setStartDate(Date startDate)
    {
        this.startDate = startDate;
    }

    public Date getEndDate()
    {
        return endDate;
    }

    public void setEndDate(Date endDate)
    {
        this.endDate = endDate;
    }
}
