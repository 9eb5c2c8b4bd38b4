/*
 * One row of StatisDBHelper's SLEEP_RECORD table, a per-day summary with deep and light durations
 * and a base heart rate. It is not DBHelper's timestamped sleep table.
 */
package com.dramerel.aceband.ble.database.entity;

import java.io.Serializable;

public class StatisSleepRecord implements Serializable{
    private String id;
    private String devid;
    private int date;
    private int deepDuration;
    private int lightDuration;
    private int isSync;
    private String uid;
    private int baseHeartrate;

    public StatisSleepRecord(){}
	public StatisSleepRecord(String id) {
		this.id=id;
	}
	/**
	 * baseHeartrate comes last here, but the table puts BASEHEARTRATE before IS_SYNC and UID, so
	 * bind columns by name rather than by argument position.
	 */
	public StatisSleepRecord(String id, String devid, int date, int deepDuration, int lightDuration, int isSync, String uid, int baseHeartrate) {
		this.id = id;
		this.devid=devid;
	    this.date=date;
	    this.deepDuration=deepDuration;
	    this.lightDuration=lightDuration;
	    this.isSync = isSync;
	    this.uid = uid;
	    this.baseHeartrate = baseHeartrate;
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

	public int getDeepDuration() {
		return deepDuration;
	}

	public void setDeepDuration(int deepDuration) {
		this.deepDuration = deepDuration;
	}

	public int getLightDuration() {
		return lightDuration;
	}

	public void setLightDuration(int lightDuration) {
		this.lightDuration = lightDuration;
	}

	public int getBaseHeartrate() {
		return baseHeartrate;
	}

	public void setBaseHeartrate(int baseHeartrate) {
		this.baseHeartrate = baseHeartrate;
	}
}
