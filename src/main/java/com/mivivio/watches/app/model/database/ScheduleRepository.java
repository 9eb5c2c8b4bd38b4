/*
 * Manages the logged person's Schedule entries: create or update by date, listing, range queries,
 * update and delete. Most methods first get the logged customer through the shared EntityManager
 * and filter every query by person.id; updateSchedule and deleteSchedule act on the object passed
 * in without that check. When the customer check fails, the list methods return a RealmResults
 * filtered on person.id 0 rather than null, while getSchedule and newSchedule return null. Each
 * write opens and commits its own transaction.
 */
package com.mivivio.watches.app.model.database;

import com.mivivio.watches.app.controller.manager.EntityManager;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.Calendar;
import java.util.Date;

public class ScheduleRepository {

    /**
     * Codes stored in Schedule.type.
     */
    private static final int NORMAL_TYPE_ALARM = 0;
    private static final int SPORT_TYPE_ALARM = 1;

    public ScheduleRepository (){

    }

    /**
     * Uses exact equality on date, so only an entry at exactly that instant is found. Returns null
     * when no person is logged in.
     */
    public Schedule getSchedule(Realm realm, Date date) {

        Schedule result = null;
        CustomerRepository customerRepository = EntityManager.getInstance().customerRepository;
        Customer customer = customerRepository.getLoggedCustomer(realm);
        if (customer != null && customer.getPerson() != null) {
            Person person = customer.getPerson();
            result = realm.where(Schedule.class)
                    .equalTo("date", date)
                    .equalTo("person.id", person.getId())
                    .findFirst();
        }
        return result;
    }

    /**
     * Creates or updates, keyed by exact date for the logged person. An existing entry keeps its
     * date and person. On every call, title and subtitle are replaced, type is reset to
     * NORMAL_TYPE_ALARM and autoStartSport is reset to false.
     */
    public Schedule newSchedule(Realm realm, Date date, String title, String subTitle) {
        CustomerRepository customerRepository = EntityManager.getInstance().customerRepository;
        Customer customer = customerRepository.getLoggedCustomer(realm);
        if (customer != null && customer.getPerson() != null) {
            Person person = customer.getPerson();
            Schedule schedule = getSchedule(realm, date);
            realm.beginTransaction();
            if (schedule == null) {
                schedule = realm.createObject(Schedule.class);
                schedule.setPerson(person);
                schedule.setDate(date);
            }
            schedule.setTitle(title);
            schedule.setSubTitle(subTitle);
            schedule.setType(NORMAL_TYPE_ALARM);
            schedule.setAutoStartSport(false);
            realm.commitTransaction();
            return schedule;
        }
        return null;
    }

    public RealmResults<Schedule> getAllSchedule(Realm realm) {
        CustomerRepository customerRepository = EntityManager.getInstance().customerRepository;
        Customer customer = customerRepository.getLoggedCustomer(realm);

        if (customer != null && customer.getPerson() != null) {
            Person person = customer.getPerson();
            RealmQuery<Schedule> query = realm.where(Schedule.class)
                    .equalTo("person.id", person.getId());
            // Sorted oldest first; the fallback result below is not sorted.
            RealmResults<Schedule> scheduleLIst = query
                    .findAll()
                    .sort("date", Sort.ASCENDING);
            return scheduleLIst;
        }
        RealmQuery<Schedule> query = realm.where(Schedule.class).equalTo("person.id", 0);
        RealmResults<Schedule> scheduleLIst = query.findAll();
        return scheduleLIst;
    }

    /**
     * Deletes whatever managed schedule is passed, without checking its person; null is ignored.
     */
    public void deleteSchedule(Realm realm, Schedule schedule) {
        if (schedule != null) {
            realm.beginTransaction();
            schedule.deleteFromRealm();
            realm.commitTransaction();
        }
    }

    /**
     * Removes only the logged person's schedules; with no logged person no transaction is opened
     * and nothing is deleted. The query runs inside the transaction, so its results are deleted in
     * the same write.
     */
    public void deleteAllSchedules(Realm realm) {
        CustomerRepository customerRepository = EntityManager.getInstance().customerRepository;
        Customer customer = customerRepository.getLoggedCustomer(realm);
        if (customer != null && customer.getPerson() != null) {
            Person person = customer.getPerson();
            realm.beginTransaction();
            RealmResults<Schedule> results = realm.where(Schedule.class)
                    .equalTo("person.id", person.getId())
                    .findAll();
            results.deleteAllFromRealm();
            realm.commitTransaction();
        }

    }

    /**
     * lessThan is strict: with date set to the current time, an entry at exactly that instant is
     * not returned, while one a millisecond earlier is.
     */
    public RealmResults<Schedule> getExpiredSchedules(Realm realm, Date date) {
        CustomerRepository customerRepository = EntityManager.getInstance().customerRepository;
        Customer customer = customerRepository.getLoggedCustomer(realm);

        if (customer != null && customer.getPerson() != null) {
            Person person = customer.getPerson();
            RealmQuery<Schedule> query = realm.where(Schedule.class)
                    .equalTo("person.id", person.getId())
                    .lessThan("date", date);
            RealmResults<Schedule> results = query.findAll();
            return results;
        }
        RealmQuery<Schedule> query = realm.where(Schedule.class).equalTo("person.id", 0);
        RealmResults<Schedule> results = query.findAll();
        return results;
    }

    /**
     * The schedule must be non-null and managed; its person and type stay unchanged. Moving it
     * onto a date that another entry of the same person already uses leaves two entries on that
     * date, and getSchedule then returns only one of them.
     */
    public void updateSchedule(Realm realm, Schedule schedule, Date date, String title, String subTitle) {
        realm.beginTransaction();
        schedule.setDate(date);
        schedule.setTitle(title);
        schedule.setSubTitle(subTitle);
        realm.commitTransaction();
    }

    public RealmResults<Schedule> getDaySchedules(Realm realm, Date day) {
        CustomerRepository customerRepository = EntityManager.getInstance().customerRepository;
        Customer customer = customerRepository.getLoggedCustomer(realm);
        Date from, to;
        if (customer != null && customer.getPerson() != null) {
            Person person = customer.getPerson();
            // Builds the bounds in the default time zone. For example, a day value of 14:30 gives
            // from = 00:00:00.000 and to = 23:59:59.999 of that same calendar day, and between
            // includes both ends.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(day);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            from = calendar.getTime();
            calendar.set(Calendar.HOUR_OF_DAY, 23);
            calendar.set(Calendar.MINUTE, 59);
            calendar.set(Calendar.SECOND, 59);
            calendar.set(Calendar.MILLISECOND, 999);
            to = calendar.getTime();

            RealmQuery<Schedule> query = realm.where(Schedule.class)
                    .equalTo("person.id", person.getId())
                    .between("date", from, to);

            RealmResults<Schedule> daySchedules = query.findAll();

            return daySchedules;
        }

        RealmQuery<Schedule> query = realm.where(Schedule.class).equalTo("person.id", 0);
        RealmResults<Schedule> scheduleLIst = query.findAll();
        return scheduleLIst;
    }
}
