package com.dramerel.aceband.ble.net;

import com.dramerel.aceband.ble.util.AppContextUtil;
import com.dramerel.aceband.ble.util.Keeper;
import com.mivivio.watches._library.util.SharedPreferencesUtil;

import java.util.Calendar;

/**
 * The SDK's preferences, kept in the app's preferences file. A value comes back with the type it
 * was written with (String, Integer, Long, Float, Boolean), or the default when it was never written.
 */
public class PrefUtil {

    public static Object readPreference(String key, Object defaultValue) {
        return SharedPreferencesUtil.get(AppContextUtil.getInstance(), key, defaultValue);
    }

    public static void writePreference(String key, Object value) {
        SharedPreferencesUtil.put(AppContextUtil.getInstance(), key, value);
    }

    /**
     * True when the bound band's clock has not been set yet today (BleSendCmdTask records each
     * time it is set).
     */
    public static boolean isNeedCheckDeviceTime() {
        long lastSet = (long) readPreference(Keeper.getDevId(AppContextUtil.getInstance()) + "last_set_time_to_device", 0L);
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return lastSet < today.getTimeInMillis();
    }
}
