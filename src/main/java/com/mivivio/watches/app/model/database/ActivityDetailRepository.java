/*
 * Reads and writes ActivityDetail records for the logged-in customer's person, which is fetched
 * through EntityManager on each call. If there is no customer or person, lookups return null and
 * writes do nothing. A write needs an ActivityDay for the same calendar day, taken from
 * DateUtil.getDate, to exist already. The detail is then appended to that day's list and linked to
 * the person inside one Realm transaction. getDayPreviousActivityDetail reuses the range query to
 * build an unstored total of the day's earlier samples.
 */
package com.mivivio.watches.app.model.database;

import com.mivivio.watches._library.util.DateUtil;
import com.mivivio.watches.app.controller.manager.EntityManager;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.text.ParseException;
import java.util.Date;

public class ActivityDetailRepository {

    /**
     * The date match is exact, so only a detail saved at the same instant is found; the result is
     * the first match or null.
     */
    public ActivityDetail getActivityDetail(Realm realm, Date date) {
        Customer customer = EntityManager.getInstance().customerRepository.getLoggedCustomer(realm);
        if (customer != null && customer.getPerson() != null) {
            Person person = customer.getPerson();
            ActivityDetail activityDetail = realm.where(ActivityDetail.class).equalTo("date", date).equalTo("person.id", person.getId()).findFirst();
            return activityDetail;
        }
        return null;
    }

    /**
     * Returns null, having written nothing, when there is no customer or person, no ActivityDay
     * for that day, or DateUtil throws ParseException.
     */
    public ActivityDetail newActivityDetail(Realm realm, Date dateTime, Long duration, Integer steps, Double distance, Double calories) {
        Customer customer = EntityManager.getInstance().customerRepository.getLoggedCustomer(realm);
        ActivityDetail activityDetail = null;
        if (customer != null && customer.getPerson() != null) {
            Person person = customer.getPerson();

            try {
                ActivityDay activityDay = EntityManager.getInstance().activityDayRepository.getActivityDay(realm, DateUtil.getDate(dateTime));
                if (activityDay != null) {
                    // Looking the detail up first means a repeated call with the same timestamp
                    // reuses that record instead of adding a duplicate to the day's list.
                    activityDetail = getActivityDetail(realm, dateTime);

                    realm.beginTransaction();
                    if (activityDetail == null) {
                        activityDetail = realm.createObject(ActivityDetail.class);
                        activityDetail.setDate(dateTime);
                        activityDay.getActivityDetails().add(activityDetail);
                        activityDetail.setPerson(person);
                    }

                    // An existing detail with zero duration gets the new values added to it
                    if (activityDetail.getDuration() != null && activityDetail.getDuration() == 0 && duration != null) {
                        duration += activityDetail.getDuration();
                        // Because the stored duration is 0 here, the duration stays the same while
                        // the counts grow: 100 stored steps plus 50 passed in gives 150.
                        if (activityDetail.getSteps() != null) steps += activityDetail.getSteps();
                        if (activityDetail.getDistance() != null) distance += activityDetail.getDistance();
                        if (activityDetail.getCalories() != null) calories += activityDetail.getCalories();
                    } else if (duration == null) {
                        // A null duration is stored as 0, so a later call for the same timestamp
                        // takes the adding branch above.
                        duration = 0L;
                    }

                    // Steps, distance and calories overwrite the stored values, even when they are
                    // null.
                    activityDetail.setDuration(duration);
                    activityDetail.setSteps(steps);
                    activityDetail.setDistance(distance);
                    activityDetail.setCalories(calories);
                    realm.commitTransaction();
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return activityDetail;
    }
    /**
     * Always creates a new detail, even if one already exists at this timestamp, and stores the
     * values as given, with no adding and no null handling.
     */
    public void newActivityDetailSynced(Realm realm, Date dateTime, Long duration, Integer steps, Double distance, Double calories) {
        Customer customer = EntityManager.getInstance().customerRepository.getLoggedCustomer(realm);
        if (customer != null && customer.getPerson() != null) {
            Person person = customer.getPerson();
            try {
                ActivityDay activityDay = EntityManager.getInstance().activityDayRepository.getActivityDay(realm, DateUtil.getDate(dateTime));
                if (activityDay != null) {
                    realm.beginTransaction();
                    ActivityDetail activityDetail = realm.createObject(ActivityDetail.class);
                    activityDetail.setDate(dateTime);
                    activityDay.getActivityDetails().add(activityDetail);
                    activityDetail.setPerson(person);
                    activityDetail.setDuration(duration);
                    activityDetail.setSteps(steps);
                    activityDetail.setDistance(distance);
                    activityDetail.setCalories(calories);
                    realm.commitTransaction();
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Realm's between includes both ends. Without a customer, the query asks for person.id 0
     * instead of returning null, so callers always receive a results object.
     */
    public RealmResults<ActivityDetail> getActivityDetails(Realm realm, Date firstDate, Date lastDate) {
        RealmResults<ActivityDetail> activityDetails;

            Customer customer = EntityManager.getInstance().customerRepository.getLoggedCustomer(realm);
            if (customer != null && customer.getPerson() != null) {
                Person person = customer.getPerson();
                activityDetails = realm.where(ActivityDetail.class).between("date", firstDate, lastDate).equalTo("person.id", person.getId()).findAll();
            } else {
                activityDetails = realm.where(ActivityDetail.class).equalTo("person.id", 0).findAll();
            }

        return activityDetails;
    }

    /**
     * Adds up the same day's details from midnight to startDate, leaving out the one stamped
     * exactly at startDate. The total is dated at the latest sample included. Returns null when
     * the summed steps are 0 or parsing fails.
     */
    public ActivityDetail getDayPreviousActivityDetail(Realm realm, Date startDate) {
        try {
            //Dia 00:00:00:000
            Date dateTimeInit = DateUtil.getDateTimeInit(startDate);
            Date dateTimeEnd = (Date) startDate.clone();
            RealmResults<ActivityDetail> activityDetails = getActivityDetails(realm, dateTimeInit, dateTimeEnd);
            // The ascending sort leaves dateLastActivityDetail holding the latest sample that was
            // added in.
            activityDetails = activityDetails.where().findAll().sort("date", Sort.ASCENDING);
            ActivityDetail activityDetailLast;
            Date dateLastActivityDetail = (Date) startDate.clone();
            Integer stepsTotal = 0;
            Long durationTotal = 0L;
            Double distanceTotal = 0D;
            Double caloriesTotal = 0D;
            for (ActivityDetail activityDetail : activityDetails) {
                // Example: with samples at 08:00 (100 steps) and 09:00 (200 steps) and startDate
                // 09:00, the result is 100 steps dated 08:00.
                if (activityDetail.getDate().getTime() != startDate.getTime()) {  //Eliminar el activityDetail Actual
                    dateLastActivityDetail = activityDetail.getDate();
                    stepsTotal += activityDetail.getSteps();
                    durationTotal += activityDetail.getDuration();
                    distanceTotal += activityDetail.getDistance();
                    caloriesTotal += activityDetail.getCalories();
                }
            }
            // A zero step total counts as no previous detail, even when duration or calories are
            // above zero.
            if (stepsTotal == 0) {
                return null;
            }
            activityDetailLast = new ActivityDetail(dateLastActivityDetail, durationTotal, stepsTotal, distanceTotal, caloriesTotal);
            return activityDetailLast;
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }


}
