/*
 * Stores and queries SleepQualityDetail samples for the logged-in customer's person and keeps the
 * owning SleepQualityDay totals in step. Each write first gets or creates the day for
 * DateUtil.getDate(date) through the day repository, which runs its own transaction, then opens a
 * second transaction to add or edit the detail and call update() on the day before committing.
 * Queries filter by person id and date range, and one uses a SleepQualityPeriod to find where the
 * current period began.
 */
package com.mivivio.watches.app.model.database;

import com.mivivio.watches._library.util.DateUtil;
import com.mivivio.watches.app.controller.manager.EntityManager;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.text.ParseException;
import java.util.Date;

public class SleepQualityDetailRepository {

    public SleepQualityDetail getSleepQualityDetail(Realm realm, Date date) {

        Customer loggedCustomer = EntityManager.getInstance().customerRepository.getLoggedCustomer(realm);

        if (loggedCustomer == null || loggedCustomer.getPerson() == null)
            return null;

        Person person = loggedCustomer.getPerson();

        return realm.where(SleepQualityDetail.class).equalTo("date", date).equalTo("person.id", person.getId()).findFirst();

    }

    public void newSleepQualityDetail(Realm realm, Date date, Long duration, Integer movements, Integer quality) {

        Customer loggedCustomer = EntityManager.getInstance().customerRepository.getLoggedCustomer(realm);
        SleepQualityDetail sleepQualityDetail;

        if (loggedCustomer == null || loggedCustomer.getPerson() == null)
            return ;

        Person person = loggedCustomer.getPerson();

        try {
            // This call commits its own transaction, so it must come before beginTransaction
            // below, since Realm does not allow nested transactions.
            SleepQualityDay sleepQualityDay = EntityManager.getInstance().sleepQualityDayRepository.newSleepQualityDay(realm, DateUtil.getDate(date));

            if (sleepQualityDay != null) {

                // A detail with the same exact timestamp is edited in place, so resending a sample
                // replaces its values instead of adding a second entry.
                sleepQualityDetail = getSleepQualityDetail(realm, date);


                realm.beginTransaction();

                if (sleepQualityDetail == null) {
                    sleepQualityDetail = realm.createObject(SleepQualityDetail.class);
                    sleepQualityDetail.setDate(date);
                    sleepQualityDetail.setPerson(person);
                    sleepQualityDay.getSleepQualityDetails().add(sleepQualityDetail);
                }
                sleepQualityDetail.setDuration(duration);
                sleepQualityDetail.setMovements(movements);
                sleepQualityDetail.setQuality(quality);

                // Recomputes the day totals from all its details within the same transaction, so
                // the day and its details commit together.
                sleepQualityDay.update();

                realm.commitTransaction();
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes quality before movements, the reverse of newSleepQualityDetail.
     */
    public void newSleepQualityDetailSynced(Realm realm, Date date, Long duration, Integer quality, Integer movements) {
        Customer loggedCustomer = EntityManager.getInstance().customerRepository.getLoggedCustomer(realm);
        SleepQualityDetail sleepQualityDetail;

        if (loggedCustomer == null || loggedCustomer.getPerson() == null)
            return ;

        Person person = loggedCustomer.getPerson();

        try {
            SleepQualityDay sleepQualityDay = EntityManager.getInstance().sleepQualityDayRepository.newSleepQualityDay(realm, DateUtil.getDate(date));

            if (sleepQualityDay != null) {


                realm.beginTransaction();

                // No lookup by timestamp here, so each call adds a new detail to the day's list.
                sleepQualityDetail = realm.createObject(SleepQualityDetail.class);
                sleepQualityDetail.setDate(date);
                sleepQualityDetail.setPerson(person);
                sleepQualityDay.getSleepQualityDetails().add(sleepQualityDetail);

                sleepQualityDetail.setDuration(duration);
                sleepQualityDetail.setMovements(movements);
                sleepQualityDetail.setQuality(quality);

                sleepQualityDay.update();

                realm.commitTransaction();
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Realm's between includes both ends; without a logged person this returns a query on person
     * id 0 instead of null.
     */
    public RealmResults<SleepQualityDetail> getSleepQualityDetails(Realm realm, Date start, Date end) {
        RealmResults<SleepQualityDetail> sleepQualityDetails;

        Customer loggedCustomer = EntityManager.getInstance().customerRepository.getLoggedCustomer(realm);

        if (loggedCustomer == null || loggedCustomer.getPerson() == null)
            return realm.where(SleepQualityDetail.class).equalTo("person.id", 0).findAll();

        Person person = loggedCustomer.getPerson();


        sleepQualityDetails = realm.where(SleepQualityDetail.class)
                .between("date", start, end)
                .equalTo("person.id", person.getId()).findAll();

        return sleepQualityDetails;
    }

    public SleepQualityDetail getPreviousSleepDetailByPeriod(Realm realm, Date date) {

        SleepQualityPeriod sleepQualityPeriod = EntityManager.getInstance().sleepQualityPeriodRepository.getSleepQualityPeriodByDate(realm, date);
        Date movementFrom = (Date) date.clone();
        // The range runs from the start of the period found for this date up to the date itself;
        // with no period both bounds equal date, so only a detail at that exact time can match and
        // the result is date with a count of 0.
        RealmResults<SleepQualityDetail> sleepQualityDetailRealmResults = getSleepQualityDetails(realm, sleepQualityPeriod != null ? sleepQualityPeriod.getDate() : (Date) date.clone(), movementFrom);

        sleepQualityDetailRealmResults = sleepQualityDetailRealmResults.where().findAll().sort("date", Sort.ASCENDING);

        Date previousDate = (Date) date.clone();
        int count = 0;

        // Sum the movements of every detail in the period except the one at the given date.
        for (SleepQualityDetail sleepQualityDetail : sleepQualityDetailRealmResults) {

                // Results are ascending, so previousDate ends as the latest other detail's time.
                // Example: details at 22:00 with 3 movements, 22:10 with 5 and the given 22:20
                // yield 22:10 and a count of 8.
                if (sleepQualityDetail.getDate().getTime() != date.getTime()) {

                    previousDate = sleepQualityDetail.getDate();
                    count += sleepQualityDetail.getMovements();
                }
        }

        // Built with new, so the result is not stored in Realm; duration is 0 and quality null.
        return new SleepQualityDetail(previousDate, 0L, count, null);
    }

    public SleepQualityDetail getFirstSleepQualityDetail(Realm realm, Date startDate) {

        Customer loggedCustomer = EntityManager.getInstance().customerRepository.getLoggedCustomer(realm);
        RealmResults<SleepQualityDetail> sleepQualityDetailRealmResults;

        if (loggedCustomer == null || loggedCustomer.getPerson() == null) {

            // Without a logged person this queries person id 0 rather than returning null.
            return realm.where(SleepQualityDetail.class).equalTo("person.id", 0).findFirst();
        } else {
            Person person = loggedCustomer.getPerson();

            // Sorting descending and taking the first entry yields the latest detail strictly
            // before startDate, or null when none exists.
            sleepQualityDetailRealmResults = realm.where(SleepQualityDetail.class).lessThan("date", startDate).equalTo("person.id", person.getId()).findAll().sort("date", Sort.DESCENDING);

            if (sleepQualityDetailRealmResults.size() > 0) {
                return sleepQualityDetailRealmResults.first();

            } else {
                return null;
            }
        }
    }
}
