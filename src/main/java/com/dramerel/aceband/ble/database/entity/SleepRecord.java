/*
 * One row of DBHelper's SLEEP_RECORD table, holding a start and end timestamp with a quality
 * value. It is not the per-day summary kept by StatisDBHelper. The field names mirror the column
 * names in lower case.
 */
package com.dramerel.aceband.ble.database.entity;

import java.io.Serializable;

public class SleepRecord implements Serializable{
    private String id;
    private String devid;
    private int date;
    private int start_ts;
    private int end_ts;
    private int quality;
    private int isSync;
    private String uid;

    public SleepRecord(){}
	/**
	 * Only the id is set; the string fields stay null, and their columns are NOT NULL, so they
	 * must be filled in before the record is stored.
	 */
	public SleepRecord(String id) {
		this.id=id;
	}
	/**
	 * The parameters follow the table's column order, from ID through UID.
	 */
	public SleepRecord(String id,String devid,int date,int start_ts,int end_ts,int quality,int isSync,String uid) {
		this.id = id;
		this.devid=devid;
	    this.date=date;
	    this.start_ts = start_ts;
	    this.end_ts=end_ts;
	    this.quality=quality;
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
	public int getStart_ts() {
		return start_ts;
	}
	public void setStart_ts(int start_ts) {
		this.start_ts = start_ts;
	}
	public int getEnd_ts() {
		return end_ts;
	}
	public void setEnd_ts(int end_ts) {
		this.end_ts = end_ts;
	}
	public int getQuality() {
		return quality;
	}
	public void setQuality(int quality) {
		this.quality = quality;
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

    /**
     * String fields are wrapped in single quotes and ints are printed bare, for example
     * SleepRecord{id='a', devid='b', date=1, ...}. A null string prints as 'null'.
     */
    @Override
    public String toString() {
        return "SleepRecord{" +
                "id='" + id + '\'' +
                ", devid='" + devid + '\'' +
                ", date=" + date +
                ", start_ts=" + start_ts +
                ", end_ts=" + end_ts +
                ", quality=" + quality +
                ", isSync=" + isSync +
                ", uid='" + uid + '\'' +
                '}';
    }
}
