/*
 * Dispatches the app's device actions to whichever of eight watch SDK stacks the paired model
 * uses. It maps a serial number to a catalogue model and its SDK key, and keeps that key, the SKU
 * and the chosen Bluetooth device in shared preferences. Most public methods then switch on the
 * SDK key and call that stack's manager singleton. The constructor registers listeners with six of
 * the stacks; these turn SDK events into the STATE_ constants, fan them out to per-stack
 * AppCallback lists, start a sync on connect and usually queue a delayed reconnect on loss. A
 * broadcast receiver schedules a resync fifteen minutes after each sync ends, and each connection
 * also starts a daily firmware check.
 */
package com.mivivio.watches.app.controller.manager;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.caltenex.ble.conn.listener.CRPBleConnectionStateListener;
import com.caltenex.ble.scan.bean.CRPScanDevice;
import com.caltenex.ble.scan.callback.CRPScanCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ido.ble.BLEManager;
import com.ido.ble.bluetooth.device.BLEDevice;
import com.ido.ble.callback.BindCallBack;
import com.ido.ble.callback.ConnectCallBack;
import com.ido.ble.callback.ScanCallBack;
import com.ido.ble.callback.UnbindCallBack;
import com.mediatek.ctrl.notification.NotificationData;
import com.mediatek.leprofiles.PxpFmStatusRegister;
import com.mediatek.wearable.WearableListener;
import com.mivivio.watches.R;
import com.mivivio.watches._library.util.BluetoothUtil;
import com.mivivio.watches._library.util.DateUtil;
import com.mivivio.watches._library.util.PrefUtil;
import com.mivivio.watches._library.util.SharedPreferencesUtil;
import com.mivivio.watches.app.controller.App;
import com.mivivio.watches.app.controller.AppCallback;
import com.mivivio.watches.app.controller.AppManager;
import com.mivivio.watches.app.controller.AppParameters;
import com.mivivio.watches.app.controller.userInterface.main.device.FirmwareData;
import com.mivivio.watches.app.controller.userInterface.start.StartActivity;
import com.mivivio.watches.app.model.Sport;
import com.mivivio.watches.app.model.database.Alarm;
import com.mivivio.watches.fitness.controller.FitnessConnectionCallback;
import com.mivivio.watches.fitness.controller.FitnessDevice;
import com.mivivio.watches.iwown.controller.BluetoothDataParser;
import com.mivivio.watches.iwown.controller.WristBandDevice;
import com.mivivio.watches.mediatek.controller.LocalPxpFmpController;
import com.mivivio.watches.mediatek.controller.service.MediatekDeviceService;
import com.mivivio.watches.mediatek.controller.tools.NotificationDataManager;
import com.dramerel.aceband.ble.bean.BandDeviceBean;
import com.yc.pedometer.info.SportsModesInfo;
import com.yc.pedometer.sdk.DeviceScanInterfacer;
import com.yc.pedometer.sdk.ICallback;
import com.zeroner.blemidautumn.bean.WristBand;
import com.zeroner.blemidautumn.bluetooth.IBle;
import com.zeroner.blemidautumn.bluetooth.IDataReceiveHandler;
import com.zeroner.blemidautumn.bluetooth.SuperBleSDK;
import com.zeroner.blemidautumn.bluetooth.impl.AbsBle;
import com.zeroner.blemidautumn.bluetooth.impl.BleService;

import coms.mediatek.wearable.WearableManager;

import io.realm.Realm;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton reached through getInstance(). The SDK field, set by setModel or restored from
 * preferences, decides which stack each method talks to. While SDK is empty, most methods fall
 * into an empty case and do nothing, and getConnectState reports STATE_NONE.
 */
public class AppDeviceManager {

    /**
     * Keys naming the SDK stack that drives the paired watch. The value is persisted under the
     * "SDK" preference and compared as a string in every switch, so changing a value makes an
     * already stored key match no case.
     */
    public static final String SDK_MEDIATEK = "SDK_MEDIATEK";
    public static final String SDK_IWOWN = "SDK_IWOWN";
    public static final String SDK_FITNESS = "SDK_FITNESS";
    public static final String SDK_ACEBAND = "SDK_ACEBAND";
    public static final String SDK_ZERONER_MEDIATEK = "SDK_ZERONER_MEDIATEK";
    public static final String SDK_UTE = "SDK_UTE";
    public static final String SDK_CRP = "SDK_CRP";
    public static final String SDK_IDO = "SDK_IDO";

    private static final String TAG = AppDeviceManager.class.getSimpleName();

    /**
     * Connection states shared by all stacks. Listeners that translate SDK codes emit only
     * STATE_NONE and STATE_CONNECTED; for example the CRP listener turns
     * BluetoothGatt.STATE_CONNECTED (2) into STATE_CONNECTED (3).
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_LISTEN = 1;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;
    public static final int STATE_CONNECT_FAIL = 4;
    public static final int STATE_CONNECT_LOST = 5;
    public static final int STATE_DISCONNECTING = 6;

    /**
     * Maps each registered AppCallback to the WearableListener wrapper built for it in
     * registerDeviceCallback, so unregisterDeviceCallback can hand the same wrapper back to
     * MediatekDeviceManager. The key set is also the fan-out list for the shared listener built in
     * initCallback.
     */
    private HashMap<AppCallback, WearableListener> mediatekCallbacks = new HashMap<>();
    /**
     * One subscriber list per remaining stack. registerDeviceCallback adds only to the list of the
     * SDK current at that moment, skipping duplicates. The listeners built in initCallback iterate
     * these lists on whatever thread the SDK delivers its event.
     */
    private ArrayList<AppCallback> iwownCallbacks = new ArrayList<>();
    private ArrayList<AppCallback> fitnessCallbacks = new ArrayList<>();
    private ArrayList<AppCallback> aceBandCallbacks = new ArrayList<>();
    private ArrayList<AppCallback> zeronerMediatekCallbacks = new ArrayList<>();
    private ArrayList<AppCallback> uteCallbacks = new ArrayList<>();
    private ArrayList<AppCallback> crpCallbacks = new ArrayList<>();
    private ArrayList<AppCallback> idoCallbacks = new ArrayList<>();

    /**
     * Current SDK key, loaded from preferences with "" as the default. removeModel and removeBond
     * reset it to "", and an empty value selects no stack in any switch.
     */
    private String SDK;
    /**
     * Catalogue SKU of the paired model, such as "9630" or "9621SM1". Several SDK_MEDIATEK
     * features are gated on it.
     */
    private String SKU;
    /**
     * Serial number exactly as passed to setModel, before trimming and upper-casing. connect
     * records it with the device address, and it stays null until setModel runs in this process.
     */
    private String serialNumber;
    /**
     * In-memory copy of the chosen device. getDevice fills it lazily from preferences and
     * clearDevice resets it, so it is null until a device has been chosen or stored.
     */
    BluetoothDevice device = null;

    /**
     * Created lazily by the synchronized getInstance().
     */
    private static AppDeviceManager instance = null;

    /**
     * Set through setFirmwareVersion. checkForUpdates skips the server query while it is null or
     * empty.
     */
    public String firmwareVersion = null;

    /**
     * Cache for getSelectedSports. Null means not yet loaded; cleanSelectedSports sets it back to
     * null to force a reload.
     */
    private ArrayList<Sport> selectedSports;

    /**
     * Set by setSupportedSports. getSupportedSports reads it only for SDK_IWOWN and falls back to
     * Sport.IWOWN_SPORTS when it is null or empty.
     */
    private ArrayList<Sport> supportedSports;

    /**
     * Catalogue of supported models. Each entry holds the SKU, the SDK key, a list of name
     * strings, a display name and a drawable. The static initializer calls
     * App.getInstance().getDrawable, so the App instance must exist before this class is first
     * loaded. setModel and checkForUpdates scan the list in order and take the first entry whose
     * SKU matches.
     */
    private static ArrayList<AppDeviceModel> appDeviceModels = new ArrayList<AppDeviceModel>() {{
        add(new AppDeviceModel("9630", SDK_CRP,

                new ArrayList<String>() {{
                    add("SPC Feel");
                    add("Doric");
                }}, "Feel", App.getInstance().getDrawable(R.drawable.device_9630)));

        add(new AppDeviceModel("9632", SDK_ZERONER_MEDIATEK,

                new ArrayList<String>() {{
                    add("P1L-");
                    add("STAMINA-");
                }}, "Stamina", App.getInstance().getDrawable(R.drawable.device_9632)));

        add(new AppDeviceModel("9627", SDK_UTE,

                new ArrayList<String>() {{
                    add("SPC GO");
                }}, "Go", App.getInstance().getDrawable(R.drawable.device_9627)));

        add(new AppDeviceModel("9633", SDK_IDO,
                new ArrayList<String>() {{
                    add("SPC Vita");
                }}, "Vita", App.getInstance().getDrawable(R.drawable.device_9633)));

        add(new AppDeviceModel("9634", SDK_IDO,
                new ArrayList<String>() {{
                    add("SPC Boost");
                }}, "Boost", App.getInstance().getDrawable(R.drawable.device_9634)));

        add(new AppDeviceModel("9629", SDK_ZERONER_MEDIATEK,
                new ArrayList<String>() {{
                    add("SPC SPORT-");
                }}, "Sport 4", App.getInstance().getDrawable(R.drawable.device_9629)));

        add(new AppDeviceModel("9621", SDK_MEDIATEK,
                new ArrayList<String>() {{
                    add("SPC CIRCLE MAX");
                }}, "Circle Max", App.getInstance().getDrawable(R.drawable.device_9621)));

        add(new AppDeviceModel("9625", SDK_MEDIATEK,
                new ArrayList<String>() {{
                    add("SPC Smartee Pop");
                }}, "Pop", App.getInstance().getDrawable(R.drawable.device_9625)));

        add(new AppDeviceModel("9620", SDK_MEDIATEK,
                new ArrayList<String>() {{
                    add("SPC Smartee Sport");
                }}, "Sport 3", App.getInstance().getDrawable(R.drawable.device_9620)));

        add(new AppDeviceModel("9624", SDK_ACEBAND,
                new ArrayList<String>() {{
                    add("SMARTEE FIT");
                }}, "Fit", App.getInstance().getDrawable(R.drawable.device_9624)));

        add(new AppDeviceModel("9616", SDK_IWOWN,
                new ArrayList<String>() {{
                    add("Bracel03");
                }}, "Training", App.getInstance().getDrawable(R.drawable.device_9616)));

        add(new AppDeviceModel("9611", SDK_MEDIATEK,
                new ArrayList<String>() {{
                    add("SPC SLIM 2");
                }}, "Slim 2", App.getInstance().getDrawable(R.drawable.device_9611)));

        add(new AppDeviceModel("9609", SDK_MEDIATEK,
                new ArrayList<String>() {{
                    add("SPC CIRCLE 2");
                }}, "Circle 2", App.getInstance().getDrawable(R.drawable.device_9609)));

        // Keyed by the seven-character SKU "9621SM1". setModel extracts seven characters only for
        // serials with that prefix, so these watches do not resolve to the "9621" entry.
        add(new AppDeviceModel("9621SM1", SDK_MEDIATEK,
                new ArrayList<String>() {{
                    add("SPC Smartee Circle");
                }}, "Circle Tigre", App.getInstance().getDrawable(R.drawable.device_9621sm)));

        add(new AppDeviceModel("9623", SDK_IWOWN,
                new ArrayList<String>() {{
                    add("Bracel13");
                    add("Bracel16");
                }}, "Active HR", App.getInstance().getDrawable(R.drawable.device_9623)));

        add(new AppDeviceModel("9622", SDK_IWOWN,
                new ArrayList<String>() {{
                    add("Bracel15");
                }}, "Active", App.getInstance().getDrawable(R.drawable.device_9622)));

        add(new AppDeviceModel("9615", SDK_IWOWN,
                new ArrayList<String>() {{
                    add("Bracel05");
                }}, "Fit Pulse", App.getInstance().getDrawable(R.drawable.device_9615)));

        add(new AppDeviceModel("9614", SDK_IWOWN,
                new ArrayList<String>() {{
                    add("Braceli5");
                }}, "Fit Pro", App.getInstance().getDrawable(R.drawable.device_9614)));

        add(new AppDeviceModel("9612", SDK_MEDIATEK,
                new ArrayList<String>() {{
                    add("SPORT 2");
                }}, "Sport 2", App.getInstance().getDrawable(R.drawable.device_9612)));

        add(new AppDeviceModel("9610", SDK_MEDIATEK,
                new ArrayList<String>() {{
                    add("SPC SPORT");
                }}, "Sport", App.getInstance().getDrawable(R.drawable.device_9610)));

        add(new AppDeviceModel("9604", SDK_FITNESS,
                new ArrayList<String>() {{
                    add("A2");
                }}, "Fit Pulse", App.getInstance().getDrawable(R.drawable.device_9604)));

        add(new AppDeviceModel("9603", SDK_FITNESS,
                new ArrayList<String>() {{
                    add("A1");
                }}, "Fit", App.getInstance().getDrawable(R.drawable.device_9603)));

        add(new AppDeviceModel("9602", SDK_FITNESS,
                new ArrayList<String>() {{
                    add("A0");
                }}, "Fit Pro", App.getInstance().getDrawable(R.drawable.device_9602)));
    }};

    /**
     * Static SKU lists marking which models offer a feature. Membership is by exact SKU string, so
     * "9621SM1" needs its own entry beside "9621".
     */
    public static ArrayList<String> devicesWithSports = new ArrayList<String>() {{
        add("9612");
        add("9614");
        add("9615");
        add("9616");
        add("9620");
        add("9621SM1");
        add("9621");
        add("9622");
        add("9623");
        add("9625");
        add("9627");
        add("9629");
        add("9632");
        add("9630");
        add("9633");
        add("9634");
    }};

    /**
     * Models flagged for cardio. "9604" is listed here but not in devicesWithSports; "9614" and
     * "9622" are in devicesWithSports but not here.
     */
    public static ArrayList<String> devicesWithCardio = new ArrayList<String>() {{
        add("9604");
        add("9609");
        add("9610");
        add("9612");
        add("9615");
        add("9616");
        add("9620");
        add("9621SM1");
        add("9621");
        add("9623");
        add("9625");
        add("9627");
        add("9629");
        add("9632");
        add("9630");
        add("9633");
        add("9634");
    }};

    /**
     * The standing-hours and fatigue flags cover only "9629" and "9632", both SDK_ZERONER_MEDIATEK
     * models in the catalogue.
     */
    public static ArrayList<String> devicesWithStandingHours = new ArrayList<String>() {{
        add("9629");
        add("9632");
    }};

