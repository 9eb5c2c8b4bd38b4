/*
 * Stores and reads the logged-in customer's daily heart-rate records (CardioDay) in Realm and
 * builds the day, week, month and year collections the app shows. Each lookup first asks the
 * customer repository from EntityManager for the logged customer and returns null, false or an
 * empty result when there is none or it has no person. Range collections call getCardioDay once
 * per day, so a day is found only if its stored date equals the exact instant produced by stepping
 * with DateUtil.addDays. Write methods open and commit their own transaction, so callers must not
 * already hold one.
 */
package com.mivivio.watches.app.model.database;

import com.mivivio.watches._library.util.DateUtil;
import com.mivivio.watches.app.controller.manager.EntityManager;
import com.mivivio.watches.app.model.collection.CardioDayCollection;
import com.mivivio.watches.app.model.collection.CardioDetailCollection;
import com.mivivio.watches.app.model.collection.CardioMonthCollection;

import io.realm.Realm;
import io.realm.RealmResults;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CardioDayRepository {

    /**
     * Matches the stored date by exact equality, so the caller must pass the same normalized
     * instant that was saved; a date with a different time of day finds nothing.
     */
    public CardioDay getCardioDay(Realm realm, Date date) {
        Customer customer = EntityManager.getInstance().customerRepository.getLoggedCustomer(realm);
        if (customer != null && customer.getPerson() != null) {
            Person person = customer.getPerson();
            return realm.where(CardioDay.class).equalTo("date", date)
                    .equalTo("person.id", person.getId()).findFirst();
        } else {
            return null;
        }
    }

    /**
     * Get-or-create: returns the existing day for this person and date, or creates one that is
     * unsynced and not definitive; null when no customer is logged in.
     */
    public CardioDay newCardioDay(Realm realm, Date date) {
        Customer customer = EntityManager.getInstance().customerRepository.getLoggedCustomer(realm);
        if (customer != null && customer.getPerson() != null) {
            CardioDay cardioDay;
            Person person = customer.getPerson();
            cardioDay = getCardioDay(realm, date);
            // salvando no banco
            realm.beginTransaction();
            // The transaction is opened even when the day already exists; the commit then writes
            // nothing but keeps begin and commit paired.
            if (cardioDay == null) {
                cardioDay = realm.createObject(CardioDay.class);
                cardioDay.setDate(date);
                cardioDay.setPerson(person);
                cardioDay.setSynced(false);
                cardioDay.setDefinitive(false);
            }
            // armazena
            realm.commitTransaction();
            // ok
            return cardioDay;
        } else {
            return null;
        }
    }

    /**
     * Adds a day that is already synced and definitive with the given rate, so getCardioToUpload
     * never selects it; it does not look up an existing day first.
     */
    public void newSyncedCardioDay(Realm realm, Date date, Integer ppm) {
        Customer customer = EntityManager.getInstance().customerRepository.getLoggedCustomer(realm);
        if (customer != null && customer.getPerson() != null) {
            Person person = customer.getPerson();
            // salvando no banco
            realm.beginTransaction();
            // cria o registro
            CardioDay cardioDay = realm.createObject(CardioDay.class);
            // seta os parâmetros
            cardioDay.setDate(date);
            cardioDay.setPerson(person);
            cardioDay.setSynced(true);
            cardioDay.setDefinitive(true);
            cardioDay.setRate(ppm);
            // armazena
            realm.commitTransaction();
        }
    }

    /* COLLECTIONS */

    public CardioDetailCollection getDayCollection(Realm realm, Date dateTime) {
        try {
            // DateUtil.getDate normalizes the timestamp to the key days are stored under; the
            // collection keeps the original dateTime.
            CardioDay cardioDay = getCardioDay(realm, DateUtil.getDate(dateTime));
            CardioDetailCollection collection = new CardioDetailCollection();
            // coloca os dados na coleção
            if (cardioDay != null) {
                // With no day found the collection stays empty but is still returned with its date
                // set.
                for (CardioDetail cardioDetail : cardioDay.getCardioDetails()) {
                    collection.add(cardioDetail);
                }
            }
            // seta a data da coleção
            collection.setDate(dateTime);
            return collection;
        } catch (ParseException e) {
            e.printStackTrace();
            // Callers get null, not an empty collection, when the date cannot be normalized.
            return null;
        }
    }

    /**
     * The week spans the dates DateUtil.getMonday and DateUtil.getSunday return for the given
     * date, both passed as inclusive bounds.
     */
    public CardioDayCollection getWeekCollection(Realm realm, Date date) {
        return getCardioDayCollection(realm,
                DateUtil.getMonday(date), DateUtil.getSunday(date));
    }

    public CardioDayCollection getMonthCollection(Realm realm, Date date) {
        return getCardioDayCollection(realm,
                DateUtil.getMonthFirstDay(date), DateUtil.getMonthLastDay(date));
    }

    // retorna apenas as datas que tem medição
    public List<Date> getCardioDates(Realm realm, Date startDate, Date endDate) {
        // Only days that have a stored record appear, in ascending order because the range is
        // walked day by day.
        CardioDayCollection cardioDayCollection = getCardioDayCollection(realm, startDate, endDate);
        List<Date> dates = new ArrayList<>();
        for (CardioDay cardioDay : cardioDayCollection.getCollection()) {
            dates.add(cardioDay.getDate());
        }
        // ok
        return dates;
    }

    // total
    public CardioDayCollection getCardioDayCollection(Realm realm, Date startDate, Date endDate) {
        // inicializando e setando as datas de inicio e findal da coleção
        CardioDayCollection collection = new CardioDayCollection();
        collection.setStartDate(startDate);
        collection.setEndDate(endDate);
        // começa a montar a lista
        long startDateTicks = startDate.getTime();
        long endDateTicks = endDate.getTime();
        // Inclusive walk: a start of Monday and an end of Sunday give seven lookups; if the start
        // is after the end the collection is returned empty.
        while (startDateTicks <= endDateTicks) {
            Date date = new Date();
            date.setTime(startDateTicks);
            CardioDay cardioDay = getCardioDay(realm, date);
            if (cardioDay != null) {
                collection.add(cardioDay);
            }
            // Stepping from the current date rather than adding a fixed number of milliseconds
            // leaves the day arithmetic to DateUtil.addDays.
            startDateTicks = DateUtil.addDays(date, 1).getTime();
        }
        // ok
        return collection;
    }

    public CardioMonthCollection getYearCollection(Realm realm, Date date) {
        Date yearStartDate = DateUtil.getYearFirstDay(date);
        Date yearEndDate = DateUtil.getYearLastDay(date);
        CardioMonthCollection collection = new CardioMonthCollection();
        collection.setStartDate(yearStartDate);
        collection.setEndDate(yearEndDate);
        Date start = DateUtil.getMonthFirstDay(yearStartDate);
        Date end = DateUtil.getMonthLastDay(yearStartDate);
        // Always twelve months, each built by getMonthCollection; the year's start and end only
        // bound the collection, the loop does not check them.
        for (int i = 0; i < 12; i++) {
            collection.add(getMonthCollection(realm, start));
            // The next month starts the day after the previous month's last day, e.g. from a
            // January ending on the 31st to February 1, and its end is that month's last day.
            start = DateUtil.addDays(end, 1);
            end = DateUtil.getMonthLastDay(start);
        }
        // ok
        return collection;
    }

    // tornar todos os dias com outras datas como definitivos
    public void makeDefinitive(Realm realm) {
        Customer customer = EntityManager.getInstance().customerRepository.getLoggedCustomer(realm);
        if (customer != null && customer.getPerson() != null) {
            Person person = customer.getPerson();
            // One transaction covers every update, and only this person's days dated before
            // DateUtil.getTodayDate change, so today's day stays open for more readings.
            realm.beginTransaction();
            try {
                RealmResults<CardioDay> results = realm.where(CardioDay.class).equalTo("person.id", person.getId())
                        .equalTo("definitive", false).lessThan("date", DateUtil.getTodayDate()).findAll();
                if (results.size() > 0) {
                    for (CardioDay cardioDay : results) {
                        cardioDay.setDefinitive(true);
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Committing after the catch closes the transaction even when getTodayDate throws, in
            // which case nothing is changed.
            realm.commitTransaction();
        }
    }

    // retorna todos os dias do cliente logado que ainda não foram enviados ao servidor
    // e que já sejam definitivos
    public RealmResults<CardioDay> getCardioToUpload(Realm realm) {
        Customer customer = EntityManager.getInstance().customerRepository.getLoggedCustomer(realm);
        if (customer != null && customer.getPerson() != null) {
            Person person = customer.getPerson();
            // Upload candidates are this person's days that are definitive but not yet synced, the
            // state makeDefinitive leaves past days in.
            return realm.where(CardioDay.class).equalTo("person.id", person.getId())
                    .equalTo("definitive", true)
                    .equalTo("synced", false).findAll();
        } else {
            // Without a logged person this returns a query for person id 0 instead of null, so
            // callers can iterate it without a null check.
            return realm.where(CardioDay.class).equalTo("person.id", 0).findAll();
        }
    }

    public void setSynced(Realm realm, Date date, boolean value) {
        CardioDay cardioDay = getCardioDay(realm, date);
        if (cardioDay != null) {
            realm.beginTransaction();
            cardioDay.setSynced(value);
            // Marking synced, or unsynced, also makes the day definitive; nothing happens when no
            // day matches the date or no customer is logged in.
            cardioDay.setDefinitive(true);
            realm.commitTransaction();
        }
    }

    public boolean hasData(Realm realm) {
        Customer customer = EntityManager.getInstance().customerRepository.getLoggedCustomer(realm);
        if (customer != null && customer.getPerson() != null) {
            Person person = customer.getPerson();
            // True as soon as the logged person has at least one day record, whatever its state.
            return realm.where(CardioDay.class).equalTo("person.id", person.getId()).findFirst() != null;
        } else {
            return false;
        }
    }

}
