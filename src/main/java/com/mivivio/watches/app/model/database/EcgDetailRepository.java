package com.mivivio.watches.app.model.database;

import com.mivivio.watches._library.util.DateUtil;
import com.mivivio.watches.app.controller.manager.EntityManager;

import io.realm.Realm;

import java.text.ParseException;
import java.util.Date;

/**
 * ECG Day Detail Repository database
 */
public class EcgDetailRepository {

    /**
     * Get ECG day detail information
     * @param realm Realm database object
     * @param startDate Start date of the detail
     * @return ECG detail starting at that date, or null
     */
    public EcgDetail getEcgDetail(Realm realm, Date startDate) {
        // startDate identifies a detail within the logged person's data and is matched to the
        // millisecond.
        Customer customer = EntityManager.getInstance().customerRepository.getLoggedCustomer(realm);
        if (customer != null && customer.getPerson() != null) {
            Person person = customer.getPerson();
            return realm.where(EcgDetail.class).equalTo("startDate", startDate).equalTo("person.id", person.getId()).findFirst();
        }
        return null;
    }

    /**
     * Create one ECG day detail instance
     * @param realm Realm database object
     * @param startDate Start date
     * @param endDate End date
     * @param values ECG from start to end date
     * @return EcgDetail information
     */
    public EcgDetail newEcgDetail(Realm realm, Date startDate, Date endDate, String values) {
        Customer customer = EntityManager.getInstance().customerRepository.getLoggedCustomer(realm);

        EcgDetail item = null;
        if (customer != null && customer.getPerson() != null) {
            Person person = customer.getPerson();

            // If DateUtil cannot parse the date, no detail is written and null is returned.
            try {
                if (startDate != null) {
                    // The day is found or created before this method opens its own transaction.
                    // newEcgDay commits a transaction of its own, and Realm does not allow nested
                    // transactions.
                    EcgDay day = EntityManager.getInstance().ecgDayRepository.newEcgDay(realm, DateUtil.getDate(startDate));

                    if (day != null) {
                        // An existing detail with the same start is updated in place and keeps its
                        // day link. A new one is appended to the day.
                        item = getEcgDetail(realm, startDate);

                        realm.beginTransaction();
                        if (item == null) {
                            item = realm.createObject(EcgDetail.class);
                            item.setPerson(person);
                            item.setStartDate(startDate);
                            day.getEcgDetails().add(item);
                        }
                        item.setEndDate(endDate);
                        item.setValues(values);
                        realm.commitTransaction();
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return item;
    }

    /**
     * New ECG synced day detail
     * @param realm Realm database object
     * @param startDate Start date
     * @param endDate End date
     * @param values ECG values
     * @return EcgDetail object
     */
    public EcgDetail newEcgDetailSynced(Realm realm, Date startDate, Date endDate, String values) {
        Customer customer = EntityManager.getInstance().customerRepository.getLoggedCustomer(realm);
        EcgDetail item = null;
        if (customer != null && customer.getPerson() != null) {
            Person person = customer.getPerson();

            try {
                // The day is stored as already uploaded and final.
                EcgDay day = EntityManager.getInstance().ecgDayRepository.newSyncedEcgDay(realm, DateUtil.getDate(startDate));

                if (day != null) {
                    realm.beginTransaction();
                    // There is no lookup by start date here, so every call appends a new detail.
                    item = realm.createObject(EcgDetail.class);
                    item.setPerson(person);
                    item.setStartDate(startDate);
                    item.setEndDate(endDate);
                    item.setValues(values);
                    day.getEcgDetails().add(item);
                    realm.commitTransaction();
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return item;
    }
}
