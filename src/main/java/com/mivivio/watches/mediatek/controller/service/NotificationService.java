/*
 * When the watch sends an SMS reply, splits it with divideMessage and sends it, then reports
 * success or failure to the watch as a notice under SMSRESULT_APPID, titled with the number.
 */
package com.mivivio.watches.mediatek.controller.service;

import android.telephony.SmsManager;

import com.mediatek.ctrl.notification.NotificationListener;
import com.mivivio.watches.mediatek.controller.tools.AppList;
import com.mivivio.watches.mediatek.controller.tools.NotificationDataManager;

/**
 * NotificationController's listener: sends the SMS replies written on the watch and tells the watch
 * whether they left.
 */
public class NotificationService implements NotificationListener {

    @Override
    public void onSmsReply(String number, String text) {
        boolean sent;
        try {
            SmsManager sms = SmsManager.getDefault();
            // Null intents ask for no send or delivery report, so "sent" only means this call
            // returned without throwing.
            sms.sendMultipartTextMessage(number, null, sms.divideMessage(text), null, null);
            sent = true;
        } catch (RuntimeException e) {
            sent = false;
        }
        NotificationDataManager manager = NotificationDataManager.getInstance();
        manager.sendNotificationData(manager.newNotificationData(AppList.SMSRESULT_APPID, "SMS", number,
                sent ? "Mensaje enviado" : "Mensaje no enviado"));
    }
}
