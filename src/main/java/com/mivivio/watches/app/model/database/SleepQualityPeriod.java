/*
 * Realm model for a sleep period of a person: its start date, a length in seconds, a quality code
 * and a movement count. The detail repository looks up the period for a date and uses its start
 * date as the lower bound when summing earlier movements.
 */
package com.mivivio.watches.app.model.database;

import io.realm.RealmObject;

import java.util.Date;

public class SleepQualityPeriod extends RealmObject {

    private Date date;
    private Long seconds;
    private Integer quality;
    private Integer movements;
    private Person person;

    public SleepQualityPeriod() {
    }

    /**
     * Argument order is seconds, movements, quality, unlike the field order.
     */
    public SleepQualityPeriod(Date date, Long seconds, Integer movements, Integer quality) {
        this.date = date;
        this.seconds = seconds;
        this.movements = movements;
        this.quality = quality;

    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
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

    public Long getSeconds() {
        return seconds;
    }

    public void setSeconds(Long seconds) {
        this.seconds = seconds;
    }

    public Person getPerson() {
        return person;
    }

    public void setPerson(Person person) {
        this.person = person;
    }
}
