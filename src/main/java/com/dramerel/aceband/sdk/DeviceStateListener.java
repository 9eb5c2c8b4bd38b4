package com.dramerel.aceband.sdk;

/**
 * Connection state of the bound band and what it sends on its own: battery, heart rate, the day's
 * totals (BandSportData JSON), the camera button and "find phone".
 */
public interface DeviceStateListener {
    void connect(String deviceName);

    void disConnect(String deviceName);

    void rssiChange(int rssi);

    void pushBatteryPower(int power);

    void pushHeartRateData(String heartRateData);

    void pushSportData(String sportData);

    void takePhoto();

    void deviceFindPhone();
}
