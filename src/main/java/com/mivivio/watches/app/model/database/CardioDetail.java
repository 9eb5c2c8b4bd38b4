/*
 * Realm model for a single heart-rate reading: its timestamp, the ppm value and the person it
 * belongs to; CardioDay keeps these in its detail list.
 */
package com.mivivio.watches.app.model.database;

import io.realm.RealmObject;

import java.util.Date;

public class CardioDetail extends RealmObject {

    private Date date;
    private Integer ppm;
    private Person person;

    /*
        Construtores
     */

    public CardioDetail() {
    }

    /**
     * Sets only date and ppm; the person must be set separately before person-filtered queries can
     * match the reading.
     */
    public CardioDetail(Date date, Integer ppm) {

        this.date = date;
        this.ppm = ppm;

    }

    /*
        Getters e Setters
     */

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Integer getPpm() {
        return ppm;
    }

    public void setPpm(Integer ppm) {
        this.ppm = ppm;
    }

    public Person getPerson() {
        return person;
    }

    public void setPerson(Person person) {
        this.person = person;
    }

}
