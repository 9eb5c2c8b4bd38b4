/*
 * Realm-stored summary of one person's fatigue for a single day. It holds the day's average,
 * lowest and highest reading, the definitive and synced flags, and the list of FatigueDetail
 * readings it owns. Repositories create the day, append readings to it, and then call update in
 * the same write transaction to refresh the summary.
 */
package com.mivivio.watches.app.model.database;

import io.realm.RealmList;
import io.realm.RealmObject;

import java.util.Date;

public class FatigueDay extends RealmObject {

    private Date date;
    private Integer rate;
    private Integer max;
    private Integer min;
    private Boolean definitive;
    private Boolean synced;
    private Person person;
    /**
     * Public as well as reachable through the getter; FatigueDetailRepository appends new readings
     * here before it calls update.
     */
    public RealmList<FatigueDetail> fatigueDetails;

    public FatigueDay() { }

    /**
     * The parameter order is min before max, unlike the field order above.
     */
    public FatigueDay(Date date, Integer rate, Integer min, Integer max) {
        this.date = date;
        this.rate = rate;
        this.min = min;
        this.max = max;
    }

    // Getter & Setters

    public Date getDate() {
        return date;
    }
    public void setDate(Date date) { this.date = date; }

    public Integer getRate() {
        return rate;
    }
    public void setRate(Integer rate) {
        this.rate = rate;
    }

    public Integer getMax() {
        return max;
    }
    public void setMax(Integer max){
        this.max=max;
    }

    public Integer getMin() {
        return min;
    }
    public void setMin(Integer min){
        this.min=min;
    }

    public RealmList<FatigueDetail> getFatigueDetails() {
        return fatigueDetails;
    }
    public void setFatigueDetails(RealmList<FatigueDetail> fatigueDetails) {
        this.fatigueDetails = fatigueDetails;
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


    // Recalculates rate (average), min and max from the details of the day
    public void update(){
        // Averages the value field of the linked readings; intValue truncates the result, so
        // readings 3 and 4 average 3.5 and store rate 3.
        Number rateNumber = fatigueDetails.where().average("value");
        Number min = fatigueDetails.where().min("value");
        Number max = fatigueDetails.where().max("value");
        // min and max come back null when the list holds no values, so an empty day stores 0 for
        // both.
        if(min==null){min=0;}
        if(max==null){max=0;}
        // These setters change a managed object, so update has to run inside an open write
        // transaction, as both callers in FatigueDetailRepository do.
        this.setRate(rateNumber.intValue());
        this.setMin(min.intValue());
        this.setMax(max.intValue());
    }
}
