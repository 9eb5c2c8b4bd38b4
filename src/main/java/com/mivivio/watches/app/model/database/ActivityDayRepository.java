/*
 * Reads and writes `ActivityDay` rows in Realm for the currently logged-in customer's person, and
 * groups them into day, week, month and year collections. Every lookup goes through the logged
 * customer, and the methods return null, or do nothing, when no customer with a person is logged
 * in. Writes open and commit their own Realm transactions. Rows start as non-definitive and
 * unsynced. `makeDefinitive` and `setSynced` move past days to definitive, and
 * `getActivityToUpload` selects definitive rows not yet synced.
 */
package com.mivivio.watches.app.model.database;

import com.mivivio.watches._library.util.DateUtil;
import com.mivivio.watches.app.controller.manager.EntityManager;
import com.mivivio.watches.app.model.collection.ActivityDayCollection;
import com.mivivio.watches.app.model.collection.ActivityDetailCollection;
import com.mivivio.watches.app.model.collection.ActivityMonthCollection;

import io.realm.Realm;
import io.realm.RealmResults;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ActivityDayRepository {

    public ActivityDay getActivityDay(Realm realm, Date date) {

        final CustomerRepository cr = EntityManager.getInstance().customerRepository;
        Customer customer = cr.getLoggedCustomer(realm);

        if (customer != null && customer.getPerson() != null) {
            Person person = customer.getPerson();
            // Matches the stored date exactly, so a query at a different time on the same day
            // finds nothing.
            return realm.where(ActivityDay.class).equalTo("date", date).equalTo("person.id", person.getId()).findFirst();
        } else
            return null;
    }

    /**
     * Updates the existing row for the date, or creates one with both flags false. The lookup runs
     * before the transaction opens, and an existing row keeps its flags. A null `standingHours`
     * leaves the stored value untouched rather than clearing it.
     */
    public ActivityDay newActivityDay(Realm realm, final Date date, final Integer steps, final Double distance, final Double calories, final Integer standingHours) {
        final CustomerRepository cr = EntityManager.getInstance().customerRepository;
        Customer customer = cr.getLoggedCustomer(realm);

        if (customer != null && customer.getPerson() != null) {
            Person person = customer.getPerson();
            ActivityDay activityDay = getActivityDay(realm, date);

            realm.beginTransaction();
            if (activityDay == null) {
                activityDay = realm.createObject(ActivityDay.class);
                activityDay.setDate(date);
                activityDay.setPerson(person);
                activityDay.setSynced(false);
                activityDay.setDefinitive(false);
            }
            activityDay.setSteps(steps);
            activityDay.setDistance(distance);
            activityDay.setCalories(calories);

            if(standingHours != null)
                activityDay.setStandingHours(standingHours);

            realm.commitTransaction();
            return activityDay;
        } else {
            return null;
        }
    }

    /**
     * Creates a new row marked synced and definitive without looking for an existing one. Callers
     * must ensure no row exists for that date and person, otherwise two rows share the key that
     * `getActivityDay` queries.
     */
    public void newSyncedActivityDay(Realm realm, final Date date, final Integer steps, final Double distance, final Double calories, final Integer standingHours) {
        final CustomerRepository cr = EntityManager.getInstance().customerRepository;
        Customer customer = cr.getLoggedCustomer(realm);

        if (customer != null && customer.getPerson() != null) {
            Person person = customer.getPerson();
            ActivityDay activityDay;

            realm.beginTransaction();
            activityDay = realm.createObject(ActivityDay.class);
            activityDay.setDate(date);
            activityDay.setPerson(person);
            activityDay.setSynced(true);
            activityDay.setDefinitive(true);
            activityDay.setSteps(steps);
            activityDay.setDistance(distance);
            activityDay.setCalories(calories);
            activityDay.setStandingHours(standingHours);

            realm.commitTransaction();
        }
    }

    public ActivityDetailCollection getDayCollection(Realm realm, Date date) {
        ActivityDay activityDay = getActivityDay(realm, date);
        ActivityDetailCollection activityDetails = new ActivityDetailCollection();
        if (activityDay != null) {
            for (ActivityDetail det : activityDay.getActivityDetails()) {
                activityDetails.add(det);
            }
        }
        // The date is set even when no day row exists, so callers get an empty collection tied to
        // the requested day.
        activityDetails.setDate(date);

        return activityDetails;
    }

    public ActivityDayCollection getWeekCollection(Realm realm, Date date) {
        // Passes depth -1, so the collection holds live Realm objects rather than detached copies.
        return getActivityDayCollection(realm, DateUtil.getMonday(date), DateUtil.getSunday(date), false, -1);
    }

    public ActivityDayCollection getMonthCollection(Realm realm, Date date, boolean copied, int maxDepth) {
        return getActivityDayCollection(realm, DateUtil.getMonthFirstDay(date), DateUtil.getMonthLastDay(date), copied, maxDepth);
    }

    public Date getMinActivityDayDate(Realm realm) {
        final CustomerRepository cr = EntityManager.getInstance().customerRepository;
        Customer customer = cr.getLoggedCustomer(realm);

        if (customer != null && customer.getPerson() != null) {
            Person person = customer.getPerson();
            return realm.where(ActivityDay.class).equalTo("person.id", person.getId()).minimumDate("date");
        } else
            return null;
    }

    public List<Date> getActivityDates(Realm realm, Date fromDate, Date toDate) {
        ActivityDayCollection adc = getActivityDayCollection(realm, fromDate, toDate, true, 0);
        List<Date> dates = new ArrayList<>();

        for (ActivityDay ad : adc.getCollection()) {
            dates.add(ad.getDate());
        }

        return dates;
    }


    /**
     * Queries each calendar day from `fromDate` to `toDate` inclusive and adds the rows found,
     * skipping days with no row. Detached copies are made only when `copied` is true and
     * `maxDepth` is at least 0; otherwise rows stay bound to this `Realm`. `fromDate` should be at
     * the stored time of day, because each query matches exactly.
     */
    public ActivityDayCollection getActivityDayCollection(Realm realm, Date fromDate, Date toDate, boolean copied, int maxDepth) {
        ActivityDayCollection activityDaysCollection = new ActivityDayCollection();
        activityDaysCollection.setStartDate(fromDate);
        activityDaysCollection.setEndDate(toDate);
        ActivityDay activityDay = null;

        Date date;
        long from = fromDate.getTime();
        long to = toDate.getTime();

        // Steps by `DateUtil.addDays` from the date built in the loop body, not by a fixed number
        // of milliseconds. The update expression reads `date`, which the body has just assigned.
        for (long i = from; i <= to; i = (DateUtil.addDays(date, 1).getTime())) {
            date = new Date();
            date.setTime(i);

            activityDay = getActivityDay(realm, date);

            if (activityDay != null) {
                if (copied == true && maxDepth >= 0)
                    activityDaysCollection.add(realm.copyFromRealm(activityDay, maxDepth));
                else
                    activityDaysCollection.add(activityDay);
            }
        }

        return activityDaysCollection;
    }

    /**
     * Builds twelve month collections starting at the year's first month. The next month starts on
     * the day after the current month's last day. Live objects are used because
     * `getMonthCollection` receives depth -1.
     */
    public ActivityMonthCollection getYearCollection(Realm realm, Date date) {

        Date firstDayYear = DateUtil.getYearFirstDay(date);
        Date lastDayYear = DateUtil.getYearLastDay(date);

        ActivityMonthCollection activityMonthCollection = new ActivityMonthCollection();
        activityMonthCollection.setStartDate(firstDayYear);
        activityMonthCollection.setEndDate(lastDayYear);

        Date firstDayMonth = DateUtil.getMonthFirstDay(firstDayYear);
        Date lastDayMonth = DateUtil.getMonthLastDay(firstDayYear);

        for (int i = 0; i < 12; i++) {
            ActivityDayCollection activityDayCollection = getMonthCollection(realm, firstDayMonth, false, -1);
            activityMonthCollection.add(activityDayCollection);

            firstDayMonth = DateUtil.addDays(lastDayMonth, 1);
            lastDayMonth = DateUtil.getMonthLastDay(firstDayMonth);

        }

        return activityMonthCollection;
    }

    /**
     * Marks every non-definitive day before today as definitive for the logged person. If
     * `getTodayDate` throws `ParseException`, nothing is changed, but the transaction is still
     * committed so it does not stay open.
     */
    public void makeDefinitive(Realm realm) {

        final CustomerRepository cr = EntityManager.getInstance().customerRepository;
        Customer customer = cr.getLoggedCustomer(realm);

        if (customer != null && customer.getPerson() != null) {
            Person person = customer.getPerson();
            realm.beginTransaction();

            try {
                RealmResults<ActivityDay> result = realm.where(ActivityDay.class).equalTo("person.id", person.getId()).equalTo("definitive", false).lessThan("date", DateUtil.getTodayDate()).findAll();

                if (result.size() > 0) {
                    for (ActivityDay day : result) {
                        day.setDefinitive(true);
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

            realm.commitTransaction();
        }
    }

    public RealmResults<ActivityDay> getActivityToUpload(Realm realm) {

        final CustomerRepository cr = EntityManager.getInstance().customerRepository;
        Customer customer = cr.getLoggedCustomer(realm);

        if (customer != null && customer.getPerson() != null) {
            Person person = customer.getPerson();
            return realm.where(ActivityDay.class).equalTo("person.id", person.getId()).equalTo("definitive", true).equalTo("synced", false).findAll();
        }

        // Without a logged person, this returns results for person id 0 instead of null, so
        // callers can iterate without a null check.
        return realm.where(ActivityDay.class).equalTo("person.id", 0).findAll();
    }

    /**
     * Besides setting the sync flag, this recomputes `definitive` from whether the date is before
     * today. Today's row therefore stays non-definitive and can still be updated and uploaded
     * again later.
     */
    public void setSynced(Realm realm, Date date, boolean synced){
        ActivityDay activityDay = getActivityDay(realm,date);
        if(activityDay != null){
            realm.beginTransaction();
            activityDay.setSynced(synced);
            try {
                activityDay.setDefinitive(date.before(DateUtil.getTodayDate()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            realm.commitTransaction();
        }
    }
}
