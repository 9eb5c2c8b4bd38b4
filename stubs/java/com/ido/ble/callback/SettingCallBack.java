/* Stand-in for the IDO watch SDK (com.ido.ble), answering from the simulated watch (standin.SimulatedWatch). */
package com.ido.ble.callback;

public class SettingCallBack {
    public enum SettingType { UNIT, GOAL, FIND_PHONE_SWITCH, MUSIC_SWITCH, TIME, USER_INFO, CALORIE_DISTANCE_GOAL, HEART_RATE_MEASURE_MODE, WEATHER_SWITCH,
        ALARM, LONG_SIT, UP_HAND_GESTURE, NOT_DISTURB, SLEEP_MONITORING, MENSTRUAL, MENSTRUAL_REMIND, SPORT_MODE_SORT }

    public interface ICallBack {
        void onSuccess(SettingType type, Object value);
        void onFailed(SettingType type);
    }
}