    public static ArrayList<String> devicesWithFatigue = new ArrayList<String>() {{
        add("9629");
        add("9632");
    }};

    /**
     * Only "9629" is flagged for ECG.
     */
    public static ArrayList<String> devicesWithEcg = new ArrayList<String>() {{
        add("9629");
    }};

    /**
     * checkForUpdates does not use this list. It tests its own SKUs ("9629", "9630", "9632"), so
     * "9630" is checked there without appearing here.
     */
    public static ArrayList<String> devicesWithFota = new ArrayList<String>() {{
        add("9629");
        add("9632");
    }};

    /**
     * The what value of the resync message on syncHandler. CHECK_FOR_UPDATE_MSG also has the value
     * 1 but is sent to a different Handler, so the two do not clash.
     */
    private static final int SYNC_MSG = 1;
    /**
     * Resync delay of fifteen times DateUtil.MINUTE_TIME, so the receiver's log prints 15.
     */
    private static final long SYNC_TIME = ((DateUtil.MINUTE_TIME) * 15);

    /**
     * getSyncHandler creates it on first use. Its only caller here is the broadcast receiver,
     * whose onReceive runs on the main thread, so resyncs run on the main Looper.
     */
    private Handler syncHandler;

    /**
     * IBle taken from the bound BleService in onServiceConnected. It stays null until that bind
     * completes, and getIBle returns it as is.
     */
    private IBle mBle;
    private BleService mService;

    /**
     * Handler for reconnect attempts, bound to the Looper of the thread that first calls
     * getInstance(). Every path that queues runnable removes the pending one first, so at most one
     * attempt is waiting.
     */
    private Handler conectionHandler = new Handler();

    /**
     * Reconnect attempt shared by all stacks. It calls findToConnect with the saved device only
     * when the current stack does not report STATE_CONNECTED and a device is stored, so an attempt
     * that fires after the link came back does nothing.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // getInstance() is used instead of the enclosing instance. This resolves to the same
            // singleton because the runnable only runs from conectionHandler after construction
            // has finished queuing it.
            if(getInstance().getConnectState() != AppDeviceManager.STATE_CONNECTED) {
                BluetoothDevice device = getDevice();
                if (device != null) {
                    getInstance().findToConnect(device);
                }
            }
        }
    };

    /**
     * Unbind listener created at the end of initCallback. It removes itself after one result; the
     * bind-failure path registers it again when bind fails with
     * ERROR_DEVICE_ALREADY_IN_BIND_STATE.
     */
    UnbindCallBack.ICallBack unbindCallBack;

    /**
     * Listens for ACTION_DEVICE_SYNC_END, which endSyncProgress broadcasts, and schedules a resync
     * SYNC_TIME later. That SYNC_MSG runs sync(), so syncs repeat every fifteen minutes for as
     * long as each one ends with this broadcast.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            switch (intent.getAction()) {
                case "com.mivivio.watches.ACTION_DEVICE_SYNC_END":
                    // Dropping a pending SYNC_MSG first keeps a single resync queued even when
                    // several syncs end within fifteen minutes. The delay restarts from the latest
                    // end.
                    if (getSyncHandler().hasMessages(SYNC_MSG)) {
                        getSyncHandler().removeMessages(SYNC_MSG);
                    }
                    getSyncHandler().sendEmptyMessageDelayed(SYNC_MSG, SYNC_TIME);
                    Log.d(TAG, "Resync on " + SYNC_TIME / DateUtil.MINUTE_TIME + " minutes");
                    break;
            }
        }
    };

    /**
     * Returns the static list itself, not a copy. Changes made by callers affect every later
     * setModel and checkForUpdates lookup.
     */
    public static ArrayList<AppDeviceModel> getAppDeviceModels() {
        return appDeviceModels;
    }

    /**
     * Catalogue entry. Only the enclosing class can create one because the constructor is private,
     * but the public setters let callers alter entries in place.
     */
    public static class AppDeviceModel implements Serializable {
        private String SDK;
        private String SKU;
        private ArrayList<String> names;
        private String name;
        private Drawable image;
        public String firmwareVersion = null;

        /**
         * Arguments come as SKU then SDK, the reverse of the field order. Every catalogue entry
         * above follows this order.
         */
        private AppDeviceModel(String SKU, String SDK, ArrayList<String> names, String name, Drawable image) {
            this.names = names;
            this.SDK = SDK;
            this.SKU = SKU;
            this.name = name;
            this.image = image;
        }

        public ArrayList<String> getNames() {
            return names;
        }

        public void setNames(ArrayList<String> names) {
            this.names = names;
        }

        public String getSDK() {
            return SDK;
        }

        public void setSDK(String SDK) {
            this.SDK = SDK;
        }

        public String getSKU() {
            return SKU;
        }

        public void setSKU(String SKU) {
            this.SKU = SKU;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Drawable getImage() {
            return image;
        }

        public void setImage(Drawable image) {
            this.image = image;
        }
    }

    /**
     * Runs once, inside getInstance(). It creates five SDK manager singletons and restores SDK and
     * SKU from preferences. It then registers the stack listeners, starts the SDK_MEDIATEK or
     * SDK_ZERONER_MEDIATEK Bluetooth layer when the stored SDK needs it, queues a reconnect to the
     * saved device and subscribes to sync-end broadcasts.
     */
    private AppDeviceManager() {
        Log.d(TAG, "Init AppDeviceManager");

        // Calling getInstance on these managers forces their construction before initCallback
        // registers listeners with them; the returned instances are discarded.
        MediatekDeviceManager.getInstance();
        IwownDeviceManager.getInstance();
        AceBandDeviceManager.getInstance();
        UTEDeviceManager.getInstance();
        IDODeviceManager.getInstance();

        // An empty string means no model has been chosen yet. In that case neither stack below is
        // started, and most dispatch methods fall into their empty case.
        SDK = (String) SharedPreferencesUtil.get(App.getInstance(), "SDK", "");
        SKU = (String) SharedPreferencesUtil.get(App.getInstance(), "sku", "");

        // Listeners are registered before reconnect() queues the first attempt, so connection
        // events from that attempt already reach the fan-out code.
        initCallback();

        // Only these two stacks need an explicit start. setModel repeats the same calls when a
        // model is chosen later, and both init methods guard their one-time setup with a flag.
        if (SDK.equals(SDK_MEDIATEK))
            initMediatekBluetooth();
        if (SDK.equals(SDK_ZERONER_MEDIATEK))
            initZeronerMediatekBluetooth();

        // Posts the attempt instead of running it, so it runs on conectionHandler's Looper after
        // this constructor has finished. With no saved device the attempt does nothing.
        reconnect();

        // Registered on the application context for the life of the process; this class never
        // unregisters it.
        App.getInstance().registerReceiver(broadcastReceiver, receiverIntentFilter());
    }

    /**
     * Keeps the field and preferences in step. Every connect path calls this first, so the
     * reconnect runnable targets the device chosen last.
     */
    private void saveDevice(BluetoothDevice device){
        this.device = device;
        setDeviceOnPreferences(device);
    }

    /**
     * The first call after start-up, or after clearDevice, reads preferences. Returns null when
     * nothing is stored or the stored entry cannot be read.
     */
    public BluetoothDevice getDevice(){
        if(device == null){
            device = getDeviceFromPreferences();
        }
        return device;
    }

    /**
     * Both the address key and the older JSON key are removed, so getDeviceFromPreferences finds
     * nothing on either Android branch.
     */
    private void clearDevice(){
        SharedPreferencesUtil.remove(App.getInstance(), "device");
        SharedPreferencesUtil.remove(App.getInstance(), "deviceAddress");
        this.device = null;
    }

