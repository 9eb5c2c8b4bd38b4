/*
 * Creates, finds, lists and deletes Alarm records of the logged-in customer's person, which is
 * fetched through EntityManager. Alarms are keyed by index within each person. newAlarm updates a
 * matching alarm in place or creates one, and getFreeIndex gives the lowest unused index from 0 to
 * 6. Each write opens and commits its own Realm transaction.
 */
package com.mivivio.watches.app.model.database;

import com.mivivio.watches.app.controller.manager.EntityManager;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;

public class AlarmRepository {

    public Alarm getAlarm(Realm realm, Integer index) {
        Customer customer = EntityManager.getInstance().customerRepository.getLoggedCustomer(realm);
        if (customer != null && customer.getPerson() != null) {
            Person person = customer.getPerson();
            Alarm alarm = realm.where(Alarm.class).equalTo("index", index).equalTo("person.id", person.getId()).findFirst();
            return alarm;
        }
        return null;
    }

    /**
     * Returns null and writes nothing when there is no customer or person. Otherwise every field
     * except index and person is overwritten, and the stored alarm is returned.
     */
    public Alarm newAlarm(Realm realm, Integer index, String name, Integer hour, Integer minute, Integer weekdays, Boolean activated, Integer tone, Integer mode, Integer type) {
        Alarm alarm = null;
        Customer customer = EntityManager.getInstance().customerRepository.getLoggedCustomer(realm);
        if (customer != null && customer.getPerson() != null) {
            Person person = customer.getPerson();
            alarm = getAlarm(realm, index);
            realm.beginTransaction();
            if (alarm == null) {
                alarm = realm.createObject(Alarm.class);
                alarm.setIndex(index);
                alarm.setPerson(person);
            }
            alarm.setName(name);
            alarm.setHour(hour);
            alarm.setMinute(minute);
            alarm.setWeekdays(weekdays);
            alarm.setActivated(activated);
            alarm.setTone(tone);
            alarm.setMode(mode);
            alarm.setType(type);
            realm.commitTransaction();
        }
        return alarm;
    }

    public RealmResults<Alarm> getAllAlarms(Realm realm) {
        RealmResults<Alarm> alarms;
        Customer customer = EntityManager.getInstance().customerRepository.getLoggedCustomer(realm);
        if (customer != null && customer.getPerson() != null) {
            Person person = customer.getPerson();
            // Sorted by index; the fallback query for person.id 0 below is left unsorted.
            alarms = realm.where(Alarm.class).equalTo("person.id", person.getId()).findAll().sort("index", Sort.ASCENDING);
        } else {
            alarms = realm.where(Alarm.class).equalTo("person.id", 0).findAll();
        }
        return alarms;
    }

    public Integer getFreeIndex(Realm realm) {
        ArrayList<Integer> indexes = new ArrayList<Integer>();
        // Seven candidate slots, 0 through 6.
        for(int i = 0; i < 7; i++) {
            indexes.add(i);
        }
        RealmResults<Alarm> alarms = getAllAlarms(realm);
        for (Alarm alarm : alarms) {
            // Because getIndex returns an Integer, this calls remove(Object) and drops the value,
            // not the element at that position. Example: alarms at 0 and 1 leave 2 as the answer.
            indexes.remove(alarm.getIndex());
        }
        if (indexes.size() > 0) {
            return indexes.get(0);
        }
        // All seven slots are in use.
        return null;
    }

    /**
     * The alarm must be stored in this realm; a null alarm is ignored.
     */
    public void deleteAlarm(Realm realm, Alarm alarm) {
        if(alarm != null) {
            realm.beginTransaction();
            alarm.deleteFromRealm();
            realm.commitTransaction();
        }
    }

    public void changeAlarmStatus(Realm realm, Alarm alarm, boolean status) {
        if(alarm != null) {
            realm.beginTransaction();
            alarm.setActivated(status);
            realm.commitTransaction();
        }
    }

}
