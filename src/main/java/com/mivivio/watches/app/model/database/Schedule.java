/*
 * Realm-stored calendar entry owned by one Person, holding a date, a numeric type, an auto-start
 * flag and two text lines. ScheduleRepository finds entries by person.id and date, sets type from
 * its alarm constants, and changes fields only inside a transaction.
 */
package com.mivivio.watches.app.model.database;

import io.realm.RealmObject;

import java.util.Date;

public class Schedule extends RealmObject {

    /**
     * ScheduleRepository.getSchedule uses this field as the per-person key with an exact match.
     * The day and expiry queries use it as the range field.
     */
    private Date date;
    private Integer type;
    private Boolean autoStartSport;
    private String title;
    private String subTitle;
    /**
     * Link queried as person.id so that each repository query only sees the logged person's
     * entries.
     */
    private Person person;

    public Schedule() {
    }

    /**
     * Leaves person null. An object built this way is unmanaged until stored; ScheduleRepository
     * instead creates managed objects with createObject.
     */
    public Schedule(Date date, Integer type, Boolean autoStartSport, String title, String subTitle) {

        this.date = date;
        this.type = type;
        this.autoStartSport = autoStartSport;
        this.title = title;
        this.subTitle = subTitle;
    }

    public Date getDate() {

        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Boolean getAutoStartSport() {
        return autoStartSport;
    }

    public void setAutoStartSport(Boolean autoStartSport) {
        this.autoStartSport = autoStartSport;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public Person getPerson() {
        return person;
    }

    public void setPerson(Person person) {
        this.person = person;
    }

    @Override
    public String toString() {
        return "Schedule{" +
                "date=" + date +
                ", type=" + type +
                ", autoStartSport=" + autoStartSport +
                ", title='" + title + '\'' +
                ", subTitle='" + subTitle + '\'' +
                ", person=" + person +
                '}';
    }
}