    /**
     * From Android P on, only the MAC address is stored and the device is rebuilt later with
     * getRemoteDevice. Older versions store the whole BluetoothDevice serialised by Gson.
     */
    private void setDeviceOnPreferences(BluetoothDevice device) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            SharedPreferencesUtil.put(App.getInstance(), "deviceAddress", device.getAddress());
        } else {
            String json = new Gson().toJson(device, BluetoothDevice.class);
            SharedPreferencesUtil.put(App.getInstance(), "device", json);
        }
    }

    /**
     * Reads back what setDeviceOnPreferences stored, with a one-way migration. On Android P and
     * later, an old JSON "device" entry is first converted to the "deviceAddress" key, and then
     * the address is read.
     */
    private BluetoothDevice getDeviceFromPreferences() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if(SharedPreferencesUtil.contains(App.getInstance(), "device")) {
                String oldDeviceAddres = SharedPreferencesUtil.get(App.getInstance(), "device", "").toString();
                try {
                    JSONObject oldDeviceJson = new JSONObject(oldDeviceAddres);
                    // The old entry is the Gson form of a BluetoothDevice, with the address under
                    // mAddress. A malformed entry throws JSONException, and deviceAddress is not
                    // written.
                    oldDeviceAddres = oldDeviceJson.getString("mAddress");
                    SharedPreferencesUtil.put(App.getInstance(), "deviceAddress", oldDeviceAddres);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Removed even when parsing failed. A bad old entry is dropped once, and the
                // method then returns null unless deviceAddress already existed.
                SharedPreferencesUtil.remove(App.getInstance(), "device");
            }

            if(SharedPreferencesUtil.contains(App.getInstance(), "deviceAddress")) {
                String bluetoothDeviceAddress = SharedPreferencesUtil.get(App.getInstance(), "deviceAddress", "").toString();
                BluetoothManager bluetoothManager = (BluetoothManager) App.getInstance().getSystemService(Context.BLUETOOTH_SERVICE);
                // Builds a BluetoothDevice from the address alone. getRemoteDevice throws
                // IllegalArgumentException for a string that is not a valid MAC address.
                return bluetoothManager.getAdapter().getRemoteDevice(bluetoothDeviceAddress);
            }
        } else {
            // Before Android P the Gson copy is returned directly, but only if it has an address.
            // An empty string, or an object whose getAddress() is null, gives null.
            if (SharedPreferencesUtil.contains(App.getInstance(), "device")) {
                Gson gson = new Gson();
                String json = SharedPreferencesUtil.get(App.getInstance(), "device", "").toString();
                if(!json.equals("")) {
                    BluetoothDevice device = gson.fromJson(json, BluetoothDevice.class);
                    if(device != null && device.getAddress() != null) {
                        return device;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Reads a JSON object of string pairs stored under previous_connected_devices. A missing or
     * empty value gives a new empty map rather than null.
     */
    public HashMap<String, String> getSharedPreferencesPreviousConnectedDevices() {
        Gson gson = new Gson();
        String json = SharedPreferencesUtil.get(App.getInstance(), "previous_connected_devices", "").toString();
        if (json.equals(""))
            return new HashMap<>();
        java.lang.reflect.Type type = new TypeToken<HashMap<String, String>>() {
        }.getType();
        HashMap<String, String> previouslyConnectedDevices = gson.fromJson(json, type);

        return previouslyConnectedDevices;
    }


    public String getSDK() {
        return SDK;
    }

    /**
     * Synchronized so that two threads cannot both build the manager. The first caller's Looper
     * backs conectionHandler and handler, which are created during construction, so that thread
     * must have a Looper.
     */
    public static synchronized AppDeviceManager getInstance() {
        if (instance == null) {
            instance = new AppDeviceManager();
        }
        return instance;
    }

    public IBle getIBle() {
        return mBle;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    /**
     * Resolves a serial number to a catalogue model and makes its SDK current. On a match, SDK and
     * SKU are stored in memory and in preferences, and the SDK_MEDIATEK or SDK_ZERONER_MEDIATEK
     * stack is started if needed. With no match it returns null and leaves SDK and SKU untouched,
     * but serialNumber is still overwritten.
     */
    public AppDeviceModel setModel(String serialNumber) {
        this.serialNumber = serialNumber;

        serialNumber = serialNumber.trim().toUpperCase();
        // Example: " 9630abc " becomes "9630ABC" with SKU "9630", and "9621sm1x" becomes
        // "9621SM1X" with SKU "9621SM1". A serial shorter than four characters after trimming
        // makes substring throw StringIndexOutOfBoundsException, and a null serial throws at
        // trim().
        String SKU = serialNumber.substring(0, 4);
        if(serialNumber.length() > 4 && serialNumber.startsWith("9621SM1")){
            SKU = serialNumber.substring(0, 7);
        }
        for (AppDeviceManager.AppDeviceModel current : AppDeviceManager.getAppDeviceModels()) {
            if (current.getSKU().equals(SKU)) {
                // Changing SDK does not move callbacks already registered; they stay in the
                // previous stack's list. Screens therefore need to register after setModel to hear
                // the new stack.
                SDK = current.SDK;
                SharedPreferencesUtil.put(App.getInstance(), "SDK", SDK);
                this.SKU = SKU;
                SharedPreferencesUtil.put(App.getInstance(), "sku", SKU);
                // Starts the stack-specific Bluetooth layer right away for the two SDKs that need
                // one, with the same calls the constructor makes for a stored SDK.
                if (SDK.equals(SDK_MEDIATEK)) {
                    initMediatekBluetooth();
                }
                if (SDK.equals(SDK_ZERONER_MEDIATEK)) {
                    initZeronerMediatekBluetooth();
                }

                return current;
            }
        }

        return null;
    }

    /**
     * Forgets the model. For SDK_MEDIATEK the device service is killed first, since the check must
     * read SDK before it is blanked. Empty strings are written to preferences instead of removing
     * the keys, and the constructor reads them back as no model.
     */
    public void removeModel() {
        if (SDK.equals(SDK_MEDIATEK)) {
            stopMediatekService();
        }

        SDK = "";
        SharedPreferencesUtil.put(App.getInstance(), "SDK", SDK);
        SKU = "";
        SharedPreferencesUtil.put(App.getInstance(), "sku", SKU);
    }


    /**
     * Starts MediatekDeviceService only when it is not active, so repeated calls leave a running
     * service alone.
     */
    private void initMediatekService() {

        if (!MediatekDeviceService.isDeviceServiceActive()) {
            MediatekDeviceService.startDeviceService();
        }
    }

    public void stopMediatekService() {
        MediatekDeviceService.killService();
    }

    /**
     * Guards the one-time LocalPxpFmpController and wearable manager setup. The flag is never
     * reset, so after removeModel a later setModel skips that setup and only ensures the service
     * runs.
     */
    private boolean mediatekBluetoothStarted = false;

    private void initMediatekBluetooth() {
        if (mediatekBluetoothStarted== false) {
            mediatekBluetoothStarted = true;
            LocalPxpFmpController.initPxpFmpFunctions(App.getInstance());
            MediatekDeviceManager.getInstance().initWearableManager();
        }

        initMediatekService();
    }

    /**
     * Receives the BleService bound in initZeronerMediatekBluetooth and keeps its IBle in mBle.
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            Log.e(TAG, "onServiceConnected");

            try {
                // The binder is cast to BleService.LocalBinder. Any exception in this block is
                // caught below and only logged, so mBle may stay unset.
                mService = ((BleService.LocalBinder) iBinder).getService();
                mBle = mService.getBle();
                // When both a wristband name and an address are stored in PrefUtil, they are given
                // to the AbsBle as its WristBand. If either is missing, the IBle gets none.
                Log.e(TAG, "Bluetooth reconnection : Binding service is successful");

                // 断开后重连
                if (!TextUtils.isEmpty(PrefUtil.getString(BluetoothUtil.context, "com.zeroner.app.ACTION_DEVICE_NAME"))
                    && !TextUtils.isEmpty(PrefUtil.getString(BluetoothUtil.context, "com.zeroner.app.ACTION_DEVICE_ADDRESS"))) {
                    ((AbsBle) mBle).setWristBand(new WristBand(PrefUtil.getString(BluetoothUtil.context, "com.zeroner.app.ACTION_DEVICE_NAME"),
                        PrefUtil.getString(BluetoothUtil.context, "com.zeroner.app.ACTION_DEVICE_ADDRESS")));
                }

            } catch (Exception e) {
                Log.e(TAG, "TAG : " + e.toString());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Log.e(TAG, "onServiceDisconnected");
            mService = null;
        }
    };

    /**
     * Set on the first initZeronerMediatekBluetooth call and never cleared, so the bind and the
     * WearableManager init happen at most once per process.
     */
    private boolean zeronerMediatekBluetoothStarted = false;
    private void initZeronerMediatekBluetooth() {
        if (zeronerMediatekBluetoothStarted == false) {
            zeronerMediatekBluetoothStarted = true;
            Intent service = new Intent(App.getInstance(), BleService.class);
            // stopService ends any started instance before bindService creates one tied to this
            // binding. onServiceConnected arrives later, on the main thread.
            App.getInstance().stopService(service);
            App.getInstance().bindService(service, mServiceConnection, Context.BIND_AUTO_CREATE);

            // Initialises WearableManager with the config from R.xml. The boolean result is only
            // logged, and since the started flag is already set, no further init is attempted.
            boolean wearableInit = WearableManager.getInstance().init(true, App.getInstance(), null, R.xml.zeroner_mediatek_wearable_config);
            Log.d(TAG, "WearableManager init " + wearableInit);
        }
    }

    /**
     * Builds listeners for six SDK managers and registers them. Scan hits go to onDeviceScan of
     * that stack's callbacks, and a connection runs syncOnConnect. A loss usually ends the sync
     * progress and queues runnable after AppParameters.RECONNECT_TIME. The constructor calls it
     * once.
     */
    private void initCallback() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            BluetoothDataParser bluetoothDataParser = new BluetoothDataParser() {
                @Override
                public void onWristBandFindNewAgreement(BluetoothDevice device) {
                    super.onWristBandFindNewAgreement(device);

                    for (AppCallback appCallback : iwownCallbacks) {
                        appCallback.onDeviceScan(device);
                    }
                }

                @Override
                public void connectStatue(boolean is_connect) {
                    int oldState = AppDeviceManager.STATE_CONNECTED;
                    int newState = AppDeviceManager.STATE_NONE;

                    if (is_connect) {
                        syncOnConnect();
                        oldState = AppDeviceManager.STATE_NONE;
                        newState = AppDeviceManager.STATE_CONNECTED;
                    } else {
                        conectionHandler.removeCallbacks(runnable);
                        conectionHandler.postDelayed(runnable, AppParameters.RECONNECT_TIME);
                        endSyncProgress();
                    }

                    for (AppCallback appCallback : iwownCallbacks) {
                        appCallback.onConnectChange(oldState, newState);
                    }
                }
            };

            FitnessConnectionCallback fitnessConnectionCallback = new FitnessConnectionCallback() {
                @Override
                public void connected() {


                    for (AppCallback appCallback: fitnessCallbacks) {
                        appCallback.onConnectChange(AppDeviceManager.STATE_NONE, AppDeviceManager.STATE_CONNECTED);
                    }
                    syncOnConnect();
                }

                @Override
                public void disconnected() {
                    conectionHandler.removeCallbacks(runnable);
                    conectionHandler.postDelayed(runnable, AppParameters.RECONNECT_TIME);

                    for (AppCallback appCallback: fitnessCallbacks) {
                        appCallback.onConnectChange(AppDeviceManager.STATE_CONNECTED, AppDeviceManager.STATE_NONE);
                    }
                    endSyncProgress();
                }

                @Override
                public void foundDevice(BluetoothDevice device) {
                    for (AppCallback appCallback: fitnessCallbacks) {
                        appCallback.onDeviceScan(device);
                    }
                }

                @Override
                public void deviceToConnectNotFound() {

                }
            };
        }

        //Mediatek
        WearableListener ListenerMediatek = new WearableListener() {
            @Override
            public void onConnectChange(int oldState, int newState) {

                // The SDK's own state values are compared with STATE_CONNECTED. Every other
                // newState takes the else branch, so a report of STATE_CONNECTING also ends the
                // sync progress and queues a reconnect.
                if (newState == AppDeviceManager.STATE_CONNECTED) {
                    syncOnConnect();
                } else {
                    // Removing before posting keeps a single pending attempt. The attempt
                    // re-checks the state itself, so it does nothing if the link is back by then.
                    conectionHandler.removeCallbacks(runnable);
                    conectionHandler.postDelayed(runnable, AppParameters.RECONNECT_TIME);
                    endSyncProgress();
                }

                // Callbacks are told only after the sync decision above, so syncOnConnect has
                // already been called when they see STATE_CONNECTED.
                for (Map.Entry<AppCallback, WearableListener> entry : mediatekCallbacks.entrySet()) {
                    entry.getKey().onConnectChange(oldState, newState);
                }
            }

            @Override
            public void onDeviceChange(BluetoothDevice device) {

                for (Map.Entry<AppCallback, WearableListener> entry : mediatekCallbacks.entrySet()) {
                    entry.getKey().onDeviceChange(device);
                }
            }

            @Override
            public void onDeviceScan(BluetoothDevice device) {
                for (Map.Entry<AppCallback, WearableListener> entry : mediatekCallbacks.entrySet()) {
                    entry.getKey().onDeviceScan(device);
                }
            }

            @Override
            public void onModeSwitch(int i) {

            }
        };
        // MediatekDeviceManager holds this listener for the life of the process; it is not
        // unregistered anywhere here.
        MediatekDeviceManager.getInstance().registerWearableListener(ListenerMediatek);

        //Aceband
        AceBandDeviceManager.getInstance().registerCallbacks(new AceBandDeviceManager.AceBandCallback() {
            @Override
            public void connect(String s) {
                // AceBandDeviceManager's callback reports only connect and disconnect, so the
                // states are fixed: NONE to CONNECTED here, the reverse in disConnect. The string
                // argument is ignored.
                int newState = AppDeviceManager.STATE_CONNECTED;
                int oldState = AppDeviceManager.STATE_NONE;
                for (AppCallback appCallback: aceBandCallbacks) {
                    appCallback.onConnectChange(oldState, newState);
                }
                syncOnConnect();
            }

            @Override
            public void disConnect(String s) {
                int newState = AppDeviceManager.STATE_NONE;
                int oldState = AppDeviceManager.STATE_CONNECTED;
                conectionHandler.removeCallbacks(runnable);
                conectionHandler.postDelayed(runnable, AppParameters.RECONNECT_TIME);

                for (AppCallback appCallback: aceBandCallbacks) {
                    appCallback.onConnectChange(oldState, newState);
                }
                endSyncProgress();
            }

            @Override
            public void scanFindOneDevice(BandDeviceBean bandDeviceBean) {
                // The BluetoothDevice is unwrapped from the scan bean, so callbacks receive the
                // same type as for the other stacks.
                for (AppCallback appCallback: aceBandCallbacks) {
                    appCallback.onDeviceScan(bandDeviceBean.getDevice());
                }
            }
        });

        // Listener given to SuperBleSDK for the SDK_ZERONER_MEDIATEK stack. It forwards scan hits,
        // arrived data and connection changes; the GATT, command and byte callbacks have empty
        // bodies.
        IDataReceiveHandler iDataReceiveHandler = new IDataReceiveHandler() {
            @Override
            public void noCallback() {
                Log.e(TAG, "SuperBleSDK noCallback()");
                // noCallback is handled like a link loss for reconnection only. It queues a
                // reconnect but sends no state change to callbacks and does not end the sync
                // progress.
                conectionHandler.removeCallbacks(runnable);
                conectionHandler.postDelayed(runnable, AppParameters.RECONNECT_TIME);
            }

            @Override
            public void onBluetoothError() {}

            @Override
            public void onBluetoothInit() {}

            @Override
            public void onScanResult(WristBand wristBand) {
                // The SDK reports only an address, so a BluetoothDevice is built from it through
                // the default adapter. getDefaultAdapter() returns null on a phone without
                // Bluetooth, and the next call would then throw.
                BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                BluetoothDevice mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(wristBand.getAddress());

                for (AppCallback appCallback: zeronerMediatekCallbacks) {
                    appCallback.onDeviceScan(mBluetoothDevice);
                }
            }

            @Override
            public void onDataArrived(int sdkType, int dataType, String json) {
                // Only the data type and the payload are forwarded; the SDK type is dropped.
                ZeronerMediatekDeviceManager.getInstance().parseArrivedData(dataType, json);
            }

            @Override
            public void onCommonSend(byte[] bytes) {

            }

            @Override
            public void onSdkAutoReconnectTimesOut() {

            }

            @Override
            public void onCmdReceive(byte[] bytes) {

            }

            @Override
            public void onDiscoverService(String s) {

            }

            @Override
            public void onDiscoverCharacter(String s) {

            }

            @Override
            public void onCharacteristicChange(String s) {

            }

            @Override
            public void onPreConnect() {

            }

            // The SDK's state codes reach callbacks unchanged, and newState is compared with
            // STATE_CONNECTED (3). This depends on the SDK numbering its states the same way as
            // the STATE_ constants.
            @Override
            public void onConnectionStateChanged(int oldState, int newState) {
                Log.e(TAG, "SuperBleSDK onConnectionStateChanged(i=" + oldState + ", i1=" + newState + ")");
                for (AppCallback appCallback: zeronerMediatekCallbacks) {
                    appCallback.onConnectChange(oldState, newState);
                }

                // On loss this path queues a reconnect but does not call endSyncProgress, unlike
                // connectStatue below. Callbacks are told before the sync starts.
                if (newState == AppDeviceManager.STATE_CONNECTED) {
                    syncOnConnect();
                } else {
                    conectionHandler.removeCallbacks(runnable);
                    conectionHandler.postDelayed(runnable, AppParameters.RECONNECT_TIME);
                }
            }

            @Override
            public void connectStatue(boolean is_connect) {
                Log.e(TAG, "SuperBleSDK connectStatue()");
                // The defaults describe a loss; a connect replaces them after syncOnConnect has
                // been called. Here, the sync starts before callbacks learn of the connection.
                int oldState = AppDeviceManager.STATE_CONNECTED;
                int newState = AppDeviceManager.STATE_NONE;

                if (is_connect) {
                    syncOnConnect();
                    oldState = AppDeviceManager.STATE_NONE;
                    newState = AppDeviceManager.STATE_CONNECTED;
                } else {
                    conectionHandler.removeCallbacks(runnable);
                    conectionHandler.postDelayed(runnable, AppParameters.RECONNECT_TIME);
                    endSyncProgress();
                }

                for (AppCallback appCallback: zeronerMediatekCallbacks) {
                    appCallback.onConnectChange(oldState, newState);
                }
            }
        };
        // Registered with the application context. This class does not remove it.
        SuperBleSDK.addBleListener(App.getInstance(), iDataReceiveHandler);

        // UTE scan results arrive with an RSSI, which is dropped; only the device reaches the
        // callbacks.
        UTEDeviceManager.getInstance().setDeviceScanInterfacer(new DeviceScanInterfacer() {
            @Override
            public void LeScanCallback(BluetoothDevice device, int rssi) {
                for (AppCallback appCallback: uteCallbacks) {
                    appCallback.onDeviceScan(device);
                }
            }
        });
        // Single ICallback for the SDK_UTE stack. The two connection codes are handled here, and
        // every other result goes to UTEDeviceManager.onResult, which therefore never sees codes
        // 19 and 20.
        UTEDeviceManager.getInstance().saveICallback(new ICallback() {
            @Override
            public void OnResult(boolean isSucess, int code) {
                switch (code) {
                    // ICallbackStatus.DISCONNECT_STATUS
                    case 19:
                        Log.d(TAG, "ICallbackStatus.DISCONNECT_STATUS");

                        for (AppCallback appCallback: uteCallbacks) {
                            appCallback.onConnectChange(AppDeviceManager.STATE_CONNECTED, AppDeviceManager.STATE_NONE);
                        }
                        endSyncProgress();
                        // UTEDeviceManager keeps its own state, which getConnectState returns for
                        // SDK_UTE. It is set to STATE_NONE before the reconnect is queued, so the
                        // pending runnable finds the link down.
                        UTEDeviceManager.getInstance().setConnectState(AppDeviceManager.STATE_NONE);
                        conectionHandler.removeCallbacks(runnable);
                        conectionHandler.postDelayed(runnable, AppParameters.RECONNECT_TIME);
                        break;
                    // ICallbackStatus.CONNECTED_STATUS
                    case 20:
                        Log.d(TAG, "ICallbackStatus.CONNECTED_STATUS");

                        for (AppCallback appCallback: uteCallbacks) {
                            appCallback.onConnectChange(AppDeviceManager.STATE_NONE, AppDeviceManager.STATE_CONNECTED);
                        }
                        // The state is set before syncOnConnect, so anything that reads
                        // getConnectState during the sync already sees STATE_CONNECTED.
                        UTEDeviceManager.getInstance().setConnectState(AppDeviceManager.STATE_CONNECTED);
                        syncOnConnect();
                        break;
                    default:
                        // Codes other than 19 and 20, for either outcome, are left to
                        // UTEDeviceManager to interpret.
                        UTEDeviceManager.getInstance().onResult(isSucess, code);
                }
            }

            @Override
            public void OnDataResult(boolean isSucess, int code, byte[] data) {
                // Data payloads are not inspected here; they go straight to UTEDeviceManager.
                UTEDeviceManager.getInstance().onDataResult(isSucess, code, data);
            }

            @Override
            public void onQueryDialModeCallback(boolean isSucess, int switchFlag, int dialMode, int currentDialMode) {
                // This and the remaining UTE callbacks only log.
                Log.d(TAG, "onQueryDialModeCallback");
            }

            @Override
            public void onControlDialCallback(boolean isSucess, int code, int flag) {
                Log.d(TAG, "onControlDialCallback");
            }

            @Override
            public void onSportsTimeCallback(boolean isSucess, String day, int cycle, int timeinterval) {
                Log.d(TAG, "onSportsTimeCallback");
            }

            @Override
            public void onIbeaconWriteCallback(boolean isSucess, int typeIbeacon, int flag, String message) {
                Log.d(TAG, "onIbeaconWriteCallback");
            }

            @Override
            public void onCharacteristicWriteCallback(int uuid) {}
            @Override
            public void OnResultSportsModes(boolean isSuccess, int action, boolean ok, int type, SportsModesInfo sportsModesInfo) {
                Log.d(TAG, "OnResultSportsModes");
            }});

        // Only single scan hits are forwarded; the final list given to onScanComplete is ignored.
        CRPDeviceManager.getInstance().setCrpScanCallback(new CRPScanCallback() {

            @Override
            public void onScanComplete(List<CRPScanDevice> list) {
            }

            @Override
            public void onScanning(CRPScanDevice crpScanDevice) {
                Log.d(TAG, "onScanning nombre:" + crpScanDevice.getDevice().getName() + ", address:" + crpScanDevice.getDevice().getAddress());
                for (AppCallback appCallback: crpCallbacks) {
                    appCallback.onDeviceScan(crpScanDevice.getDevice());
                }
            }
        });
        // The CRP SDK reports BluetoothGatt codes, which are translated here:
        // BluetoothGatt.STATE_CONNECTED (2) becomes STATE_CONNECTED (3), and STATE_DISCONNECTED
        // (0) becomes STATE_NONE (0). Any other value falls through the switch and is ignored.
        CRPDeviceManager.getInstance().setCrpBleConnectionStateListener(new CRPBleConnectionStateListener() {
            @Override
            public void onConnectionStateChange(int i) {
                switch (i) {
                    case BluetoothGatt.STATE_CONNECTED:
                        for (AppCallback appCallback: crpCallbacks) {
                            appCallback.onConnectChange(AppDeviceManager.STATE_NONE, AppDeviceManager.STATE_CONNECTED);
                        }
                        // CRPDeviceManager's copy of the state is what getConnectState returns for
                        // SDK_CRP, so it is updated before the sync starts.
                        CRPDeviceManager.getInstance().setConnectState(AppDeviceManager.STATE_CONNECTED);
                        syncOnConnect();
                        break;
                    case BluetoothGatt.STATE_DISCONNECTED:
                        for (AppCallback appCallback: crpCallbacks) {
                            appCallback.onConnectChange(AppDeviceManager.STATE_CONNECTED, AppDeviceManager.STATE_NONE);
                        }
                        endSyncProgress();
                        CRPDeviceManager.getInstance().setConnectState(AppDeviceManager.STATE_NONE);
                        conectionHandler.removeCallbacks(runnable);
                        conectionHandler.postDelayed(runnable, AppParameters.RECONNECT_TIME);
                        break;
                }
            }
        });
        // IDO scan hits carry only an address, which is turned into a BluetoothDevice through the
        // default adapter. The start and finish events are ignored.
        IDODeviceManager.getInstance().setScanCallBack(new ScanCallBack.ICallBack() {

            @Override
            public void onStart() { }

            @Override
            public void onFindDevice(BLEDevice bleDevice) {
                BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                BluetoothDevice mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(bleDevice.mDeviceAddress);

                for (AppCallback appCallback: idoCallbacks) {
                    appCallback.onDeviceScan(mBluetoothDevice);
                }
            }

            @Override
            public void onScanFinished() { }

        });
        // SDK_IDO connects in three steps: link up in onConnectSuccess, then bind, then
        // onInitCompleted. Callbacks hear STATE_CONNECTED only at the last step, which is called
        // either by the SDK or by idoRunnable one second after a successful bind.
        ConnectCallBack.ICallBack connectCallBack = new ConnectCallBack.ICallBack() {

            @Override
            public void onConnectStart() { Log.d(TAG, "ConnectCallBack onConnectStart()"); }

            @Override
            public void onConnecting() { Log.d(TAG, "ConnectCallBack onConnecting()"); }

            @Override
            public void onConnectSuccess() {
                Log.d(TAG, "ConnectCallBack onConnectSuccess()");
                // Cleared before binding, so idoRunnable can tell whether the SDK has reported
                // init completion by the time it runs.
                idoInitCompleted = false;
                IDODeviceManager.bind();

            }

            @Override
            public void onConnectFailed() {
                Log.d(TAG, "ConnectCallBack onConnectFailed()");
                // A failed connect reports CONNECTED to NONE to callbacks. It then retries through
                // reconnect(), which queues the attempt at once, without the RECONNECT_TIME delay
                // the other stacks use.
                IDODeviceManager.getInstance().setConnectState(AppDeviceManager.STATE_NONE);
                for (AppCallback appCallback: idoCallbacks) {
                    appCallback.onConnectChange(AppDeviceManager.STATE_CONNECTED, AppDeviceManager.STATE_NONE);
                }
                reconnect();
            }

            @Override
            public void onConnectBreak() {
                Log.d(TAG, "ConnectCallBack onConnectBreak()");
                // A broken link updates the state and the callbacks, but here it queues no
                // reconnect and does not end the sync progress.
                IDODeviceManager.getInstance().setConnectState(AppDeviceManager.STATE_NONE);
                for (AppCallback appCallback: idoCallbacks) {
                    appCallback.onConnectChange(AppDeviceManager.STATE_CONNECTED, AppDeviceManager.STATE_NONE);
                }
            }

            @Override
            public void onInitCompleted() {
                Log.d(TAG, "ConnectCallBack onInitCompleted");
                // Setting the flag makes an idoRunnable that is still pending skip its manual
                // init.
                idoInitCompleted = true;
                IDODeviceManager.getInstance().setConnectState(AppDeviceManager.STATE_CONNECTED);
                for (AppCallback appCallback: idoCallbacks) {
                    appCallback.onConnectChange(AppDeviceManager.STATE_NONE, AppDeviceManager.STATE_CONNECTED);
                }
                syncOnConnect();
            }

            @Override
            public void onRetry(int currentCount) { Log.d(TAG, "ConnectCallBack onRetry(" + currentCount + ")"); }

            @Override
            public void onInDfuMode(BLEDevice bleDevice) { Log.d(TAG, "ConnectCallBack onInDfuMode"); }

            @Override
            public void onDeviceInNotBindStatus() { Log.d(TAG, "ConnectCallBack onDeviceInNotBindStatus"); }
        };
        IDODeviceManager.getInstance().setConnectCallBack(connectCallBack);
        // Bind results: success schedules idoRunnable, failure disconnects, cancel only resets the
        // state, and reject and need-auth are only logged.
        IDODeviceManager.getInstance().setBindCallback(new BindCallBack.ICallBack() {
            @Override
            public void onSuccess() {

                Log.d(TAG, "BindCallBack onSuccess");
                // A new Handler on the calling thread's Looper gives the SDK 1000 ms to report
                // onInitCompleted before idoRunnable does the init by hand.
                Handler secondaryHandler = new Handler();
                secondaryHandler.postDelayed(idoRunnable, 1000);
            }

            @Override
            public void onFailed(BindCallBack.BindFailedError error) {

                Log.d(TAG, "BindCallBack onFailed");
                IDODeviceManager.getInstance().setConnectState(AppDeviceManager.STATE_NONE);
                if (error == BindCallBack.BindFailedError.ERROR_DEVICE_ALREADY_IN_BIND_STATE) {
                    Log.d(TAG, "ERROR_DEVICE_ALREADY_IN_BIND_STATE");
                    // For an already-bound watch, the self-removing unbind listener is registered
                    // again before the disconnect below.
                    IDODeviceManager.getInstance().setUnbindCallback(unbindCallBack);
                } else {
                    Log.d(TAG, "ERROR_OTHER");
                }

                // Every bind failure ends in a disconnect after the state was set to STATE_NONE;
                // callbacks are not told here.
                IDODeviceManager.getInstance().disconnect();
            }

            @Override
            public void onCancel() {

                Log.d(TAG, "BindCallBack onCancel");
                IDODeviceManager.getInstance().setConnectState(AppDeviceManager.STATE_NONE);
            }

            @Override
            public void onReject() {

                Log.d(TAG, "BindCallBack onReject");
            }

            @Override
            public void onNeedAuth() {

                Log.d(TAG, "BindCallBack onNeedAuth");
            }
        });

        // Each method removes the listener from IDODeviceManager after the first result, so it
        // handles one unbind per registration. The call just below and the bind-failure path
        // register it.
        unbindCallBack = new UnbindCallBack.ICallBack() {
            @Override
            public void onSuccess() { IDODeviceManager.getInstance().removeUnbindCallback(this);}
            @Override
            public void onFailed() { IDODeviceManager.getInstance().removeUnbindCallback(this);}
        };
        IDODeviceManager.getInstance().setUnbindCallback(unbindCallBack);
    }

    /**
     * Package-private flag shared by the SDK_IDO connect callback and idoRunnable. It is false
     * from link-up until init completion is reported.
     */
    boolean idoInitCompleted = false;
    public Handler handler = new Handler();
    /**
     * Fallback init for SDK_IDO watches. If the SDK has not reported completion, it makes the four
     * BLEManager calls below in order, then calls onInitCompleted on the stored connect callback.
     * That sets idoInitCompleted, marks the link connected and starts syncOnConnect.
     */
    final Runnable idoRunnable = new Runnable() {
        @Override
        public void run() {

            if (idoInitCompleted == false) {
                Log.d(TAG, "IDO artificial init");
                BLEManager.getFunctionTables();
                BLEManager.getMacAddress();
                BLEManager.getBasicInfo();
                BLEManager.setTime();
                // Going through getConnectCallBack() reuses the handler the SDK itself would call,
                // so the state and callback handling stay in one place.
                IDODeviceManager.getInstance().getConnectCallBack().onInitCompleted();
            } else {
                Log.d(TAG, "IDO artificial init cancel");
            }
        }
    };

    /**
     * Adds the callback to the current SDK's list only. Duplicates are ignored and an empty SDK
     * adds nothing; below API level 18 (JELLY_BEAN_MR2), the SDK_IWOWN, SDK_FITNESS, SDK_ACEBAND
     * and SDK_ZERONER_MEDIATEK lists are skipped. For SDK_MEDIATEK a wrapper is also registered
     * with MediatekDeviceManager and stored in mediatekCallbacks.
     */
    public void registerDeviceCallback(final AppCallback appCallback) {

        switch (SDK) {
            case SDK_MEDIATEK:
                if (mediatekCallbacks.containsKey(appCallback) == false) {
                    // The wrapper forwards all four events, including onModeSwitch, which the
                    // shared listener built in initCallback leaves empty.
                    WearableListener ListenerMediatek = new WearableListener() {
                        @Override
                        public void onConnectChange(int oldState, int newState) {

                                appCallback.onConnectChange(oldState, newState);

                        }

                        @Override
                        public void onDeviceChange(BluetoothDevice device) {

                                appCallback.onDeviceChange(device);

                        }

                        @Override
                        public void onDeviceScan(BluetoothDevice device) {

                                appCallback.onDeviceScan(device);

                        }

                        @Override
                        public void onModeSwitch(int i) {

                                appCallback.onModeSwitch(i);

                        }
                    };

                    mediatekCallbacks.put(appCallback, ListenerMediatek);
                    MediatekDeviceManager.getInstance().registerWearableListener(ListenerMediatek);
                }
                break;
            case SDK_IWOWN:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                    if (iwownCallbacks.contains(appCallback) == false)
                        iwownCallbacks.add(appCallback);
                break;
            case SDK_FITNESS:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                    if (fitnessCallbacks.contains(appCallback) == false)
                        fitnessCallbacks.add(appCallback);
                break;
            case SDK_ACEBAND:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                    if (aceBandCallbacks.contains(appCallback) == false)
                        aceBandCallbacks.add(appCallback);
                break;
            case SDK_ZERONER_MEDIATEK:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                    if (zeronerMediatekCallbacks.contains(appCallback) == false)
                        zeronerMediatekCallbacks.add(appCallback);
                break;
            case SDK_UTE:
                if (uteCallbacks.contains(appCallback) == false)
                    uteCallbacks.add(appCallback);
                break;
            case SDK_CRP:
                if (crpCallbacks.contains(appCallback) == false)
                    crpCallbacks.add(appCallback);
                break;
            case SDK_IDO:
                if (idoCallbacks.contains(appCallback) == false)
                    idoCallbacks.add(appCallback);
                break;
            case "":
                break;
        }
    }

    /**
     * Removes the callback from the current SDK's list; if SDK changed since registration, the
     * callback stays in the older list. For SDK_MEDIATEK the wrapper is looked up and unregistered
     * before the map entry is removed, because the lookup needs the entry.
     */
    public void unregisterDeviceCallback(AppCallback appCallback) {

        switch (SDK) {
            case SDK_MEDIATEK:
                MediatekDeviceManager.getInstance().unregisterWearableListener(mediatekCallbacks.get(appCallback));
                mediatekCallbacks.remove(appCallback);
                break;
            case SDK_IWOWN:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                    iwownCallbacks.remove(appCallback);
                break;
            case SDK_FITNESS:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                    fitnessCallbacks.remove(appCallback);
                break;
            case SDK_ACEBAND:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                    aceBandCallbacks.remove(appCallback);
                break;
            case SDK_ZERONER_MEDIATEK:
                zeronerMediatekCallbacks.remove(appCallback);
                break;
            case SDK_UTE:
                uteCallbacks.remove(appCallback);
                break;
            case SDK_CRP:
                crpCallbacks.remove(appCallback);
                break;
            case SDK_IDO:
                idoCallbacks.remove(appCallback);
                break;
            case "":
                break;
        }
    }

    /**
     * Only SDK_MEDIATEK reports connected devices. Every other SDK, including SDK_IDO, yields an
     * empty list, never null.
     */
    public ArrayList<BluetoothDevice> getConnectedDevices() {
        ArrayList<BluetoothDevice> devices = new ArrayList<>();
        switch (SDK) {
            case SDK_MEDIATEK:
                devices.addAll(MediatekDeviceManager.getInstance().getConnectedDevices());
                break;
            case SDK_IWOWN:
                break;
            case SDK_FITNESS:
                break;
            case SDK_ACEBAND:
                break;
            case SDK_ZERONER_MEDIATEK:
                break;
            case SDK_UTE:
                break;
            case SDK_CRP:
                break;
            case "":
                break;
        }
        return devices;
    }

    /**
     * Starts or stops scanning on the current stack. duration is ignored for SDK_ZERONER_MEDIATEK,
     * SDK_UTE and SDK_IDO, and SDK_IWOWN, SDK_FITNESS and SDK_ACEBAND need API level 18.
     */
    public void scan(boolean scanStatus, long duration) {
        switch (SDK) {
            case SDK_MEDIATEK:
                MediatekDeviceManager.getInstance().scanDevice(scanStatus, duration);
                break;
            case SDK_IWOWN:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                    IwownDeviceManager.getInstance().scanDevice(scanStatus, duration);
                break;
            case SDK_FITNESS:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                    FitnessDeviceManager.getInstance().scanDevice(scanStatus, duration);
                break;
            case SDK_ACEBAND:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                    AceBandDeviceManager.getInstance().scanDevice(scanStatus, duration);
                break;
            case SDK_ZERONER_MEDIATEK:
                ZeronerMediatekDeviceManager.getInstance().scanDevice(scanStatus);
                break;
            case SDK_UTE:
                UTEDeviceManager.getInstance().scanDevice(scanStatus);
                break;
            case SDK_CRP:
                CRPDeviceManager.getInstance().scanDevice(scanStatus, duration);
                break;
            case SDK_IDO:
                IDODeviceManager.getInstance().scanDevice(scanStatus);
                break;
            case "":
                break;
        }
    }

    /**
     * User-initiated connect. It saves the device, records its address in the previously connected
     * Realm repository with the current serial number, asks AppManager to post those devices and
     * then starts the stack's connect. device must not be null, and getSerialNumber() is null if
     * setModel has not run in this process.
     */
    public void connect(final BluetoothDevice device) {
        saveDevice(device);

        // A Realm instance is opened for the single write and closed right after, so none stays
        // open on this thread.
        Realm realm = Realm.getDefaultInstance();
        EntityManager.getInstance().previouslyConnectedDeviceRepository.newPreviouslyConnectedDevice(realm, device.getAddress(), getSerialNumber(), false);
        realm.close();

        AppManager.getInstance().postPreviouslyConnectedDevices();

        switch (SDK) {
            case SDK_MEDIATEK:
                MediatekDeviceManager.getInstance().setRemoteDevice(device);
                MediatekDeviceManager.getInstance().connect();
                break;
            case SDK_IWOWN:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                    IwownDeviceManager.getInstance().connect();
                break;
            case SDK_FITNESS:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                    FitnessDeviceManager.getInstance().connect();
                break;
            case SDK_ACEBAND:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                    AceBandDeviceManager.getInstance().connect();
                break;
            case SDK_ZERONER_MEDIATEK:
                // For SDK_ZERONER_MEDIATEK the connect is delayed by 3000 ms on a Handler bound to
                // the calling thread's Looper, so that thread must have one.
                Handler mHandlerSDK = new Handler();
                mHandlerSDK.postDelayed(new Runnable(){
                    public void run(){
                        ZeronerMediatekDeviceManager.getInstance().setRemoteDevice(device);
                        ZeronerMediatekDeviceManager.getInstance().connect();
                    }
                }, 3000);
                break;
            case SDK_UTE:
                UTEDeviceManager.getInstance().tryToConnect();
                break;
            case SDK_CRP:
                CRPDeviceManager.getInstance().tryToConnect();
                break;
            case SDK_IDO:
                IDODeviceManager.getInstance().tryToConnect();
                break;
        }
    }

    /**
     * Reconnect path used by runnable. It works like connect but does not record the device or
     * post to AppManager. SDK_MEDIATEK also resets its sync process first, SDK_IWOWN uses its own
     * findToConnect, and SDK_ZERONER_MEDIATEK connects without the three-second delay.
     */
    private void findToConnect(BluetoothDevice device) {
        saveDevice(device);

        switch (SDK) {
            case SDK_MEDIATEK:
                MediatekDeviceManager.getInstance().setRemoteDevice(device);
                MediatekDeviceManager.getInstance().resetSyncProcess();
                MediatekDeviceManager.getInstance().connect();
                break;
            case SDK_IWOWN:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                    IwownDeviceManager.getInstance().findToConnect();
                break;
            case SDK_FITNESS:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                    FitnessDeviceManager.getInstance().connect();
                break;
            case SDK_ACEBAND:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                    AceBandDeviceManager.getInstance().connect();
                break;
            case SDK_ZERONER_MEDIATEK:
                ZeronerMediatekDeviceManager.getInstance().setRemoteDevice(device);
                ZeronerMediatekDeviceManager.getInstance().connect();
                break;
            case SDK_UTE:
                UTEDeviceManager.getInstance().tryToConnect();
                break;
            case SDK_CRP:
                CRPDeviceManager.getInstance().tryToConnect();
                break;
            case SDK_IDO:
                IDODeviceManager.getInstance().tryToConnect();
                break;
            case "":
                break;
        }
    }

    /**
     * Drops any queued attempt and queues runnable immediately, so attempts do not pile up. The
     * attempt still does nothing when the watch is already connected or no device is saved.
     */
    public void reconnect(){
        conectionHandler.removeCallbacks(runnable);
        conectionHandler.post(runnable);
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    /**
     * Delegates to the current stack's own state. Below API level 18 for SDK_IWOWN, SDK_FITNESS
     * and SDK_ACEBAND, and for an empty or unknown SDK, control reaches the final return and
     * STATE_NONE is reported.
     */
    public int getConnectState() {
        switch (SDK) {
            case SDK_MEDIATEK:
                return MediatekDeviceManager.getInstance().getConnectState();
            case SDK_IWOWN:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                    return IwownDeviceManager.getInstance().getConnectState();
                break;
            case SDK_FITNESS:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                    return FitnessDeviceManager.getInstance().getConnectState();
                break;
            case SDK_ACEBAND:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                    return AceBandDeviceManager.getInstance().getConnectState();
                break;
            case SDK_ZERONER_MEDIATEK:
                return ZeronerMediatekDeviceManager.getInstance().getConnectState();
            case SDK_UTE:
                return UTEDeviceManager.getInstance().getConnectState();
            case SDK_CRP:
                return CRPDeviceManager.getInstance().getConnectState();
            case SDK_IDO:
                return IDODeviceManager.getInstance().getConnectState();
        }
        return STATE_NONE;
    }

    /**
     * Forgets the device and the sports cache before telling the stack to disconnect, so a
     * reconnect runnable firing afterwards finds no device and does nothing. SDK and SKU stay set;
     * removeModel and removeBond clear them.
     */
    public void disconnect() {
        clearDevice();
        cleanSelectedSports();
        switch (SDK) {
            case SDK_MEDIATEK:
                MediatekDeviceManager.getInstance().disconnect();
                break;
            case SDK_IWOWN:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                    IwownDeviceManager.getInstance().disconnect();
                break;
            case SDK_FITNESS:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                    FitnessDeviceManager.getInstance().disconnect();
                break;
            case SDK_ACEBAND:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                    AceBandDeviceManager.getInstance().disconnect();
                break;
            case SDK_ZERONER_MEDIATEK:
                ZeronerMediatekDeviceManager.getInstance().disconnect();
                break;
            case SDK_UTE:
                UTEDeviceManager.getInstance().disconnect();
                break;
            case SDK_CRP:
                CRPDeviceManager.getInstance().disconnect();
                break;
            case SDK_IDO:
                IDODeviceManager.getInstance().disconnect();
                break;
            case "":
                break;
        }
    }

    /**
     * Removes pairing only for SDK_MEDIATEK and SDK_ZERONER_MEDIATEK, then forgets the SDK for
     * every stack. The preference keys are removed instead of blanked, and the constructor's ""
     * default gives the same result.
     */
    public void removeBond() {
        switch (SDK) {
            case SDK_MEDIATEK:
                MediatekDeviceManager.getInstance().removeBond();
                MediatekDeviceService.killService();
                break;
            case SDK_ZERONER_MEDIATEK:
                ZeronerMediatekDeviceManager.getInstance().removeBond();
                break;
        }

        SDK = "";
        SharedPreferencesUtil.remove(App.getInstance(), "SDK");
        SharedPreferencesUtil.remove(App.getInstance(), "sku");
    }

    /**
     * Lazy Handler on the first caller's Looper; its callback turns SYNC_MSG into sync().
     * Returning false lets Handler.handleMessage run afterwards, which does nothing here.
     */
    private Handler getSyncHandler() {
        if (syncHandler == null)
            syncHandler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    if (msg.what == SYNC_MSG) {
                        sync();
                    }
                    return false;
                }
            });

        return syncHandler;
    }

    /**
     * Called by each connection listener when the link comes up. It first starts the delayed
     * firmware check; then, only if Realm holds a logged-in customer, it asks the current stack
     * for its on-connect sync. Without a customer, only the firmware check happens.
     */
    private void syncOnConnect() {
        checkForUpdates();
        Realm realm = Realm.getDefaultInstance();
        if (EntityManager.getInstance().customerRepository.getLoggedCustomer(realm) != null) {
            switch (SDK) {
                case SDK_MEDIATEK:
                    MediatekDeviceManager.getInstance().syncOnConnect();
                    break;
                case SDK_IWOWN:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                        IwownDeviceManager.getInstance().syncOnConnect();
                    break;
                case SDK_FITNESS:
                    // SDK_FITNESS checks FitnessDevice directly and broadcasts ACTION_NO_DEVICE
                    // instead of syncing when the band is not connected. Below API level 18, a
                    // connected band is not synced at all.
                    if (FitnessDevice.getInstance().isConnected()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                            FitnessDeviceManager.getInstance().sync();
                    } else {
                        App.getInstance().getApplicationContext().sendBroadcast(new Intent().setAction("com.mivivio.watches.ACTION_NO_DEVICE"));
                    }
                    break;
                case SDK_ACEBAND:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                        AceBandDeviceManager.getInstance().syncOnConnect();
                    break;
                case SDK_ZERONER_MEDIATEK:
                    ZeronerMediatekDeviceManager.getInstance().syncOnConnect();
                    break;
                case SDK_UTE:
                    UTEDeviceManager.getInstance().syncOnConnect();
                    break;
                case SDK_CRP:
                    CRPDeviceManager.getInstance().syncOnConnect();
                    break;
                case SDK_IDO:
                    IDODeviceManager.getInstance().syncOnConnect();
                    break;
                case "":
                    // With no model chosen, ACTION_NO_DEVICE is broadcast instead of a sync.
                    App.getInstance().getApplicationContext().sendBroadcast(new Intent().setAction("com.mivivio.watches.ACTION_NO_DEVICE"));
                    break;
            }
        }
        // Closed after the switch, so the Realm used for the customer check is released whether or
        // not a customer was found.
        realm.close();
    }

    /**
     * Periodic and manual sync. It uses the same customer check and dispatch as syncOnConnect but
     * skips the firmware check; the SYNC_MSG queued by the receiver arrives here.
     */
    public void sync() {
        Realm realm = Realm.getDefaultInstance();
        if (EntityManager.getInstance().customerRepository.getLoggedCustomer(realm) != null) {
            switch (SDK) {
                case SDK_MEDIATEK:
                    MediatekDeviceManager.getInstance().sync();
                    break;
                case SDK_IWOWN:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                        IwownDeviceManager.getInstance().sync();
                    break;
                case SDK_FITNESS:
                    if (FitnessDevice.getInstance().isConnected()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                            FitnessDeviceManager.getInstance().sync();
                    } else {
                        App.getInstance().getApplicationContext().sendBroadcast(new Intent().setAction("com.mivivio.watches.ACTION_NO_DEVICE"));
                    }
                    break;
                case SDK_ACEBAND:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                        AceBandDeviceManager.getInstance().sync();
                    break;
                case SDK_ZERONER_MEDIATEK:
                    // SDK_ZERONER_MEDIATEK syncs only when its manager reports STATE_CONNECTED;
                    // otherwise ACTION_NO_DEVICE is broadcast, as for a disconnected SDK_FITNESS
                    // band.
                    if(ZeronerMediatekDeviceManager.getInstance().getConnectState() == STATE_CONNECTED) {
                        ZeronerMediatekDeviceManager.getInstance().sync();
                    } else {
                        App.getInstance().getApplicationContext().sendBroadcast(new Intent().setAction("com.mivivio.watches.ACTION_NO_DEVICE"));
                    }
                    break;
                case SDK_UTE:
                    UTEDeviceManager.getInstance().sync();
                    break;
                case SDK_CRP:
                    CRPDeviceManager.getInstance().sync();
                    break;
                case SDK_IDO:
                    IDODeviceManager.getInstance().sync();
                    break;
                case "":
                    App.getInstance().getApplicationContext().sendBroadcast(new Intent().setAction("com.mivivio.watches.ACTION_NO_DEVICE"));
                    break;
            }
        }
        realm.close();
    }

    /**
     * Sends the user profile to the watch. Among SDK_MEDIATEK models, SKUs "9625", "9621SM1",
     * "9621" and "9620" use setUserInfoNEW and the rest use setUserInfo; only "9621" is matched
     * ignoring case.
     */
    public void updateUserInfo() {
        switch (SDK) {
            case SDK_MEDIATEK:
                if(SKU.equals("9625") || SKU.equals("9621SM1") || SKU.equalsIgnoreCase("9621")  || SKU.equals("9620"))
                    MediatekDeviceManager.getInstance().setUserInfoNEW();
                else
                    MediatekDeviceManager.getInstance().setUserInfo();
                break;
            case SDK_IWOWN:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                    IwownDeviceManager.getInstance().setUserInfo();
                break;
            case SDK_FITNESS:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                    FitnessDeviceManager.getInstance().setUserInfo();
                break;
            case SDK_ACEBAND:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                    AceBandDeviceManager.getInstance().setUserInfo();
                break;
            case SDK_ZERONER_MEDIATEK:
                ZeronerMediatekDeviceManager.getInstance().setUserInfo();
                break;
            case SDK_UTE:
                UTEDeviceManager.getInstance().setUserInfo();
                break;
            case SDK_CRP:
                CRPDeviceManager.getInstance().setUserInfo();
                break;
            case SDK_IDO:
                IDODeviceManager.getInstance().setUserInfo();
                break;
            case "":
                break;
        }
    }

    /**
     * Forwards a status-bar notification in the form each stack takes. SDK_MEDIATEK converts it to
     * NotificationData, and SDK_IWOWN and SDK_ZERONER_MEDIATEK send a "title - text" string.
     * SDK_ACEBAND, SDK_UTE, SDK_CRP and SDK_IDO receive the raw notification, while SDK_FITNESS
     * and an empty SDK drop it.
     */
    public void sendNotification(StatusBarNotification notification) {
        switch (SDK) {
            case SDK_MEDIATEK:
                // NotificationDataManager builds the payload from the notification together with
                // its package name, tag and id.
                NotificationData notificationData = NotificationDataManager.getInstance().getNotificationData(notification.getNotification(),notification.getPackageName(),notification.getTag(),notification.getId());
                NotificationDataManager.getInstance().sendNotificationData(notificationData);
                break;
            case SDK_IWOWN:

                try {
                    // Each value that can be null is checked, and any exception is caught and
                    // printed, so a malformed notification is dropped without reaching the watch.
                    if (notification != null && notification.getNotification() != null && notification.getNotification().extras != null) {
                        Object titleObj = notification.getNotification().extras.get(Notification.EXTRA_TITLE);
                        Object textObj = notification.getNotification().extras.get(Notification.EXTRA_TEXT);
                        if (titleObj != null && textObj != null) {
                            String title = "" + notification.getNotification().extras.get(Notification.EXTRA_TITLE).toString();
                            String text = "" + notification.getNotification().extras.get(Notification.EXTRA_TEXT).toString();

                            // Notifications whose title or text prints as "null" are skipped.
                            // Example: title "Meeting" and text "Room 2" are sent as "Meeting -
                            // Room 2".
                            if(!title.equals("null") && !text.equals("null"))
                                IwownDeviceManager.getInstance().sendNotification(title + " - " + text);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                break;
            case SDK_FITNESS:
                break;
            case SDK_ACEBAND:
                // AceBandDeviceManager receives the notification even when it is null, since this
                // branch does no checks.
                AceBandDeviceManager.getInstance().sendNotification(notification);
                break;
            case SDK_ZERONER_MEDIATEK:

                try {
                    if (notification != null && notification.getNotification() != null && notification.getNotification().extras != null) {
                        Object titleObj = notification.getNotification().extras.get(Notification.EXTRA_TITLE);
                        Object textObj = notification.getNotification().extras.get(Notification.EXTRA_TEXT);
                        if (titleObj != null && textObj != null) {
                            String title = "" + notification.getNotification().extras.get(Notification.EXTRA_TITLE).toString();
                            String text = "" + notification.getNotification().extras.get(Notification.EXTRA_TEXT).toString();

                            if(!title.equals("null") && !text.equals("null"))
                                ZeronerMediatekDeviceManager.getInstance().sendNotification(title + " - " + text);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                break;
            case SDK_UTE:
                UTEDeviceManager.getInstance().sendNotification(notification);
                break;
            case SDK_CRP:
                CRPDeviceManager.getInstance().sendNotification(notification);
                break;
            case SDK_IDO:
                IDODeviceManager.getInstance().sendNotification(notification);
                break;
        }
    }

    /**
     * Sends an SMS text to the watch. SDK_IWOWN writes it through WristBandDevice only while
     * connected, SDK_ZERONER_MEDIATEK reuses its general sendNotification, and SDK_ACEBAND gets an
     * empty second argument. SDK_MEDIATEK and SDK_FITNESS ignore it.
     */
    public void sendSMSNotification(String message){
        switch (SDK){
            case SDK_MEDIATEK:
                break;
            case SDK_IWOWN:
                if (WristBandDevice.getInstance().isConnected()) {
                    // The same arguments, including the 1, are used in sendPhoneNotification, so
                    // on SDK_IWOWN SMS and call alerts are written identically.
                    WristBandDevice.getInstance().writeWristBandFontLibrary(App.getInstance().getApplicationContext(), 1, message);
                }
                break;
            case SDK_FITNESS:
                break;
            case SDK_ACEBAND:
                AceBandDeviceManager.getInstance().sendSMSNotification(message, "");
                break;
            case SDK_ZERONER_MEDIATEK:
                ZeronerMediatekDeviceManager.getInstance().sendNotification(message);
                break;
            case SDK_UTE:
                UTEDeviceManager.getInstance().sendSMSNotification(message);
                break;
            case SDK_CRP:
                CRPDeviceManager.getInstance().sendSMSNotification(message);
                break;
            case SDK_IDO:
                IDODeviceManager.getInstance().sendSMSNotification(message);
                break;
        }
    }

    /**
     * Call-alert version of sendSMSNotification with the same routing, except that SDK_ACEBAND
     * here also requires API level 18.
     */
    public void sendPhoneNotification(String message) {
        switch (SDK) {
            case SDK_MEDIATEK:
                break;
            case SDK_IWOWN:
                if (WristBandDevice.getInstance().isConnected()) {
                    WristBandDevice.getInstance().writeWristBandFontLibrary(App.getInstance().getApplicationContext(), 1, message);
                }
                break;
            case SDK_FITNESS:
                break;
            case SDK_ACEBAND:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                    AceBandDeviceManager.getInstance().sendPhoneNotification(message, "");
                break;
            case SDK_ZERONER_MEDIATEK:
                ZeronerMediatekDeviceManager.getInstance().sendNotification(message);
                break;
            case SDK_UTE:
                UTEDeviceManager.getInstance().sendPhoneNotification(message);
                break;
            case SDK_CRP:
                CRPDeviceManager.getInstance().sendPhoneNotification(message);
                break;
            case SDK_IDO:
                IDODeviceManager.getInstance().sendPhoneNotification(message);
                break;
        }
    }

    /**
     * Only SDK_IDO can cancel an ongoing call alert; other SDKs ignore the request.
     */
    public void stopCallNotification() {
        switch (SDK) {
            case SDK_IDO:
                IDODeviceManager.getInstance().stopCallNotification();
                break;
        }
    }

    /**
     * Writes the Realm alarms, read through AppManager's realm, to the watch. SDK_IWOWN and
     * SDK_ZERONER_MEDIATEK address seven slots, and SDK_UTE gets a map of active alarms.
     * SDK_MEDIATEK, SDK_CRP and SDK_IDO are called without arguments, and SDK_FITNESS and
     * SDK_ACEBAND do nothing.
     */
    public void setAlarms() {
        switch (SDK) {
            case SDK_MEDIATEK:
                MediatekDeviceManager.getInstance().setAlarms();
                break;
            case SDK_IWOWN:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    // Slots 0 to 6 start as candidates for clearing.
                    ArrayList<Integer> indexToDelete = new ArrayList<Integer>() {{
                        add(0);
                        add(1);
                        add(2);
                        add(3);
                        add(4);
                        add(5);
                        add(6);
                    }};

                    for (Alarm alarm : EntityManager.getInstance().alarmRepository.getAllAlarms(AppManager.getInstance().realm)) {

                        if (indexToDelete.contains(alarm.getIndex()))
                            indexToDelete.remove(alarm.getIndex());

                        // An alarm that exists but is switched off is written with weekdays 0,
                        // hour 0 and minute 0, the same values used to clear a slot.
                        if (alarm.getActivated()) {
                            IwownDeviceManager.getInstance().setAlarm(alarm.getIndex(), alarm.getWeekdays(), alarm.getHour(), alarm.getMinute());
                        } else {
                            IwownDeviceManager.getInstance().setAlarm(alarm.getIndex(), 0, 0, 0);
                        }
                    }

                    //Delete rest of alarms
                    for (Integer index : indexToDelete) {
                        // Slots still in the list are cleared with the same zero values.
                        IwownDeviceManager.getInstance().setAlarm(index, 0, 0, 0);
                    }
                }
                break;
            case SDK_FITNESS:
                break;
            case SDK_ACEBAND:
                break;
            case SDK_ZERONER_MEDIATEK:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    ArrayList<Integer> indexToDelete = new ArrayList<Integer>() {{
                        add(0);
                        add(1);
                        add(2);
                        add(3);
                        add(4);
                        add(5);
                        add(6);
                    }};

                    for (Alarm alarm : EntityManager.getInstance().alarmRepository.getAllAlarms(AppManager.getInstance().realm)) {

                        if (indexToDelete.contains(alarm.getIndex()))
                            indexToDelete.remove(alarm.getIndex());

                        if (alarm.getActivated()) {
                            // Same slot handling as SDK_IWOWN, but the alarm name is also sent;
                            // inactive and cleared slots get an empty name.
                            ZeronerMediatekDeviceManager.getInstance().setAlarm(alarm.getIndex(), alarm.getWeekdays(), alarm.getHour(), alarm.getMinute(), alarm.getName());
                        } else {
                            ZeronerMediatekDeviceManager.getInstance().setAlarm(alarm.getIndex(), 0, 0, 0, "");
                        }
                    }

                    //Delete rest of alarms
                    for (Integer index : indexToDelete) {
                        ZeronerMediatekDeviceManager.getInstance().setAlarm(index, 0, 0, 0, "");
                    }
                }
                break;
            case SDK_UTE:
                // SDK_UTE receives only active alarms, keyed by slot index plus one. Inactive
                // alarms are left out of the map instead of being zeroed.
                HashMap<Integer, ArrayList<Integer>> alarms = new HashMap<Integer, ArrayList<Integer>>();

                for (Alarm alarm : EntityManager.getInstance().alarmRepository.getAllAlarms(AppManager.getInstance().realm)) {

                    if (alarm.getActivated()) {
                        // Example: an active alarm with index 0 at 7:30 becomes key 1 with the
                        // list [1, weekdays, 7, 30]; sendAlarms receives the values in this order.
                        alarms.put(alarm.getIndex() + 1, new ArrayList<Integer>() {{
                            add(alarm.getIndex()+ 1);
                            add(alarm.getWeekdays());
                            add(alarm.getHour());
                            add(alarm.getMinute());
                        }});
                    }
                }

                UTEDeviceManager.getInstance().sendAlarms(alarms);
                break;
            case SDK_CRP:
                CRPDeviceManager.getInstance().setAlarms();
                break;
            case SDK_IDO:
                IDODeviceManager.getInstance().setAlarms();
                break;
            case "":
                break;
        }
    }

    /**
     * Reads the sleep window from preferences as strings, defaulting to "21:00" and "7:00". It
     * goes to SDK_MEDIATEK for SKUs "9625", "9621SM1", "9621" and "9620" only, to SDK_ACEBAND from
     * API level 18, and to SDK_IDO; other SDKs ignore it.
     */
    public void setSleepRange() {
        String start = String.valueOf(SharedPreferencesUtil.get(App.getInstance().getApplicationContext(), "sleepRangeStart", "21:00"));
        String end = String.valueOf(SharedPreferencesUtil.get(App.getInstance().getApplicationContext(), "sleepRangeEnd", "7:00"));

        switch (SDK) {
            case SDK_MEDIATEK:
                if(SKU.equals("9625") || SKU.equals("9621SM1") || SKU.equalsIgnoreCase("9621")  || SKU.equals("9620"))
                    MediatekDeviceManager.getInstance().setSleepRange(start, end);
                break;
            case SDK_ACEBAND:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    AceBandDeviceManager.getInstance().setSleepRange(start, end);
                }
                break;
            case SDK_IDO:
                IDODeviceManager.getInstance().setSleepRange(start, end);
                break;
            case "":
                break;
        }
    }

    /**
     * Only SDK_MEDIATEK models with SKU "9625", "9621SM1", "9621" or "9620" get an alert type, and
     * setAlertType takes no arguments here.
     */
    public void setAlertType() {
        switch (SDK) {
            case SDK_MEDIATEK:
                if(SKU.equals("9625") || SKU.equals("9621SM1") || SKU.equalsIgnoreCase("9621")  || SKU.equals("9620"))
                    MediatekDeviceManager.getInstance().setAlertType();
                break;
            case "":
                break;
        }
    }

    /**
     * Schedule reminders exist only on SDK_IWOWN and SDK_ZERONER_MEDIATEK, and type is passed to
     * SDK_IWOWN alone.
     */
    public void setSchedule(Integer index, Integer hour, Integer minute, Integer day, Integer activated, String description, String type) {
        switch (SDK) {
            case SDK_IWOWN:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    IwownDeviceManager.getInstance().setSchedule(index, hour, minute, day, activated, description, type);
                }
                break;
            case SDK_ZERONER_MEDIATEK:
                ZeronerMediatekDeviceManager.getInstance().setSchedule(index, hour, minute, day, activated, description);
                break;
            case "":
                break;
        }
    }

    /**
     * Counterpart of setSchedule for the same two SDKs; it carries no description.
     */
    public void closeSchedule(Integer index, Integer hour, Integer minute, Integer day, Integer activated) {
        switch (SDK) {
            case SDK_IWOWN:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    IwownDeviceManager.getInstance().closeSchedule(index, hour, minute, day, activated);
                }
                break;
            case SDK_ZERONER_MEDIATEK:
                ZeronerMediatekDeviceManager.getInstance().closeSchedule(index, hour, minute, day, activated);
                break;
            case "":
                break;
        }
    }

    /**
     * Turns camera control on or off for the five SDKs that support it; SDK_MEDIATEK, SDK_FITNESS
     * and SDK_IDO do nothing.
     */
    public void setCamera(boolean useCamera) {
        switch (SDK) {
            case SDK_MEDIATEK:
                break;
            case SDK_IWOWN:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    IwownDeviceManager.getInstance().setCamera(useCamera);
                }
                break;
            case SDK_FITNESS:
                break;
            case SDK_ACEBAND:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    AceBandDeviceManager.getInstance().setCamera(useCamera);
                }
                break;
            case SDK_ZERONER_MEDIATEK:
                ZeronerMediatekDeviceManager.getInstance().setCamera(useCamera);
                break;
            case SDK_UTE:
                UTEDeviceManager.getInstance().setCamera(useCamera);
                break;
            case SDK_CRP:
                CRPDeviceManager.getInstance().setCamera(useCamera);
                break;
            case "":
                break;
        }
    }

    /**
     * Makes the watch alert the user. On SDK_MEDIATEK repeated calls alternate between raising and
     * stopping the alert, because the current find-me status decides which level is sent.
     */
    public void findDevice() {
        switch (SDK) {
            case SDK_MEDIATEK:
                // Toggles the find-me alert: stop it when it is at high level (2), otherwise raise it to high
                if(PxpFmStatusRegister.getInstance().getFindMeStatus() == 2) {
                    LocalPxpFmpController.findTargetDevice(0);
                } else {
                    LocalPxpFmpController.findTargetDevice(2);
                }
                break;
            case SDK_ACEBAND:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    AceBandDeviceManager.getInstance().findDevice();
                }
                break;
            case SDK_UTE:
                UTEDeviceManager.getInstance().findDevice();
                break;
            case SDK_CRP:
                CRPDeviceManager.getInstance().findDevice();
                break;
            case SDK_IDO:
                IDODeviceManager.getInstance().findDevice();
                break;
            case "":
                break;
        }
    }

    /**
     * Plays a beep on the phone using a new SoundPool with up to 8 streams, created on each call.
     * The music stream is set to full volume, the sample is loaded asynchronously, and playback
     * starts when loading completes. 500 ms later the earlier volume is restored and the pool is
     * released.
     */
    public void findMobile() {
        SoundPool soundPool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
        Context mContext = App.getInstance().getApplicationContext();
        AudioManager mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        // The current volume is read before it is raised, so the delayed runnable can put it back.
        final int originalVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        final int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                soundPool.play(sampleId, 1, 1, 0, 3, 1f);

                // The restore runs on the main Looper, whatever thread delivered onLoadComplete.
                Handler mHandler = new Handler(App.getInstance().getMainLooper());
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume, 0);
                        soundPool.release();
                    }
                }, 500);
            }
        });
        soundPool.load(mContext, R.raw.zxing_beep, 1);
    }

    /**
     * Only SDK_MEDIATEK fetches continuous cardio detail; every other SDK is a no-op.
     */
    public void getCardioContinuousDetail() {
        switch (SDK) {
            case SDK_MEDIATEK:
                MediatekDeviceManager.getInstance().getCardioContinuousDetail();
                break;
            case SDK_IWOWN:
                break;
            case SDK_FITNESS:
                break;
            case SDK_ACEBAND:
                break;
            case SDK_ZERONER_MEDIATEK:
                break;
            case SDK_UTE:
                break;
        }
    }

    /**
     * Each stack takes different arguments. SDK_IWOWN and SDK_ZERONER_MEDIATEK use time, step and
     * minutes, and SDK_ACEBAND uses time, step and duration. SDK_UTE uses duration only, while
     * SDK_MEDIATEK (four SKUs), SDK_CRP and SDK_IDO get none.
     */
    public void setSedentaryReminder(Integer time, Integer step, Integer minutes, Integer duration){
        switch (SDK) {
            case SDK_MEDIATEK:
                if(SKU.equals("9625") || SKU.equals("9621SM1") || SKU.equalsIgnoreCase("9621")  || SKU.equals("9620"))
                    MediatekDeviceManager.getInstance().setSedentary();
                break;
            case SDK_IWOWN:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    IwownDeviceManager.getInstance().setSedentaryAlarm(time, step, minutes);
                }
                break;
            case SDK_FITNESS:
                break;
            case SDK_ACEBAND:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    AceBandDeviceManager.getInstance().setSedentaryAlarm(time, step, duration);
                }
                break;
            case SDK_ZERONER_MEDIATEK:
                ZeronerMediatekDeviceManager.getInstance().setSedentaryAlarm(time, step, minutes);
                break;
            case SDK_UTE:
                UTEDeviceManager.getInstance().setSedentaryAlarm(duration);
                break;
            case SDK_CRP:
                CRPDeviceManager.getInstance().setSedentaryAlarm();
                break;
            case SDK_IDO:
                IDODeviceManager.getInstance().setSedentaryAlarm();
                break;
            case "":
                break;
        }
    }

    /**
     * Returns the cached sports selection, loading it once from preferences. SDK_IWOWN reads
     * "selectedSports". SDK_IDO reads one key per SKU and replaces it with a four-sport default
     * when it is empty or lacks the default prefix; the default is saved and also sent to the
     * watch. Any other SDK parses an empty string.
     */
    public ArrayList<Sport> getSelectedSports() {
        if (selectedSports == null) {
            String sportsString = "";
            switch (SDK) {
                case SDK_IWOWN:
                    if(SharedPreferencesUtil.contains(App.getInstance(), "selectedSports")) {
                        sportsString = SharedPreferencesUtil.get(App.getInstance(), "selectedSports", "").toString();
                    }
                    break;
                case SDK_IDO:
                    if(SKU.equals("9633")) {
                        sportsString = SharedPreferencesUtil.get(App.getInstance(), "selectedIdoVitaSports", "").toString();
                        // For "9633" the default uses IDO ids 1, 2, 3 and 4. A stored "1,2,3,4,7"
                        // passes the prefix test, while "2,1,3,4" is replaced by the default.
                        if (sportsString.equalsIgnoreCase("") || !sportsString.startsWith("1,2,3,4")) {
                            Sport walking = Sport.getSportByIDOID(1);
                            Sport run = Sport.getSportByIDOID(2);
                            Sport dynamicBike = Sport.getSportByIDOID(3);
                            Sport freeGym = Sport.getSportByIDOID(4);
                            ArrayList<Sport> defaultList = new ArrayList<>();
                            defaultList.add(walking);
                            defaultList.add(run);
                            defaultList.add(dynamicBike);
                            defaultList.add(freeGym);
                            sportsString = Sport.format(defaultList);
                            saveSelectedSports(defaultList);
                            // The default is sent to the watch with type 0, from inside a getter,
                            // so the first read after a reset also writes to the device.
                            setSports(defaultList, 0);
                        }
                    } else if(SKU.equals("9634")) {
                        sportsString = SharedPreferencesUtil.get(App.getInstance(), "selectedIdoBoosttaSports", "").toString();
                        // For "9634" the default uses IDO ids 52, 48, 50 and 4, and a stored list
                        // must start with "52,48,50,4" to be kept.
                        if (sportsString.equalsIgnoreCase("") || !sportsString.startsWith("52,48,50,4")) {
                            Sport walking = Sport.getSportByIDOID(52);
                            Sport run = Sport.getSportByIDOID(48);
                            Sport dynamicBike = Sport.getSportByIDOID(50);
                            Sport freeGym = Sport.getSportByIDOID(4);
                            ArrayList<Sport> defaultList = new ArrayList<>();
                            defaultList.add(walking);
                            defaultList.add(run);
                            defaultList.add(dynamicBike);
                            defaultList.add(freeGym);
                            sportsString = Sport.format(defaultList);
                            saveSelectedSports(defaultList);
                            setSports(defaultList, 0);
                        }
                    }
                    break;
            }
            // The parsed result is cached even when sportsString is empty, so parsing runs once
            // until cleanSelectedSports or saveSelectedSports replaces the cache.
            selectedSports = Sport.parse(sportsString);
        }
        return selectedSports;
    }

    /**
     * Clears the cache for every SDK but deletes stored preferences only for SDK_IWOWN. SDK_IDO
     * selections survive and are reloaded by the next getSelectedSports.
     */
    public void cleanSelectedSports() {
        selectedSports = null;
        switch (SDK) {
            case SDK_IWOWN:
                if(SharedPreferencesUtil.contains(App.getInstance(), "selectedSports")) {
                    SharedPreferencesUtil.remove(App.getInstance(), "selectedSports");
                }
                break;
        }
    }

    /**
     * Returns the sports a watch can offer. For SDK_IWOWN it is the list from setSupportedSports
     * when non-empty, otherwise a copy of Sport.IWOWN_SPORTS. For SDK_IDO it is a copy of the Vita
     * or Boost list, chosen by SKU. It returns null for any other SDK or SDK_IDO SKU.
     */
    public ArrayList<Sport> getSupportedSports() {
        ArrayList<Sport> sportsSelected = null;
        switch (SDK) {
            case SDK_IWOWN:
                if(supportedSports != null && supportedSports.size() != 0) {
                    sportsSelected = supportedSports;
                } else {
                    sportsSelected = new ArrayList<Sport>(Sport.IWOWN_SPORTS);
                }
                break;
            case SDK_IDO:
                if(SKU.equalsIgnoreCase("9633"))
                    sportsSelected = new ArrayList<Sport>(Sport.IDO_VITA_SPORTS);
                else if(SKU.equalsIgnoreCase("9634"))
                    sportsSelected = new ArrayList<Sport>(Sport.IDO_BOOST_SPORTS);
                break;
        }
        return sportsSelected;
    }

    /**
     * Stores the reference given; getSupportedSports returns this same list for SDK_IWOWN.
     */
    public void setSupportedSports(ArrayList<Sport> sportsList) {
        supportedSports = sportsList;
    }

    /**
     * The cache is updated first, then the list is persisted under the key for the current SDK and
     * SKU. For other SDKs the selection lives only in memory until the cache is cleared.
     */
    public void saveSelectedSports(ArrayList<Sport> sportsList) {
        selectedSports = sportsList;
        switch (SDK) {
            case SDK_IWOWN:
                SharedPreferencesUtil.put(App.getInstance(), "selectedSports", Sport.format(selectedSports));

                break;
            case SDK_IDO:
                if(SKU.equals("9633"))
                    SharedPreferencesUtil.put(App.getInstance(), "selectedIdoVitaSports", Sport.format(sportsList));
                else if(SKU.equals("9634"))
                    SharedPreferencesUtil.put(App.getInstance(), "selectedIdoBoosttaSports", Sport.format(sportsList));
                break;
        }
    }

    /**
     * Sends a sports list to the watch. type reaches SDK_IWOWN only, and other SDKs ignore the
     * call.
     */
    public void setSports(ArrayList<Sport> sportsList, int type) {
        switch (SDK) {
            case SDK_MEDIATEK:
                break;
            case SDK_IWOWN:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    IwownDeviceManager.getInstance().setSports(sportsList, type);
                }
                break;
            case SDK_FITNESS:
                break;
            case SDK_ACEBAND:
                break;
            case SDK_ZERONER_MEDIATEK:
                break;
            case SDK_IDO:
                IDODeviceManager.getInstance().setSports(sportsList);
                break;
        }
    }

    /**
     * Sleep monitor switching exists only for SDK_FITNESS from API level 18.
     */
    public void switchSleepMonitorMode() {
        switch (SDK) {
            case SDK_FITNESS:
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                    FitnessDeviceManager.getInstance().switchSleepMonitorMode();
                break;
        }
    }

    /** Only the Iwown watches can switch their background colour. */
    public void changeBackgroundColor() {
        if (SDK_IWOWN.equals(SDK))
            IwownDeviceManager.getInstance().changeBackgroundColor();
    }

    /**
     * The countdown is shown on the given Activity, only for SDK_FITNESS from API level 18;
     * hideBondingCountDown undoes it.
     */
    public void showBondingCountDown(Activity activity) {
        switch (SDK) {
            case SDK_FITNESS:
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                    FitnessDeviceManager.getInstance().showBondingCountDown(activity);
                break;
        }
    }

    public void hideBondingCountDown() {
        switch (SDK) {
            case SDK_FITNESS:
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                    FitnessDeviceManager.getInstance().hideBondingCountDown();
                break;
        }
    }

    /**
     * ECG start and stop exist only for SDK_FITNESS from API level 18.
     */
    public void startECG() {
        switch (SDK) {
            case SDK_FITNESS:
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                    FitnessDeviceManager.getInstance().startECG();
                break;
        }
    }

    public void stopECG() {
        switch (SDK) {
            case SDK_FITNESS:
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                    FitnessDeviceManager.getInstance().stopECG();
                break;
        }
    }

    /**
     * Factory reset where supported. SDK_MEDIATEK resets only SKUs "9620" and "9625", through
     * turnOffDevice(true); SDK_FITNESS, SDK_UTE and SDK_IDO use their own reset, and the rest do
     * nothing.
     */
    public void resetToFactorySettings() {
        switch (SDK) {
            case SDK_MEDIATEK:
                if(SKU.equals("9620") || SKU.equals("9625"))
                    MediatekDeviceManager.getInstance().turnOffDevice(true);
                break;
            case SDK_IWOWN:
                break;
            case SDK_FITNESS:
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                    FitnessDeviceManager.getInstance().resetToFactorySettings();
                break;
            case SDK_ACEBAND:
                break;
            case SDK_ZERONER_MEDIATEK:
                break;
            case SDK_UTE:
                UTEDeviceManager.getInstance().resetToFactorySettings();
                break;
            case SDK_IDO:
                IDODeviceManager.getInstance().resetToFactorySettings();
                break;
        }
    }


    /**
     * Filter for the one broadcast the manager reacts to.
     */
    private static IntentFilter receiverIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.mivivio.watches.ACTION_DEVICE_SYNC_END");

        return intentFilter;
    }

    /**
     * Cleared at the start of each firmware check and read in its result handler;
     * setNewFirmwareAvailable is the only other way it changes.
     */
    private boolean newFirmwareAvailable = false;

    public boolean isNewFirmwareAvailable() {
        return newFirmwareAvailable;
    }

    public void setNewFirmwareAvailable(boolean newFirmwareAvailable) {
        this.newFirmwareAvailable = newFirmwareAvailable;
    }

    /**
     * Message code on checkForUpdatesHandler. It has the same value as SYNC_MSG, which does not
     * clash because the two handlers differ.
     */
    private static final int CHECK_FOR_UPDATE_MSG = 1;

    /**
     * Recheck period of 24 × DateUtil.HOUR_TIME.
     */
    private static final long CHECK_FOR_UPDATE_TIME = ((DateUtil.HOUR_TIME) * 24);
    /**
     * Wait of 10 × DateUtil.SECOND_TIME before each check reads the firmware version.
     */
    private static final long DELAY_FOR_CURRENT_VERSION_TIME = ((DateUtil.SECOND_TIME) * 10);

    private Handler checkForUpdatesHandler;

    /**
     * Lazy Handler whose CHECK_FOR_UPDATE_MSG runs checkForUpdates again, closing the 24-hour
     * loop.
     */
    private Handler getCheckForUpdatesHandler() {
        if (checkForUpdatesHandler == null)
            checkForUpdatesHandler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    if (msg.what == CHECK_FOR_UPDATE_MSG) {
                        checkForUpdates();
                    }
                    return false;
                }
            });

        return checkForUpdatesHandler;
    }

    /**
     * Firmware check, run after DELAY_FOR_CURRENT_VERSION_TIME on the main Looper and only with a
     * saved device. For SKUs "9629", "9630" and "9632" it asks AppManager for the latest firmware,
     * broadcasts ACTION_NEW_FIRMWARE_CHECKED and posts a notification once per SKU and version.
     * The ineligible, error, connection-error and non-null result paths queue the next check 24
     * hours later.
     */
    private void checkForUpdates() {

        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(AppDeviceManager.getInstance().getDevice() != null) {
                    // Cleared before the request, so ok() reads true only if
                    // setNewFirmwareAvailable(true) was called after this point.
                    newFirmwareAvailable = false;
                    final String deviceSKU = (String) SharedPreferencesUtil.get(App.getInstance(), "sku", "");
                    final String deviceVersion = AppDeviceManager.getInstance().getFirmwareVersion();
                    final String deviceName = AppDeviceManager.getInstance().getDevice().getName();

                    // The SKU from preferences, firmwareVersion and the device name must all be
                    // non-empty, and the SKU must be one of the three listed, compared ignoring
                    // case.
                    if (deviceSKU != null && deviceSKU.isEmpty() == false && deviceVersion != null && deviceVersion.isEmpty() == false && deviceName != null && deviceName.isEmpty() == false && (deviceSKU.equalsIgnoreCase("9629") || deviceSKU.equalsIgnoreCase("9630") || deviceSKU.equalsIgnoreCase("9632"))) {
                            AppManager.getInstance().getLastFirmwareData(deviceSKU, deviceVersion, deviceName, new AppCallback() {
                                @Override
                                public void ok(FirmwareData firmwareData) {
                                    if (firmwareData != null) {
                                        Intent intent = new Intent();
                                        intent.setAction("com.mivivio.watches.ACTION_NEW_FIRMWARE_CHECKED");
                                        // The broadcast carries the flag under
                                        // fotaNewFirmwareChecked and is sent whether or not new
                                        // firmware was found.
                                        intent.putExtra("fotaNewFirmwareChecked", newFirmwareAvailable);
                                        App.getInstance().getApplicationContext().sendBroadcast(intent);

                                        // The next check is queued before the notification step,
                                        // so it is scheduled even when no notification follows.
                                        scheduleCheckForUpdates();

                                        if (newFirmwareAvailable && AppDeviceManager.getInstance().getDevice() != null) {

                                            boolean showNotification = false;
                                            // Notifications are deduplicated: one is shown when
                                            // nothing is stored yet, or when the stored SKU or
                                            // stored version differs from the current SKU and the
                                            // offered version.
                                            if (SharedPreferencesUtil.contains(App.getInstance().getApplicationContext(), "last_firmware_notification_sku") && SharedPreferencesUtil.contains(App.getInstance().getApplicationContext(), "last_firmware_notification_version")) {
                                                String deviceSKUStored = (String) SharedPreferencesUtil.get(App.getInstance().getApplicationContext(), "last_firmware_notification_sku", "");
                                                String deviceVersionStored = (String) SharedPreferencesUtil.get(App.getInstance().getApplicationContext(), "last_firmware_notification_version", "");

                                                // Example: stored "9632" and "1.2". An offer of
                                                // "1.3" for "9632" shows the notification and stores
                                                // "1.3", and the next day's identical offer shows
                                                // nothing; versions compare ignoring case.
                                                if (deviceSKU.equalsIgnoreCase(deviceSKUStored) == false || firmwareData.getVersion().get().equalsIgnoreCase(deviceVersionStored) == false) {
                                                    showNotification = true;
                                                }
                                            } else {
                                                showNotification = true;
                                            }

                                            if (showNotification) {
                                                String deviceModel = AppDeviceManager.getInstance().getDevice().getName();
                                                // The notification uses the catalogue display name
                                                // for the SKU, such as "Stamina" for "9632", and
                                                // falls back to the device's Bluetooth name.
                                                for (AppDeviceManager.AppDeviceModel current : AppDeviceManager.getAppDeviceModels()) {
                                                    if (current.getSKU().equals(deviceSKU)) {
                                                        deviceModel = current.getName();
                                                        break;
                                                    }
                                                }

                                                postNewFirmwareNotification(App.getInstance().getApplicationContext(), deviceModel, firmwareData.getVersion().get());
                                                // Stored after posting, so the same SKU and version
                                                // are not announced again.
                                                SharedPreferencesUtil.put(App.getInstance().getApplicationContext(), "last_firmware_notification_sku", deviceSKU);
                                                SharedPreferencesUtil.put(App.getInstance().getApplicationContext(), "last_firmware_notification_version", firmwareData.getVersion().get());
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void error(String errorText) {
                                    // Server errors and connection errors both retry after
                                    // CHECK_FOR_UPDATE_TIME.
                                    scheduleCheckForUpdates();
                                }

                                @Override
                                public void connectionError(String errorText) {
                                    scheduleCheckForUpdates();
                                }
                            });
                    } else {
                        scheduleCheckForUpdates();
                    }
                }
            }
        }, DELAY_FOR_CURRENT_VERSION_TIME);
    }

    /**
     * Keeps at most one pending check: any queued message is removed before a new one is sent 24
     * hours out.
     */
    private void scheduleCheckForUpdates() {
        if (getCheckForUpdatesHandler().hasMessages(CHECK_FOR_UPDATE_MSG)) {
            getCheckForUpdatesHandler().removeMessages(CHECK_FOR_UPDATE_MSG);
        }
        getCheckForUpdatesHandler().sendEmptyMessageDelayed(CHECK_FOR_UPDATE_MSG, CHECK_FOR_UPDATE_TIME);
    }

    /**
     * Channel for the firmware notification. On Android O and later it is created with
     * IMPORTANCE_HIGH before each post.
     */
    private static final String CHANNEL_ID = "spc_smartee_new_firmware_channel";
    /**
     * Builds a notification whose text fills R.string.TEXT_notification with the version first and
     * the model name second. Tapping it opens StartActivity with ACTION_NEW_FIRMWARE_NOTIFICATION
     * and cancels the notification.
     */
    private void postNewFirmwareNotification(Context context, String deviceModelName, String version) {
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, CHANNEL_ID)
                        .setContentTitle(context.getString(R.string.TITLE_notification))
                        .setContentText(String.format(App.getInstance().getApplicationContext().getString(R.string.TEXT_notification), version, deviceModelName))
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(String.format(App.getInstance().getApplicationContext().getString(R.string.TEXT_notification), version, deviceModelName)))
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                        .setSmallIcon(R.drawable.ic_notification)
                        .setColor(ContextCompat.getColor(context, R.color.greyMed2))
                        .setLights(ContextCompat.getColor(context, R.color.blue), 300, 500)
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        .setAutoCancel(true);

        Intent mIntent = new Intent(context, StartActivity.class);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        mIntent.setAction("com.mivivio.watches.ACTION_NEW_FIRMWARE_NOTIFICATION");
        // FLAG_ONE_SHOT allows the PendingIntent to be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, mIntent, PendingIntent.FLAG_ONE_SHOT);

        mBuilder.setContentIntent(pendingIntent);
        // Gets an instance of the NotificationManager service
        NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = mBuilder.build();
        // The ID is fixed, so a newer firmware notification replaces an earlier one still shown.
        int mNotificationId = 2001;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists does not reset the settings the user chose
            // for it, so repeating this on every post is allowed.
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "Firmware updates", NotificationManager.IMPORTANCE_HIGH);
            mNotifyMgr.createNotificationChannel(notificationChannel);
        }
        // Issues the notification.
        mNotifyMgr.notify(mNotificationId, notification);
    }

    /**
     * Sync progress, read through isSyncing and getProgress and changed by the setters and the
     * package-private methods below.
     */
    private boolean isSyncing = false;
    private int progress;
    public boolean isSyncing() {
        return isSyncing;
    }
    public void setSyncing(boolean syncing) {
        isSyncing = syncing;
    }

    public int getProgress() {
        return progress;
    }
    public void setProgress(int progress) {
        this.progress = progress;
    }

    /**
     * Resets progress to 0 and announces ACTION_DEVICE_SYNC_START. It is package-private, so only
     * classes in this package can start a sync progress.
     */
    void startSyncProgress() {
        isSyncing = true;
        progress = 0;
        App.getInstance().getApplicationContext().sendBroadcast(new Intent("com.mivivio.watches.ACTION_DEVICE_SYNC_START"));
    }

    /**
     * Stores the percentage and broadcasts it under the extra "progress"; isSyncing is neither
     * checked nor set.
     */
    void updateSyncProgress(int progress) {
        this.progress = progress;
        App.getInstance().getApplicationContext().sendBroadcast(new Intent().setAction("com.mivivio.watches.ACTION_DEVICE_SYNC_PROGRESS").putExtra("progress", this.progress));
    }

    /**
     * Acts only while a sync is in progress, so ACTION_DEVICE_SYNC_END, and with it the
     * fifteen-minute resync, is sent once per started sync even when disconnect listeners also
     * call this.
     */
    void endSyncProgress() {
        if(isSyncing) {
            isSyncing = false;
            progress = 100;
            App.getInstance().getApplicationContext().sendBroadcast(new Intent("com.mivivio.watches.ACTION_DEVICE_SYNC_END"));
        }
    }

    public void startDfu() {
        switch (SDK) {
            case SDK_ZERONER_MEDIATEK:
                break;
        }
    }
    /**
     * Only the SDK_ZERONER_MEDIATEK and SDK_CRP managers are called; this method returns nothing,
     * and other SDKs do nothing.
     */
    public void getCurrentFirmwareVersion() {
        switch (SDK) {
            case SDK_MEDIATEK:
                break;
            case SDK_IWOWN:
                break;
            case SDK_FITNESS:
                break;
            case SDK_ACEBAND:
                break;
            case SDK_ZERONER_MEDIATEK:
                ZeronerMediatekDeviceManager.getInstance().getFirmwareVersion();
                break;
            case SDK_UTE:
                break;
            case SDK_CRP:
                CRPDeviceManager.getInstance().getFirmwareVersion();
                break;
        }
    }
    /**
     * Same pattern as getCurrentFirmwareVersion: only the SDK_ZERONER_MEDIATEK and SDK_CRP
     * managers are called, and nothing is returned here.
     */
    public void getBatteryLvl() {
        switch (SDK) {
            case SDK_MEDIATEK:
                break;
            case SDK_IWOWN:
                break;
            case SDK_FITNESS:
                break;
            case SDK_ACEBAND:
                break;
            case SDK_ZERONER_MEDIATEK:
                ZeronerMediatekDeviceManager.getInstance().getBatteryLvl();
                break;
            case SDK_UTE:
                break;
            case SDK_CRP:
                CRPDeviceManager.getInstance().getBatteryLvl();
                break;
        }
    }

    /**
     * Turns automatic cardio measurement on or off with an interval in minutes, passed unchanged
     * to SDK_UTE, SDK_CRP or SDK_IDO; other SDKs ignore it.
     */
    public void setAutoCardio(Boolean enable, Integer minutes) {
        switch (SDK) {
            case SDK_MEDIATEK:
                break;
            case SDK_IWOWN:
                break;
            case SDK_FITNESS:
                break;
            case SDK_ACEBAND:
                break;
            case SDK_ZERONER_MEDIATEK:
                break;
            case SDK_UTE:
                UTEDeviceManager.getInstance().setAutoCardio(enable, minutes);
                break;
            case SDK_CRP:
                CRPDeviceManager.getInstance().setAutoCardio(enable, minutes);
                break;
            case SDK_IDO:
                IDODeviceManager.getInstance().setAutoCardio(enable, minutes);
                break;
        }
    }

    /**
     * Do-not-disturb window with start and end hour and minute, forwarded unchanged to SDK_UTE,
     * SDK_CRP or SDK_IDO; other SDKs ignore it.
     */
    public void setNoDisturb(Boolean enable, Integer startHour, Integer startMinute, Integer endHour, Integer endMinute) {
        switch (SDK) {
            case SDK_MEDIATEK:
                break;
            case SDK_IWOWN:
                break;
            case SDK_FITNESS:
                break;
            case SDK_ACEBAND:
                break;
            case SDK_ZERONER_MEDIATEK:
                break;
            case SDK_UTE:
                UTEDeviceManager.getInstance().setNoDisturb(enable, startHour, startMinute, endHour, endMinute);
                break;
            case SDK_CRP:
                CRPDeviceManager.getInstance().setNoDisturb(enable, startHour, startMinute, endHour, endMinute);
                break;
            case SDK_IDO:
                IDODeviceManager.getInstance().setNoDisturb(enable, startHour, startMinute, endHour, endMinute);
                break;
        }
    }

    /**
     * Only SDK_UTE, SDK_CRP and SDK_IDO take gesture settings, and no arguments are passed.
     */
    public void setGesture() {
        switch (SDK) {
            case SDK_UTE:
                UTEDeviceManager.getInstance().setGesture();
                break;
            case SDK_CRP:
                CRPDeviceManager.getInstance().setGesture();
                break;
            case SDK_IDO:
                IDODeviceManager.getInstance().setGesture();
                break;
        }
    }

    /**
     * Only SDK_IDO receives the menstrual cycle settings; every other SDK is a no-op.
     */
    public void setMentrualCycle() {
        switch (SDK) {
            case SDK_MEDIATEK:
                break;
            case SDK_IWOWN:
                break;
            case SDK_FITNESS:
                break;
            case SDK_ACEBAND:
                break;
            case SDK_ZERONER_MEDIATEK:
                break;
            case SDK_UTE:
                break;
            case SDK_CRP:
                break;
            case SDK_IDO:
                IDODeviceManager.getInstance().setMenstrualCycle();
                break;
        }
    }

    /**
     * Watch face selection, content and background apply to SDK_CRP only; the CRPDeviceManager
     * types in the signatures below tie those methods to that stack.
     */
    public void setWatchFace(int position) {
        switch (SDK) {
            case SDK_MEDIATEK:
                break;
            case SDK_IWOWN:
                break;
            case SDK_FITNESS:
                break;
            case SDK_ACEBAND:
                break;
            case SDK_ZERONER_MEDIATEK:
                break;
            case SDK_UTE:
                break;
            case SDK_CRP:
                CRPDeviceManager.getInstance().setWatchFace(position);
                break;
            case SDK_IDO:
                break;
        }
    }

    /**
     * All eight values go to CRPDeviceManager unchanged; every other SDK ignores them.
     */
    public void setWatchFaceContent(int type, int position, int textColor, int font, boolean slant, boolean selected, String text, CRPDeviceManager.CustomContent content) {
        switch (SDK) {
            case SDK_MEDIATEK:
                break;
            case SDK_IWOWN:
                break;
            case SDK_FITNESS:
                break;
            case SDK_ACEBAND:
                break;
            case SDK_ZERONER_MEDIATEK:
                break;
            case SDK_UTE:
                break;
            case SDK_CRP:
                CRPDeviceManager.getInstance().setWatchFaceContent(type, position, textColor, font, slant, selected, text, content);
                break;
            case SDK_IDO:
                break;
        }
    }

    /**
     * The bitmap is handed to CRPDeviceManager together with its CustomBackground settings; other
     * SDKs ignore the call.
     */
    public void setWatchFaceBackground(Bitmap bitmap, CRPDeviceManager.CustomBackground customBackground) {
        switch (SDK) {
            case SDK_MEDIATEK:
                break;
            case SDK_IWOWN:
                break;
            case SDK_FITNESS:
                break;
            case SDK_ACEBAND:
                break;
            case SDK_ZERONER_MEDIATEK:
                break;
            case SDK_UTE:
                break;
            case SDK_CRP:
                CRPDeviceManager.getInstance().setWatchFaceBackground(bitmap,customBackground);
                break;
            case SDK_IDO:
                break;
        }
    }
}
