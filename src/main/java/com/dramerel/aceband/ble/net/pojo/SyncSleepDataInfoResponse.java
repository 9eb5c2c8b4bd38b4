package com.dramerel.aceband.ble.net.pojo;

import java.util.List;

/** get_data answer for type sleep. */
public class SyncSleepDataInfoResponse {
    public List<OneDateSleepDataInfo> all_data;
}
