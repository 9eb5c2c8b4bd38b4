/*
 * Serializable holder of one daily row, filled by the constructor or setters with no checks on any
 * value.
 */
package com.dramerel.aceband.ble.database.entity;

import java.io.Serializable;

/**
 * Fields line up with STEP_RECORD in StatisDBHelper's xiaoqu_statis.db: one row per day with its
 * steps and active minutes, not DBHelper's table of the same name.
 */
public class StatisStepRecord implements Serializable{
    private String id;
    private String devid;
    private int date;
    private int step;
    private int duration;
    private int isSync;
    private String uid;

    /**
     * Strings start as null and numbers as 0.
     */
    public StatisStepRecord(){}
	/**
	 * The parameters come in field order, so a caller building a row from a cursor must pass the
	 * columns in that order.
	 */
	public StatisStepRecord(String id, String devid, int date, int step, int duration, int isSync, String uid) {
		this.id = id;
		this.devid=devid;
	    this.date=date;
	    this.step=step;
	    this.duration=duration;
	    this.isSync = isSync;
	    this.uid = uid;
	}
	public String getId() {
	return id;
    }
	public void setId(String id) {
		this.id=id;
	}
	public String getDevid() {
		return devid;
	}
	public void setDevid(String devid) {
		this.devid=devid;
	}
	public int getDate() {
		return date;
	}
	public void setDate(int date) {
			this.date = date;
	}
	public int getStep() {
		return step;
	}
	public void setStep(int step) {
		this.step = step;
	}
	public int getDuration() {
		return duration;
	}
	public void setDuration(int duration) {
		this.duration = duration;
	}
	public int getIsSync() {
		return isSync;
	}
	public void setIsSync(int isSync) {
		this.isSync = isSync;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
}
