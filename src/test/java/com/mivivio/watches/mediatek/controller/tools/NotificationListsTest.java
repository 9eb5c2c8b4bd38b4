/*
 * Checks, under Robolectric with App as the application, three things: the block list changes only
 * through saveBlockList; the ignore and exclusion lists hold the app's own package and system or
 * call packages, and the default SMS app joins the exclusion list once the stored SDK preference
 * says MediaTek; and an app map and a notification come back as AppList and NotificationData hold
 * them.
 */
package com.mivivio.watches.mediatek.controller.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.os.Bundle;

import com.mediatek.ctrl.notification.NotificationData;
import com.mivivio.watches._library.util.SharedPreferencesUtil;
import com.mivivio.watches.app.controller.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTelephony;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/** The lists AppNotificationListenerService filters notifications with, and the MediaTek app list and notices. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class NotificationListsTest {

    @Test
    public void blockedAppsAreKept() {
        assertTrue(BlockList.getInstance().getBlockList().isEmpty());
        // The set handed back is expected to be detached, so adding to it leaves the stored list
        // empty until it is passed to saveBlockList.
        HashSet<CharSequence> blocked = BlockList.getInstance().getBlockList();
        blocked.add("com.example.chat");
        assertTrue(BlockList.getInstance().getBlockList().isEmpty());
        BlockList.getInstance().saveBlockList(blocked);
        assertTrue(BlockList.getInstance().getBlockList().contains("com.example.chat"));
        assertFalse(BlockList.getInstance().getBlockList().contains("com.example.mail"));
    }

    @Test
    public void systemAndCallAppsAreLeftOut() {
        HashSet<String> ignore = IgnoreList.getInstance().getIgnoreList();
        assertTrue(ignore.contains(App.getInstance().getPackageName()));
        assertTrue(ignore.contains("com.android.systemui"));
        assertFalse(ignore.contains("com.example.chat"));

        // The SMS app is left out only when the MediaTek watch's SmsService forwards SMS
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.example.sms");
        // Before the SDK preference is stored, the default SMS package must be absent, so a later
        // fresh call is what has to pick it up.
        HashSet<String> exclusion = IgnoreList.getInstance().getExclusionList();
        assertTrue(exclusion.contains("com.android.server.telecom"));
        assertFalse(exclusion.contains("com.example.sms"));
        SharedPreferencesUtil.put(App.getInstance(), "SDK", "SDK_MEDIATEK");
        assertTrue(IgnoreList.getInstance().getExclusionList().contains("com.example.sms"));
    }

    @Test
    public void appListAndNotices() {
        Map<Object, Object> apps = new HashMap<>();
        // Keys and values mix types: a name maps to an id, and that id maps to the battery-low app
        // id.
        apps.put("MaxApp", 4);
        apps.put(4, AppList.BATTERYLOW_APPID);
        AppList.getInstance().saveAppList(apps);
        Map<Object, Object> read = AppList.getInstance().getAppList();
        // Compared through toString, so the stored id passes whether it is read back as a number
        // or as its text.
        assertEquals("4", read.get("MaxApp").toString());
        assertTrue(read.containsValue(AppList.BATTERYLOW_APPID));
        assertEquals(AppList.BATTERYLOW_APPID, read.get(4));

        Notification n = new Notification();
        n.extras = new Bundle();
        n.extras.putCharSequence(Notification.EXTRA_TITLE, "Ana");
        n.tickerText = "Hola";
        n.when = 1234L;
        // The title is taken from the EXTRA_TITLE extra and the content from tickerText; the tag
        // and id arguments are passed but not checked here.
        NotificationData data = NotificationDataManager.getInstance().getNotificationData(n, "com.example.chat", "t", 7);
        assertEquals("Ana", data.getTitle());
        assertEquals("Hola", data.getContent());
        assertEquals("com.example.chat", data.getPackageName());
        assertEquals(1234L, data.getWhen());
        // A notification with neither title nor ticker text gives null instead of data.
        assertNull(NotificationDataManager.getInstance().getNotificationData(new Notification(), "com.example.chat", null, 1));
    }
}
