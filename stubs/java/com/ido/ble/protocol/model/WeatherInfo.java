/* Stand-in for the IDO watch SDK (com.ido.ble), answering from the simulated watch (standin.SimulatedWatch). */
package com.ido.ble.protocol.model;

public class WeatherInfo {
    public static final int WEATHER_TYPE_UNKNOWN = 0, WEATHER_TYPE_CLEAR = 1, WEATHER_TYPE_CLOUDY = 2, WEATHER_TYPE_OVERCASTSKY = 3,
            WEATHER_TYPE_RAIN = 4, WEATHER_TYPE_SHOWER = 5, WEATHER_TYPE_SNOW = 6, WEATHER_TYPE_SLEET = 7, WEATHER_TYPE_HAZE = 8,
            WEATHER_TYPE_GALE = 9, WEATHER_TYPE_TYPHOON = 10, WEATHER_TYPE_COLD = 11, WEATHER_TYPE_HOT = 12,
            WEATHER_TYPE_CLEAR_NIGHT = 13, WEATHER_TYPE_CLOUDY_NIGHT = 14;
    public int type, temp, max_temp, min_temp, humidity, uv_intensity, aqi;
    public WeatherFutureInfo[] future = new WeatherFutureInfo[3];

    public static class WeatherFutureInfo {
        public int type, max_temp, min_temp;
    }
}
