/*
 * Realm-persisted location sample: a timestamp, a latitude/longitude pair and the Person it
 * belongs to. SportTrackingRepository creates these inside a transaction and links them to a
 * SportDetail.
 */
package com.mivivio.watches.app.model.database;

import io.realm.RealmObject;

import java.util.Date;

public class SportTracking extends RealmObject {
    private Date date;
    /**
     * Boxed Doubles, so a coordinate can be null when unset, for example on an object built with
     * the empty constructor.
     */
    private Double latitude, longitude;
    private Person person;

    public SportTracking() {
    }

    public SportTracking(Date date, Double latitude, Double longitude, Person person) {
        this.date = date;
        this.latitude = latitude;
        this.longitude = longitude;
        this.person = person;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Person getPerson() {
        return person;
    }

    public void setPerson(Person person) {
        this.person = person;
    }
}
