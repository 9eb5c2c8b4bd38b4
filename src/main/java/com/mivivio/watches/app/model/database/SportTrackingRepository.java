/*
 * Looks up, creates and updates SportTracking rows for the logged customer's person, fetching that
 * customer from EntityManager's customerRepository on every call. newSportTracking reuses a row
 * that matches the date and person, while newSportTrackingSynced always adds a fresh one. Both
 * write inside a transaction they open and commit themselves, so callers must not already be in a
 * write transaction on the same Realm.
 */
package com.mivivio.watches.app.model.database;

import com.mivivio.watches.app.controller.manager.EntityManager;

import io.realm.Realm;

import java.util.Date;

public class SportTrackingRepository {
    public SportTrackingRepository() {
    }

    public SportTracking getSportTracking(Realm realm, Date date) {
        Customer customer = EntityManager.getInstance().customerRepository.getLoggedCustomer(realm);
        // Without a logged person, the query matches person id 0 instead of the date.
        if (customer == null || customer.getPerson() == null) {
            return realm.where(SportTracking.class).equalTo("person.id", 0).findFirst();
        }
        Person person = customer.getPerson();
        return realm.where(SportTracking.class).equalTo("date", date).equalTo("person.id", person.getId()).findFirst();

    }

    public SportTracking newSportTracking(Realm realm, SportDetail detail, Date date, Double latitude, Double longitude) {
        // Get Logged Customer
        Customer customer = EntityManager.getInstance().customerRepository.getLoggedCustomer(realm);
        if (customer == null || customer.getPerson() == null)
            return null;
        Person person = customer.getPerson();

        realm.beginTransaction();
        // Runs after beginTransaction, so the lookup and any row it creates belong to the same
        // write. A second call with the same date updates the first row's coordinates instead of
        // adding a row.
        SportTracking sportTracking = getSportTracking(realm, date);
        if (sportTracking == null) {
            sportTracking = realm.createObject(SportTracking.class);
            sportTracking.setDate(date);
            sportTracking.setPerson(person);
        }
        sportTracking.setLatitude(latitude);
        sportTracking.setLongitude(longitude);
        // The contains check keeps a reused row from being linked twice in the detail's list.
        if (!detail.getSportTrackings().contains(sportTracking))
            detail.getSportTrackings().add(sportTracking);
        realm.commitTransaction();
        return sportTracking;
    }

    public void newSportTrackingSynced(Realm realm, SportDetail detail, Date date, Double latitude, Double longitude) {
        // Get Logged Customer
        Customer customer = EntityManager.getInstance().customerRepository.getLoggedCustomer(realm);
        if (customer == null || customer.getPerson() == null)
            return;
        Person person = customer.getPerson();

        realm.beginTransaction();
        SportTracking sportTracking = realm.createObject(SportTracking.class);
        sportTracking.setDate(date);
        sportTracking.setPerson(person);
        sportTracking.setLatitude(latitude);
        sportTracking.setLongitude(longitude);
        if (!detail.getSportTrackings().contains(sportTracking))
            detail.getSportTrackings().add(sportTracking);
        realm.commitTransaction();
    }
}
