/*
 * Runs an Android foreground service that links the phone app to a MediaTek wearable connection.
 * onCreate posts a foreground notification on API 26+, makes sure the saved app-ID list holds the
 * battery-low and SMS-result entries, then calls registerService. registerService hooks up a
 * broadcast receiver, the wearable controllers, a connection listener, a battery listener and the
 * SMS, call, camera and notification helpers. Connection changes and battery readings from the
 * watch reach updateNotification, which redraws status notification 2000. A static instance
 * pointer lets other code reach the running service, and onDestroy undoes the registrations.
 */
package com.mivivio.watches.mediatek.controller.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.mediatek.ctrl.map.MapController;
import com.mediatek.ctrl.music.RemoteMusicController;
import com.mediatek.ctrl.notification.NotificationController;
import com.mediatek.ctrl.sos.SOSController;
import com.mediatek.ctrl.sync.DataSyncController;
import com.mediatek.leprofiles.bas.BatteryChangeListener;
import com.mediatek.wearable.VxpInstallController;
import com.mediatek.wearable.WearableListener;
import com.mediatek.wearable.WearableManager;
import com.mivivio.watches.R;
import com.mivivio.watches._library.util.PermisionUtil;
import com.mivivio.watches.app.controller.App;
import com.mivivio.watches.app.controller.userInterface.main.MainActivity;
import com.mivivio.watches.mediatek.controller.EXCDController;
import com.mivivio.watches.mediatek.controller.LocalPxpFmpController;
import com.mivivio.watches.mediatek.controller.camera.CRemoteCameraController;
import com.mivivio.watches.mediatek.controller.receiver.NotificationReceiver;
import com.mivivio.watches.mediatek.controller.tools.AppList;

import java.util.Map;

public class MediatekDeviceService extends Service {
    private static final String TAG = MediatekDeviceService.class.getSimpleName();
    /**
     * Set in onCreate and cleared in onDestroy, so it is null whenever no instance is running.
     */
    private static MediatekDeviceService sInstance = null;
    /**
     * Application context captured once when the class loads; toasts, broadcasts and
     * system-service lookups go through it. App.getInstance() must already be set up before this
     * class is first touched.
     */
    private static final Context sContext = App.getInstance().getApplicationContext();

    /**
     * True from the end of onCreate until onDestroy; startSmsService and startCallService read it
     * before doing their work.
     */
    private static boolean mIsDeviceServiceActive = false;
    public static boolean mWriteAppConfigDone = false;

    /**
     * These two flags are what getSmsServiceStatus and getCallServiceStatus report; the start and
     * stop methods set and clear them.
     */
    private boolean mIsSmsServiceActive = false;
    private boolean mIsCallServiceActive = false;
    /**
     * Answered by mReceiver with the TRUE or FALSE action below, depending on
     * WearableManager.isAvailable().
     */
    public final static String ACTION_QUERY_MTK_BLUETOOTH_CONNECTION = "com.mtk.QUERY_MTK_BLUETOOTH_CONNECTION";
    public final static String ACTION_QUERY_BLUETOOTH_CONNECTION_TRUE = "com.mtk.QUERY_BLUETOOTH_CONNECTION_TRUE";
    public final static String ACTION_QUERY_BLUETOOTH_CONNECTION_FALSE = "com.mtk.QUERY_BLUETOOTH_CONNECTION_FALSE";
    public final static String ACTION_BLUETOOTH_SEND_EXCD_CMD = "com.mtk.ACTION_BLUETOOTH_SEND_EXCD_CMD";
    public final static String ACTION_BLUETOOTH_SEND_EXCD_DATA = "com.mtk.ACTION_BLUETOOTH_SEND_EXCD_DATA";
    public final static String EXTRA_DATA = "EXTRA_DATA";
    /**
     * Handled before the availability check, so its toast appears whether or not the wearable is
     * connected.
     */
    private final static String ACTION_SHAKE_HAND_FAIL = "com.mtk.shake_hand_fail";
    /**
     * Records whether updateNotification has posted notification 2000, so a cancel is only issued
     * after a post.
     */
    private boolean mIsConnectionStatusIconShow = false;

    private SmsService mSmsService = null;
    private SystemNotificationService mSystemNotificationService = null;
    private CallService mCallService = null;
    private RemoteCameraService mRemoteCameraService = null;
    private NotificationService mNotificationService = null;
    /**
     * -1 means no reading has arrived yet; updateNotification then shows the plain connected icon
     * and the generic ticker text.
     */
    private int mBatteryValue = -1;

