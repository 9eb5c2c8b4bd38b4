/*
 * Realm-persisted daily activity totals for one person: steps, distance, calories and standing
 * hours, plus a list of detail records. Two flags drive the upload cycle handled by the
 * repository. `definitive` marks a past day whose figures will no longer change, and `synced`
 * marks a day already sent. `ActivityDayRepository` looks rows up by exact `date` and `person.id`,
 * so the stored date must match the queried instant.
 */
package com.mivivio.watches.app.model.database;

import io.realm.RealmList;
import io.realm.RealmObject;

import java.util.Date;

public class ActivityDay extends RealmObject
{
    private Date date;
    private Integer steps;
    private Double distance;
    private Double calories;
    private Integer standingHours;
    private Person person;
    private Boolean synced;
    private Boolean definitive;

    public RealmList<ActivityDetail> activityDetails;

    public ActivityDay()
    {
    }

    /**
     * Leaves person, standing hours, both flags and details null. The repository sets person and
     * flags itself when it creates rows inside a transaction.
     */
    public ActivityDay(Date date, Integer steps, Double distance, Double calories)
    {
        this.date = date;
        this.steps = steps;
        this.distance = distance;
        this.calories = calories;
    }

    public Double getCalories()
    {
        return this.calories;
    }

    public void setCalories(Double calories)
    {
        this.calories = calories;
    }

    public Date getDate()
    {
        return this.date;
    }

    public void setDate(Date date)
    {
        this.date = date;
    }

    public Double getDistance()
    {
        return this.distance;
    }

    public void setDistance(Double distance)
    {
        this.distance = distance;
    }

    public Integer getSteps()
    {
        return this.steps;
    }

    public void setSteps(Integer steps)
    {
        this.steps = steps;
    }

    public Integer getStandingHours()
    {
        return standingHours;
    }

    public void setStandingHours(Integer standingHours)
    {
        this.standingHours = standingHours;
    }

    public RealmList<ActivityDetail> getActivityDetails()
    {
        return activityDetails;
    }

    public void setActivityDetails(RealmList<ActivityDetail> activityDetails)
    {
        this.activityDetails = activityDetails;
    }

    public Boolean getDefinitive()
    {
        return definitive;
    }

    public void setDefinitive(Boolean definitive)
    {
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
     * Prints only date and the three main totals, not person, flags or details.
     */
    @Override
    public String toString() {
        return "ActivityDay{" +
                "date=" + date +
                ", steps=" + steps +
                ", distance=" + distance +
                ", calories=" + calories +
                '}';
    }
}
