package com.mivivio.watches.mediatek.controller.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.mivivio.watches.mediatek.controller.tools.AppList;
import com.mivivio.watches.mediatek.controller.tools.NotificationDataManager;

/**
 * Registered by MediatekDeviceService for the phone's battery broadcasts: tells the watch once when
 * the phone's battery runs low, again only after the charger has been plugged in.
 */
public class SystemNotificationService extends BroadcastReceiver {
    private int level = -1;
    private boolean lowSent;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) * 100 / (scale > 0 ? scale : 100);
        } else if (Intent.ACTION_POWER_CONNECTED.equals(action)) {
            lowSent = false;
        } else if (Intent.ACTION_BATTERY_LOW.equals(action) && !lowSent) {
            lowSent = true;
            NotificationDataManager manager = NotificationDataManager.getInstance();
            manager.sendNotificationData(manager.newNotificationData(AppList.BATTERYLOW_APPID, "Teléfono",
                    "Batería baja", level < 0 ? "" : level + "%"));
        }
    }
}
