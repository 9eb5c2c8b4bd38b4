/*
 * Follows call-state changes and sends a watch notice when a call starts ringing and when ringing
 * goes straight back to idle, which counts as missed. lastState and lastNumber persist between
 * callbacks so each change is judged against the one before; stopCallService resets both.
 */
package com.mivivio.watches.mediatek.controller.service;

import android.content.Context;
import android.telecom.TelecomManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.mivivio.watches.mediatek.controller.tools.NotificationDataManager;

/**
 * Listens to the call state for MediatekDeviceService: an incoming call, and a call that stopped
 * ringing unanswered, show on the watch.
 */
public class CallService extends PhoneStateListener {
    private final Context context;
    /**
     * Starting at idle makes the first RINGING count as a new call.
     */
    private int lastState = TelephonyManager.CALL_STATE_IDLE;
    private String lastNumber;

    public CallService(Context context) {
        this.context = context;
    }

    @Override
    public void onCallStateChanged(int state, String phoneNumber) {
        // The lastState check stops repeated RINGING callbacks for one call from notifying twice.
        if (state == TelephonyManager.CALL_STATE_RINGING && lastState != state) {
            lastNumber = phoneNumber;
            notifyWatch("Llamada entrante");
        } else if (state == TelephonyManager.CALL_STATE_IDLE && lastState == TelephonyManager.CALL_STATE_RINGING) {
            notifyWatch("Llamada perdida");
        }
        // Updated after the checks, which compare against the previous state.
        lastState = state;
    }

    private void notifyWatch(String content) {
        TelecomManager telecom = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        // The default dialer's package names the notice; without a TelecomManager or a dialer,
        // "com.android.phone" is used.
        String dialer = telecom != null ? telecom.getDefaultDialerPackage() : null;
        NotificationDataManager manager = NotificationDataManager.getInstance();
        // A null or empty number shows as "Número oculto".
        manager.sendNotificationData(manager.newNotificationData(dialer != null ? dialer : "com.android.phone", "Teléfono",
                lastNumber == null || lastNumber.isEmpty() ? "Número oculto" : lastNumber, content));
    }

    public void stopCallService() {
        // Reset so the next ringing counts as new and an old number is not reused.
        lastState = TelephonyManager.CALL_STATE_IDLE;
        lastNumber = null;
    }
}
