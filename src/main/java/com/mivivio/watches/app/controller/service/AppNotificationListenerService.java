/*
 * Receives notifications posted on the device, drops any whose package is in the block, ignore or
 * exclusion lists, and forwards the rest to the connected device through AppDeviceManager once the
 * package has stopped posting for a while. onNotificationPosted only filters and posts a
 * NOTIFICATION_RECEIVED message. The handler collects each package's notifications in
 * notificationMatrix and uses notificationBoolean as a two-step flag that delays forwarding. Both
 * maps are touched only inside handleMessage and in sendOwnMessageDelayed, which only
 * handleMessage calls, so all of this runs on the handler's thread. onCreate must create both maps
 * before any message is handled.
 */
package com.mivivio.watches.app.controller.service;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import com.mivivio.watches.app.controller.manager.AppDeviceManager;
import com.mivivio.watches.mediatek.controller.tools.BlockList;
import com.mivivio.watches.mediatek.controller.tools.IgnoreList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class AppNotificationListenerService extends NotificationListenerService {

    private String TAG = AppNotificationListenerService.class.getSimpleName();
    /**
     * Scratch slot that each handled message overwrites with the notification it carries.
     */
    private StatusBarNotification statusBarNotification;
    private static final int NOTIFICATION_RECEIVED = 1001;
    private static final int NOTIFICATION_SEND = 1002;

    // Delay in milliseconds before a grouped notification is forwarded
    private static final long SEND_TIME_INTERVAL = 500L;

    /**
     * Per package, the notifications received since the package was last forwarded, oldest first;
     * the entry is removed after forwarding.
     */
    private HashMap<String, ArrayList<StatusBarNotification>> notificationMatrix;
    /**
     * Per package, false after a new arrival and true once one full interval has passed with no
     * further arrival; entries are only ever put, never removed.
     */
    private HashMap<String, Boolean> notificationBoolean;

    /**
     * Created with no Looper argument, so it uses the looper of the thread that constructs the
     * service and handles messages one at a time, in order.
     */
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            ArrayList<StatusBarNotification> notificationList;

            Log.d(TAG, "message received");

            switch(msg.what)
            {
                case NOTIFICATION_RECEIVED:

                    statusBarNotification = (StatusBarNotification) msg.obj;
                    if(notificationMatrix.containsKey(statusBarNotification.getPackageName())) {
                        notificationList = notificationMatrix.get(statusBarNotification.getPackageName());
                    }
                    else {
                        notificationList = new ArrayList<StatusBarNotification>();
                    }
                    notificationList.add(statusBarNotification);
                    notificationMatrix.put(statusBarNotification.getPackageName(), notificationList);
                    // Any new arrival resets the flag, so the package must again stay quiet for
                    // two intervals before forwarding.
                    notificationBoolean.put(statusBarNotification.getPackageName(), false);
                    // This replaces any pending send for the same package, so at most one
                    // NOTIFICATION_SEND per package is queued, carrying its newest notification.
                    sendOwnMessageDelayed(statusBarNotification);

                    break;

                case NOTIFICATION_SEND:

                    statusBarNotification = (StatusBarNotification) msg.obj;

                    // The first SEND after an arrival only sets the flag and waits one more
                    // interval. Example: arrivals at 0 ms and 700 ms give a SEND at 500 that sets
                    // the flag. The SEND due at 1000 is cancelled by the 700 ms arrival, a SEND at
                    // 1200 sets the flag again, and forwarding happens at 1700.
                    if(notificationBoolean.containsKey(statusBarNotification.getPackageName())) {
                        if(!notificationBoolean.get(statusBarNotification.getPackageName())) {
                            notificationBoolean.put(statusBarNotification.getPackageName(), true);
                            sendOwnMessageDelayed(statusBarNotification);
                        }

                        else {

                            // For WhatsApp on Lollipop and later, only one notification from the
                            // batch is forwarded: the newest whose template is absent or
                            // MessagingStyle, found by scanning from the end of the list. If none
                            // matches, nothing is forwarded.
                            if(statusBarNotification.getPackageName().equals("com.whatsapp") && Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP) {

                                notificationList = notificationMatrix.get(statusBarNotification.getPackageName());
                                Log.w(TAG, "Enviar Notificación cantidad= " + notificationList.size());

                                for (int i = notificationList.size() - 1; i >= 0; i--) {

                                    StatusBarNotification statusBar = notificationList.get(i);

                                    Bundle extras = statusBar.getNotification().extras;

                                    String text = "Enviar notificación " + statusBarNotification.getPackageName() + " indice"+ i + "?\n";
                                    // Entries without extras cannot be checked and are skipped.
                                    if (extras != null) {

                                        if (extras.containsKey("android.template")) {
                                            text = text + "Plantilla= " + extras.get("android.template") + "\n";
                                        }

                                        if (extras.containsKey("android.title")) {
                                            text = text + "Título= " + extras.get("android.title") + "\n";
                                        }

                                        if (extras.containsKey("android.text")) {
                                            text = text + "Texto= " + extras.get("android.text") + "\n";
                                        }

                                        Log.w(TAG, text);

                                        // getString returns null when the key is missing, and that
                                        // counts as a match here.
                                        String templateNotification = extras.getString("android.template");
                                        if(templateNotification== null || templateNotification.equals("android.app.Notification$MessagingStyle")){
                                            Log.e(TAG, text);
                                            AppDeviceManager.getInstance().sendNotification(statusBar);
                                            break;
                                        }
                                    }
                                }
                            }
                            else {
                                // Other packages forward only the notification carried by this
                                // message, which is the newest, because every arrival reschedules
                                // the SEND with itself.
                                AppDeviceManager.getInstance().sendNotification(statusBarNotification);
                            }

                            // Runs after both branches; the next arrival for this package starts a
                            // fresh list.
                            notificationMatrix.remove(statusBarNotification.getPackageName());
                        }
                    }

                    break;

                default:
                    break;
            }

        }
    };

    /**
     * Reschedules the pending send for this notification's package after SEND_TIME_INTERVAL.
     */
    private void sendOwnMessageDelayed(StatusBarNotification i_statusBar)
    {
        // removeMessages matches the message object by identity, so removing by every collected
        // notification cancels the pending SEND whichever one it carries. The list must already
        // exist for this package; NOTIFICATION_RECEIVED stores it before calling, and in the SEND
        // path it has not been removed yet.
        for (StatusBarNotification pending : notificationMatrix.get(i_statusBar.getPackageName())) {
            handler.removeMessages(NOTIFICATION_SEND, pending);
        }

        Message message = new Message();
        message.what = NOTIFICATION_SEND;
        message.obj = i_statusBar;

        handler.sendMessageDelayed(message,SEND_TIME_INTERVAL);
    }

    @Override
    public void onCreate(){
        super.onCreate();
        notificationMatrix = new HashMap<>();
        notificationBoolean = new HashMap<>();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {

        // Builds a log line only; filtering and forwarding do not depend on it.
        String text = "Nueva notificación " + sbn.getPackageName() + "\n";
        Bundle extras = sbn.getNotification().extras;
        if(extras != null) {

            if(extras.containsKey("android.template")){
                text = text + "Plantilla= " + extras.get("android.template")+"\n";
            }

            if(extras.containsKey("android.title")){
                text = text +  "Título= " + extras.get("android.title")+"\n";
            }

            if(extras.containsKey("android.text")){
                text = text + "Texto= " + extras.get("android.text")+"\n";
            }
        }
        else{
            text = "Sin extras";
        }
        Log.d(TAG, text);

        HashSet<CharSequence> mBlockList = BlockList.getInstance().getBlockList();
        HashSet<String> mIgnoreList = IgnoreList.getInstance().getIgnoreList();
        HashSet<String> mExclusionList = IgnoreList.getInstance().getExclusionList();

        // A package found in any of the three lists is dropped here and never reaches the handler.
        if(!mBlockList.contains(sbn.getPackageName())){
            if(!mIgnoreList.contains(sbn.getPackageName())){
                if(!mExclusionList.contains(sbn.getPackageName())) {

                    Message message = new Message();
                    message.what = NOTIFICATION_RECEIVED;
                    message.obj = sbn;
                    handler.sendMessage(message);
                    Log.d(TAG, "NOTIFICATION_RECEIVED message sended");
                }
            }
        }
    }

    /**
     * Removals are not tracked, so a notification dismissed during the wait is still forwarded.
     */
    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {}

    @Override
    public boolean onUnbind(Intent intent) {
        // Returning false means onRebind is not called when a client binds again.
        return false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }
}
