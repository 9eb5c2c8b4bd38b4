package com.dramerel.aceband.ble.net.pojo;

import com.dramerel.aceband.ble.bean.UploadHeartBean;

import java.util.List;

/** One device's heart records of one day (ymd), as get_data returns them. */
public class OneDateHeartDataInfo {
    public String devid;
    public String ymd;
    public List<UploadHeartBean> data;
}
