/*
 * Stores and looks up per-night sleep quality records in Realm, scoped to the Person of the
 * logged-in customer; with no logged customer or no linked person every method returns null and
 * nothing is written. getSleepQualityPeriod matches one exact date, getSleepQualityPeriodByDate
 * falls back to the closest earlier date, and newSleepQualityPeriod uses the exact lookup to
 * update an existing row instead of adding a second one for that date.
 */
package com.mivivio.watches.app.model.database;

import com.mivivio.watches.app.controller.manager.EntityManager;

import io.realm.Realm;
import io.realm.Sort;

import java.util.Date;

public class SleepQualityPeriodRepository {
    /**
     * Matches both date and person id exactly, so a Date that differs by even a millisecond from
     * the stored one finds nothing.
     */
    public SleepQualityPeriod getSleepQualityPeriod(Realm realm, Date date) {
        Customer loggedCustomer = EntityManager.getInstance().customerRepository.getLoggedCustomer(realm);
        if (loggedCustomer == null ||
                loggedCustomer.getPerson() == null) {
            return null;
        }

        Person person = loggedCustomer.getPerson();
        SleepQualityPeriod sleepQualityPeriod = realm.where(SleepQualityPeriod.class)
                .equalTo("date", date)
                .equalTo("person.id", person.getId())
                .findFirst();
        return sleepQualityPeriod;
    }

    public SleepQualityPeriod getSleepQualityPeriodByDate(Realm realm, Date date) {
        Customer loggedCustomer = EntityManager.getInstance().customerRepository.getLoggedCustomer(realm);
        if (loggedCustomer == null ||
                loggedCustomer.getPerson() == null) {
            return null;
        }

        Person person = loggedCustomer.getPerson();
        // Keeps dates up to and including the given one, sorts them newest first and takes the
        // first: with rows on the 3rd and the 7th, asking for the 5th returns the 3rd.
        SleepQualityPeriod sleepQualityPeriod = realm.where(SleepQualityPeriod.class)
                .lessThanOrEqualTo("date", date)
                .equalTo("person.id", person.getId())
                .findAll().sort("date", Sort.DESCENDING).where().findFirst();
        return sleepQualityPeriod;
    }

    public SleepQualityPeriod newSleepQualityPeriod(Realm realm, Date date, Long seconds, Integer movements, Integer quality) {
        Customer loggedCustomer = EntityManager.getInstance().customerRepository.getLoggedCustomer(realm);
        if (loggedCustomer == null ||
                loggedCustomer.getPerson() == null) {
            return null;
        }

        Person person = loggedCustomer.getPerson();
        // The lookup runs before beginTransaction; if a row exists, only seconds, movements and
        // quality are overwritten, and its date and person stay as stored.
        SleepQualityPeriod sleepQualityPeriod = getSleepQualityPeriod(realm, date);
        realm.beginTransaction();
        if (sleepQualityPeriod == null) {
            sleepQualityPeriod = realm.createObject(SleepQualityPeriod.class);
            sleepQualityPeriod.setDate(date);
            sleepQualityPeriod.setPerson(person);
        }

        sleepQualityPeriod.setSeconds(seconds);
        sleepQualityPeriod.setMovements(movements);
        sleepQualityPeriod.setQuality(quality);
        realm.commitTransaction();
        return sleepQualityPeriod;
    }
}
