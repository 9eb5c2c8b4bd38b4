/*
 * Reads the sender and body that NotificationReceiver re-broadcast and shows them on the watch as
 * a notice titled with the sender, under the default SMS app's package or "sms" when there is
 * none.
 */
package com.mivivio.watches.mediatek.controller.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;

import com.mivivio.watches.mediatek.controller.tools.NotificationDataManager;

/**
 * Registered by MediatekDeviceService for "com.mtk.btnotification.SMS_RECEIVED" (sent by
 * NotificationReceiver): shows the SMS on the watch, from its sender.
 */
public class SmsService extends BroadcastReceiver {
    /**
     * Keys shared with NotificationReceiver, which writes them.
     */
    public static final String EXTRA_ADDRESS = "address";
    public static final String EXTRA_BODY = "body";

    @Override
    public void onReceive(Context context, Intent intent) {
        String address = intent.getStringExtra(EXTRA_ADDRESS);
        String body = intent.getStringExtra(EXTRA_BODY);
        // A broadcast missing either extra is dropped.
        if (address == null || body == null) {
            return;
        }
        String sms = Telephony.Sms.getDefaultSmsPackage(context);
        NotificationDataManager manager = NotificationDataManager.getInstance();
        // appName "SMS" is given, so newNotificationData skips the app-label lookup.
        manager.sendNotificationData(manager.newNotificationData(sms != null ? sms : "sms", "SMS", address, body));
    }
}
