/*
 * Realm model for a single altitude reading: a timestamp, an altitude value and the Person it
 * belongs to; SportAltitudeRepository creates these and links them to a SportDetail.
 */
package com.mivivio.watches.app.model.database;

import io.realm.RealmObject;

import java.util.Date;

public class SportAltitude extends RealmObject {
    private Date date;

    private Integer altitude;

    /**
     * Realm needs this no-argument constructor to build managed instances.
     */
    public SportAltitude() {
    }

    public SportAltitude(Date date, Integer altitude, Person person) {
        this.date = date;
        this.altitude = altitude;
        this.person = person;
    }

    private Person person;

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Integer getAltitude() {
        return altitude;
    }

    public void setAltitude(Integer altitude) {
        this.altitude = altitude;
    }

    public Person getPerson() {
        return person;
    }

    public void setPerson(Person person) {
        this.person = person;
    }
}
