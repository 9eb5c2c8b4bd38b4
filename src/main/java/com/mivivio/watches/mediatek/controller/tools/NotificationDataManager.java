package com.mivivio.watches.mediatek.controller.tools;

import android.app.Notification;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.mediatek.ctrl.notification.NotificationController;
import com.mediatek.ctrl.notification.NotificationData;
import com.mivivio.watches.app.controller.App;

/**
 * Builds the notifications the MediaTek watch shows and hands them to the SDK's
 * NotificationController.
 */
public class NotificationDataManager {
    private static NotificationDataManager instance;

    public static synchronized NotificationDataManager getInstance() {
        if (instance == null) {
            instance = new NotificationDataManager();
        }
        return instance;
    }

    /**
     * A phone notification: its title and text (the ticker when there is no text), its tag, id and
     * time. Null for a notification with neither title nor text.
     */
    public NotificationData getNotificationData(Notification notification, String packageName, String tag, int id) {
        Bundle extras = notification.extras;
        CharSequence title = extras == null ? null : extras.getCharSequence(Notification.EXTRA_TITLE);
        CharSequence text = extras == null ? null : extras.getCharSequence(Notification.EXTRA_TEXT);
        if (text == null) {
            text = notification.tickerText;
        }
        if (title == null && text == null) {
            return null;
        }
        NotificationData data = newNotificationData(packageName, null, title == null ? "" : title.toString(),
                text == null ? "" : text.toString());
        data.setTag(tag);
        data.setMsgId(id);
        data.setWhen(notification.when);
        return data;
    }

    /**
     * A notice of the phone itself or of an app; appName null takes the app's label.
     */
    public NotificationData newNotificationData(String packageName, String appName, String title, String content) {
        NotificationData data = new NotificationData();
        if (appName == null) {
            try {
                PackageManager pm = App.getInstance().getPackageManager();
                appName = pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
            } catch (PackageManager.NameNotFoundException e) {
                appName = packageName;
            }
        }
        data.setPackageName(packageName);
        data.setAppName(appName);
        data.setTitle(title);
        data.setContent(content);
        data.setWhen(System.currentTimeMillis());
        return data;
    }

    public void sendNotificationData(NotificationData data) {
        if (data != null) {
            NotificationController.getInstance(App.getInstance()).sendNotification(data);
        }
    }
}