    /**
     * Only connection changes trigger work here: each one redraws the status notification. Scan
     * and device changes are ignored, and mode switches are only logged.
     */
    private WearableListener mWearableListener = new WearableListener() {
        @Override
        public void onConnectChange(int oldState, int connectionState) {
            updateConnectionStatus();
        }

        @Override
        public void onDeviceScan(BluetoothDevice device) {
        }

        @Override
        public void onDeviceChange(BluetoothDevice device) {

        }

        @Override
        public void onModeSwitch(int mode) {
            Log.d(TAG, "onModeSwitch newMode = " + mode);
        }

    };

    /**
     * Every reading is stored, but the notification is only redrawn when fromLP is true; other
     * readings show up at the next redraw caused by a connection change.
     */
    private BatteryChangeListener mBatteryChangeListener = new BatteryChangeListener() {
        @Override
        public void onBatteryValueChanged(int newBatteryValue, boolean fromLP) {
            boolean updateCallBack = fromLP;
            mBatteryValue = newBatteryValue;
            if (updateCallBack) {
                updateNotification();
            }
        }
    };

    private final BroadcastReceiver mReceiver= new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            // Handshake failure is tested first, so it never falls into the availability branch
            // below.
            if (ACTION_SHAKE_HAND_FAIL.equals(action)) {
                Toast.makeText(sContext, R.string.TEXT_shake_hand_fail,
                        Toast.LENGTH_SHORT).show();
            } else {
                // When the wearable is unavailable, any other action gets the FALSE reply,
                // including command and data requests, which are then not sent.
                if (WearableManager.getInstance().isAvailable()) {
                    if (ACTION_QUERY_MTK_BLUETOOTH_CONNECTION.equals(action)) {
                        Intent returnIntent = new Intent();
                        returnIntent.setAction(ACTION_QUERY_BLUETOOTH_CONNECTION_TRUE);
                        sContext.sendBroadcast(returnIntent);
                    } else if (ACTION_BLUETOOTH_SEND_EXCD_CMD.equals(action)) {
                        String mStrEXCDCMD = new String();
                        String mStrEXCDData = new String();
                        try {
                            int spaceCount = 0;
                            // A missing extra returns null, and new String(data) then throws; the
                            // catch below only prints the stack trace. The bytes are decoded with
                            // the platform default charset.
                            byte[] data = intent.getByteArrayExtra(EXTRA_DATA);
                            String description = new String(data);
                            // The first five space-separated tokens form the command, the rest is payload
                            for (int i = 0; i < description.length(); i++) {
                                char ch = description.charAt(i);
                                // Example: "A B C D E hello world" gives the command "A B C D E "
                                // (the fifth space included) and the data "hello world". Spaces
                                // after the fifth stay in the data. With fewer than five spaces,
                                // the whole text becomes the command and the data is empty.
                                if (spaceCount == 5) {
                                    mStrEXCDData += ch;
                                } else {
                                    mStrEXCDCMD += ch;
                                    if (ch == ' ')
                                        spaceCount++;
                                }
                            }
                            EXCDController.getInstance().send(mStrEXCDCMD, mStrEXCDData.getBytes(), true, false, 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (ACTION_BLUETOOTH_SEND_EXCD_DATA.equals(action)) {
                        // Data requests are only logged; nothing is sent.
                        Log.i(TAG, "GET EXCD DATA FROM THRIDPARTY: RETURN");
                    }
                } else {
                    Intent returnIntent = new Intent();
                    returnIntent.setAction(ACTION_QUERY_BLUETOOTH_CONNECTION_FALSE);
                    sContext.sendBroadcast(returnIntent);
                }
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // The service cannot be bound; callers reach it through the static methods instead.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // startDeviceService uses ContextCompat.startForegroundService, which on API 26+ requires
        // a prompt startForeground call; this branch makes that call. Below 26 the service runs as
        // an ordinary started service.
        if (Build.VERSION.SDK_INT >= 26) {
            // IMPORTANCE_NONE channel; updateNotification posts to the same channel id, so the
            // foreground and status notifications share its settings.
            NotificationChannel channel = new NotificationChannel("smartee_channel", this.getString(R.string.APP_NAME), NotificationManager.IMPORTANCE_NONE);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(channel);

            Notification notification = new Notification.Builder(this, "smartee_channel")
                    .setContentTitle(this.getString(R.string.APP_NAME))
                    .setContentText(this.getString(R.string.TEXT_mediatek_notification_content))
                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher))
                    .setSmallIcon(R.drawable.ic_notification).setColor(ContextCompat.getColor(this, R.color.greyMed2))
                    .setAutoCancel(true).build();

            // Id 2000 is the same id updateNotification posts and cancels, so the status
            // notification replaces this one.
            startForeground(2000, notification);
        }
        sInstance = this;
        mIsDeviceServiceActive = true;
        // The map holds a "MaxApp" counter plus integer keys that map to app IDs; new entries go
        // at counter+1.
        Map< Object , Object> map = AppList.getInstance().getAppList();
        // For an empty list both puts use key 3, so the second replaces the first and the map
        // becomes {MaxApp=3, 3=SMSRESULT}. The check below then adds BATTERYLOW at key 4 and
        // raises MaxApp to 4.
        if(map.size() == 0) {
            map.put("MaxApp", 3);
            map.put(3, AppList.BATTERYLOW_APPID);
            map.put(3, AppList.SMSRESULT_APPID);
            AppList.getInstance().saveAppList(map);
        }
        if(!map.containsValue(AppList.BATTERYLOW_APPID)) {
            // Parsing toString() accepts the counter whether it is stored as a number or as text.
            // A list that lacks "MaxApp" makes get return null, and toString then throws.
            int number = Integer.parseInt(map.get("MaxApp").toString());
            map.remove("MaxApp");
            number++;  //索引
            map.put("MaxApp", number);
            map.put(number, AppList.BATTERYLOW_APPID);
            AppList.getInstance().saveAppList(map);
        }

        // Same append as above. Example: MaxApp 4 becomes 5, and SMSRESULT is stored under key 5.
        if(!map.containsValue(AppList.SMSRESULT_APPID)) {
            int number = Integer.parseInt(map.get("MaxApp").toString());
            map.remove("MaxApp");
            number++;  //索引
            map.put("MaxApp", number);
            map.put(number, AppList.SMSRESULT_APPID);
            AppList.getInstance().saveAppList(map);
        }
        registerService();
    }

    @Override
    public void onDestroy() {
        // Tears down in the same groups that registerService set up. Each controller removed here
        // must match one added there.
        unregisterReceiver(mReceiver);
        WearableManager wearableManager = WearableManager.getInstance();
        wearableManager.removeController(CRemoteCameraController.getInstance());
        wearableManager.removeController(NotificationController.getInstance(sContext));
        wearableManager.removeController(MapController.getInstance(sContext));
        wearableManager.removeController(VxpInstallController.getInstance());
        wearableManager.removeController(DataSyncController.getInstance(sContext));
        wearableManager.removeController(RemoteMusicController.getInstance(sContext));
        wearableManager.removeController(EXCDController.getInstance());
        wearableManager.removeController(SOSController.getInstance());

        wearableManager.unregisterWearableListener(mWearableListener);
        LocalPxpFmpController.unregisterBatteryLevelListener();

        // The static state is cleared before the helpers stop, so getInstance called during
        // teardown starts a new service instead of returning this one.
        mIsDeviceServiceActive = false;
        sInstance = null;

        // A single unregisterReceiver drops all three filter registrations made in
        // startSystemNotificationService.
        unregisterReceiver(mSystemNotificationService);
        mSystemNotificationService = null;
        // stopCallService checks for null, so it also works when missing permissions kept the call
        // helper from ever starting.
        stopRemoteCameraService();
        stopNotificationService();
        stopCallService();
        stopSmsService();
    }

    /**
     * startDeviceService only requests the start, and sInstance is set later in onCreate. So when
     * no instance is running, this call returns null.
     */
    public static MediatekDeviceService getInstance() {
        if (sInstance == null) {
            startDeviceService();
        }
        return sInstance;
    }

    public static boolean isDeviceServiceActive() {
        return mIsDeviceServiceActive;
    }

    public static void startDeviceService() {
        Intent intent = new Intent(App.getInstance(), MediatekDeviceService.class);
        ContextCompat.startForegroundService(App.getInstance(), intent);
    }

    /**
     * Does nothing when no instance exists; stopSelf leads to onDestroy, which releases
     * everything.
     */
    public static void killService() {
        if (sInstance != null) {
            sInstance.stopSelf();
        }
    }

    /**
     * Public entry point used by the wearable listener; it redraws the notification from the
     * current connection and battery state.
     */
    public void updateConnectionStatus() {
        updateNotification();
    }

    private void updateNotification() {
        boolean isWearableAvailable = WearableManager.getInstance().isAvailable();
        final NotificationManager newNotifManager = (NotificationManager) sContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (isWearableAvailable) {
            int batteryIcon;
            // Icon buckets: below 0 means no reading, 0–32, 33–65, 66–99, and 100 or more. For
            // example, 50 selects ic_battery_status_33.
            if (mBatteryValue < 0) {
                batteryIcon = R.drawable.ic_connected_status;
            } else if (mBatteryValue < 33) {
                batteryIcon = R.drawable.ic_battery_status_0;
            } else if (mBatteryValue < 66) {
                batteryIcon = R.drawable.ic_battery_status_33;
            } else if (mBatteryValue < 100) {
                batteryIcon = R.drawable.ic_battery_status_66;
            } else {
                batteryIcon = R.drawable.ic_battery_status_100;
            }

            CharSequence tickerText = sContext.getText(R.string.TEXT_notification_content);
            CharSequence contentText = sContext.getText(R.string.TEXT_notification_content);
            // Without a reading, only the ticker changes. With one, the content and ticker show
            // the level rounded to tens, for example 47 becomes (47+5)/10*10 = 50 and 44 becomes
            // 40.
            if (mBatteryValue < 0) {
                tickerText = sContext.getText(R.string.TEXT_notification_ticker_text);
            } else {
                // Battery level rounded to the nearest ten
                contentText = sContext.getString(
                        R.string.TEXT_notification_ticker_battery,
                        ((mBatteryValue + 5) / 10 * 10));
                tickerText = contentText;
            }

            Intent notificationIntent = new Intent(sContext, MainActivity.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // FLAG_CANCEL_CURRENT discards the previous PendingIntent on each redraw, so the tap
            // target is rebuilt every time.
            PendingIntent contentIntent = PendingIntent.getActivity(sContext, 0, notificationIntent,
                    PendingIntent.FLAG_CANCEL_CURRENT);

            Notification notif;
            String CHANNEL_ID = "smartee_channel";
            // Uses the channel created in onCreate. Below API 26 no channel is created here, and
            // NotificationCompat ignores the id.
            notif = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setContentIntent(contentIntent)
                    .setSmallIcon(batteryIcon)
                    .setAutoCancel(true)
                    .setTicker(tickerText)
                    .setContentTitle(sContext.getText(R.string.TEXT_notification_title))
                    .setContentText(contentText)
                    .build();
            // Assigning instead of OR-ing replaces every flag the builder set, including
            // auto-cancel, leaving only the ongoing flag.
            notif.flags = Notification.FLAG_ONGOING_EVENT;

            // An earlier post is cancelled before the new notify, so the status notification is
            // rebuilt from scratch.
            if (mIsConnectionStatusIconShow) {
                newNotifManager.cancel(2000);
            }
            newNotifManager.notify(2000, notif);

            mIsConnectionStatusIconShow = true;
        } else {
            // When the link is down, the notification is removed only if this method posted it,
            // and the flag is reset so the next connection posts again.
            if (mIsConnectionStatusIconShow) {
                newNotifManager.cancel(2000);

                mIsConnectionStatusIconShow = false;
            }
        }
    }

    /**
     * Order of setup: the receiver for external actions, the wearable controllers, the connection
     * and battery listeners, and then the helper services.
     */
    private void registerService() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_QUERY_MTK_BLUETOOTH_CONNECTION);
        filter.addAction(ACTION_BLUETOOTH_SEND_EXCD_CMD);
        filter.addAction(ACTION_BLUETOOTH_SEND_EXCD_DATA);
        filter.addAction(ACTION_SHAKE_HAND_FAIL);
        registerReceiver(mReceiver, filter);

        WearableManager wearableManager = WearableManager.getInstance();
        wearableManager.addController(CRemoteCameraController.getInstance());
        wearableManager.addController(NotificationController.getInstance(sContext));
        wearableManager.addController(MapController.getInstance(sContext));
        wearableManager.addController(VxpInstallController.getInstance());
        wearableManager.addController(DataSyncController.getInstance(sContext));
        wearableManager.addController(RemoteMusicController.getInstance(sContext));
        wearableManager.addController(EXCDController.getInstance());
        wearableManager.addController(SOSController.getInstance());

        wearableManager.registerWearableListener(mWearableListener);
        LocalPxpFmpController.registerBatteryLevelListener(mBatteryChangeListener);
        startSystemNotificationService();
        startSmsService();
        // The call helper starts only when both call-log permissions are granted; nothing in this
        // class retries it later.
        if (PermisionUtil.allPermissionGranted(App.getInstance(),
                new String[]{"android.permission.READ_CALL_LOG", "android.permission.WRITE_CALL_LOG"})) {
            startCallService();
        }
        startRemoteCameraService();
        startNotificationService();
    }

