/*
 * One row of DBHelper's SHEART_RATE_RECORD table, which has no device id, only the user, date and
 * resting heart rate value plus a sync flag.
 */
package com.dramerel.aceband.ble.database.entity;

import java.io.Serializable;

public class StaticHeartRateRecord implements Serializable{
    private String id;
    private int date;
    private int sheart;
    private int isSync;
    private String uid;

    public StaticHeartRateRecord(){}
	public StaticHeartRateRecord(String id) {
		this.id=id;
	}
	/**
	 * The parameter order (id, date, sheart, isSync, uid) differs from the table's column order
	 * (ID, UID, SHEART, IS_SYNC, DATE), so map values by name rather than by position.
	 */
	public StaticHeartRateRecord(String id,int date,int sheart,int isSync,String uid) {
		this.id = id;
	    this.date=date;
	    this.sheart=sheart;
	    this.isSync = isSync;
	    this.uid = uid;
	}
	public String getId() {
        return id;
	}
	public void setId(String id) {
		this.id=id;
	}
	public int getDate() {
		return date;
	}
	public void setDate(int date) {
			this.date = date;
	}

	public int getSheart() {
        return sheart;
	}
	public void setSheart(int sheart) {
		this.sheart = sheart;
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
