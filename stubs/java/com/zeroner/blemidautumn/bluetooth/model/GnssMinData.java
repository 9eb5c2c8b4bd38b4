/* Stand-in for the Zeroner SDK's GnssMinData (com.zeroner.blemidautumn.bluetooth.model): one minute of GPS points, sent as JSON of these fields. */
package com.zeroner.blemidautumn.bluetooth.model;

import java.util.ArrayList;
import java.util.List;

public class GnssMinData {
    public int ctrl = 1, year, month, day, hour, min;
    public List<Gnss> mGnssMinDataList = new ArrayList<>();

    public int getYear() { return year; }
    public int getMonth() { return month; }
    public int getDay() { return day; }
    public int getHour() { return hour; }
    public int getMin() { return min; }
    public List<Gnss> getmGnssMinDataList() { return mGnssMinDataList; }

    public static class Gnss {
        public double latitude, longitude;

        public Gnss(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }

        public Double getLatitude() { return latitude; }
        public Double getLongitude() { return longitude; }
    }
}
