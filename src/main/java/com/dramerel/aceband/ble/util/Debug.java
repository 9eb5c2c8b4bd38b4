package com.dramerel.aceband.ble.util;

import android.util.Log;

/**
 * DebugUtil under the name the tasks and HttpUtil use, with the tagged variants; the fullest of the
 * two, on the same switch (DebugUtil.closeLog silences both).
 */
public class Debug extends DebugUtil {

    public static void logV(String tag, String info) {
        if (isDebug) {
            Log.v(tag, info);
        }
    }

    public static void logI(String tag, String info) {
        LogI(tag, info);
    }

    public static void logBleByTag(String tag, String info) {
        LogI(BLELOGTAG + "-" + tag, info);
    }
}
