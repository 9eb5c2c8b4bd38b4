package com.dramerel.aceband.ble.net.pojo;

import java.util.List;

/** get_data answer for type heart. */
public class SyncHeartDataInfoResponse {
    public List<OneDateHeartDataInfo> all_data;
}
