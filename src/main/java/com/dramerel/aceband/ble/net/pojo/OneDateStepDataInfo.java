package com.dramerel.aceband.ble.net.pojo;

import com.dramerel.aceband.ble.bean.UploadStepBean;

import java.util.List;

/** One device's step records of one day (ymd), as get_data returns them. */
public class OneDateStepDataInfo {
    public String devid;
    public String ymd;
    public List<UploadStepBean> data;
}
