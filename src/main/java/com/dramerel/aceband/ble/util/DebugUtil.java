package com.dramerel.aceband.ble.util;

import android.util.Log;

/**
 * The SDK's log and its switch; Debug extends it with the tagged variants and is the one to call.
 */
public class DebugUtil {

    /**
     * Logging is on by default and the flag is shared by the whole process, so closeLog() turns
     * off every call below.
     */
    public static boolean isDebug = true;

    public static final String BLELOGTAG = "blelog";

    public static void LogI(String tag, String info) {
        if (isDebug) {
            Log.i(tag, info);
        }
    }

    public static void logBle(String info) {
        if (isDebug) {
            Log.i(BLELOGTAG, info);
        }
    }

    public static void closeLog() {
        isDebug = false;
    }

}
