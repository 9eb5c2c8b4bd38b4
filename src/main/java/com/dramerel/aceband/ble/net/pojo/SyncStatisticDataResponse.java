package com.dramerel.aceband.ble.net.pojo;

import com.dramerel.aceband.ble.bean.DateStaticData;

import java.util.List;

/** get_statistics_data answer: one summary per day. */
public class SyncStatisticDataResponse {
    public List<DateStaticData> all_data;
}
