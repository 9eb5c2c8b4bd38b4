/*
 * Realm-stored daily heart-rate summary for a Person. It holds the date, the average, minimum and
 * maximum of its readings, flags for definitive and synced, and the list of CardioDetail samples.
 * update() recomputes the three summary numbers from the ppm field of that list. For a stored
 * object it therefore has to run inside a Realm write transaction.
 */
package com.mivivio.watches.app.model.database;

import io.realm.RealmList;
import io.realm.RealmObject;

import java.util.Date;

public class CardioDay extends RealmObject {

    private Date date;
    private Integer rate;
    private Integer max;
    private Integer min;
    public RealmList<CardioDetail> cardioDetails;
    private Boolean definitive;
    private Boolean synced;
    private Person person;

    public CardioDay() {

    }

    public CardioDay(Date date, Integer rate, Integer min, Integer max) {
        this.date = date;
        this.rate = rate;
        this.min = min;
        this.max = max;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Integer getRate() {
        return rate;
    }

    public void setRate(Integer rate) {
        this.rate = rate;
    }

    public Integer getMax() {
        return max;
    }

    public void setMax(Integer max) {
        this.max = max;
    }

    public Integer getMin() {
        return min;
    }

    public void setMin(Integer min) {
        this.min = min;
    }

    public RealmList<CardioDetail> getCardioDetails() {
        return cardioDetails;
    }

    public void setCardioDetails(RealmList<CardioDetail> cardioDetails) {
        this.cardioDetails = cardioDetails;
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

    public Person getPerson() {
        return person;
    }

    public void setPerson(Person person) {
        this.person = person;
    }

    /**
     * For an empty list Realm's average gives 0 while min and max give null, so only min and max
     * need the fallback to 0.
     */
    public void update() {
        Number rate = cardioDetails.where().average("ppm");
        Number min = cardioDetails.where().min("ppm");
        Number max = cardioDetails.where().max("ppm");

        if(min == null)
            min = 0;

        if(max == null)
            max = 0;

        // intValue truncates, so an average of 72.8 ppm is stored as 72.
        this.rate = rate.intValue();
        this.min = min.intValue();
        this.max = max.intValue();
    }
}
