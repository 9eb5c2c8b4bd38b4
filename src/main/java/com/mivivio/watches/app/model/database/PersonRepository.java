/*
 * Maintains Person rows. getPerson and newPerson work on an id, while the other setters act on the
 * logged-in customer's person and do nothing when there is none. Each write happens in its own
 * transaction on the passed Realm. newPerson and setGoal then pass the profile's step, distance
 * and calorie targets to GoalRepository.newOrUpdateGoal for the current date, so today's Goal row
 * follows the profile.
 */
package com.mivivio.watches.app.model.database;

import com.mivivio.watches.app.controller.manager.EntityManager;

import io.realm.Realm;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;

public class PersonRepository  {

    /**
     * Returns the first row with that id, or null when none exists.
     */
    public  Person getPerson(Realm realm, String personId) {
        Person person = realm.where(Person.class)
                .equalTo("id", personId)
                .findFirst();
        return  person;
    }


    /**
     * Creates the row only when no person has this id, otherwise updates it in place; each profile
     * field passed here is written, so a null argument clears the stored value.
     */
    public Person newPerson(Realm realm, String id, String name, String photoUrl, Date birthDate, Boolean gender, Integer weight, Integer height, Integer stride, Integer goal, String afinityTest) {
        Person person = getPerson(realm, id);
        // The lookup runs before the transaction begins, and the create and all setters share one
        // commit.
        realm.beginTransaction();

        if (person == null) {
            person = realm.createObject(Person.class);
            person.setId(id);
        }

        person.setName(name);
        person.setPhotoUrl(photoUrl);
        person.setBirthDate(birthDate);
        person.setGender(gender);
        person.setWeight(weight);
        person.setHeight(height);
        person.setStride(stride);
        person.setGoal(goal);
        person.setAfinityTest(afinityTest);

        realm.commitTransaction();
        // getDistanceGoal and getCalorieGoal may write defaults through their own transaction, so
        // they are read only after the commit above. The goal is dated now and truncated to
        // today's midnight by newOrUpdateGoal.
        EntityManager.getInstance().goalRepository.newOrUpdateGoal(realm, Calendar.getInstance().getTime(), person.getGoal(), person.getDistanceGoal(), person.getCalorieGoal());
        return person;
    }

    /**
     * Like each setter below, looks up the logged customer's person and writes one field in a
     * short transaction, returning silently when there is no customer or the customer has no
     * person.
     */
    public void setName(Realm realm, String name) {
        Customer loggedCustomer = EntityManager.getInstance().customerRepository.getLoggedCustomer(realm);
        if (loggedCustomer != null && loggedCustomer.getPerson() != null) {
            Person person = loggedCustomer.getPerson();
            realm.beginTransaction();
            person.setName(name);
            realm.commitTransaction();
        }
    }

    public void setGender(Realm realm, boolean gender) {
        Customer loggedCustomer = EntityManager.getInstance().customerRepository.getLoggedCustomer(realm);
        if (loggedCustomer != null && loggedCustomer.getPerson() != null) {
            Person person = loggedCustomer.getPerson();
            realm.beginTransaction();
            person.setGender(gender);
            realm.commitTransaction();
        }
    }

    public void setBirthDate(Realm realm, Date birthDate) {
        Customer loggedCustomer = EntityManager.getInstance().customerRepository.getLoggedCustomer(realm);
        if (loggedCustomer != null && loggedCustomer.getPerson() != null) {
            Person person = loggedCustomer.getPerson();
            realm.beginTransaction();
            person.setBirthDate(birthDate);
            realm.commitTransaction();
        }
    }

    public void setHeight(Realm realm, Integer height) {
        Customer loggedCustomer = EntityManager.getInstance().customerRepository.getLoggedCustomer(realm);
        if (loggedCustomer != null && loggedCustomer.getPerson() != null) {
            Person person = loggedCustomer.getPerson();
            realm.beginTransaction();
            person.setHeight(height);
            realm.commitTransaction();
        }
    }

    public void setWeight(Realm realm, Integer weight) {
        Customer loggedCustomer = EntityManager.getInstance().customerRepository.getLoggedCustomer(realm);
        if (loggedCustomer != null && loggedCustomer.getPerson() != null) {
            Person person = loggedCustomer.getPerson();
            realm.beginTransaction();
            person.setWeight(weight);
            realm.commitTransaction();

        }
    }

    /**
     * The step goal is written even when null, while the other three targets change only when a
     * non-null value is passed. For example, setGoal(realm, 8000, null, null, null) keeps the
     * earlier calorie, distance and time targets, then writes 8000 plus those kept values to
     * today's Goal row.
     */
    public void setGoal(Realm realm, Integer goal, Integer calorieGoal, Integer distanceGoal, Long timeGoal) {
        Customer loggedCustomer = EntityManager.getInstance().customerRepository.getLoggedCustomer(realm);
        if (loggedCustomer != null && loggedCustomer.getPerson() != null) {
            Person person = loggedCustomer.getPerson();
            realm.beginTransaction();

            person.setGoal(goal);

            if (calorieGoal != null)
                person.setCalorieGoal(calorieGoal);
            if (distanceGoal != null)
                person.setDistanceGoal(distanceGoal);
            if (timeGoal != null)
                person.setTimeGoal(timeGoal);
            realm.commitTransaction();

            // Same ordering as in newPerson: the commit comes first, then today's Goal row is
            // updated from the profile when a step goal is set.
            if (person.getGoal() != null)
                EntityManager.getInstance().goalRepository.newOrUpdateGoal(realm, Calendar.getInstance().getTime(), person.getGoal(), person.getDistanceGoal(), person.getCalorieGoal());
        }
    }

    public void setPhotoSynced(Realm realm, Boolean isSynced) {
        Customer loggedCustomer = EntityManager.getInstance().customerRepository.getLoggedCustomer(realm);
        if (loggedCustomer != null && loggedCustomer.getPerson() != null) {
            Person person = loggedCustomer.getPerson();
            realm.beginTransaction();
            person.setPhotoSynced(isSynced);
            realm.commitTransaction();
        }
    }

    public void setPhotoUrl(Realm realm, String photoUrl){
        Customer customer = EntityManager.getInstance().customerRepository.getLoggedCustomer(realm);
        if ( customer != null && customer.getPerson() != null ){
            Person person = customer.getPerson();
            realm.beginTransaction();
            person.setPhotoUrl(photoUrl);
            realm.commitTransaction();
        }
    }

    /**
     * A null array leaves the stored string as it was, since Person.setAfinityTestJson ignores
     * null, though the transaction still opens and commits.
     */
    public void setAfinityTestJson(Realm realm, JSONArray afinityTest){
        Customer customer = EntityManager.getInstance().customerRepository.getLoggedCustomer(realm);
        if ( customer != null && customer.getPerson() != null ){
            Person person = customer.getPerson();
            realm.beginTransaction();
            person.setAfinityTestJson(afinityTest);
            realm.commitTransaction();
        }
    }

    public void setSportDayLastUpdatedDate(Realm realm, Date sportDayLastUpdatedDate){
        Customer customer = EntityManager.getInstance().customerRepository.getLoggedCustomer(realm);
        if ( customer != null && customer.getPerson() != null ){
            Person person = customer.getPerson();
            realm.beginTransaction();
            person.setSportDayLastUpdatedDate(sportDayLastUpdatedDate);
            realm.commitTransaction();
        }
    }
}
