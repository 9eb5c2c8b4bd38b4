package com.mivivio.watches.mediatek.controller.tools;

import android.content.Context;
import android.provider.Telephony;
import android.telecom.TelecomManager;

import com.mivivio.watches._library.util.SharedPreferencesUtil;
import com.mivivio.watches.app.controller.App;

import java.util.Arrays;
import java.util.HashSet;

/**
 * Packages whose notifications never go to the watch, whatever the user chooses.
 */
public class IgnoreList {
    private static IgnoreList instance;

    public static synchronized IgnoreList getInstance() {
        if (instance == null) {
            instance = new IgnoreList();
        }
        return instance;
    }

    /**
     * The system's own notices and this app's.
     */
    public HashSet<String> getIgnoreList() {
        HashSet<String> ignore = new HashSet<>(Arrays.asList("android", "com.android.systemui", "com.android.settings",
                "com.android.bluetooth", "com.android.providers.downloads", "com.android.vending"));
        ignore.add(App.getInstance().getPackageName());
        return ignore;
    }

    /**
     * Packages whose news reach the watch another way: calls (CallReceiver, for every watch) and,
     * with a MediaTek watch, SMS (its SmsService).
     */
    public HashSet<String> getExclusionList() {
        Context context = App.getInstance();
        HashSet<String> exclusion = new HashSet<>(Arrays.asList("com.android.phone", "com.android.server.telecom",
                "com.android.dialer", "com.google.android.dialer"));
        TelecomManager telecom = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        if (telecom != null && telecom.getDefaultDialerPackage() != null) {
            exclusion.add(telecom.getDefaultDialerPackage());
        }
        String sms = Telephony.Sms.getDefaultSmsPackage(context);
        if (sms != null && "SDK_MEDIATEK".equals(SharedPreferencesUtil.get(context, "SDK", ""))) {
            exclusion.add(sms);
        }
        return exclusion;
    }
}
