/*
 * Realm model for one person's sleep on one day: it stores awake, light and deep totals, two
 * status flags and the list of timed detail entries for that day. The totals are either set
 * directly by the day repository or rebuilt by update() from the details, and getDuration() adds
 * the three totals together. The repositories use definitive and synced to track whether a day is
 * closed and whether it has been uploaded.
 */
package com.mivivio.watches.app.model.database;

import io.realm.RealmList;
import io.realm.RealmObject;

import java.util.Date;

public class SleepQualityDay extends RealmObject {


    private Date date;
    /**
     * Totals per sleep phase; update() fills them by summing the durations of the details with the
     * matching quality code.
     */
    private Long awake;
    private Long light;
    private Long deep;
    /**
     * New local days start false, and the repository sets it true once the day is before today or
     * arrives already synced; only definitive, unsynced days are listed for upload.
     */
    private Boolean definitive;
    private Boolean synced;
    private Person person;
    /**
     * Detail entries of the day; the detail repository appends to this list and then calls
     * update() so the totals follow.
     */
    public RealmList<SleepQualityDetail> sleepQualityDetails;

    public SleepQualityDay() {
    }

    public SleepQualityDay(Date date, Long awake, Long light, Long deep) {
        this.date = date;
        this.awake = awake;
        this.light = light;
        this.deep = deep;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Long getAwake() {
        return awake;
    }

    public void setAwake(Long awake) {
        this.awake = awake;
    }

    public Long getLight() {
        return light;
    }

    public void setLight(Long light) {
        this.light = light;
    }

    public Long getDeep() {
        return deep;
    }

    public void setDeep(Long deep) {
        this.deep = deep;
    }

    public Boolean getDefinitive() {
        return definitive;
    }

    public void setDefinitive(Boolean definitive) {
        this.definitive = definitive;
    }

    public Boolean getSynced() {
        return synced;
    }

    public void setSynced(Boolean synced) {
        this.synced = synced;
    }

    public RealmList<SleepQualityDetail> getSleepQualityDetails() {
        return sleepQualityDetails;
    }

    public void setSleepQualityDetails(RealmList<SleepQualityDetail> sleepQualityDetails) {
        this.sleepQualityDetails = sleepQualityDetails;
    }

    public Person getPerson() {
        return person;
    }

    public void setPerson(Person person) {
        this.person = person;
    }

    public Long getDuration() {

        // Example: awake 10, light 200 and deep 90 give 300.
        return getAwake() + getLight() + getDeep();

    }

    // Recomputes the awake, light and deep totals from the detail entries (quality 0 = deep, 1 = light, 2 = awake).
    public void update(){

        // Totals start from zero so the result depends only on the current details; a quality
        // other than 0, 1 or 2 matches no case and adds to no total.
        Long awake = 0L;
        Long light = 0L;
        Long deep = 0L;

        for (SleepQualityDetail detail : this.getSleepQualityDetails()) {

            switch (detail.getQuality()){

                case 0:

                    deep += detail.getDuration();
                    break;

                case 1:

                    light += detail.getDuration();
                    break;

                case 2:

                    awake += detail.getDuration();
                    break;

            }

        }


        // These setters write to the managed object, so update() has to run inside an open Realm
        // transaction, as the detail repository calls it.
        this.setAwake(awake);
        this.setLight(light);
        this.setDeep(deep);

    }
}
