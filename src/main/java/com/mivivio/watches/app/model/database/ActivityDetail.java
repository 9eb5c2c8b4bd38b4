/*
 * Realm-stored record of one activity sample for a Person: a timestamp with its duration,
 * distance, step count and calories. Every field is boxed, so any of them may be null.
 * ActivityDetailRepository finds records by date and person.id. It creates stored ones inside a
 * Realm transaction, and builds unstored ones with the five-value constructor to carry totals.
 */
package com.mivivio.watches.app.model.database;

import io.realm.RealmObject;

import java.util.Date;

public class ActivityDetail extends RealmObject {

    private Date date;
    private Long duration;
    private Double distance;
    private Integer steps;
    private Double calories;
    private Person person;

    public ActivityDetail() {

    }

    /**
     * The argument order puts steps before distance, unlike the field order. Person is left null,
     * and Realm does not store an object built this way unless it is copied in.
     */
    public ActivityDetail(Date date, Long duration, Integer steps, Double distance, Double calories) {
        this.date = date;
        this.duration = duration;
        this.steps = steps;
        this.distance = distance;
        this.calories = calories;
    }

    public Double getCalories() {
        return calories;
    }

    public void setCalories(Double calories) {
        this.calories = calories;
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

    public Double getDistance() {
        return distance;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
    }

    public Integer getSteps() {
        return steps;
    }

    public void setSteps(Integer steps) {
        this.steps = steps;
    }

    public Person getPerson() {
        return person;
    }

    public void setPerson(Person person) {
        this.person = person;
    }
}
