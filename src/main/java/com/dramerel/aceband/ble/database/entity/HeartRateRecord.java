/*
 * One row of DBHelper's HEART_RATE_RECORD table, with one field per column. It is serializable so
 * it can be passed whole between components.
 */
package com.dramerel.aceband.ble.database.entity;

import java.io.Serializable;

public class HeartRateRecord implements Serializable{
    private String id;
    private String devid;
    private int date;
    private int ts;
    private int heart;
    private int isSync;
    private String uid;
    private int stamps;

    public HeartRateRecord(){}
	/**
	 * Only the id is filled in; devid and uid stay null even though their columns are NOT NULL, so
	 * they must be set before the record is written to the table.
	 */
	public HeartRateRecord(String id) {
		this.id=id;
	}
	/**
	 * The parameters follow the table's column order, with stamps last as in the schema.
	 */
	public HeartRateRecord(String id,String devid,int date,int ts,int heart,int isSync,String uid,int stamps) {
		this.id = id;
		this.devid=devid;
	    this.date=date;
	    this.ts = ts;
	    this.heart=heart;
	    this.isSync = isSync;
	    this.uid = uid;
	    this.stamps = stamps;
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
	public int getTs() {
		return ts;
	}
	public void setTs(int ts) {
		this.ts = ts;
	}
	public int getHeart() {
		return heart;
	}
	public void setHeart(int heart) {
		this.heart = heart;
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
    public int getStamps() {
        return stamps;
    }
    public void setStamps(int stamps) {
        this.stamps = stamps;
    }
}
