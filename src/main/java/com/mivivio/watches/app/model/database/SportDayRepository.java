/*
 * Manages SportDay rows for the logged-in customer's Person and builds day, week, month and year
 * views over them. Each date lookup goes through getSportDay, which matches an exact date and
 * person; the range builders walk the range day by day calling it, and getYearCollection stacks
 * twelve month ranges. The definitive and synced flags form a small lifecycle: newSportDay starts
 * a day with both false, makeDefinitive closes past days, getSportToUpload picks definitive
 * unsynced days, and setSynced or newSyncedSportDay mark them uploaded.
 */
package com.mivivio.watches.app.model.database;

import com.mivivio.watches._library.util.DateUtil;
import com.mivivio.watches.app.controller.manager.EntityManager;
import com.mivivio.watches.app.model.collection.SportDayCollection;
import com.mivivio.watches.app.model.collection.SportDetailCollection;
import com.mivivio.watches.app.model.collection.SportMonthCollection;

import io.realm.Realm;
import io.realm.RealmResults;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SportDayRepository {
    /**
     * Returns null without a logged customer or person, and also when no row for that person has
     * exactly this Date.
     */
    public SportDay getSportDay(Realm realm, Date d) {
        Customer loggedCustomer = EntityManager.getInstance().customerRepository.getLoggedCustomer(realm);
        if (loggedCustomer == null ||
                loggedCustomer.getPerson() == null){
            return null;
        }

        Person person = loggedCustomer.getPerson();
        SportDay sportDay = realm.where(SportDay.class)
                .equalTo("date", d)
                .equalTo("person.id", person.getId())
                .findFirst();
        return sportDay;
    }

    public SportDay newSportDay(Realm realm, Date date) {
        Customer loggedCustomer = EntityManager.getInstance().customerRepository.getLoggedCustomer(realm);
        if (loggedCustomer == null ||
                loggedCustomer.getPerson() == null) {
            return null;
        }

        Person person = loggedCustomer.getPerson();
        // The lookup happens before the transaction; an existing day is returned untouched, so its
        // flags are not reset to false.
        SportDay sportDay = getSportDay(realm, date);
        realm.beginTransaction();

        if (sportDay == null) {
            sportDay = realm.createObject(SportDay.class);

            sportDay.setDate(date);
            sportDay.setPerson(person);
            sportDay.setSynced(false);
            sportDay.setDefinitive(false);
        }

        realm.commitTransaction();
        return sportDay;
    }

    public SportDay newSyncedSportDay(Realm realm, Date date) {
        Customer loggedCustomer = EntityManager.getInstance().customerRepository.getLoggedCustomer(realm);
        if (loggedCustomer == null ||
                loggedCustomer.getPerson() == null) {
            return null;
        }

        Person person = loggedCustomer.getPerson();
        SportDay sportDay = getSportDay(realm, date);
        realm.beginTransaction();

        if (sportDay == null) {
            sportDay = realm.createObject(SportDay.class);

            sportDay.setDate(date);
            sportDay.setPerson(person);
        }

        // Unlike newSportDay, both flags are forced to true even on an existing day, which takes
        // it out of the upload query.
        sportDay.setSynced(true);
        sportDay.setDefinitive(true);

        realm.commitTransaction();
        return sportDay;
    }

    public SportDetailCollection getDayCollection(Realm realm, Date date) {
        try {
            // DateUtil.getDate can throw ParseException, and then the method returns null; the
            // collection's own date is set to the caller's original date, not the converted one.
            SportDay sportDay = getSportDay(realm,DateUtil.getDate(date));
            SportDetailCollection sdc = new SportDetailCollection();
            if (sportDay != null) {
                for (SportDetail sd : sportDay.getSportDetails()) {
                    sdc.add(sd);
                }
            }
            sdc.setDate(date);
            return sdc;
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    public SportDayCollection getWeekCollection(Realm realm, Date date) {
        Date monday = DateUtil.getMonday(date);
        Date sunday = DateUtil.getSunday(date);
        // Passing false and -1 makes the week hold managed, live SportDay objects rather than
        // copies.
        return getSportDayCollection(realm, monday, sunday, false, -1);
    }

    public SportDayCollection getMonthCollection(Realm realm, Date date, boolean copyFromRealm, int depth) {
        Date first = DateUtil.getMonthFirstDay(date);
        Date last = DateUtil.getMonthLastDay(date);
        return getSportDayCollection(realm, first, last, copyFromRealm, depth);
    }

    public List<Date> getSportDates(Realm realm, Date startDate, Date endDate) {
        // Copying with depth 0 detaches each day with only its own fields, which is enough here
        // because only the dates are read.
        SportDayCollection sportDayCollection = getSportDayCollection(realm, startDate, endDate, true, 0);
        List<Date> dateCollection = new ArrayList<>();
        for (SportDay sportDay : sportDayCollection.getCollection()) {
            dateCollection.add(sportDay.getDate());
        }
        return dateCollection;
    }

    public SportDayCollection getSportDayCollection(Realm realm, Date startDate, Date endDate, boolean copyFromRealm, int depth) {
        SportDayCollection sportDayCollection = new SportDayCollection();
        sportDayCollection.setStartDate(startDate);
        sportDayCollection.setEndDate(endDate);
        // Steps one calendar day at a time from startDate up to and including endDate. Days with
        // no stored row are skipped, so the collection can be shorter than the range: Monday to
        // Sunday with rows on Tuesday and Friday yields two entries.
        for (long dateForecast = startDate.getTime(); dateForecast <= endDate.getTime(); dateForecast = DateUtil.addDays(new Date(dateForecast), 1).getTime()) {
            Date date = new Date();
            date.setTime(dateForecast);
            SportDay sportDay = getSportDay(realm,date);

            if (sportDay != null) {
                // Copies are made only when the flag is set and depth is not negative; any other
                // combination adds the managed object.
                if(copyFromRealm && depth >= 0){
                    SportDay sportDayCopied = realm.copyFromRealm(sportDay, depth);
                    sportDayCollection.add(sportDayCopied);
                }
                else {
                    sportDayCollection.add(sportDay);
                }
            }
        }
        return sportDayCollection;
    }

    public SportMonthCollection getYearCollection(Realm realm, Date date) {
        Date firstDay = DateUtil.getYearFirstDay(date);
        Date lastDay = DateUtil.getYearLastDay(date);
        SportMonthCollection sportMonthCollection = new SportMonthCollection();
        sportMonthCollection.setStartDate(firstDay);
        sportMonthCollection.setEndDate(lastDay);
        Date firstTmp = DateUtil.getMonthFirstDay(firstDay);
        Date lastTmp = DateUtil.getMonthLastDay(firstDay);
        // Each pass moves to the day after the previous month's last day: after January ends on
        // the 31st, the next range starts on February 1.
        for (int i = 0; i < 12; ++i) {
            sportMonthCollection.add(getMonthCollection(realm,firstTmp, false, -1));
            firstTmp = DateUtil.addDays(lastTmp, 1);
            lastTmp = DateUtil.getMonthLastDay(firstTmp);
        }
        return sportMonthCollection;
    }

    public void makeDefinitive(Realm realm) {
        Customer loggedCustomer = EntityManager.getInstance().customerRepository.getLoggedCustomer(realm);
        if (loggedCustomer == null ||
                loggedCustomer.getPerson() == null) {
            return;
        }
        Person person = loggedCustomer.getPerson();
        if (person == null) {
            return;
        }
        realm.beginTransaction();
        try {
            RealmResults<SportDay> sportDays = realm.where(SportDay.class)
                    .equalTo("person.id", person.getId())
                    .equalTo("definitive", false)
                    .lessThan("date", DateUtil.getTodayDate())
                    .findAll();
            if (sportDays.size() > 0) {
                for (SportDay sd : sportDays) {
                    sd.setDefinitive(true);
                }
            }
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
        // The commit sits after the catch so the transaction is closed even when computing today's
        // date throws; in that case no day was changed.
        realm.commitTransaction();
    }

    /**
     * Returns a live query of days that are definitive but not yet synced, or null when no
     * customer or person is logged in.
     */
    public RealmResults<SportDay> getSportToUpload(Realm realm) {
        Customer loggedCustomer = EntityManager.getInstance().customerRepository.getLoggedCustomer(realm);
        if (loggedCustomer == null ||
                loggedCustomer.getPerson() == null) {
            return null;
        }
        Person person = loggedCustomer.getPerson();
        if (person != null) {
            RealmResults<SportDay> sportDays = realm.where(SportDay.class)
                    .equalTo("person.id", person.getId())
                    .equalTo("definitive", true)
                    .equalTo("synced", false)
                    .findAll();

            return sportDays;
        } else {
            return null;
        }
    }

    /**
     * Marking a day synced also marks it definitive; the day must exist for the logged-in person,
     * because the lookup result is used directly.
     */
    public void setSynced(Realm realm, Date date, boolean synced) {
        SportDay sportDay = getSportDay(realm,date);
        realm.beginTransaction();
        sportDay.setSynced(synced);
        sportDay.setDefinitive(true);
        realm.commitTransaction();
    }

    public boolean hasData(Realm realm) {
        Customer loggedCustomer = EntityManager.getInstance().customerRepository.getLoggedCustomer(realm);
        if (loggedCustomer == null ||
                loggedCustomer.getPerson() == null) {
            return false;
        }
        Person person = loggedCustomer.getPerson();
        if (person != null) {
            SportDay sportDay = realm.where(SportDay.class)
                    .equalTo("person.id", person.getId())
                    .findFirst();

            // Any single SportDay for the person counts, whatever its flags or details.
            return sportDay != null;
        } else {
            return false;
        }
    }

    /**
     * The SportDay passed in must be a managed object of this realm; only the day row is deleted,
     * and its SportDetail entries are not removed by this call.
     */
    public void remove(Realm realm, SportDay sportDay) {
        realm.beginTransaction();
        sportDay.deleteFromRealm();
        realm.commitTransaction();
    }
}
