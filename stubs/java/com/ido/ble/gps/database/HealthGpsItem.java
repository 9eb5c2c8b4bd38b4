/* Stand-in for the IDO watch SDK (com.ido.ble), answering from the simulated watch (standin.SimulatedWatch). */
package com.ido.ble.gps.database;

public class HealthGpsItem {
    private final long date;
    private final double latitude, longitude;

    public HealthGpsItem(long date, double latitude, double longitude) {
        this.date = date;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public long getDate() { return date; }
    public double getLatitude() { return latitude; }
    public double getLongitude() { return longitude; }
}
