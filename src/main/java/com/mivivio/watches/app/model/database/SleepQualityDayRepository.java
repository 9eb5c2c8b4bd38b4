/*
 * Reads and writes SleepQualityDay records for the logged-in customer's person, found through
 * EntityManager's customer repository. Days are matched by exact Date equality plus person id, so
 * every write and lookup must pass the same day-normalised date. Local days are created unsynced
 * and provisional, become definitive once their date is before today, are listed for upload while
 * definitive and unsynced, and are then marked synced; days received already synced are written
 * definitive in one step. Week, month and year views walk the calendar one day at a time and
 * collect the days that exist.
 */
package com.mivivio.watches.app.model.database;

import com.mivivio.watches._library.util.DateUtil;
import com.mivivio.watches.app.controller.manager.EntityManager;
import com.mivivio.watches.app.model.collection.SleepQualityDayCollection;
import com.mivivio.watches.app.model.collection.SleepQualityDetailCollection;
import com.mivivio.watches.app.model.collection.SleepQualityMonthCollection;

import io.realm.Realm;
import io.realm.RealmResults;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SleepQualityDayRepository {

    /**
     * Returns null when no customer is logged in, when the customer has no person, or when no day
     * has exactly this date.
     */
    public SleepQualityDay getSleepQualityDay(Realm realm, Date date) {

        Customer loggedCustomer = EntityManager.getInstance().customerRepository.getLoggedCustomer(realm);

        if (loggedCustomer == null || loggedCustomer.getPerson() == null)
            return null;

        Person person = loggedCustomer.getPerson();

        return realm.where(SleepQualityDay.class).equalTo("date", date).equalTo("person.id", person.getId()).findFirst();

    }

    public SleepQualityDay newSleepQualityDay(Realm realm, Date date) {
        Customer loggedCustomer = EntityManager.getInstance().customerRepository.getLoggedCustomer(realm);

        if (loggedCustomer == null || loggedCustomer.getPerson() == null)
            return null;

        Person person = loggedCustomer.getPerson();

        // The lookup runs before the transaction opens; an existing day is returned unchanged and
        // the empty transaction is still committed.
        SleepQualityDay sleepQualityDay = getSleepQualityDay(realm, date);

        realm.beginTransaction();

        if (sleepQualityDay == null) {
            // New days start provisional and unsynced so makeDefinitive and the upload query can
            // pick them up later.
            sleepQualityDay = realm.createObject(SleepQualityDay.class);
            sleepQualityDay.setDate(date);
            sleepQualityDay.setPerson(person);
            sleepQualityDay.setSynced(false);
            sleepQualityDay.setDefinitive(false);
        }

        realm.commitTransaction();

        return sleepQualityDay;

    }

    /**
     * Totals arrive in deep, light, awake order and are widened from Integer to Long.
     */
    public void newSyncedSleepQualityDay(Realm realm, Date date,Integer deep, Integer light,Integer awake) {
        Customer loggedCustomer = EntityManager.getInstance().customerRepository.getLoggedCustomer(realm);

        if (loggedCustomer == null || loggedCustomer.getPerson() == null)
            return ;

        Person person = loggedCustomer.getPerson();

        realm.beginTransaction();

        // Here the lookup runs inside the transaction; an existing day keeps its details but its
        // totals are overwritten with the received values.
        SleepQualityDay sleepQualityDay = getSleepQualityDay(realm, date);

        if (sleepQualityDay == null) {
            sleepQualityDay = realm.createObject(SleepQualityDay.class);
            sleepQualityDay.setDate(date);
            sleepQualityDay.setPerson(person);
        }
        sleepQualityDay.setSynced(true);
        sleepQualityDay.setDefinitive(true);
        sleepQualityDay.setDeep(deep.longValue());
        sleepQualityDay.setLight(light.longValue());
        sleepQualityDay.setAwake(awake.longValue());

        realm.commitTransaction();



    }

    /**
     * Collects the day's details sorted by date ascending; with no stored day the collection is
     * empty but still carries the requested date.
     */
    public SleepQualityDetailCollection getDayCollection(Realm realm, Date date) {

        SleepQualityDay sleepQualityDay = getSleepQualityDay(realm, date);
        SleepQualityDetailCollection sleepQualityDetailCollection = new SleepQualityDetailCollection();

        if (sleepQualityDay != null) {
            RealmResults<SleepQualityDetail> sleepQualityDetails = sleepQualityDay.getSleepQualityDetails().sort("date");
            for (SleepQualityDetail sleepQualityDetail : sleepQualityDetails) {
                sleepQualityDetailCollection.add(sleepQualityDetail);
            }

        }

        sleepQualityDetailCollection.setDate(date);

        return sleepQualityDetailCollection;


    }

    /**
     * Both bounds come from DateUtil and are walked day by day in getSleepQualityDayCollection, as
     * are the month bounds below.
     */
    public SleepQualityDayCollection getWeekCollection(Realm realm, Date date) {

        return getSleepQualityDayCollection(realm, DateUtil.getMonday(date), DateUtil.getSunday(date));

    }

    public SleepQualityDayCollection getMonthCollection(Realm realm, Date date) {

        return getSleepQualityDayCollection(realm, DateUtil.getMonthFirstDay(date), DateUtil.getMonthLastDay(date));

    }

    /**
     * Returns only the dates of stored days, in calendar order, so a caller can tell which days
     * have data.
     */
    public List<Date> getSleepQualityDates(Realm realm, Date startDate, Date endDate) {

        SleepQualityDayCollection sleepQualityDayCollection = getSleepQualityDayCollection(realm, startDate, endDate);
        List<Date> datesWithRecord = new ArrayList<>();
        for (SleepQualityDay sleepQualityDay : sleepQualityDayCollection.getCollection()) {
            datesWithRecord.add(sleepQualityDay.getDate());
        }

        return datesWithRecord;

    }

    /**
     * Walks from startDate to endDate inclusive in DateUtil.addDays steps and adds each day found
     * by exact date match. Example: a Monday to Sunday range does seven lookups and returns zero
     * to seven days. If startDate is after endDate the loop never runs and the collection is
     * empty.
     */
    public SleepQualityDayCollection getSleepQualityDayCollection(Realm realm, Date startDate, Date endDate) {
        SleepQualityDayCollection sleepQualityDayCollection = new SleepQualityDayCollection();
        sleepQualityDayCollection.setStartDate(startDate);
        sleepQualityDayCollection.setEndDate(endDate);

        Date currentDate;
        Date paintedDate;
        long quantityMillis = startDate.getTime();

        while (quantityMillis <= endDate.getTime()) {
            currentDate = new Date();
            currentDate.setTime(quantityMillis);
            paintedDate = currentDate;

            SleepQualityDay sleepQualityDay = getSleepQualityDay(realm, paintedDate);

            if (sleepQualityDay != null) {
                sleepQualityDayCollection.add(sleepQualityDay);
            }

            //Add one day to the current date.
            currentDate = DateUtil.addDays(currentDate, 1);
            quantityMillis = currentDate.getTime();
        }

        return sleepQualityDayCollection;
    }

    /**
     * Builds twelve month collections starting at the year's first month; each next month starts
     * one day after the previous month's last day.
     */
    public SleepQualityMonthCollection getYearCollection(Realm realm, Date date) {
        Date monthStartDate;
        Date monthEndDate;

        Date yearStartDate = DateUtil.getYearFirstDay(date);
        Date yearEndDate = DateUtil.getYearLastDay(date);


        SleepQualityMonthCollection sleepQualityMonthCollection = new SleepQualityMonthCollection();
        sleepQualityMonthCollection.setStartDate(yearStartDate);
        sleepQualityMonthCollection.setEndDate(yearEndDate);

        monthStartDate = DateUtil.getMonthFirstDay(yearStartDate);
        monthEndDate = DateUtil.getMonthLastDay(yearStartDate);

        for (int i = 0; i < 12; i++) {
            sleepQualityMonthCollection.add(getMonthCollection(realm, monthStartDate));
            monthStartDate = DateUtil.addDays(monthEndDate, 1);
            monthEndDate = DateUtil.getMonthLastDay(monthStartDate);
        }

        return sleepQualityMonthCollection;
    }


    /**
     * Marks each provisional day of the person dated before today as definitive inside one
     * transaction; days dated today or later stay provisional.
     */
    public void makeDefinitive(Realm realm) {

        Customer loggedCustomer = EntityManager.getInstance().customerRepository.getLoggedCustomer(realm);

        if (loggedCustomer == null || loggedCustomer.getPerson() == null)
            return;

        Person person = loggedCustomer.getPerson();

        try {

            realm.beginTransaction();

            RealmResults<SleepQualityDay> sleepQualityDayRealmResultsNotDefinitive = realm.where(SleepQualityDay.class).equalTo("person.id", person.getId()).equalTo("definitive", false).lessThan("date", DateUtil.getTodayDate()).findAll();

            if (sleepQualityDayRealmResultsNotDefinitive.size() > 0) {
                for (SleepQualityDay sleepQualityDay : sleepQualityDayRealmResultsNotDefinitive) {

                    sleepQualityDay.setDefinitive(true);

                }
            }

            realm.commitTransaction();

        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    public RealmResults<SleepQualityDay> getSleepQualityToUpload(Realm realm) {

        Customer loggedCustomer = EntityManager.getInstance().customerRepository.getLoggedCustomer(realm);

        // With no logged person a query on person id 0 is returned instead of null, so callers
        // always receive a result list.
        if (loggedCustomer == null || loggedCustomer.getPerson() == null)
            return realm.where(SleepQualityDay.class).equalTo("person.id", 0).findAll();

        Person person = loggedCustomer.getPerson();

        // Upload candidates are definitive days not yet synced; setSynced then records the outcome
        // for each day.
        return realm.where(SleepQualityDay.class).equalTo("person.id", person.getId()).equalTo("definitive", true).equalTo("synced", false).findAll();
    }


    /**
     * Does nothing if no day exists for the date. It also sets definitive to true, so calling it
     * with synced false puts the day back among the upload candidates.
     */
    public void setSynced(Realm realm, Date date, boolean synced) {

        SleepQualityDay sleepQualityDay = getSleepQualityDay(realm, date);

        if (sleepQualityDay != null) {

            realm.beginTransaction();
            sleepQualityDay.setSynced(synced);
            sleepQualityDay.setDefinitive(true);
            realm.commitTransaction();

        }

    }

    /**
     * Same exact-date lookup as getSleepQualityDay, but only days already marked definitive count;
     * false when no person is logged in.
     */
    public boolean existDefinitiveSleepQualityDay(Realm realm, Date date) {

        Customer loggedCustomer = EntityManager.getInstance().customerRepository.getLoggedCustomer(realm);

        if (loggedCustomer == null || loggedCustomer.getPerson() == null)
            return false;

        Person person = loggedCustomer.getPerson();

        SleepQualityDay sleepQualityDay = realm.where(SleepQualityDay.class)
                .equalTo("date", date)
                .equalTo("definitive", true)
                .equalTo("person.id", person.getId())
                .findFirst();

        return (sleepQualityDay != null);

    }

}
