/*
 * Holds one month of the historic movement view: a Calendar whose month and year become the list
 * title, plus an ordered list of day/goal pairs that MonthMovementGridAdapter draws as grid cells.
 */
package com.mivivio.watches.app.controller.userInterface.main.historic.month.movement;

import android.util.Pair;

import com.mivivio.watches.app.model.database.ActivityDay;
import com.mivivio.watches.app.model.database.Goal;

import java.util.ArrayList;
import java.util.Calendar;

public class MonthMovement {

    private Calendar   calendar;
    private ArrayList<Pair<ActivityDay, Goal>> activityDayGoalPairArrayList;

    public MonthMovement(Calendar calendar){
        this.calendar = calendar;
        this.activityDayGoalPairArrayList = new ArrayList<>();
    }

    public Calendar getCalendar() {
        return calendar;
    }

    public void setCalendar(Calendar calendar) {
        this.calendar = calendar;
    }

    public ArrayList<Pair<ActivityDay, Goal>> getActivityDayGoalPairArrayList() {
        return activityDayGoalPairArrayList;
    }

    /**
     * Pairs are appended in call order, and the grid shows them in that order; a null day or goal
     * is kept, and the grid renders that cell hidden.
     */
    public void addPair(ActivityDay activityDay, Goal goal){

        Pair<ActivityDay, Goal> activityDayGoalPair = new Pair<>(activityDay,goal);
        this.activityDayGoalPairArrayList.add(activityDayGoalPair);

    }

}