    /**
     * Each call creates a new helper and installs it as the static listener of
     * CRemoteCameraController, replacing any earlier one.
     */
    public void startRemoteCameraService() {
        Log.i(TAG, "startRemoteCameraService()");

        mRemoteCameraService = new RemoteCameraService(sContext);
        CRemoteCameraController.setListener(mRemoteCameraService);
    }

    /**
     * The listener is cleared before the reference is dropped, so the controller no longer calls
     * the old helper.
     */
    public void stopRemoteCameraService() {
        Log.i(TAG, "stopRemoteCameraService()");

        CRemoteCameraController.setListener(null);
        mRemoteCameraService = null;
    }

    public void startNotificationService() {
        Log.i(TAG, "startNotificationService()");

        // Same pattern as the camera helper: a new instance each call, set as
        // NotificationController's static listener.
        mNotificationService = new NotificationService();
        NotificationController.setListener(mNotificationService);
    }

    public void stopNotificationService() {
        Log.i(TAG, "stopNotificationService()");

        NotificationController.setListener(null);
        mNotificationService = null;
    }

    /* receive system broadcast */
    void startSystemNotificationService() {
        // One receiver is registered under three separate filters; all three deliver to the same
        // SystemNotificationService instance.
        mSystemNotificationService = new SystemNotificationService();

        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_LOW);
        registerReceiver(mSystemNotificationService, filter);

