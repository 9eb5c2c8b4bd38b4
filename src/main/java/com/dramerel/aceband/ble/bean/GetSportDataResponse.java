/*
 * Response that carries lists of step records and sleep records in addition to whatever
 * BaseResponse holds.
 */
package com.dramerel.aceband.ble.bean;

import com.dramerel.aceband.ble.database.entity.SleepRecord;
import com.dramerel.aceband.ble.database.entity.StepRecord;

import java.util.List;

public class GetSportDataResponse extends BaseResponse{
    public List<StepRecord> steps;
    public List<SleepRecord> sleeps;
}
