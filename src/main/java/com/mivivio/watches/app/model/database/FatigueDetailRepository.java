/*
 * Stores individual fatigue readings for the logged-in person and keeps the parent FatigueDay in
 * step. Each write first finds or creates the day through FatigueDayRepository, whose own
 * transaction has committed by the time this class opens its next one. The reading is then added
 * to the day's list and FatigueDay.update is called in the same transaction, so the summary
 * matches the readings.
 */
package com.mivivio.watches.app.model.database;

import com.mivivio.watches._library.util.DateUtil;
import com.mivivio.watches.app.controller.manager.EntityManager;

import io.realm.Realm;
import io.realm.RealmResults;

import java.text.ParseException;
import java.util.Date;

public class FatigueDetailRepository {

    /**
     * Find Fatigue by date
     * @param realm
     * @param date
     * @return
     */
    public FatigueDetail getFatigueDetail(Realm realm, Date date) {
        Customer customer = EntityManager.getInstance().customerRepository.getLoggedCustomer(realm);
        if(customer==null || customer.getPerson()==null){return null;}
        Person person = customer.getPerson();
        return realm.where(FatigueDetail.class).equalTo("date", date).equalTo("person.id", person.getId()).findFirst();
    }
    public FatigueDetail newFatigueDetail(Realm realm, Date date, Integer value) {
        Customer customer = EntityManager.getInstance().customerRepository.getLoggedCustomer(realm);
        if(customer==null || customer.getPerson()==null){return null;}
        Person person = customer.getPerson();
        FatigueDetail fatigue = null;
        try {
            // The day lookup runs before beginTransaction because newFatigueDay opens and commits
            // its own transaction. The timestamp is reduced to its day with DateUtil before the
            // day is looked up.
            FatigueDay fatigueDay = (FatigueDay) EntityManager.getInstance().fatigueDayRepository.newFatigueDay(realm, DateUtil.getDate(DateUtil.getDateTime(date)));
            if(fatigueDay!=null) {
                fatigue = getFatigueDetail(realm, date);
                realm.beginTransaction();
                // A reading with the same exact timestamp is reused and only its value is
                // overwritten, so repeat calls do not add duplicates to the day's list.
                if (fatigue == null) {
                    fatigue = realm.createObject(FatigueDetail.class);
                    fatigue.setDate(date);
                    fatigue.setPerson(person);
                    fatigueDay.getFatigueDetails().add(fatigue);
                }
                fatigue.setValue(value);
                fatigueDay.update();
                realm.commitTransaction();
            }
        } catch (ParseException ex) {
            // A date parse failure skips all writes and returns null.
            ex.printStackTrace();
        }
        return fatigue;
    }

    /**
     * Import fatigue
     * @param realm
     * @param date
     * @param value
     */
    public void newFatigueDetailSynced(Realm realm, Date date, Integer value) {
        Customer customer = EntityManager.getInstance().customerRepository.getLoggedCustomer(realm);
        if(customer==null || customer.getPerson()==null){return;}
        Person person = customer.getPerson();
        try {
            FatigueDay fatigueDay = EntityManager.getInstance().fatigueDayRepository.newSyncedFatigueDay(realm, DateUtil.getDate(date));
            if(fatigueDay!=null) {
                realm.beginTransaction();
                // Unlike newFatigueDetail, this does not look up an existing reading, so each call
                // appends a new detail to the day.
                FatigueDetail fatigue = realm.createObject(FatigueDetail.class);
                fatigue.setDate(date);
                fatigue.setPerson(person);
                fatigue.setValue(value);
                fatigueDay.getFatigueDetails().add(fatigue);
                fatigueDay.update();
                realm.commitTransaction();
            }
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
    }

    public RealmResults<FatigueDetail> getFatigueDetails(Realm realm, Date startDate, Date endDate) {
        Customer customer = EntityManager.getInstance().customerRepository.getLoggedCustomer(realm);
        // Without a person, this returns a query on person id 0 instead of null, so callers always
        // get a RealmResults.
        if(customer==null || customer.getPerson()==null){return realm.where(FatigueDetail.class).equalTo("person.id", 0).findAll();}
        Person person = customer.getPerson();
        // between includes both ends of the range, and greaterThan skips readings whose value is 0
        // or less.
        return realm.where(FatigueDetail.class).between("date", startDate, endDate)
                .equalTo("person.id", person.getId()).greaterThan("value",0).findAll();
    }
}