        IntentFilter filter1 = new IntentFilter(Intent.ACTION_POWER_CONNECTED);
        registerReceiver(mSystemNotificationService, filter1);

        // ACTION_BATTERY_CHANGED is sticky, so this registration delivers the current battery
        // state right away.
        IntentFilter powerFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(mSystemNotificationService, powerFilter);
    }

    /* SmsService */
    public boolean getSmsServiceStatus() {
        return mIsSmsServiceActive;
    }

    public void startSmsService() {
        Log.i(TAG, "startSmsService()");

        // Starts the service if it is not flagged active; when called from registerService inside
        // onCreate, the flag is already true.
        if (!mIsDeviceServiceActive) {
            startDeviceService();
        }

        // An existing helper is reused, but registerReceiver below runs on every call.
        if (mSmsService == null) {
            mSmsService = new SmsService();
        }

        // Listens for a custom action string rather than the system SMS broadcast.
        IntentFilter filter = new IntentFilter("com.mtk.btnotification.SMS_RECEIVED");
        this.registerReceiver(mSmsService, filter);

        mIsSmsServiceActive = true;
    }

    public void stopSmsService() {
        Log.i(TAG, "stopSmsService()");

        // Guarded so a second stop, or a stop without an earlier start, skips unregisterReceiver.
        if (mSmsService != null) {
            this.unregisterReceiver(mSmsService);
            mSmsService = null;
        }

        mIsSmsServiceActive = false;
    }

    /* CallService */
    public boolean getCallServiceStatus() {
        return mIsCallServiceActive;
    }

    public void startCallService() {
        Log.i(TAG, "startCallService()");

        if (!mIsDeviceServiceActive) {
            startDeviceService();
        }

        if (mCallService == null) {
            mCallService = new CallService(sContext);
        }
        // Call-state changes go to mCallService until stopCallService passes LISTEN_NONE.
        TelephonyManager tMgr = (TelephonyManager) sContext.getSystemService(Context.TELEPHONY_SERVICE);
        tMgr.listen(mCallService, PhoneStateListener.LISTEN_CALL_STATE);

        mIsCallServiceActive = true;
    }

    public void stopCallService() {
        Log.i(TAG, "stopCallService()");

        if (mCallService != null) {
            TelephonyManager tMgr = (TelephonyManager) sContext.getSystemService(Context.TELEPHONY_SERVICE);
            // LISTEN_NONE detaches the listener from TelephonyManager before the helper runs its
            // own shutdown.
            tMgr.listen(mCallService, PhoneStateListener.LISTEN_NONE);
            mCallService.stopCallService();
            mCallService = null;
        }

        mIsCallServiceActive = false;
    }

    /**
     * Static slot for a notification receiver; it is only set, cleared and tested for null here,
     * and isNotificationReceiverActived reports whether one is set.
     */
    private static NotificationReceiver sNotificationReceiver = null;

    public static void setNotificationReceiver(NotificationReceiver receiver) {
        sNotificationReceiver = receiver;
    }

    public static void clearNotificationReceiver() {
        sNotificationReceiver = null;
    }

    public static boolean isNotificationReceiverActived() {
        return sNotificationReceiver != null;
    }
}
