/*
 * Holds one month's grid data: its Calendar plus a list of SportDay and trophy ranking pairs, one
 * per cell, in the order they were added.
 */
package com.mivivio.watches.app.controller.userInterface.main.historic.month.training;

import android.util.Pair;

import com.mivivio.watches.app.model.database.SportDay;

import java.util.ArrayList;
import java.util.Calendar;

public class MonthTraining
{

    private Calendar calendar;
    private ArrayList<Pair<SportDay, Integer>> sportDayArrayList;

    public MonthTraining(Calendar calendar)
    {
        this.calendar = calendar;
        sportDayArrayList = new ArrayList<>();
    }

    public Calendar getCalendar()
    {
        return calendar;
    }

    public void setCalendar(Calendar calendar)
    {
        this.calendar = calendar;
    }

    /**
     * Returns the internal list itself, so a caller that modifies it changes this object.
     */
    public ArrayList<Pair<SportDay, Integer>> getSportDays()
    {
        return sportDayArrayList;
    }

    public void addSportDayTrophyPair(SportDay sportDay, int trophyRanking)
    {
        sportDayArrayList.add(new Pair<>(sportDay, trophyRanking));
    }
}
