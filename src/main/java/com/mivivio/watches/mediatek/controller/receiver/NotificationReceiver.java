/*
 * Receives the system SMS broadcast and, only while MediatekDeviceService is active, joins the
 * message parts into one body and re-broadcasts sender and body on the app's own action for
 * SmsService. Other actions and empty message lists are ignored.
 */
package com.mivivio.watches.mediatek.controller.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import com.mivivio.watches.mediatek.controller.service.MediatekDeviceService;
import com.mivivio.watches.mediatek.controller.service.SmsService;

/**
 * Declared for android.provider.Telephony.SMS_RECEIVED: while MediatekDeviceService runs, passes each
 * SMS (its parts joined) to the service's SmsService.
 */
public class NotificationReceiver extends BroadcastReceiver {
    /**
     * The app's own action string, distinct from the system's SMS_RECEIVED action.
     */
    public static final String ACTION_SMS_RECEIVED = "com.mtk.btnotification.SMS_RECEIVED";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Telephony.Sms.Intents.SMS_RECEIVED_ACTION.equals(intent.getAction())
                || !MediatekDeviceService.isDeviceServiceActive()) {
            return;
        }
        SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
        // With no parts there is no sender to report, so nothing is sent.
        if (messages == null || messages.length == 0) {
            return;
        }
        StringBuilder body = new StringBuilder();
        // Parts are appended in array order, so parts "Hola, " and "mundo" give the body "Hola,
        // mundo".
        for (SmsMessage message : messages) {
            body.append(message.getMessageBody());
        }
        // setPackage keeps the re-broadcast within this app's receivers.
        Intent sms = new Intent(ACTION_SMS_RECEIVED).setPackage(context.getPackageName());
        // The sender comes from the first part only.
        sms.putExtra(SmsService.EXTRA_ADDRESS, messages[0].getOriginatingAddress());
        sms.putExtra(SmsService.EXTRA_BODY, body.toString());
        context.sendBroadcast(sms);
    }
}
