package com.dramerel.aceband.ble.net.pojo;

import com.dramerel.aceband.ble.bean.UploadSleepBean;

import java.util.List;

/** One device's sleep records of one day (ymd), as get_data returns them. */
public class OneDateSleepDataInfo {
    public String devid;
    public String ymd;
    public List<UploadSleepBean> data;
}
