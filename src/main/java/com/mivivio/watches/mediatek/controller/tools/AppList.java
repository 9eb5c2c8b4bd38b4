package com.mivivio.watches.mediatek.controller.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.mivivio.watches.app.controller.App;

import java.util.HashMap;
import java.util.Map;

/**
 * The apps the watch is told about, kept in the preferences: index to app id, plus "MaxApp", the
 * highest index. Read back, indices are Integers and every value a String.
 */
public class AppList {
    public static final String BATTERYLOW_APPID = "com.mivivio.watches.battery_low";
    public static final String SMSRESULT_APPID = "com.mivivio.watches.sms_result";
    private static final String MAX_APP = "MaxApp";

    private static AppList instance;

    public static synchronized AppList getInstance() {
        if (instance == null) {
            instance = new AppList();
        }
        return instance;
    }

    private SharedPreferences preferences() {
        return App.getInstance().getSharedPreferences("app_list", Context.MODE_PRIVATE);
    }

    public Map<Object, Object> getAppList() {
        Map<Object, Object> map = new HashMap<>();
        for (Map.Entry<String, ?> entry : preferences().getAll().entrySet()) {
            String key = entry.getKey();
            map.put(key.equals(MAX_APP) ? key : Integer.valueOf(key), entry.getValue());
        }
        return map;
    }

    public void saveAppList(Map<Object, Object> map) {
        SharedPreferences.Editor editor = preferences().edit().clear();
        for (Map.Entry<Object, Object> entry : map.entrySet()) {
            editor.putString(entry.getKey().toString(), entry.getValue().toString());
        }
        editor.apply();
    }
}
