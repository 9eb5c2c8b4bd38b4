/*
 * Saves and reads individual heart-rate readings (CardioDetail) for the logged-in customer in
 * Realm and links each one to its CardioDay. A reading is saved by first getting or creating its
 * day through the CardioDayRepository held by EntityManager, which runs its own transaction, then
 * opening a second transaction here to add the reading and call the day's update. That order is
 * needed because Realm transactions cannot be nested. Range reads filter by person and drop
 * readings whose ppm is not above zero.
 */
package com.mivivio.watches.app.model.database;

import com.mivivio.watches._library.util.DateUtil;
import com.mivivio.watches.app.controller.manager.EntityManager;

import io.realm.Realm;
import io.realm.RealmResults;

import java.text.ParseException;
import java.util.Date;

public class CardioDetailRepository {

    public CardioDetail getCardioDetail(Realm realm, Date dateTime) {
        Customer customer = EntityManager.getInstance().customerRepository.getLoggedCustomer(realm);
        if (customer != null && customer.getPerson() != null) {
            Person person = customer.getPerson();
            // Exact timestamp match per person, which is how newCardioDetail spots a reading
            // already saved at the same instant.
            return realm.where(CardioDetail.class).equalTo("date", dateTime)
                    .equalTo("person.id", person.getId()).findFirst();
        } else {
            return null;
        }
    }

    public CardioDetail newCardioDetail(Realm realm, Date dateTime, Integer ppm) {
        Customer customer = EntityManager.getInstance().customerRepository.getLoggedCustomer(realm);
        if (customer != null && customer.getPerson() != null) {
            Person person = customer.getPerson();
            try {
                // The day key is taken from the timestamp through DateUtil.getDateTime and then
                // getDate, and newCardioDay commits before the transaction below begins.
                CardioDay cardioDay = EntityManager.getInstance().cardioDayRepository.newCardioDay(realm, DateUtil.getDate(DateUtil.getDateTime(dateTime)));
                if (cardioDay != null) {
                    CardioDetail cardioDetail = getCardioDetail(realm, dateTime);
                    realm.beginTransaction();
                    // Upsert: a repeated timestamp only overwrites ppm, so the day's list does not
                    // get a second entry for that instant.
                    if (cardioDetail == null) {
                        // cria o registro
                        cardioDetail = realm.createObject(CardioDetail.class);
                        // seta os parâmetros
                        cardioDetail.setDate(dateTime);
                        cardioDetail.setPerson(person);
                        // adiciona a lista
                        cardioDay.getCardioDetails().add(cardioDetail);
                    }
                    // armazena os parâmetros
                    cardioDetail.setPpm(ppm);
                    // Called inside the open transaction, after ppm is set, so any change it makes
                    // to the day is committed with the reading.
                    cardioDay.update();
                    realm.commitTransaction();
                    // ok
                    return cardioDetail;
                } else {
                    // não encontrou o dia cardíaco
                    return null;
                }
            } catch (ParseException e) {
                // exception
                e.printStackTrace();
                // Returns null on a parse failure, a missing day or no logged customer alike.
                return null;
            }
        } else {
            // não encontrou o cliente
            return null;
        }
    }

    public void newCardioDetailSynced(Realm realm, Date dateTime, Integer ppm) {
        Customer customer = EntityManager.getInstance().customerRepository.getLoggedCustomer(realm);
        if (customer != null && customer.getPerson() != null) {
            Person person = customer.getPerson();
            try {
                // Unlike newCardioDetail, this normalizes with DateUtil.getDate alone, skips the
                // existing-reading check and adds a new reading on every call.
                CardioDay cardioDay = EntityManager.getInstance().cardioDayRepository.newCardioDay(realm, DateUtil.getDate(dateTime));
                if (cardioDay != null) {
                    realm.beginTransaction();
                    // cria o registro
                    CardioDetail cardioDetail = realm.createObject(CardioDetail.class);
                    // seta os parâmetros
                    cardioDetail.setDate(dateTime);
                    // adiciona a lista
                    cardioDay.getCardioDetails().add(cardioDetail);
                    // armazena os parâmetros
                    cardioDetail.setPerson(person);
                    cardioDetail.setPpm(ppm);
                    cardioDay.update();
                    // armazena
                    realm.commitTransaction();
                }
            } catch (ParseException e) {
                // exception
                e.printStackTrace();
            }
        }
    }

    /* COLLECTIONS */

    public RealmResults<CardioDetail> getCardioDetails(Realm realm, Date startDateTime, Date endDateTime) {
        Customer customer = EntityManager.getInstance().customerRepository.getLoggedCustomer(realm);
        if (customer != null && customer.getPerson() != null) {
            Person person = customer.getPerson();
            // Readings with ppm 0 or below are left out of the range results.
            return realm.where(CardioDetail.class).between("date", startDateTime, endDateTime)
                    .equalTo("person.id", person.getId())
                    .greaterThan("ppm", 0).findAll();
        } else {
            // With no logged person the query on person id 0 stands in for null, so callers can
            // iterate it.
            return realm.where(CardioDetail.class).equalTo("person.id", 0).findAll();
        }
    }

}
