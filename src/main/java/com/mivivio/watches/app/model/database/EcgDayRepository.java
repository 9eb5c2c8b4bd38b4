package com.mivivio.watches.app.model.database;

import com.mivivio.watches._library.util.DateUtil;
import com.mivivio.watches.app.controller.manager.EntityManager;

import io.realm.Realm;
import io.realm.RealmResults;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * ECG Day Repository
 */
public class EcgDayRepository {

    /**
     * Get ECG day information from specific date
     * @param realm Realm database object
     * @param date Date to fetch ECG day
     * @return EcgDay detailed data
     */
    public EcgDay getEcgDay(Realm realm, Date date) {
        // A day belongs to the logged customer's person. Without a logged customer or a person,
        // null is returned.
        Customer customer = EntityManager.getInstance().customerRepository.getLoggedCustomer(realm);

        if (customer != null && customer.getPerson() != null) {
            Person person = customer.getPerson();

            // Dates match to the millisecond, so callers must pass the same value the day was
            // created with.
            return realm.where(EcgDay.class).equalTo("date", date).equalTo("person.id", person.getId()).findFirst();
        }

        return null;
    }

    /**
     * Save ECG in database with pre-defined info (person, synced and definitive values)
     * @param realm Realm database object
     * @param date Date of the ECG day
     * @return EcgDay object related with the pre-defined info
     */
    public EcgDay newEcgDay(Realm realm, Date date) {
        Customer customer = EntityManager.getInstance().customerRepository.getLoggedCustomer(realm);

        if (customer != null && customer.getPerson() != null) {
            Person person = customer.getPerson();

            EcgDay ecgDay = getEcgDay(realm, date);
            realm.beginTransaction();
            // An existing day is returned unchanged and keeps its synced and definitive flags.
            if (ecgDay == null) {
                ecgDay = realm.createObject(EcgDay.class);
                ecgDay.setDate(date);
                ecgDay.setPerson(person);
                ecgDay.setSynced(false);
                ecgDay.setDefinitive(false);
            }
            realm.commitTransaction();
            return ecgDay;
        }

        return null;
    }

    /**
     * Save synced State from one ECG day
     * @param realm Realm database object
     * @param date Date of the ECG day
     * @return ECG day data
     */
    public EcgDay newSyncedEcgDay(Realm realm, Date date) {
        Customer customer = EntityManager.getInstance().customerRepository.getLoggedCustomer(realm);

        if (customer != null && customer.getPerson() != null) {
            Person person = customer.getPerson();

            EcgDay ecgDay = getEcgDay(realm, date);
            realm.beginTransaction();
            if (ecgDay == null) {
                ecgDay = realm.createObject(EcgDay.class);
                ecgDay.setDate(date);
                ecgDay.setPerson(person);
            }

            // Existing days are overwritten too. A day stored through this method counts as
            // already uploaded and final.
            ecgDay.setSynced(true);
            ecgDay.setDefinitive(true);
            realm.commitTransaction();
            return ecgDay;
        }

        return null;
    }

    /**
     * Function to get all existing dates of the ECG in one selected date range
     * @param realm Realm database object
     * @param startDate Start date range
     * @param endDate End date range
     * @return List with all ECG dates
     */
    public List<Date> getECGDates(Realm realm, Date startDate, Date endDate) {
        List<Date> ecgDates = new ArrayList<>();

        long start = startDate.getTime();
        long end = endDate.getTime();

        long step = start;
        // The end date is included, and each day costs one query. A range from day 1 00:00 to day
        // 3 00:00 checks three dates. Only days stored at exactly these instants are found.
        while (step <= end) {
            Date date = new Date();
            date.setTime(step);
            EcgDay ecgDay = getEcgDay(realm, date);
            if (ecgDay != null) {
                ecgDates.add(ecgDay.getDate());
            }
            step = DateUtil.addDays(date, 1).getTime();
        }

        return ecgDates;
    }

    /**
     * Mark ECG days before 'today' as definitive
     * @param realm Realm database object
     */
    public void makeDefinitive(Realm realm) {
        Customer customer = EntityManager.getInstance().customerRepository.getLoggedCustomer(realm);

        if (customer != null && customer.getPerson() != null) {
            Person person = customer.getPerson();

            if (person != null) {
                realm.beginTransaction();
                try {
                    // Only days strictly before today are selected, so the current day stays open
                    // for more details.
                    RealmResults<EcgDay> days = realm.where(EcgDay.class).equalTo("person.id", person.getId()).equalTo("definitive", false).lessThan("date", DateUtil.getTodayDate()).findAll();

                    if (days.size() > 0) {
                        for (EcgDay day : days) {
                            day.setDefinitive(true);
                        }
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // If today's date cannot be parsed nothing changes, but the commit still runs so
                // the transaction never stays open.
                realm.commitTransaction();
            }
        }
    }

    /**
     * Get ECGs to upload having true the definitive value and false the synced value of one ECG day
     * @param realm Realm database object
     * @return Collection with those ECGs
     */
    public RealmResults<EcgDay> getEcgDaysToUpload(Realm realm) {
        Customer customer = EntityManager.getInstance().customerRepository.getLoggedCustomer(realm);

        if (customer != null && customer.getPerson() != null) {
            Person person = customer.getPerson();
            if (person != null) {
                // Returns null rather than an empty result when nobody is logged in.
                return realm.where(EcgDay.class).equalTo("person.id", person.getId()).equalTo("definitive", true).equalTo("synced", false).findAll();
            }
        }

        return null;
    }

    /**
     * Change synced status from one ECG day
     * @param realm Realm database object
     * @param date Date from the ECG
     * @param synced Synced value, true or false
     */
    public void setSynced(Realm realm, Date date, boolean synced) {
        // A day must already exist for this date and the logged person. Marking it synced also
        // makes it definitive.
        EcgDay ecgDay = getEcgDay(realm, date);
        realm.beginTransaction();
        ecgDay.setSynced(synced);
        ecgDay.setDefinitive(true);
        realm.commitTransaction();
    }
}
