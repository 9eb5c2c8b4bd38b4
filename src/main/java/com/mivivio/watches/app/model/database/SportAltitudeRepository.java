/*
 * Writes altitude readings into Realm for the logged-in customer's Person and links each one to a
 * SportDetail's altitude list. newSportAltitude reuses a reading that already has the same date,
 * which it finds through getSportAltitude, while newSportAltitudeSynced always inserts a new one.
 * Both skip all writes when no customer or person is logged in.
 */
package com.mivivio.watches.app.model.database;

import com.mivivio.watches.app.controller.manager.EntityManager;

import io.realm.Realm;

import java.util.Date;

public class SportAltitudeRepository {
    public SportAltitude getSportAltitude(Realm realm, Date d) {
        Customer loggedCustomer = EntityManager.getInstance().customerRepository.getLoggedCustomer(realm);
        if (loggedCustomer == null ||
                loggedCustomer.getPerson() == null) {
            return realm.where(SportAltitude.class).equalTo("person.id", 0).findFirst();
        }

        Person person = loggedCustomer.getPerson();

        SportAltitude sportAltitude = realm.where(SportAltitude.class)
                .equalTo("date", d)
                .equalTo("person.id", person.getId())
                .findFirst();
        return sportAltitude;
    }


    public SportAltitude newSportAltitude(Realm realm, SportDetail sportDetail, Date date, Integer altitude) {
        Customer loggedCustomer = EntityManager.getInstance().customerRepository.getLoggedCustomer(realm);
        if (loggedCustomer == null ||
                loggedCustomer.getPerson() == null) {
            return null;
        }

        Person person = loggedCustomer.getPerson();
        realm.beginTransaction();

        // The lookup runs inside the open transaction, so a row found here is updated in place and
        // only its altitude changes.
        SportAltitude sportAltitude = getSportAltitude(realm, date);
        if (sportAltitude == null) {
            sportAltitude = realm.createObject(SportAltitude.class);
            sportAltitude.setDate(date);
            sportAltitude.setPerson(person);
        }

        sportAltitude.setAltitude(altitude);
        // The contains check keeps a reused reading from being added twice to the same SportDetail
        // when the same date is saved again.
        if (!sportDetail.getSportAltitudes().contains(sportAltitude)) {
            sportDetail.getSportAltitudes().add(sportAltitude);
        }

        realm.commitTransaction();
        return sportAltitude;
    }

    public void newSportAltitudeSynced(Realm realm, SportDetail sportDetail, Date date, Integer altitude) {
        Customer loggedCustomer = EntityManager.getInstance().customerRepository.getLoggedCustomer(realm);
        if (loggedCustomer == null ||
                loggedCustomer.getPerson() == null) {
            return;
        }

        Person person = loggedCustomer.getPerson();
        realm.beginTransaction();

        // There is no lookup by date here: each call inserts a new row, so two calls with the same
        // date leave two readings.
        SportAltitude sportAltitude = realm.createObject(SportAltitude.class);
        sportAltitude.setDate(date);
        sportAltitude.setPerson(person);
        sportAltitude.setAltitude(altitude);
        if (!sportDetail.getSportAltitudes().contains(sportAltitude)) {
            sportDetail.getSportAltitudes().add(sportAltitude);
        }

        realm.commitTransaction();
    }
}
