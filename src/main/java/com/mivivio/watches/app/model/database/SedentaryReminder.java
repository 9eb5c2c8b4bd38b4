/*
 * Realm-stored sedentary reminder settings owned by one Person: start and end hour, interval,
 * weekdays value, threshold and an activated flag. All numbers are boxed, so any of them may be
 * null on an object that was never filled. SedentaryReminderRepository creates and updates the
 * reminder for the logged person inside a transaction.
 */
package com.mivivio.watches.app.model.database;

import io.realm.RealmObject;

public class SedentaryReminder extends RealmObject {

    /**
     * Set to 0 when the repository creates the record, and not changed by it afterwards.
     */
    private Integer index;

    private Integer startHour;
    private Integer endHour;
    /**
     * The repository overwrites this with a fixed value on every save, as it does threshold.
     */
    private Integer interval;
    private Integer weekdays;
    private Integer threshold;

    private Boolean activated;

    /**
     * Link queried as person.id to tie the reminder to the logged customer.
     */
    private Person person;

    public SedentaryReminder() {
    }

    /**
     * Fills every field except person, which must be set before the record can be found by
     * person.id.
     */
    public SedentaryReminder(Integer index, Integer startHour, Integer endHour, Integer interval, Integer weekdays, Integer threshold, Boolean activated) {
        this.index = index;
        this.startHour = startHour;
        this.endHour = endHour;
        this.interval = interval;
        this.weekdays = weekdays;
        this.threshold = threshold;
        this.activated = activated;
    }

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public Boolean getActivated() {
        return activated;
    }

    public void setActivated(Boolean activated) {
        this.activated = activated;
    }

    public Integer getStartHour() {
        return startHour;
    }

    public void setStartHour(Integer startHour) {
        this.startHour = startHour;
    }

    public Integer getEndHour() {
        return endHour;
    }

    public void setEndHour(Integer endHour) {
        this.endHour = endHour;
    }

    public Integer getInterval() {
        return interval;
    }

    public void setInterval(Integer interval) {
        this.interval = interval;
    }

    public Integer getWeekdays() {
        return weekdays;
    }

    public void setWeekdays(Integer weekdays) {
        this.weekdays = weekdays;
    }

    public Integer getThreshold() {
        return threshold;
    }

    public void setThreshold(Integer threshold) {
        this.threshold = threshold;
    }

    public Person getPerson() {
        return person;
    }

    public void setPerson(Person person) {
        this.person = person;
    }
}
