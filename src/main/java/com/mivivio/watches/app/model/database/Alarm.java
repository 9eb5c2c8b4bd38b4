/*
 * Realm-stored alarm setting owned by a Person and told apart from that person's other alarms by
 * index. It holds a name, hour and minute, an on/off flag, and integer codes for weekdays, tone,
 * mode and type, all boxed and so able to be null. AlarmRepository hands out free indexes from 0
 * to 6 and overwrites an alarm in place when it is saved again with the same index.
 */
package com.mivivio.watches.app.model.database;

import io.realm.RealmObject;

public class Alarm extends RealmObject {

    /**
     * The lookup key within one person's alarms; newAlarm matches on it to decide whether to
     * update or create.
     */
    private Integer index;
    private String name;
    private Boolean activated;
    private Integer hour;
    private Integer minute;
    private Integer weekdays;
    private Integer tone;
    private Integer mode;
    private Integer type;
    private Person person;

    public Alarm() { }

    /**
     * Weekdays comes before activated here, unlike the field order. Person is left null, and Realm
     * does not store an object built this way unless it is copied in.
     */
    public Alarm(Integer index, String name, Integer hour, Integer minute, Integer weekdays, Boolean activated, Integer tone, Integer mode, Integer type) {
        this.index = index;
        this.name = name;
        this.hour = hour;
        this.minute = minute;
        this.tone = tone;
        this.mode = mode;
        this.activated = activated;
        this.type = type;
        this.weekdays = weekdays;
    }


    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Boolean getActivated() {
        return activated;
    }

    public void setActivated(Boolean activated) {
        this.activated = activated;
    }

    public Integer getHour() {
        return hour;
    }

    public void setHour(Integer hour) {
        this.hour = hour;
    }

    public Integer getMinute() {
        return minute;
    }

    public void setMinute(Integer minute) {
        this.minute = minute;
    }

    public Integer getWeekdays() {
        return weekdays;
    }

    public void setWeekdays(Integer weekdays) {
        this.weekdays = weekdays;
    }

    public Person getPerson() {
        return person;
    }

    public void setPerson(Person person) {
        this.person = person;
    }

    public Integer getTone() {
        return tone;
    }

    public void setTone(Integer tone) {
        this.tone = tone;
    }

    public Integer getMode() {
        return mode;
    }

    public void setMode(Integer mode) {
        this.mode = mode;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }
}
