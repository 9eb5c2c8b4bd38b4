/*
 * Reads and writes FatigueDay rows for the logged-in customer's person through the EntityManager
 * singleton. Each query is scoped by person id, and days are matched on exact date equality, so a
 * caller must pass the same normalised date that was stored. The find-or-create methods and the
 * flag-changing methods open and commit their own transactions, so they must not be called while a
 * write transaction is already open. Days start as neither definitive nor synced. makeDefinitive
 * then marks past days as definitive, getFatigueDaysToUpload selects definitive days that are not
 * yet synced, and setSynced records the result.
 */
package com.mivivio.watches.app.model.database;

import com.mivivio.watches._library.util.DateUtil;
import com.mivivio.watches.app.controller.manager.EntityManager;
import com.mivivio.watches.app.model.collection.FatigueDayCollection;
import com.mivivio.watches.app.model.collection.FatigueDetailCollection;

import io.realm.Realm;
import io.realm.RealmResults;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FatigueDayRepository {

    /**
     * Find Fatigue by date
     * @param realm
     * @param date
     * @return
     */
    public FatigueDay getFatigueDay(Realm realm, Date date) {
        Customer customer = EntityManager.getInstance().customerRepository.getLoggedCustomer(realm);
        // With no logged customer, or a customer without a person, there is nobody to scope the
        // query to, so the lookup returns null.
        if(customer==null || customer.getPerson()==null){return null;}
        Person person = customer.getPerson();
        return realm.where(FatigueDay.class).equalTo("date", date).equalTo("person.id", person.getId()).findFirst();
    }
    public FatigueDay newFatigueDay(Realm realm, Date date) {
        Customer customer = EntityManager.getInstance().customerRepository.getLoggedCustomer(realm);
        if(customer==null || customer.getPerson()==null){return null;}
        Person person = customer.getPerson();
        // The lookup is a read and runs before the transaction opens; an existing day is returned
        // with its flags unchanged.
        FatigueDay day = getFatigueDay(realm, date);
        realm.beginTransaction();
        if(day==null){
            day = realm.createObject(FatigueDay.class);
            day.setDate(date);
            day.setPerson(person);
            day.setSynced(false);
            day.setDefinitive(false);
        }
        // The commit runs even when nothing was created, so the transaction opened above is always
        // closed.
        realm.commitTransaction();
        return day;
    }

    /**
     * Find or create the day and mark it as synced and definitive
     * @param realm
     * @param date
     * @return
     */
    public FatigueDay newSyncedFatigueDay(Realm realm, Date date) {
        Customer customer = EntityManager.getInstance().customerRepository.getLoggedCustomer(realm);
        if(customer==null || customer.getPerson()==null){return null;}
        Person person = customer.getPerson();
        FatigueDay day = getFatigueDay(realm, date);
        realm.beginTransaction();
        if(day==null){
            day = realm.createObject(FatigueDay.class);
            day.setDate(date);
            day.setPerson(person);
        }
        // Both flags are forced to true even on a day that already existed, because imported data
        // counts as final and already uploaded.
        day.setSynced(true);
        day.setDefinitive(true);
        realm.commitTransaction();
        return day;
    }

    /**
     * Find collection where date equals day(hours, minutes and seconds will be removed)
     * @param realm
     * @param date
     * @return
     */
    public FatigueDetailCollection getDayCollection(Realm realm, Date date) {
        try {
            // Any ParseException from date normalisation makes this method return null rather than
            // an empty collection.
            FatigueDay fatigue = getFatigueDay(realm, DateUtil.getDate(date));
            FatigueDetailCollection fatigueCollection = new FatigueDetailCollection();
            if (fatigue != null) {
                for (FatigueDetail fatigueDetail: fatigue.getFatigueDetails()) {
                    fatigueCollection.add(fatigueDetail);
                }
            }
            // The collection keeps the caller's original date, not the normalised one used for the
            // lookup.
            fatigueCollection.setDate(date);
            return fatigueCollection;
        } catch (ParseException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Find collection where date is between the monday and the sunday of the dateParam's week
     * @param realm
     * @param dateParam
     * @return
     */
    public FatigueDayCollection getWeekCollection(Realm realm, Date dateParam) {
        Date monday = DateUtil.getMonday(dateParam);
        Date sunday = DateUtil.getSunday(dateParam);
        // Both ends of the range are included, because getFatigueDayCollection loops while the day
        // is at most endDate.
        FatigueDayCollection realmResults = this.getFatigueDayCollection(realm, monday, sunday);
        return realmResults;
    }

    /**
     * Find collection where date is between the first day and the last day of the dateParam’s year month
     * @param realm
     * @param dateParam
     * @return
     */
    public FatigueDayCollection getMonthCollection(Realm realm, Date dateParam) {
        Date firstDay = DateUtil.getMonthFirstDay(dateParam);
        Date lastDay = DateUtil.getMonthLastDay(dateParam);
        FatigueDayCollection monthCollection = this.getFatigueDayCollection(realm, firstDay, lastDay);
        return monthCollection;
    }

    /**
     * Find dates with data between startDate and endDate
     * @param realm
     * @param startDate
     * @param endDate
     * @return
     */
    public List<Date> getFatigueDates(Realm realm, Date startDate, Date endDate) {
        FatigueDayCollection fatigue = this.getFatigueDayCollection(realm, startDate, endDate);
        List<Date> dates = new ArrayList<>();
        // Keeps the order of the collection, which follows the day-by-day walk from startDate.
        for (int i = 0; i < fatigue.getCollection().size(); i++) {
            dates.add(((FatigueDay)(fatigue.getCollection().get(i))).getDate());
        }
        return dates;
    }

    /**
     * Find items of Fatigue by date and create a collection of them
     * @param realm
     * @param startDate
     * @param endDate
     * @return
     */
    public FatigueDayCollection getFatigueDayCollection(Realm realm, Date startDate, Date endDate) {
        FatigueDayCollection collection = new FatigueDayCollection();
        collection.setStartDate(startDate);
        collection.setEndDate(endDate);
        // Walks one day at a time with DateUtil.addDays, including endDate, and runs one query per
        // day; a Monday-to-Sunday range makes seven lookups. Only days whose stored date equals
        // each stepped timestamp exactly are found.
        for (long i = startDate.getTime(); i <= endDate.getTime(); i = DateUtil.addDays(new Date(i), 1).getTime()) {
            Date iDate = new Date();
            iDate.setTime(i);
            FatigueDay fatigue = this.getFatigueDay(realm, iDate);
            if (fatigue != null) {
                collection.add(fatigue);
            }
        }
        return collection;
    }

    // Definitive
    public void makeDefinitive(Realm realm) {

        Customer customer = EntityManager.getInstance().customerRepository.getLoggedCustomer(realm);
        if(customer==null || customer.getPerson()==null){return;}
        Person person = customer.getPerson();

        // The transaction opens before the query and the ParseException is caught inside it, so
        // commit still runs if DateUtil.getTodayDate fails.
        realm.beginTransaction();

        try {
            // lessThan today leaves today's day open, so readings can still be added to it; only
            // earlier days become definitive.
            RealmResults<FatigueDay> collection = realm.where(FatigueDay.class)
                    .equalTo("person.id", person.getId())
                    .equalTo("definitive", false)
                    .lessThan("date", DateUtil.getTodayDate()).findAll();
            if (collection.size() > 0) {
                for (FatigueDay item : collection) {
                    item.setDefinitive(true);
                }
            }
        } catch (ParseException ex) {
            ex.printStackTrace();
        }

        realm.commitTransaction();
    }

    // Sync
    public RealmResults<FatigueDay> getFatigueDaysToUpload(Realm realm) {
        Customer customer = EntityManager.getInstance().customerRepository.getLoggedCustomer(realm);
        // Without a person, this returns a query on person id 0 instead of null, so callers always
        // receive a RealmResults they can iterate.
        if(customer==null || customer.getPerson()==null){return realm.where(FatigueDay.class).equalTo("person.id", 0).findAll();}
        Person person = customer.getPerson();
        // The upload set is days that are final but not yet sent; setSynced(true) removes a day
        // from it.
        return realm.where(FatigueDay.class)
                .equalTo("person.id", person.getId())
                .equalTo("definitive", true)
                .equalTo("synced", false).findAll();
    }

    /**
     * Does nothing when no day matches the date. Otherwise it sets the flag and also forces
     * definitive to true.
     */
    public void setSynced(Realm realm, Date date, boolean synced) {
        FatigueDay day = this.getFatigueDay(realm, date);
        if (day != null) {
            realm.beginTransaction();
            day.setSynced(synced);
            day.setDefinitive(true);
            realm.commitTransaction();
        }
    }
}
