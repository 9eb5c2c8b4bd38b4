package com.dramerel.aceband.ble.bean;

import com.dramerel.aceband.ble.database.entity.DaySleepInfo;
import com.dramerel.aceband.ble.database.entity.SleepRecord;

import java.util.List;

/**
 * A day's sleep summary together with the records it was computed from, sent as one JSON answer.
 */
public class QueryDaySleepInfoRecord {
    public DaySleepInfo daySleepInfo;
    public List<SleepRecord> sleepRecords;
}
