package com.mivivio.watches._library.util;

import android.content.Context;

/**
 * Text settings read by the Zeroner path, from the app's preferences (SharedPreferencesUtil).
 */
public class PrefUtil {

    /** The stored text, or "" when the key was never written. */
    public static String getString(Context context, String key) {
        return SharedPreferencesUtil.get(context, key, "").toString();
    }
}
