/*
 * Realm model for one timed sleep sample of a person: its timestamp, duration, a quality code and
 * a movement count. Details are kept in a SleepQualityDay's list, whose update() adds each
 * duration to deep, light or awake for quality 0, 1 or 2.
 */
package com.mivivio.watches.app.model.database;

import io.realm.RealmObject;

import java.util.Date;

public class SleepQualityDetail extends RealmObject {

    private Date date;
    private Long duration;
    /**
     * Codes outside 0 to 2 are stored but add to no day total.
     */
    private Integer quality;
    private Integer movements;
    private Person person;

    public SleepQualityDetail() {
    }

    /**
     * Argument order is duration, movements, quality, unlike the field order.
     */
    public SleepQualityDetail(Date date, Long duration, Integer movements, Integer quality) {
        this.date = date;
        this.duration = duration;
        this.movements = movements;
        this.quality = quality;

    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Long getDuration() {
        return duration;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public Integer getQuality() {
        return quality;
    }

    public void setQuality(Integer quality) {
        this.quality = quality;
    }

    public Integer getMovements() {
        return movements;
    }

    public void setMovements(Integer movements) {
        this.movements = movements;
    }

    public Person getPerson() {
        return person;
    }

    public void setPerson(Person person) {
        this.person = person;
    }


}
