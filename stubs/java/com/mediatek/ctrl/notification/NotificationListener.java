/* Stand-in for the MediaTek SDK's notification listener (com.mediatek.ctrl.notification): what the watch asks of the phone on the notification channel. */
package com.mediatek.ctrl.notification;

public interface NotificationListener {
    /** The watch asks the phone to send an SMS reply. */
    void onSmsReply(String number, String text);
}
