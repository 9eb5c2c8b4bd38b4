package com.dramerel.aceband.ble.net.pojo;

import java.util.List;

/** get_data answer for type step. */
public class SyncStepDataInfoResponse {
    public List<OneDateStepDataInfo> all_data;
}
