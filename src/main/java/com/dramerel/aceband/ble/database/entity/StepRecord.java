/*
 * One row of DBHelper's STEP_RECORD table: the step count between a start and end timestamp for
 * one device, user and date. GetSportDataResponse carries lists of these, and the summary step
 * table in StatisDBHelper has a different shape.
 */
package com.dramerel.aceband.ble.database.entity;

import java.io.Serializable;

public class StepRecord implements Serializable{
    private String id;
    private String devid;
    private int date;
    private int start_ts;
    private int end_ts;
    private int step;
    private int isSync;
    private String uid;

    public StepRecord(){}
	/**
	 * Only the id is set; devid and uid stay null even though their columns are NOT NULL.
	 */
	public StepRecord(String id) {
		this.id=id;
	}
	/**
	 * The parameters follow the table's column order, from ID through UID.
	 */
	public StepRecord(String id,String devid,int date,int start_ts,int end_ts,int step,int isSync,String uid) {
		this.id = id;
		this.devid=devid;
	    this.date=date;
	    this.start_ts = start_ts;
	    this.end_ts=end_ts;
	    this.step=step;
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
	public int getStep() {
		return step;
	}
	public void setStep(int step) {
		this.step = step;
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
