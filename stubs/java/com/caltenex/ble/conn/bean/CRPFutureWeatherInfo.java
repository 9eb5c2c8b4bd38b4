/* Stand-in for the CRP watch SDK (com.caltenex.ble), answering from the simulated watch (standin.SimulatedWatch). */
package com.caltenex.ble.conn.bean;

import java.util.ArrayList;
import java.util.List;

/** The forecast by day, today first. */
public class CRPFutureWeatherInfo {
    public List<FutureBean> future = new ArrayList<>();

    public void setFuture(List<FutureBean> future) { this.future = future; }

    public static class FutureBean {
        public int lowTemperature, highTemperature, weatherId;

        public void setLowTemperature(int lowTemperature) { this.lowTemperature = lowTemperature; }
        public void setHighTemperature(int highTemperature) { this.highTemperature = highTemperature; }
        public void setWeatherId(int weatherId) { this.weatherId = weatherId; }
    }
}
