/*
 * Holds up to a year of day-level sleep collections, one per month, and derives lazily cached
 * sleep-phase totals and averages from them. Days are added through the `add` overloads.
 * `getFilledDataArray` lays them onto a fixed twelve-slot array indexed by month. The total
 * getters compute all four totals together on the first read, and the average getters run
 * `getAverages`, which reads those totals. The cached values are never cleared by `add`, so every
 * day should be added before any total or average is read.
 */
package com.mivivio.watches.app.model.collection;

import com.mivivio.watches._library.util.DateUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class SleepQualityMonthCollection implements Serializable
{
    private ArrayList<SleepQualityDayCollection> collection;
    private Date startDate;
    private Date endDate;

    private Long awakeAverage;
    private Long lightAverage;
    private Long deepAverage;
    private Long durationAverage;

    private Long awakeTotal;
    private Long lightTotal;
    private Long deepTotal;
    private Long durationTotal;

    public SleepQualityMonthCollection()
    {
        this.collection = new ArrayList<>();
    }

    public ArrayList<SleepQualityDayCollection> getCollection()
    {
        return this.collection;
    }

    public void add(SleepQualityDayCollection day)
    {
        this.collection.add(day);
    }

    public void add(ArrayList<SleepQualityDayCollection> days)
    {
        this.collection.addAll(days);
    }

    /**
     * Returns exactly twelve entries, one per zero-based month, with an empty day collection
     * wherever no stored entry matches. It walks the stored list with a second index `j`, so
     * entries must be ordered by start month with at most one per month. For example, entries
     * starting in months 2 and 5 fill slots 2 and 5, and the other ten slots are empty.
     */
    public ArrayList<SleepQualityDayCollection> getFilledDataArray()
    {
        ArrayList<SleepQualityDayCollection> activityDays = new ArrayList<>();

        int month, j = 0;

        if(this.collection.size() == 0)
        {
            for(month = 0; month < 12; month++)
            {
                activityDays.add(new SleepQualityDayCollection());
            }

        }
        else
        {
            for(month = 0; month < 12; month++)
            {

                // An entry is consumed only when its start month equals the current slot; until
                // then the same entry is compared against each following month.
                if(DateUtil.getCalendarValue(this.collection.get(j).getStartDate(), Calendar.MONTH) == month)
                {
                    activityDays.add(this.collection.get(j));

                    // Stay on the last element once the collection is exhausted
                    if (j + 1 != this.collection.size())
                    {
                        j++;
                    }
                }
                else
                {
                    activityDays.add(new SleepQualityDayCollection());
                }
            }
        }

        return activityDays;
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

    /**
     * Sums each phase over all stored days and derives the duration total as the sum of the three
     * phases. All four fields are filled together, so whichever total getter runs first also
     * caches the others.
     */
    private void getTotals()
    {
        this.awakeTotal = this.lightTotal = this.deepTotal = 0L;

        for (SleepQualityDayCollection day : this.collection)
        {
            this.deepTotal = this.deepTotal + day.getDeepTotal();
            this.lightTotal = this.lightTotal + day.getLightTotal();
            this.awakeTotal = this.awakeTotal + day.getAwakeTotal();
        }

        this.durationTotal = this.deepTotal + this.lightTotal + this.awakeTotal;
    }

    public Long getAwakeTotal()
    {
        if(this.awakeTotal == null)
        {
            this.getTotals();
        }

        return this.awakeTotal;
    }

    public Long getLightTotal()
    {
        if(this.lightTotal == null)
        {
            this.getTotals();
        }

        return this.lightTotal;
    }

    public Long getDeepTotal()
    {
        if(this.deepTotal == null)
        {
            this.getTotals();
        }

        return this.deepTotal;
    }

    public Long getDurationTotal()
    {
        if(this.durationTotal == null)
        {
            this.getTotals();
        }

        return this.durationTotal;
    }

    /**
     * Counts only days where at least one phase is non-zero, so empty placeholder days do not
     * lower the averages. The three counters are incremented together and always hold the same
     * value. For example, with four days, one of them all-zero, and an awake total of 900, the
     * count is 3 and the awake average is 300.
     */
    public void getAverages()
    {
        int awakeCounter = 0, deepCounter = 0, lightCounter = 0;

        for (SleepQualityDayCollection day : this.collection)
        {
            if(day.getAwakeTotal() != 0 || day.getLightTotal() != 0 || day.getDeepTotal() != 0)
            {
                awakeCounter++;
                lightCounter++;
                deepCounter++;
            }
        }

        if(awakeCounter != 0 && lightCounter != 0 && deepCounter != 0)
        {
            this.awakeAverage = this.getAwakeTotal() / awakeCounter;
            this.lightAverage = this.getLightTotal() / lightCounter;
            this.deepAverage = this.getDeepTotal() / deepCounter;
            // The duration average is the combined phase total divided by the same day count.
            this.durationAverage = this.getDurationTotal() / awakeCounter;
        }
        else
        {
            // With no non-empty day, every average is set to 0 rather than left null, so later
            // getters do not recompute.
            this.awakeAverage = 0L;
            this.lightAverage = 0L;
            this.deepAverage = 0L;
            this.durationAverage = 0L;
        }
    }

    public Long getAwakeAverage()
    {
        if(this.awakeAverage == null)
        {
            this.getAverages();
        }

        return this.awakeAverage;
    }

    public Long getLightAverage()
    {
        if(this.lightAverage == null)
        {
            this.getAverages();
        }

        return this.lightAverage;
    }

    public Long getDeepAverage()
    {
        if(this.deepAverage == null)
        {
            this.getAverages();
        }

        return this.deepAverage;
    }

    public Long getDurationAverage()
    {
        if(this.durationAverage == null)
        {
            this.getAverages();
        }

        return this.durationAverage;
    }
}
