package com.mivivio.watches.app.controller.service;

import static com.mivivio.watches.app.controller.userInterface.main.device.Linked.settle;
import static org.junit.Assert.assertEquals;

import android.app.Notification;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import com.mivivio.watches.app.controller.App;
import com.mivivio.watches.app.controller.userInterface.main.device.Linked;
import com.mivivio.watches.mediatek.controller.tools.BlockList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;

import standin.SimulatedWatch;
import standin.SimulatedWatch.Notice;

/** Notifications of the phone's apps, as the system hands them to the listener, reach the watch (an IDO Boost). */
@RunWith(RobolectricTestRunner.class)
public class AppNotificationListenerServiceTest {
    @Rule
    public final ExternalResource server = Linked.server();

    /**
     * The same string serves as package and op package. The id is 1, the tag null, the uid 10001,
     * and the post time now, for the current user. A null style leaves the notification without
     * one, and every post uses the "chat" channel.
     */
    public static StatusBarNotification posted(String app, String title, String text, Notification.Style style) {
        Notification n = new Notification.Builder(App.getInstance(), "chat").setContentTitle(title).setContentText(text).setStyle(style).build();
        return new StatusBarNotification(app, app, 1, null, 10001, 0, 0, n, Process.myUserHandle(), System.currentTimeMillis());
    }

    @Test
    public void appNotificationsReachTheWatchButNotBlockedOrSystemOnes() throws Exception {
        // Links a watch with serial 9634000001 before the service exists; StartTest shows that SKU
        // 9634 selects SDK_IDO.
        Linked.open("SPC Boost", "9634000001");
        SimulatedWatch w = SimulatedWatch.get();
        HashSet<CharSequence> blocked = new HashSet<>();
        blocked.add("com.example.chat");
        // The block list is saved before the service is built, so the chat package posted first
        // must never reach the notice list.
        BlockList.getInstance().saveBlockList(blocked);
        AppNotificationListenerService listener = Robolectric.buildService(AppNotificationListenerService.class).create().get();

        listener.onNotificationPosted(posted("com.example.chat", "Luis", "¿Vienes?", null));
        listener.onNotificationPosted(posted("com.android.systemui", "Batería", "Queda un 15 %", null));
        // Several of one app in a row: only the newest goes
        listener.onNotificationPosted(posted("com.google.android.gm", "Eva", "Factura", null));
        // Same app, same title, posted right after: only this second text, "Factura y recibo", is
        // expected on the watch.
        listener.onNotificationPosted(posted("com.google.android.gm", "Eva", "Factura y recibo", null));
        // Settling here ends the first burst before another app posts, so the mail notice lands at
        // index 0 and the message at index 1.
        settle(w);
        // WhatsApp: its newest message, not the summary that follows it
        listener.onNotificationPosted(posted("com.whatsapp", "Ana", "Hola", new Notification.MessagingStyle("Yo").addMessage("Hola", 0, "Ana")));
        // The InboxStyle summary that follows must not replace the MessagingStyle post: the watch
        // keeps "Ana Hola", not "2 mensajes nuevos".
        listener.onNotificationPosted(posted("com.whatsapp", "WhatsApp", "2 mensajes nuevos", new Notification.InboxStyle()));
        settle(w);

        // Five posts give two notices: the blocked chat and the com.android.systemui post are
        // dropped, and each burst gives one.
        assertEquals(2, w.notices.size());
        Notice mail = w.notices.get(0), message = w.notices.get(1);
        assertEquals("3 Eva Factura y recibo", mail.app + " " + mail.title + " " + mail.text);
        assertEquals("8 Ana Hola", message.app + " " + message.title + " " + message.text);

        // Two apps in a row: each one's newest goes
        listener.onNotificationPosted(posted("com.google.android.gm", "Pablo", "Recibo", null));
        // Two different packages back to back with no settle between: neither is dropped, so the
        // count goes from 2 to 4.
        listener.onNotificationPosted(posted("com.whatsapp", "Ana", "Adiós", new Notification.MessagingStyle("Yo").addMessage("Adiós", 0, "Ana")));
        settle(w);
        assertEquals(4, w.notices.size());
        assertEquals("3 Pablo Recibo", w.notices.get(2).app + " " + w.notices.get(2).title + " " + w.notices.get(2).text);
        assertEquals("8 Ana Adiós", w.notices.get(3).app + " " + w.notices.get(3).title + " " + w.notices.get(3).text);
    }
}
