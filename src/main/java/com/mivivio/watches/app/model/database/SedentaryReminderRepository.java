/*
 * Keeps one sedentary reminder per logged person. getSedentaryReminder finds the first record
 * linked to that person's id, and newSedentaryReminder updates that record or creates it when
 * missing. Both get the logged customer through the shared EntityManager and return null when the
 * customer or its person is absent.
 */
package com.mivivio.watches.app.model.database;

import com.mivivio.watches.app.controller.manager.EntityManager;

import io.realm.Realm;

public class SedentaryReminderRepository {
    public SedentaryReminderRepository() {
    }

    /**
     * If several records share the person id, findFirst returns one of them and the others are
     * never touched.
     */
    public SedentaryReminder getSedentaryReminder(Realm realm) {
        SedentaryReminder result = null;
        CustomerRepository customerRepository = EntityManager.getInstance().customerRepository;
        Customer customer = customerRepository.getLoggedCustomer(realm);
        if (customer != null && customer.getPerson() != null) {
            Person person = customer.getPerson();
            result = realm.where(SedentaryReminder.class).equalTo("person.id", person.getId()).findFirst();
        }

        return result;
    }

    // Each person holds a single sedentary reminder, stored with index 0.
    public SedentaryReminder newSedentaryReminder(Realm realm, Integer startHour, Integer endHour, Integer weekdays, Boolean activated) {
        CustomerRepository customerRepository = EntityManager.getInstance().customerRepository;
        Customer customer = customerRepository.getLoggedCustomer(realm);
        if (customer != null && customer.getPerson() != null) {
            Person person = customer.getPerson();
            SedentaryReminder sedentaryReminder = getSedentaryReminder(realm);

            realm.beginTransaction();
            if (sedentaryReminder == null) {
                sedentaryReminder = realm.createObject(SedentaryReminder.class);
                sedentaryReminder.setIndex(0);
                sedentaryReminder.setPerson(person);
            }

            // Every call writes the caller's hours, weekdays and activated flag, and resets
            // interval and threshold to fixed values whatever was stored before, all in one
            // transaction.
            sedentaryReminder.setStartHour(startHour);
            sedentaryReminder.setEndHour(endHour);
            sedentaryReminder.setInterval(6);
            sedentaryReminder.setWeekdays(weekdays);
            sedentaryReminder.setActivated(activated);
            sedentaryReminder.setThreshold(200);
            realm.commitTransaction();
            return sedentaryReminder;
        }
        return null;
    }
}
