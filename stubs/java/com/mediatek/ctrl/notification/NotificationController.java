/* Stand-in for the MediaTek SDK's NotificationController (com.mediatek.ctrl.notification): phone notifications to the simulated watch (standin.SimulatedWatch). */
package com.mediatek.ctrl.notification;

import android.content.Context;

import com.mediatek.wearable.Controller;
import com.mediatek.wearable.WearableManager;

import standin.SimulatedWatch;

public class NotificationController extends Controller {
    private static NotificationController instance;
    private static NotificationListener listener;

    private NotificationController() { super("NotificationController", 1); }

    public static synchronized NotificationController getInstance(Context context) {
        if (instance == null) instance = new NotificationController();
        return instance;
    }

    public static void setListener(NotificationListener l) { listener = l; }

    /** Shows the notification on the watch; dropped when no watch is connected. */
    public void sendNotification(NotificationData data) {
        if (!WearableManager.getInstance().isAvailable()) return;
        SimulatedWatch w = SimulatedWatch.get();
        w.record("sendNotification", data);
        SimulatedWatch.Notice n = new SimulatedWatch.Notice();
        n.kind = "notification";
        n.app = data.getPackageName();
        n.title = data.getTitle();
        n.text = data.getContent();
        n.time = data.getWhen();
        w.notices.add(n);
    }

    /** The watch's "sms <number> <text>" asks for an SMS reply. */
    @Override
    protected void onReceive(byte[] data) {
        String[] f = new String(data).split(" ", 3);
        NotificationListener l = listener;
        if (l != null && f.length == 3 && f[0].equals("sms")) l.onSmsReply(f[1], f[2]);
    }
}
