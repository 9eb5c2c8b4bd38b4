/*
 * Realm-stored single fatigue reading, made up of an exact timestamp, an integer value and the
 * owning person. FatigueDetailRepository creates these readings, appends them to a FatigueDay's
 * list, and looks them up by timestamp and person.
 */
package com.mivivio.watches.app.model.database;

import io.realm.RealmObject;

import java.util.Date;

public class FatigueDetail extends RealmObject {

    private Date date;
    private Integer value;
    private Person person;

    public FatigueDetail() { }

    public FatigueDetail(Date date, Integer value) {
        this.date = date;
        this.value = value;
    }

    // Getter & Setters

    public Date getDate() {
        return date;
    }
    public void setDate(Date date) {
        this.date = date;
    }

    public Integer getValue() {
        return value;
    }
    public void setValue(Integer value) {
        this.value = value;
    }

    public Person getPerson() {
        return person;
    }
    public void setPerson(Person person) {
        this.person = person;
    }
}
