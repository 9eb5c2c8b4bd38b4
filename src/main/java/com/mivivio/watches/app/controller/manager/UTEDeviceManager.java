/*
 * Drives a wristband through the com.yc.pedometer SDK: one shared object wires the SDK's BLE
 * service, command writer and local database together, starts scans and connections, and pushes
 * settings, alarms, texts and find commands to the band. Device acknowledgements arrive as numeric
 * codes in onResult, which advances chained steps: after connect, setOptions leads to setUserInfo,
 * whose acknowledgement starts sync when hasToSync is set. A sync walks steps, sleep, heart rate,
 * ball sports and skipping in that order. Each stage reads seven days from the SDK database into
 * Realm repositories and reports progress to AppDeviceManager. The flags connectOnServicesUp,
 * hasToSync and syncing are shared by these paths and are reset when the link drops or Bluetooth
 * turns off.
 */
package com.mivivio.watches.app.controller.manager;

import android.app.Notification;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import com.mivivio.watches._library.util.CalendarUtil;
import com.mivivio.watches._library.util.DateUtil;
import com.mivivio.watches._library.util.SharedPreferencesUtil;
import com.mivivio.watches.app.controller.App;
import com.mivivio.watches.app.controller.AppManager;
import com.mivivio.watches.app.model.database.Customer;
import com.mivivio.watches.app.model.database.Person;
import com.yc.pedometer.info.BallSportsInfo;
import com.yc.pedometer.info.RateOneDayInfo;
import com.yc.pedometer.info.SkipDayInfo;
import com.yc.pedometer.info.SleepTimeInfo;
import com.yc.pedometer.info.StepInfo;
import com.yc.pedometer.sdk.BLEServiceOperate;
import com.yc.pedometer.sdk.BloodPressureChangeListener;
import com.yc.pedometer.sdk.BluetoothLeService;
import com.yc.pedometer.sdk.DataProcessing;
import com.yc.pedometer.sdk.DeviceScanInterfacer;
import com.yc.pedometer.sdk.ICallback;
import com.yc.pedometer.sdk.RateChangeListener;
import com.yc.pedometer.sdk.ServiceStatusCallback;
import com.yc.pedometer.sdk.SleepChangeListener;
import com.yc.pedometer.sdk.UTESQLOperate;
import com.yc.pedometer.sdk.WriteCommandToBLE;
import com.yc.pedometer.utils.CalendarUtils;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class UTEDeviceManager implements ServiceStatusCallback {
    /**
     * Shared instance, created on the first getInstance call; the constructor is public too, so
     * further instances can still be built directly.
     */
    private static UTEDeviceManager instance;
    private final String TAG = UTEDeviceManager.class.getSimpleName();

    /**
     * Assigned only in OnServiceStatuslt, so no sleep, rate or blood-pressure listener is attached
     * until the SDK service appears there.
     */
    private DataProcessing dataProcessing;
    /**
     * May be null right after construction; tryToConnect and OnServiceStatuslt test this null to
     * decide whether to connect now or defer until the service is up.
     */
    private BluetoothLeService bluetoothLeService;
    private BLEServiceOperate bleServiceOperate;
    private WriteCommandToBLE writeCommand;
    private UTESQLOperate utesqlOperate;

    /**
     * Source of the Realm repositories that every getSynced stage and the live listeners write
     * into.
     */
    private EntityManager entityManager;

    /**
     * Handed to the BLE service once it exists and also called directly with code 19 when
     * Bluetooth turns off, so saveICallback has to run before either happens.
     */
    private ICallback iCallback;
    private Handler cameraShakeHandler;

    /**
     * Last value passed to setConnectState; starts as STATE_NONE.
     */
    private int connectState = AppDeviceManager.STATE_NONE;

    /**
     * Set when a connection is requested before the service exists, after a disconnect, or when
     * Bluetooth turns off, so the next successful OnServiceStatuslt setup connects.
     */
    private boolean connectOnServicesUp = false;
    /**
     * Set by syncOnConnect and cleared when the step-length and weight acknowledgement (code 8)
     * arrives, which then starts sync once.
     */
    private boolean hasToSync = false;
    /**
     * Guards sync against re-entry: true from sync() until syncEnded, or until a disconnect or
     * Bluetooth off clears it.
     */
    private boolean syncing = false;
    /**
     * Each getSynced loop passes offsets 0, -1, ... -6 to CalendarUtils.getCalendar, one query per
     * offset.
     */
    private final int DAYSTOSYNC = 7;

    public UTEDeviceManager() {
        utesqlOperate = UTESQLOperate.getInstance(App.getInstance().getApplicationContext());
        bleServiceOperate = BLEServiceOperate.getInstance(App.getInstance().getApplicationContext());
        bleServiceOperate.isSupportBle4_0();
        // Registering this object as status callback before reading getBleService lets
        // OnServiceStatuslt finish the setup when the service is still null at this point.
        bleServiceOperate.setServiceStatusCallback(this);
        bluetoothLeService = bleServiceOperate.getBleService();
        writeCommand = WriteCommandToBLE.getInstance(App.getInstance().getApplicationContext());

        entityManager = EntityManager.getInstance();
    }

    /**
     * Creates the instance lazily on first use and returns the same object afterwards.
     */
    public static UTEDeviceManager getInstance() {
        if (instance == null)
            instance = new UTEDeviceManager();
        return instance;
    }

    /**
     * Setup runs only while bluetoothLeService is null: it re-reads the service and, once
     * non-null, attaches the saved iCallback, registers mReceiver for adapter state changes,
     * attaches the DataProcessing listeners and connects if a connection was deferred. If the
     * service was already available in the constructor, none of this setup runs here.
     */
    @Override
    public void OnServiceStatuslt(int status) {
        Log.d(TAG, "OnServiceStatuslt(" + status + ")");

        if (bluetoothLeService == null) {
            bluetoothLeService = bleServiceOperate.getBleService();
            if (bluetoothLeService != null) {

                Log.d(TAG, "Set ICallback");
                // Passes whatever iCallback holds at this moment, so a callback saved later is not
                // attached here.
                bluetoothLeService.setICallback(iCallback);

                Log.d(TAG, "Set bleServiceStatus Listener");
                App.getInstance().registerReceiver(mReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));

                Log.d(TAG, "Set DataProcessing Listeners");
                dataProcessing = DataProcessing.getInstance(App.getInstance().getApplicationContext());
                dataProcessing.setOnSleepChangeListener(onSleepChangeListener);
                dataProcessing.setOnRateListener(onRateListener);
                dataProcessing.setOnBloodPressureListener(onBloodPressureListener);

                // Completes a connection deferred by tryToConnect, a disconnect reported through
                // setConnectState, or Bluetooth being switched off.
                if(connectOnServicesUp)
                    connect();
            }
        }
    }

    /**
     * Passes the scan listener straight to the SDK; scan results reach it, not this class.
     */
    public void setDeviceScanInterfacer(DeviceScanInterfacer deviceScanInterfacer) {
        bleServiceOperate.setDeviceScanListener(deviceScanInterfacer);
    }

    public void saveICallback(ICallback iCallback) {
        this.iCallback = iCallback;
    }

    /**
     * true starts an LE scan, false stops it.
     */
    public void scanDevice(boolean scan) {
        if (scan) {
            Log.d(TAG, "StartScan");
            bleServiceOperate.startLeScan();
        } else {
            Log.d(TAG, "StopScan");
            bleServiceOperate.stopLeScan();
        }
    }

    /**
     * Connects now when the service exists; otherwise records the request so OnServiceStatuslt
     * connects once the service comes up.
     */
    public void tryToConnect() {
        if (bluetoothLeService == null) {
            connectOnServicesUp = true;
        } else {
            connect();
        }
    }

    public void connect(){
        Log.d(TAG, "Connect");
        // The target is the device chosen in AppDeviceManager, connected by its address; with no
        // device selected nothing is sent.
        BluetoothDevice device = AppDeviceManager.getInstance().getDevice();
        if (device != null)
            bleServiceOperate.connect(device.getAddress());
    }

    public void disconnect(){
        bleServiceOperate.disConnect();
    }

    /**
     * Registered in OnServiceStatuslt for ACTION_STATE_CHANGED; it only acts when the stored "SDK"
     * preference equals "SDK_UTE".
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // The ERROR default means an intent without the extra matches neither case below.
                final int newState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                String sdk = (String) SharedPreferencesUtil.get(App.getInstance(), "SDK", "");
                switch (newState) {
                    case BluetoothAdapter.STATE_OFF:
                        Log.d(TAG, "Bluetooth disconnected");
                        if(sdk.equals("SDK_UTE")) {
                            disconnect();
                            // Reports code 19 through the saved callback, then resets the flags
                            // the same way setConnectState does for STATE_NONE, so the next
                            // service-up reconnects and a running sync is abandoned.
                            iCallback.OnResult(true, 19);
                            connectOnServicesUp = true;
                            hasToSync = false;
                            syncing = false;
                        }
                        break;
                    case BluetoothAdapter.STATE_ON:
                        Log.d(TAG, "Bluetooth connected");
                        if(sdk.equals("SDK_UTE")) {
                            // Reconnects as soon as the adapter is on, through bleServiceOperate
                            // directly.
                            connect();
                        }
                        break;
                }
            }
        }
    };

    /**
     * STATE_NONE marks a lost link: the flags are reset so a later service status reconnects and a
     * fresh sync can start.
     */
    public void setConnectState(int state) {
        connectState = state;

        // Disconnected
        if (connectState == AppDeviceManager.STATE_NONE) {
            connectOnServicesUp = true;
            hasToSync = false;
            syncing = false;
        }
    }

    public int getConnectState() {
        return connectState;
    }

    /**
     * Dispatches numeric status codes from the device; the logged ICallbackStatus names identify
     * each one. Several codes chain workflows: 27 leads to setUserInfo, 8 to sync when hasToSync
     * is set, each sync OK or timeout code to the matching getSynced stage, and 29 to 31 to the
     * next pending alarm. Codes without a case are only logged.
     */
    public void onResult(boolean success, int code) {
        switch (code) {
            case 59:
                Log.d(TAG, "ICallbackStatus.PRESS_END_CALL_BUTTON");
                //TODO: Implementar
                break;
            case 62:
                Log.d(TAG, "ICallbackStatus.PRESS_FIND_PHONE_BUTTON");
                //Comportamiento por defecto
                AppDeviceManager.getInstance().findMobile();
                break;
            case 0:
                Log.d(TAG, "ICallbackStatus.REAL_TIME_STEP");
                updateRealTimeSteps();
                break;
            case 1:
                Log.d(TAG, "ICallbackStatus.OFFLINE_STEP_SYNCING");
                break;
            case 2:
                Log.d(TAG, "ICallbackStatus.OFFLINE_STEP_SYNC_OK");
                getSyncedStepData();
                break;
            // A timeout is handled exactly like success, so the chain continues with whatever data
            // the SDK database already holds.
            case 92:
                Log.d(TAG, "ICallbackStatus.OFFLINE_STEP_SYNC_TIMEOUT");
                getSyncedStepData();
                break;
            case 4:
                Log.d(TAG, "ICallbackStatus.OFFLINE_SLEEP_SYNCING");
                break;
            case 5:
                Log.d(TAG, "ICallbackStatus.OFFLINE_SLEEP_SYNC_OK");
                getSyncedSleepData();
                break;
            case 93:
                Log.d(TAG, "ICallbackStatus.OFFLINE_SLEEP_SYNC_TIMEOUT");
                getSyncedSleepData();
                break;
            case 21:
                Log.d(TAG, "ICallbackStatus.DISCOVERY_DEVICE_SHAKE");
                deviceHasBeenShakedToTakePhoto();
                break;
            case 6:
                Log.d(TAG, "ICallbackStatus.SYNC_TIME_OK");
                //TODO: Implementar
                break;
            case 8:
                Log.d(TAG, "ICallbackStatus.SET_STEPLEN_WEIGHT_OK");
                // Only a sync requested by syncOnConnect starts here; other acknowledgements of
                // user info, for example after setGesture, do nothing more.
                if (hasToSync){
                    hasToSync = false;
                    sync();
                }
                break;
            case 57:
                Log.d(TAG, "ICallbackStatus.OPEN_CAMERA_OK");
                break;
            case 27:
                Log.d(TAG, "ICallbackStatus.SET_METRICE_OK");
                // Acknowledgement of setOptions; continues the on-connect chain by sending user
                // info.
                setUserInfo();
                break;
            case 25:
                Log.d(TAG, "ICallbackStatus.SEDENTARY_REMIND_OPEN");
                break;
            case 26:
                Log.d(TAG, "ICallbackStatus.SEDENTARY_REMIND_OPEN");
                break;
            case 22:
                Log.d(TAG, "ICallbackStatus.OFFLINE_RATE_SYNCING");
                break;
            case 23:
                Log.d(TAG, "ICallbackStatus.OFFLINE_RATE_SYNC_OK");
                getSyncedCardioData();
                break;
            case 94:
                Log.d(TAG, "ICallbackStatus.OFFLINE_RATE_SYNC_TIMEOUT");
                getSyncedCardioData();
                break;
            case 55:
                Log.d(TAG, "ICallbackStatus.OFFLINE_SKIP_SYNCING");
                break;
            case 56:
                Log.d(TAG, "ICallbackStatus.OFFLINE_SKIP_SYNC_OK");
                getSyncedSkipData();
                break;
            case 98:
                Log.d(TAG, "ICallbackStatus.OFFLINE_SKIP_SYNC_TIMEOUT");
                getSyncedSkipData();
                break;
            case 76:
                Log.d(TAG, "ICallbackStatus.OFFLINE_SPORTS_MODE_SYNCING");
                break;
            case 77:
                Log.d(TAG, "ICallbackStatus.OFFLINE_SPORTS_MODE_SYNC_OK");
                getSyncedSportData();
                break;
            case 100:
                Log.d(TAG, "ICallbackStatus.OFFLINE_SPORTS_MODE_SYNC_TIMEOUT");
                getSyncedSportData();
                break;
            case 79:
                Log.d(TAG, "ICallbackStatus.RATE_TEST_START");
                break;
            case 80:
                Log.d(TAG, "ICallbackStatus.RATE_TEST_STOP");
                break;
            case 24:
                Log.d(TAG, "ICallbackStatus.RATE_TEST_FAILE");
                //TODO: Implementar : Esto es en caso de que haya habido algún fallo en la medida, mandar mensaje al usuario
                break;

            case 29:
                Log.d(TAG, "ICallbackStatus.SET_FIRST_ALARM_CLOCK_OK");
                // Each alarm acknowledgement sends the next pending alarm, so alarms go to the
                // band one at a time.
                tryToSendAlarms();
                break;
            case 30:
                Log.d(TAG, "ICallbackStatus.SET_SECOND_ALARM_CLOCK_OK");
                tryToSendAlarms();
                break;
            case 31:
                Log.d(TAG, "ICallbackStatus.SET_THIRD_ALARM_CLOCK_OK");
                tryToSendAlarms();
                break;
            case 36:
                Log.d(TAG, "ICallbackStatus.SEND_QQ_WHAT_SMS_CONTENT_OK");
                writeCommand.findBand(1);
                break;
            default:
                Log.d(TAG, "onResult -> Comando sin filtrar, " + code);
                break;
        }
    }

    /**
     * Data results are only logged; no code is acted on.
     */
    public void onDataResult(boolean success, int code, byte[] valuesBytes) {
        Log.d(TAG, "onDataResult -> Comando sin filtrar, " + code);
    }

    /**
     * Termiologia de Sync para la APP:
     * - init and end -> El proceso de sincronizar datos de la pulsera con la app (Uno por cada)
     * - get and set -> El proceso de enviar o solicitar datos y recibir (En el GET sera OnResult, en el SET se recibe la instruccion y se me podra avisar de otra cosa despues)
     */

    public void sync() {
        // Starts the staged sync unless one is running. Each stage is triggered by the device's OK
        // or timeout code in onResult: steps (2 or 92), sleep (5 or 93), rate (23 or 94), ball
        // sports (77 or 100), skip (56 or 98), then syncEnded clears syncing. If a stage never
        // reports, syncing stays true until a disconnect resets it.
        if (!syncing){
            syncing = true;
            AppDeviceManager.getInstance().startSyncProgress();
            Log.d(TAG, "Init Sync Process");
            syncActivity();
        }
    }

    public void syncEnded() {
        Log.d(TAG, "End Sync Process");
        // syncing is cleared before the database work, so a new sync may start even while records
        // are being finalised.
        syncing = false;
        AppDeviceManager.getInstance().endSyncProgress();

        // A short-lived Realm is opened only for makeDefinitives and closed right after;
        // AppManager then posts the data to the API.
        Realm realm = Realm.getDefaultInstance();
        entityManager.makeDefinitives(realm);
        realm.close();

        AppManager.getInstance().syncPostWithApi();
    }

    public void syncOnConnect() {
        Log.d(TAG, "Init Sync On Connect");
        // Sets hasToSync and waits 6 seconds on the main looper before setOptions; the chain then
        // runs setOptions, code 27, setUserInfo, code 8 and finally sync.
        hasToSync = true;

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "Sync On Connect Run");
                setOptions();
            }
        }, 1000 * 6);
    }

    private void syncActivity() {
        Log.d(TAG, "Sync Activity");
        // First stage of every sync: asks the band for all step data; the answer arrives as code 2
        // or 92.
        writeCommand.syncAllStepData();
    }

    private void syncSleep() {
        Log.d(TAG, "Sync Sleep");
        writeCommand.syncAllSleepData();
    }

    private void syncHeartRate() {
        Log.d(TAG, "Sync HeartRate");
        writeCommand.syncAllRateData();
    }

    private void syncTennisTableTennisBadminton() {
        // Waits 2 seconds on the main looper before requesting sports-mode data, whose answer is
        // code 77 or 100.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "Sync Tennis, TableTennis & Badminton");
                writeCommand.syncAllSportsModeData();
            }
        }, 1000 * 2);
    }

    private void syncSkip() {
        // Same 2-second delay before requesting skip data, whose answer is code 56 or 98.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "Sync Skip");
                writeCommand.syncAllSkipData();
            }
        }, 1000 * 2);
    }


    /**
     * Termiologia de Get and Set para la APP:
     * - En el SET habria que crear el metodo que establezca por ejemplo setUserInfo(), en el GET simplemente llamar al comando que obtiene ese dato, bien por ejemplo syncStepData()
     */

    public void setOptions() {
        // Sends unit and hour format with fixed arguments 1 and 1; its acknowledgement, code 27,
        // drives setUserInfo.
        writeCommand.sendUnitAndHourFormatToBLE(1, 1);
    }

    public void setUserInfo() {

        // Reads the logged customer from Realm and sends step length, weight, step goal, age and
        // the "gesture" preference (default true); with no logged customer nothing is sent but the
        // Realm is still closed.
        Realm realm = Realm.getDefaultInstance();
        Customer customer = EntityManager.getInstance().customerRepository.getLoggedCustomer(realm);

        if (customer != null) {

            Person person = customer.getPerson();
            // Goal is capped at 65000: a goal of 80000 sends 65000, a goal of 10000 sends 10000.
            int steps = person.getGoal() > 65000 ? 65000 : person.getGoal();
            // Integer division truncates: a height of 1755 sends 175, and a weight of 72500 sends
            // 72.
            int stepLen = person.getHeight() / 10;
            int weight = person.getWeight() / 1000;
            boolean gesture = (Boolean) SharedPreferencesUtil.get(App.getInstance(), "gesture", true);
            // The other literal arguments are sent unchanged on every call; the acknowledgement,
            // code 8, is what may start sync.
            writeCommand.sendStepLenAndWeightToBLE(stepLen, weight, 5, steps, gesture,
                    false, 150, true, person.getAge(), false,
                    false, 0, 0, false);
        }
        realm.close();
    }

    public void sendNotification(StatusBarNotification notification) {
        // Forwards a posted notification as "title - text" with type 3 and needs both title and
        // text extras to be non-null. Any exception while reading the extras is caught and
        // printed, so such a notification is just skipped.
        try {
            if (notification != null && notification.getNotification() != null
                    && notification.getNotification().extras != null
                    && notification.getNotification().extras.get(Notification.EXTRA_TITLE) != null
                    && notification.getNotification().extras.get(Notification.EXTRA_TEXT) != null) {
                String title = "" + notification.getNotification().extras.get(
                        Notification.EXTRA_TITLE).toString();
                String content = "" + notification.getNotification().extras.get(
                        Notification.EXTRA_TEXT).toString();

                // Skips values whose text form is the word "null".
                if (!title.equals("null") && !content.equals("null"))
                    writeCommand.sendTextToBle(title + " - " + content, 3);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendSMSNotification(String message) {
        // Same text type 3 as app notifications.
        writeCommand.sendTextToBle(message, 3);
    }

    public void sendPhoneNotification(String title) {
        // Uses text type 0, unlike the type 3 of SMS and app notifications.
        writeCommand.sendTextToBle(title, 0);
    }

    /**
     * Pending alarms keyed 1 to 3; each list holds alarm number, the app's weekday mask, hour and
     * minutes in that order, and entries are removed as they are sent.
     */
    HashMap<Integer, ArrayList<Integer>> alarmsToSend = new HashMap<>();
    public void sendAlarms(HashMap<Integer, ArrayList<Integer>> alarms) {
        // Keeps the caller's map itself rather than a copy, so removals in setAlarm also change
        // the caller's map.
        alarmsToSend = alarms;
        tryToSendAlarms();
    }

    private void tryToSendAlarms() {
        // Picks the lowest pending key among 1, 2 and 3; with none pending nothing is sent, which
        // ends the chain driven by codes 29 to 31.
        ArrayList<Integer> alarmSetup = null;

        if (alarmsToSend.containsKey(1))
            alarmSetup = alarmsToSend.get(1);
        else if (alarmsToSend.containsKey(2))
            alarmSetup = alarmsToSend.get(2);
        else if (alarmsToSend.containsKey(3))
            alarmSetup = alarmsToSend.get(3);

        // setAlarm removes the entry by element 0, so that value has to equal its map key or the
        // same alarm is picked again on the next acknowledgement.
        if (alarmSetup != null)
            setAlarm(alarmSetup.get(0), getUTEWeek(alarmSetup.get(1)), alarmSetup.get(2), alarmSetup.get(3));
    }

    public void setAlarm(int num, byte weekdays, int hour, int minutes) {
        // Sends one alarm, enabled, with fixed trailing argument 5, then drops it from the pending
        // map by num.
        writeCommand.sendToSetAlarmCommand(num, weekdays, hour, minutes, true, 5);

        alarmsToSend.remove(num);
    }

    public void setCamera(boolean on) {
        writeCommand.NotifyBLECameraOpenOrNot(on);
    }

    /**
     * Shakes seen in the current two-second window; reset to 0 by the camera handler.
     */
    private Integer count = 0;
    private void deviceHasBeenShakedToTakePhoto() {
        // Only the first shake of a window schedules message 1 two seconds later; further shakes
        // inside the window just increment count.
        if (count == 0)
            getCameraShakeHandler().sendEmptyMessageDelayed(1, 1000 * 2);
        count++;
    }

    public Handler getCameraShakeHandler() {
        // Built lazily on the main looper and reused for every window.
        if (cameraShakeHandler == null) {
            cameraShakeHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(Message message) {
                    Log.d(TAG, "getCameraShakeHandler count: " + String.valueOf(count));
                    // Needs at least two shakes in one window: a single shake followed by 2
                    // seconds of quiet resets count to 0 without a broadcast, two or more send the
                    // camera-shoot broadcast.
                    if (count >= 2)
                        App.getInstance().getApplicationContext().sendBroadcast(new Intent().setAction("android.settings.ACTION_DEVICE_CAMERA_SHOOT"));
                    count = 0;
                    return false;
                }
            });
        }
        return cameraShakeHandler;
    }

    public void findDevice() {
        writeCommand.findBand(2);
    }

    public void setSedentaryAlarm(Integer value) {
        // A value of 0 switches the reminder off; any other value switches it on and is also sent
        // as the second argument, while the remaining hex arguments are fixed.
        int open = 1;
        if (value == 0)
            open = 0;
        writeCommand.sendSedentaryRemindCommand(open, value, 0x08, 0x00, 0x14, 0x00, false);
    }

    public void setAutoCardio(Boolean enabled, Integer period) {
        // Passes the flag and period straight to the SDK command.
        writeCommand.sendKeySetTimingTestRate(enabled, period);
    }

    public void setNoDisturb(Boolean enabled, Integer startHour, Integer startMin, Integer endHour, Integer endMin) {
        // Only the enabled flag and the window times vary; the first two booleans are always
        // false.
        writeCommand.sendDisturbToBle(false, false, enabled, startHour, startMin, endHour, endMin);
    }

    public void setGesture() {
        // Resends the full user info, since the gesture preference is one of its fields.
        setUserInfo();
    }

    public void resetToFactorySettings() {
        // Asks the band to delete all of its stored data.
        writeCommand.deleteDevicesAllData();
    }



    /**
     * Termiologia de Get Synced Data para la APP:
     * - getSynced... es el metodo que obtiene datos recogidos por la pulsera y sincronizados con la app (Lo obtengo desde la librería)
     */


    private void getSyncedStepData() {
        // Step stage: reports progress 5, copies the seven queried days of step totals into
        // activity days, reports 30 and requests sleep data.
        Log.d(TAG, "Get Activity form Lib");
        updateProgress(5);
        Realm realm = Realm.getDefaultInstance();
        for (int i = 0; i > (DAYSTOSYNC * -1); i--) {
            String day = CalendarUtils.getCalendar(i);
            StepInfo stepInfo = utesqlOperate.queryStepInfo(day);
            if(stepInfo != null){
                Log.d(TAG, "Activity:" + stepInfo.date + "\n " +
                        "Steps: " + stepInfo.step + "\n " +
                        "Distance: " + stepInfo.distance + "\n " +
                        "Calories: " + stepInfo.calories + "\n " +
                        "SportTime: " + stepInfo.sportTime);
                // Days where any of step, calories or distance is zero are skipped. Distance and
                // calories are multiplied by 100 before storing, so a calories value of 12 is
                // stored as 1200.0.
                if (stepInfo.step != 0 && stepInfo.calories != 0 && stepInfo.distance != 0)
                    entityManager.activityDayRepository.newActivityDay(realm, CalendarUtils.strToDate(stepInfo.date),
                        stepInfo.step, stepInfo.distance * 100d, stepInfo.calories * 100d, null);
            }
        }
        realm.close();
        updateProgress(30);
        syncSleep();
    }

    private void getSyncedSleepData() {
        // Sleep stage: for each of seven days it turns the SDK's per-segment arrays into
        // contiguous timed segments, saves each to the sleep repository and to GoogleFitManager,
        // then reports 70 and requests heart-rate data. A day without sleep info is only logged.
        Log.d(TAG, "Get Sleep from Lib");

        for (int i = 0; i > (DAYSTOSYNC * -1); i--) {
            String day = CalendarUtils.getCalendar(i);
            SleepTimeInfo sleepInfo = utesqlOperate.querySleepInfo(day);

            if(sleepInfo != null){
                Log.d(TAG, "Sleep: " + day + ", " +
                        "Start time: " + showTimeFromMinutes(sleepInfo.getBeginTime()) + " (" + sleepInfo.getBeginTime() + "), " +
                        "End time: " + showTimeFromMinutes(sleepInfo.getEndTime()) + " (" + sleepInfo.getEndTime() + ") " + "\n " +
                        "Total time: " + showTimeFromMinutes(sleepInfo.getSleepTotalTime()) +  " (" + sleepInfo.getSleepTotalTime() + ")" + "\n " +
                        "Awake count: " + sleepInfo.getAwakeCount() + "\n " +
                        "AwakeTime: " + showTimeFromMinutes(sleepInfo.getAwakeTime()) + " (" + sleepInfo.getAwakeTime() + ")" + "\n " +
                        "LightTime: " + showTimeFromMinutes(sleepInfo.getLightTime()) + " (" + sleepInfo.getLightTime() + ")" + "\n " +
                        "DeepTime: " + showTimeFromMinutes(sleepInfo.getDeepTime()) + " (" + sleepInfo.getDeepTime() + ")" + "\n " +
                        "TimePointArray[" + sleepInfo.getTimePointArray().length + "]: " + Arrays.toString(sleepInfo.getTimePointArray()) + "\n " +
                        "DurationArray[" + sleepInfo.getDurationTimeArray().length + "]: " + Arrays.toString(sleepInfo.getDurationTimeArray()) + "\n " +
                        "SleepStatueArray[" + sleepInfo.getSleepStatueArray().length + "]: " + Arrays.toString(sleepInfo.getSleepStatueArray()));

                Realm realm = Realm.getDefaultInstance();

                // Midnight at the start of the queried day, parsed from the day key as year (chars
                // 0-4), month (4-6, made zero-based) and day (6-8).
                Calendar baseDayStart = Calendar.getInstance();
                baseDayStart.set(Calendar.YEAR, Integer.parseInt(day.substring(0, 4)));
                baseDayStart.set(Calendar.MONTH, Integer.parseInt(day.substring(4, 6)) - 1);
                baseDayStart.set(Calendar.DAY_OF_MONTH, Integer.parseInt(day.substring(6, 8)));
                baseDayStart.set(Calendar.HOUR_OF_DAY, 0);
                baseDayStart.set(Calendar.MINUTE, 0);
                baseDayStart.set(Calendar.SECOND, 0);
                baseDayStart.set(Calendar.MILLISECOND, 0);

                ArrayList<ArrayList<Object>> sleepSegments = new ArrayList<>();
                // Index j describes one segment: TimePointArray holds its end in minutes from this
                // midnight, DurationTimeArray its length and SleepStatueArray its type.
                for (int j = 0; j < sleepInfo.getDurationTimeArray().length; j++) {
                    int endTime = sleepInfo.getTimePointArray()[j];
                    int startTime = endTime - sleepInfo.getDurationTimeArray()[j];

                    Calendar sleepSegmentStart = (Calendar) baseDayStart.clone();
                    // Minutes after 20:00 (1200) or before midnight are placed on the previous
                    // evening. Example: end 60 with duration 120 gives start -60, so start moves
                    // to the previous day at -60 + 1440 = 1380, which is 23:00, while end 60 stays
                    // on this day at 01:00.
                    if (startTime < 0 || startTime > (20 * 60))
                        sleepSegmentStart.add(Calendar.DAY_OF_YEAR, -1);
                    if (startTime < 0)
                        startTime += 24 * 60;
                    sleepSegmentStart.add(Calendar.MINUTE, startTime);

                    Calendar sleepSegmentEnd = (Calendar) baseDayStart.clone();
                    // Same rule for the end: an end of 1380 lies after 1200, so a segment from
                    // 1320 to 1380 falls entirely on the evening before.
                    if (endTime > (20 * 60))
                        sleepSegmentEnd.add(Calendar.DAY_OF_YEAR, -1);
                    sleepSegmentEnd.add(Calendar.MINUTE, sleepInfo.getTimePointArray()[j]);

                    Log.d(TAG, "Sleep Original Data -> start: " + CalendarUtil.dateToString(sleepSegmentStart, "yyyy/MM/dd HH:mm") + " " +
                            "end: " + CalendarUtil.dateToString(sleepSegmentEnd, "yyyy/MM/dd HH:mm") + " " +
                            "Duration: " + showTimeFromMinutes(sleepInfo.getDurationTimeArray()[j]) + " " +
                            "Type: " + sleepInfo.getSleepStatueArray()[j] + " -> " + getType(sleepInfo.getSleepStatueArray()[j]));

                    // One segment is added per j, so index j - 1 is the previous segment. When its
                    // end differs from this start, its end is moved to this start, making segments
                    // contiguous: a gap from 02:00 to 02:10 is absorbed into the earlier segment.
                    if (sleepSegments.size() > 0 && ((Calendar) sleepSegments.get(j - 1).get(1)).getTime().getTime() != sleepSegmentStart.getTime().getTime())
                        sleepSegments.get(j - 1).set(1, sleepSegmentStart);

                    // A final copy of j lets the anonymous list's initializer read it; each
                    // segment is stored as start, end and type.
                    final int index = j;
                    sleepSegments.add(new ArrayList<Object>(){{
                        add(sleepSegmentStart.clone());
                        add(sleepSegmentEnd.clone());
                        add(sleepInfo.getSleepStatueArray()[index]);
                    }});
                }

                //Esto guarda los datos de la lista de arriba en la bd
                for (int j = 0; j < sleepSegments.size(); j++) {
                    Calendar start = (Calendar) sleepSegments.get(j).get(0);
                    Calendar end = (Calendar) sleepSegments.get(j).get(1);
                    Integer type = (Integer) sleepSegments.get(j).get(2);

                    Log.d(TAG, "Sleep Data -> " +
                            "start: " + CalendarUtil.dateToString(start, "yyyy/MM/dd HH:mm") + " " +
                            "- end: " + CalendarUtil.dateToString(end, "yyyy/MM/dd HH:mm") + " " +
                            "- type: " + type + " -> " + getType(type));

                    // Stored with the adjusted end, so the duration is end minus start in
                    // milliseconds and can differ from the original DurationTimeArray value.
                    entityManager.sleepQualityDetailRepository.newSleepQualityDetail(realm, start.getTime(),
                            end.getTime().getTime() - start.getTime().getTime(), 0, type);

                    // The same contiguous start and end are sent to GoogleFitManager for every
                    // segment.
                    GoogleFitManager.getInstance().addSleepData(start.getTime(), end.getTime());
                }

                realm.close();

            } else {
                Log.d(TAG, "Sleep: " + day + " Null");
            }
        }
        updateProgress(70);
        syncHeartRate();
    }

    private void getSyncedCardioData() {
        // Heart-rate stage: for each day with a main summary it stores every detail reading as a
        // timed cardio record and sends it to GoogleFitManager, then reports 90 and requests
        // ball-sport data.
        Log.d(TAG, "Get Cardio from Lib");
        Realm realm = Realm.getDefaultInstance();

        for (int i = 0; i > (DAYSTOSYNC * -1); i--) {
            String day = CalendarUtils.getCalendar(i);
            RateOneDayInfo rateOneDayInfo = utesqlOperate.queryRateOneDayMainInfo(day);

            if(rateOneDayInfo != null){
                Log.d(TAG, "Heart rate del día: " + day + " " +
                        "CurrentRate: " + rateOneDayInfo.getCurrentRate() + " " +
                        "HighestRate: " + rateOneDayInfo.getHighestRate() + " " +
                        "LowestRate: " + rateOneDayInfo.getLowestRate() + " " +
                        "VerageRate: " + rateOneDayInfo.getVerageRate());
                // Detail rows for the day, each holding a minute offset and a rate; the result is
                // cast to ArrayList and its size read directly.
                ArrayList<RateOneDayInfo> rateOneDayInfoArrayList = (ArrayList) utesqlOperate.queryRateOneDayDetailInfo(day);

                if (rateOneDayInfoArrayList.size() != 0){
                    for (RateOneDayInfo o : rateOneDayInfoArrayList) {
                        if (o != null){
                            Calendar baseDayStart = Calendar.getInstance();
                            baseDayStart.set(Calendar.YEAR, Integer.parseInt(day.substring(0, 4)));
                            baseDayStart.set(Calendar.MONTH, Integer.parseInt(day.substring(4, 6)) - 1);
                            baseDayStart.set(Calendar.DAY_OF_MONTH, Integer.parseInt(day.substring(6, 8)));
                            baseDayStart.set(Calendar.HOUR_OF_DAY, 0);
                            baseDayStart.set(Calendar.MINUTE, 0);
                            baseDayStart.set(Calendar.SECOND, 0);
                            baseDayStart.set(Calendar.MILLISECOND, 0);

                            Date rateTime = baseDayStart.getTime();
                            // Calendar.getTime returns a new Date, so shifting it by o.getTime()
                            // steps of DateUtil.MINUTE_TIME leaves baseDayStart untouched.
                            rateTime.setTime(rateTime.getTime() + o.getTime() * DateUtil.MINUTE_TIME);


                            Log.d(TAG, "New CardioDetail " + DateUtil.formatDate(rateTime, "yyyy-MM-dd HH:mm:ss") + " Rate: " + o.getRate());
                            entityManager.cardioDetailRepository.newCardioDetail(realm, rateTime, o.getRate());
                            // GoogleFitManager receives a one-millisecond interval starting at the
                            // reading time.
                            GoogleFitManager.getInstance().addHeartRate((float) o.getRate(), rateTime.getTime(), rateTime.getTime() + 1);

                        } else {
                            Log.d(TAG, "rateOneDayInfo Null");
                        }
                    }
                } else {
                    Log.d(TAG, "rateOneDayInfoArrayList: empty");
                }
            } else {
                Log.d(TAG, "HeartRate: " + day + " Null");
            }
        }
        realm.close();
        updateProgress(90);
        syncTennisTableTennisBadminton();
    }

    private void getSyncedSportData() {
        // Ball-sport stage: each day queries three kinds with keys 3, 2 and 1, stores their
        // sessions under sport ids 15, 8 and 13, and builds one log text per kind; then reports 95
        // and requests skip data.
        Log.d(TAG, "Get Tennis, Table Tennis and Badminton Sports from Lib");
        Realm realm = Realm.getDefaultInstance();
        for (int i = 0; i > (DAYSTOSYNC * -1); i--) {
            String day = CalendarUtils.getCalendar(i);
            String tennisarraylist = "", badmintonarraylist = "", tabletennisarraylist = "";

            ArrayList<BallSportsInfo> tennisArrayList = (ArrayList) utesqlOperate.queryBallSportsDayInfo(3, day);
            if (tennisArrayList != null){
                for (BallSportsInfo o : tennisArrayList) {
                    tennisarraylist += "\n\tTennis Sport\n\t\t " +
                            "SportMode: " + o.getSportsMode() + "\n\t\t " +
                            "StartTime: " + showTimeFromMinutes(o.getStartTime()) + "\n\t\t " +
                            "EndTime: " + showTimeFromMinutes(o.getEndTime()) + "\n\t\t " +
                            "UseTime: " + showTimeFromSeconds(o.getUseTime()) + "\n\t\t " +
                            "Calories: " + o.getCalories();
                    saveBallSport(realm, day, o, 15);
                }
            } else {
                // The text "null" marks a kind whose query returned null, which the check below
                // relies on.
                tennisarraylist = "null";
            }

            ArrayList<BallSportsInfo> badmintonArrayList = (ArrayList) utesqlOperate.queryBallSportsDayInfo(2, day);

            if (badmintonArrayList != null){
                for (BallSportsInfo o : badmintonArrayList) {
                    badmintonarraylist += "\n\tBadminton Sport\n\t\t " +
                            "SportMode: " + o.getSportsMode() + "\n\t\t " +
                            "StartTime: " + showTimeFromMinutes(o.getStartTime()) + "\n\t\t " +
                            "EndTime: " + showTimeFromMinutes(o.getEndTime()) + "\n\t\t " +
                            "UseTime: " + showTimeFromSeconds(o.getUseTime()) + "\n\t\t " +
                            "Calories: " + o.getCalories();
                    saveBallSport(realm, day, o, 8);
                }
            } else {
                badmintonarraylist = "null";
            }

            ArrayList<BallSportsInfo> tabletennisArrayList = (ArrayList) utesqlOperate.queryBallSportsDayInfo(1, day);

            if (tabletennisArrayList != null){
                for (BallSportsInfo o : tabletennisArrayList) {
                    tabletennisarraylist += "\n\tTable tennis Sport\n\t\t " +
                            "SportMode: " + o.getSportsMode() + "\n\t\t " +
                            "StartTime: " + showTimeFromMinutes(o.getStartTime()) + "\n\t\t " +
                            "EndTime: " + showTimeFromMinutes(o.getEndTime()) + "\n\t\t " +
                            "UseTime: " + showTimeFromSeconds(o.getUseTime()) + "\n\t\t " +
                            "Calories: " + o.getCalories();
                    saveBallSport(realm, day, o, 13);
                }
            } else {
                tabletennisarraylist = "null";
            }

            // "Null" is logged only when all three queries returned null; empty but non-null lists
            // still log the detailed line.
            if (tennisarraylist.equals("null") && badmintonarraylist.equals("null") && tabletennisarraylist.equals("null"))
                Log.d(TAG, "Sports: " + day + " Null");
            else
                Log.d(TAG, "Sports: " + day + "\n " +
                        "tennisArraylist: " + tennisarraylist + "\n " +
                        "badmintonArraylist: " + badmintonarraylist + "\n " +
                        "tabletennisArraylist: " + tabletennisarraylist);
        }
        realm.close();
        updateProgress(95);
        syncSkip();
    }

    private void getSyncedSkipData() {
        // Last stage: stores each skip session under sport id 30 and finishes with syncEnded,
        // which closes the sync.
        Log.d(TAG, "Get Skip Sport from Lib");
        Realm realm = Realm.getDefaultInstance();
        for (int i = 0; i > (DAYSTOSYNC * -1); i--) {
            String day = CalendarUtils.getCalendar(i);
            List<SkipDayInfo> skipDayInfoList = utesqlOperate.querySkipDayInfo(day);
            // The returned list is iterated directly; null entries inside it are logged and
            // skipped.
            for (SkipDayInfo o : skipDayInfoList) {
                if(o != null) {
                    Log.d(TAG, "Fecha: " + o.getCalendar() + " " +
                            "StartTime: " + o.getStartTime() + " " + showTimeFromMinutes(o.getStartTime()) + " " +
                            "EndTime: "+ o.getEndTime() + " " + showTimeFromMinutes(o.getEndTime()) + " " +
                            "UseTime: "+ o.getUseTime() + " " + showTimeFromSeconds(o.getUseTime()) + " " +
                            "Count: "+ o.getCount()+ " " +
                            "Calories: " + o.getCalories());

                    Calendar baseDayStart = Calendar.getInstance();
                    baseDayStart.set(Calendar.YEAR, Integer.parseInt(day.substring(0, 4)));
                    baseDayStart.set(Calendar.MONTH, Integer.parseInt(day.substring(4, 6)) - 1);
                    baseDayStart.set(Calendar.DAY_OF_MONTH, Integer.parseInt(day.substring(6, 8)));
                    baseDayStart.set(Calendar.HOUR_OF_DAY, 0);
                    baseDayStart.set(Calendar.MINUTE, 0);
                    baseDayStart.set(Calendar.SECOND, 0);
                    baseDayStart.set(Calendar.MILLISECOND, 0);

                    Date startTime = baseDayStart.getTime();
                    startTime.setTime(startTime.getTime() + o.getStartTime() * DateUtil.MINUTE_TIME);

                    // A second getTime call gives a separate Date, so adjusting endTime does not
                    // move startTime.
                    Date endTime = baseDayStart.getTime();
                    endTime.setTime(endTime.getTime() + o.getEndTime() * DateUtil.MINUTE_TIME);

                    // A session with equal start and end minutes is stored one
                    // DateUtil.MINUTE_TIME step long: start 600 and end 600 end one minute after
                    // start.
                    if (endTime.getTime() == startTime.getTime())
                        endTime.setTime(endTime.getTime() + DateUtil.MINUTE_TIME);

                    // Unlike saveBallSport, the duration here is the band's use time in seconds
                    // scaled by DateUtil.SECOND_TIME, and the jump count is stored; calories are
                    // multiplied by 100.
                    entityManager.sportDetailRepository.newSportDetail(realm, 30,
                            startTime, endTime, o.getUseTime() * DateUtil.SECOND_TIME, null,
                            null, o.getCalories() * 100d, o.getCount(), null, null);
                } else {
                    Log.d(TAG, "Skip: " + day + " Null");
                }
            }
        }
        realm.close();
        syncEnded();
    }


    private void saveBallSport(Realm realm, String day, BallSportsInfo o, int idSport) {
        // Converts a session's start and end minutes on the given day key into dates and stores it
        // under idSport, with duration end minus start and calories times 100. A session from 540
        // to 600 lasts 60 DateUtil.MINUTE_TIME steps.
        Calendar baseDayStart = Calendar.getInstance();
        baseDayStart.set(Calendar.YEAR, Integer.parseInt(day.substring(0, 4)));
        baseDayStart.set(Calendar.MONTH, Integer.parseInt(day.substring(4, 6)) - 1);
        baseDayStart.set(Calendar.DAY_OF_MONTH, Integer.parseInt(day.substring(6, 8)));
        baseDayStart.set(Calendar.HOUR_OF_DAY, 0);
        baseDayStart.set(Calendar.MINUTE, 0);
        baseDayStart.set(Calendar.SECOND, 0);
        baseDayStart.set(Calendar.MILLISECOND, 0);

        Date startTime = baseDayStart.getTime();
        startTime.setTime(startTime.getTime() + o.getStartTime() * DateUtil.MINUTE_TIME);

        Date endTime = baseDayStart.getTime();
        endTime.setTime(endTime.getTime() + o.getEndTime() * DateUtil.MINUTE_TIME);

        entityManager.sportDetailRepository.newSportDetail(realm, idSport, startTime, endTime, endTime.getTime() - startTime.getTime(),
                null, null, o.getCalories() * 100d, null, null, null);
    }

    private void updateRealTimeSteps() {
        // Re-reads the totals for offset 0 after a real-time step event, stores them with the same
        // nonzero rule and scaling as the step stage, and broadcasts ACTION_REALTIME_DATA_RECEIVED
        // only when something was stored.
        StepInfo stepInfo = utesqlOperate.queryStepInfo(CalendarUtils.getCalendar(0));
        if (stepInfo != null && stepInfo.step != 0 && stepInfo.calories != 0 && stepInfo.distance != 0) {
            Realm realm = Realm.getDefaultInstance();

            entityManager.activityDayRepository.newActivityDay(realm, CalendarUtils.strToDate(stepInfo.date),
                    stepInfo.step, stepInfo.distance * 100d, stepInfo.calories * 100d, null);

            realm.close();

            App.getInstance().getApplicationContext().sendBroadcast(new Intent("com.mivivio.watches.ACTION_REALTIME_DATA_RECEIVED"));
        }
    }

    private SleepChangeListener onSleepChangeListener = new SleepChangeListener() {
        @Override
        public void onSleepChange() {
            // Sleep changes are only logged; sleep data is read during the sync instead.
            Log.i(TAG, "onSleepChange()");
        }
    };

    private RateChangeListener onRateListener = new RateChangeListener() {
        @Override
        public void onRateChange(int frequency, int type) {
            Log.i(TAG, "onRateChange(rate= " + frequency + ", status= " + type + ")");
            // A zero rate is ignored; otherwise the reading is stored with the current time, sent
            // to GoogleFitManager as a one-millisecond interval and announced by broadcast.
            if (frequency != 0){
                Realm realm = Realm.getDefaultInstance();
                entityManager.cardioDetailRepository.newCardioDetail(realm, new Date(), frequency);
                realm.close();

                GoogleFitManager.getInstance().addHeartRate((float) frequency,
                        new Date().getTime(), new Date().getTime() + 1);

                Intent intent = new Intent("com.mivivio.watches.ACTION_LIVE_CARDIO_RATE");
                App.getInstance().sendBroadcast(intent);
            }
        }
    };

    private BloodPressureChangeListener onBloodPressureListener = new BloodPressureChangeListener() {
        @Override
        public void onBloodPressureChange(int highPress, int lowPress, int type) {
            // Blood-pressure readings are only logged and never stored.
            Log.i(TAG, "onRateChange(hightPressure= " + highPress + ", lowPressure= " + lowPress + ", status= " + type + ")");
        }
    };

    private String showTimeFromMinutes(int item) {
        // Formats minutes as HH:mm: 95 gives 01:35, and hours do not wrap, so 1500 gives 25:00.
        return String.format(Locale.getDefault(),"%02d:%02d", item / 60, item % 60);
    }

    private String showTimeFromSeconds(int item) {
        // Formats seconds as HH:mm:ss: 3725 gives 01:02:05, since (125 - 5) / 60 = 2 minutes.
        return String.format(Locale.getDefault(),"%02d:%02d:%02d", item / 3600, (item % 3600 - item % 60) / 60, item % 60);
    }

    private void updateProgress(int progress) {
        Log.w(TAG, "Progress = " + progress);
        // Progress values passed in sync order are 5, 30, 70, 90 and 95.
        AppDeviceManager.getInstance().updateSyncProgress(progress);
    }

    private String getType(int type) {
        // Labels used only in log lines; any value other than 0, 1 or 2 gives "Empty".
        switch (type) {
            case 0:
                return "Deep";
            case 1:
                return "Light";
            case 2:
                return "Awake";
            default:
                return "Empty";
        }
    }

    // Remaps the weekday bits of the app's alarm mask to the device's bit order
    private byte getUTEWeek(int alarmWeeks) {
        // Subtracts 128 first, then tests the app bits from 64 down to 1 and sets device bits 0x02
        // to 0x40 for 64 to 2 and 0x01 for 1. Example: 193 = 128 + 64 + 1 leaves 65, giving 0x02
        // then 0x01, so 3 is returned. A mask below 128 leaves a negative remainder, no test
        // passes and 0 is returned.
        int weeks = 0;
        int remaining = alarmWeeks - 128;

        if (remaining - 64 >= 0) {
            weeks += 0x02;
            remaining -= 64;
        }

        if (remaining - 32 >= 0) {
            weeks += 0x04;
            remaining -= 32;
        }

        if (remaining - 16 >= 0) {
            weeks += 0x08;
            remaining -= 16;
        }

        if (remaining - 8 >= 0) {
            weeks += 0x10;
            remaining -= 8;
        }

        if (remaining - 4 >= 0) {
            weeks += 0x20;
            remaining -= 4;
        }

        if (remaining - 2 >= 0) {
            weeks += 0x40;
            remaining -= 2;
        }

        if (remaining - 1 >= 0)
            weeks++;

        return (byte) weeks;
    }
}
