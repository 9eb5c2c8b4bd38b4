/*
 * Reads and writes per-day Goal rows belonging to the person of the logged-in customer. That
 * person is looked up through EntityManager's customer repository at the start of each call, and
 * without one the methods return null or do nothing. Lookups either match a goalDate exactly, or
 * first take the latest or earliest goalDate and then fetch the row carrying that date. Writes
 * each run in their own beginTransaction/commitTransaction pair. Rows written by newOrUpdateGoal
 * carry a date truncated to local midnight, which the exact-match lookups line up with.
 */
package com.mivivio.watches.app.model.database;

import com.mivivio.watches._library.util.DateUtil;
import com.mivivio.watches.app.controller.manager.EntityManager;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class GoalRepository {
    /**
     * Finds the goal in force on a day: the latest goal dated on or before that day's midnight.
     * With goals on the 1st and the 10th, a date of the 7th at 15:00 becomes midnight of the 7th
     * and returns the goal of the 1st.
     */
    public Goal getGoalByDate(Realm realm, Date date) {
        Customer loggedCustomer = EntityManager.getInstance().customerRepository.getLoggedCustomer(realm);
        if (loggedCustomer != null && loggedCustomer.getPerson() != null) {
            Person person = loggedCustomer.getPerson();

            // Truncates to midnight in the default time zone, so a goal stored for the same day
            // still counts as on or before the date.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.set(Calendar.HOUR, 0);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            Date goalDate = calendar.getTime();

            // Two queries are used: the aggregate finds the qualifying date, and the second query
            // fetches the row carrying it.
            Date maxGoalDate = realm.where(Goal.class)
                    .equalTo("person.id", person.getId())
                    .lessThanOrEqualTo("goalDate", goalDate)
                    .maximumDate("goalDate");

            Goal goal = realm.where(Goal.class)
                    .equalTo("person.id", person.getId())
                    .equalTo("goalDate", maxGoalDate)
                    .findFirst();
            return goal;
        }

        return null;
    }

    /**
     * Same two-step lookup as getGoalByDate but without a date bound, so it returns the row with
     * the newest goalDate.
     */
    public Goal getLastGoal(Realm realm) {
        Customer loggedCustomer = EntityManager.getInstance().customerRepository.getLoggedCustomer(realm);
        if (loggedCustomer != null && loggedCustomer.getPerson() != null) {
            Person person = loggedCustomer.getPerson();

            Date maxGoalDate = realm.where(Goal.class)
                    .equalTo("person.id", person.getId())
                    .maximumDate("goalDate");

            Goal goal = realm.where(Goal.class)
                    .equalTo("person.id", person.getId())
                    .equalTo("goalDate", maxGoalDate)
                    .findFirst();

            return goal;
        }

        return null;
    }

    /**
     * Exact-instant match with no truncation here, so a row stored at midnight is found only when
     * that same midnight is passed in.
     */
    public Goal getGoal(Realm realm, Date date) {
        Customer loggedCustomer = EntityManager.getInstance().customerRepository.getLoggedCustomer(realm);
        if (loggedCustomer != null && loggedCustomer.getPerson() != null) {
            Person person = loggedCustomer.getPerson();

            Goal goal = realm.where(Goal.class)
                    .equalTo("person.id", person.getId())
                    .equalTo("goalDate", date)
                    .findFirst();
            return goal;
        }

        return null;
    }

    /**
     * Mirror of getLastGoal using the minimum goalDate, giving the person's earliest goal.
     */
    public Goal getFirstGoal(Realm realm) {
        Customer loggedCustomer = EntityManager.getInstance().customerRepository.getLoggedCustomer(realm);
        if (loggedCustomer != null && loggedCustomer.getPerson() != null) {
            Person person = loggedCustomer.getPerson();

            Date minGoalDate = realm.where(Goal.class)
                    .equalTo("person.id", person.getId())
                    .minimumDate("goalDate");

            Goal goal = realm.where(Goal.class)
                    .equalTo("person.id", person.getId())
                    .equalTo("goalDate", minGoalDate)
                    .findFirst();

            return goal;
        }

        return null;
    }

    /**
     * All of the person's goals in ascending date order; with no logged person it returns null
     * rather than an empty result.
     */
    public RealmResults<Goal> getGoals(Realm realm) {

        Customer loggedCustomer = EntityManager.getInstance().customerRepository.getLoggedCustomer(realm);
        if (loggedCustomer != null && loggedCustomer.getPerson() != null) {
            Person person = loggedCustomer.getPerson();

            RealmResults<Goal> goals = realm.where(Goal.class)
                    .equalTo("person.id", person.getId())
                    .findAll()
                    .sort("goalDate", Sort.ASCENDING);
            return goals;
        }

        return null;
    }

    /**
     * Walks from start to end inclusive in one-day steps, probing each day with the exact-match
     * getGoal and collecting the dates of the rows found. With start at midnight of the 1st and
     * end at midnight of the 3rd, it checks the 1st, 2nd and 3rd. Each probe keeps the time of day
     * of start, so only a start at midnight lines up with rows saved by newOrUpdateGoal.
     */
    public List<Date> getGoalDates(Realm realm, Date start, Date end) {

        List<Date> goalDates = new ArrayList<Date>();
        long time = start.getTime();
        Date curDate;
        while (time <= end.getTime()) {
            curDate = new Date();
            curDate.setTime(time);
            Goal g = getGoal(realm, curDate);
            if (g != null) {
                goalDates.add(g.getGoalDate());
            }
            // The next probe time comes from DateUtil.addDays on the current probe date, and the
            // loop ends once that time passes end.
            time = DateUtil.addDays(curDate, 1).getTime();
        }
        return goalDates;
    }

    /**
     * Upserts one day's goal. The date is truncated to midnight, and an existing row for the
     * person and that midnight is updated; otherwise a new row is created with its date and person
     * set once. The three targets are overwritten in both cases, the synced flag is left
     * untouched, and the managed row is returned.
     */
    public Goal newOrUpdateGoal(Realm realm, Date goalDate, int stepsGoal, int distanceGoal, int calorieGoal) {
        Customer loggedCustomer = EntityManager.getInstance().customerRepository.getLoggedCustomer(realm);

        if (loggedCustomer != null && loggedCustomer.getPerson() != null) {
            Person person = loggedCustomer.getPerson();

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(goalDate);
            calendar.set(Calendar.HOUR, 0);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);

            goalDate = calendar.getTime();

            // The lookup runs before the transaction opens, while the create-or-update and all
            // setters share one commit.
            Goal goal = realm.where(Goal.class)
                    .equalTo("person.id", person.getId())
                    .equalTo("goalDate", goalDate)
                    .findFirst();
            realm.beginTransaction();
            if (goal == null) {
                goal = realm.createObject(Goal.class);
                goal.setGoalDate(goalDate);
                goal.setPerson(person);
            }

            goal.setStepsGoal(stepsGoal);
            goal.setDistanceGoal(distanceGoal);
            goal.setCaloriesGoal(calorieGoal);
            realm.commitTransaction();

            return goal;
        }
        return null;
    }

    /**
     * Changes only the synced flag of the row whose goalDate exactly equals the given date, and
     * does nothing when no row matches.
     */
    public void setSynced(Realm realm, Date goalDate, boolean synced) {
        Goal goal = getGoal(realm, goalDate);
        if (goal != null) {
            realm.beginTransaction();
            goal.setSynced(synced);
            realm.commitTransaction();
        }
    }

    /**
     * Always creates a new row already flagged synced, storing the date exactly as passed, even
     * when a row for that date already exists.
     */
    public void newSyncedGoal(Realm realm, Date date, int stepsGoal, int distanceGoal, int calories) {
        Customer loggedCustomer = EntityManager.getInstance().customerRepository.getLoggedCustomer(realm);

        if (loggedCustomer != null && loggedCustomer.getPerson() != null) {
            Person person = loggedCustomer.getPerson();

            realm.beginTransaction();
            Goal goal = realm.createObject(Goal.class);
            goal.setGoalDate(date);
            goal.setPerson(person);
            goal.setSynced(true);
            goal.setStepsGoal(stepsGoal);
            goal.setDistanceGoal(distanceGoal);
            goal.setCaloriesGoal(calories);
            realm.commitTransaction();
        }
    }

    //get goals that are not synced to cloud
    public RealmResults<Goal> getGoalToUpload(Realm realm) {
        Customer loggedCustomer = EntityManager.getInstance().customerRepository.getLoggedCustomer(realm);
        if (loggedCustomer != null && loggedCustomer.getPerson() != null) {
            Person person = loggedCustomer.getPerson();


            // Selects the person's goals dated strictly before today whose synced flag is null or
            // false. DateUtil.getTodayDate can throw ParseException, which is printed before
            // falling through to the query below.
            try {
                Date today = DateUtil.getTodayDate();
                RealmResults<Goal> goals = realm.where(Goal.class)
                        .equalTo("person.id", person.getId()).lessThan("goalDate", today)
                        .beginGroup().isNull("synced").or()
                        .equalTo("synced", false).endGroup()
                        .findAll();
                return goals;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // With no logged person, or after a parse failure, the method returns this separate query
        // on person.id equal to 0 instead of null.
        return realm.where(Goal.class)
                .equalTo("person.id", 0)
                .findAll();
    }
}
