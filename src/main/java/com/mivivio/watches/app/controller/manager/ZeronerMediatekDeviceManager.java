/*
 * Drives a wrist band over Bluetooth through the SuperBleSDK MTK backend: scanning, connecting,
 * writing settings, and running a data sync whose replies come back through parseArrivedData as
 * JSON strings keyed by a command number. A sync starts in sync(), which sets the band clock and
 * enables daily health data. The daily-totals reply then asks for index tables of detail, GNSS and
 * ECG data. The ECG index reply triggers syncAllData, which requests every queued index range, and
 * the returned records feed accumulators held in instance fields. A main-looper timer re-arms
 * every five seconds while data keeps arriving; after a quiet interval it flushes the pending
 * totals, ECG and sleep data, pushes weather and EPO, and ends the sync, with results written to
 * Realm repositories and Google Fit.
 */
package com.mivivio.watches.app.controller.manager;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.location.Location;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.SparseIntArray;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.iwown.app.nativeinvoke.NativeInvoker;
import com.iwown.app.nativeinvoke.SA_SleepBufInfo;
import com.iwown.app.nativeinvoke.SA_SleepDataInfo;
import com.mivivio.watches._library.util.CalendarUtil;
import com.mivivio.watches._library.util.DateUtil;
import com.mivivio.watches._library.util.FileUtil;
import com.mivivio.watches.app.controller.App;
import com.mivivio.watches.app.controller.AppManager;
import com.mivivio.watches.app.controller.manager.yahoo_weather.YahooRequest;
import com.mivivio.watches._library.httpConnection.ConnSingleton;
import com.mivivio.watches.app.model.Sport;
import com.mivivio.watches.app.model.database.ActivityDay;
import com.mivivio.watches.app.model.database.Customer;
import com.mivivio.watches.app.model.database.Goal;
import com.mivivio.watches.app.model.database.Person;
import com.mivivio.watches.app.model.database.SportDetail;
import com.zeroner.blemidautumn.bean.WristBand;
import com.zeroner.blemidautumn.bluetooth.SuperBleSDK;
import com.zeroner.blemidautumn.bluetooth.cmdimpl.BaseSendBluetoothCmdImpl;
import com.zeroner.blemidautumn.bluetooth.impl.AbsBle;
import com.zeroner.blemidautumn.bluetooth.impl.MTKBle;
import com.zeroner.blemidautumn.bluetooth.model.ECG_Data;
import com.zeroner.blemidautumn.bluetooth.model.GnssMinData;
import com.zeroner.blemidautumn.bluetooth.model.HealthDailyData;
import com.zeroner.blemidautumn.bluetooth.model.HealthMinData;

import io.realm.Realm;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One shared instance holds all sync state in instance fields plus the static flags, so only one
 * sync run can be tracked at a time and a new run reuses whatever the previous run left in fields
 * that sync() does not reset.
 */
public class ZeronerMediatekDeviceManager {

    private static final String TAG = ZeronerMediatekDeviceManager.class.getSimpleName();

    /**
     * Created lazily by getInstance and never replaced afterwards.
     */
    private static ZeronerMediatekDeviceManager instance = null;
    /**
     * Guards sync() against starting a second run; set in sync() and cleared only in syncEnded.
     */
    private static Boolean syncing = false;

    /**
     * Index-table ranges waiting to be downloaded, each row [year, month, day, start_index,
     * end_index, dataType] as built in addItemsToDataMap; syncAllData consumes the rows and
     * replaces the list.
     */
    private ArrayList<ArrayList> dataMap = new ArrayList<ArrayList>();
    /**
     * Per-minute sport rows [date, sport type, steps, calorie, distance, state type] for the
     * session in progress; a state-1 record starts a new list and a state-2 record summarizes it
     * and sets it to null.
     */
    private ArrayList<ArrayList<Object>> sportDataMap = new ArrayList<>();
    /**
     * Active sport spans as [start, end] date pairs built by processActiveTime; parseGnss keeps a
     * GPS point only if it falls inside one of them, and syncEnded clears the list.
     */
    private ArrayList<ArrayList<Date>> activeDataMap = new ArrayList<>();
    /**
     * Raw detail command strings grouped by day key yyyyMMdd; the LinkedHashMap keeps days in
     * arrival order, which is the order syncSleepData writes and calculates them.
     */
    private LinkedHashMap<String, ArrayList<String>> sleepCmdMap = null;
    /**
     * Timestamp of the previous detail record, compared with each new one to detect a change of
     * hour or day.
     */
    private Date previousActivityDate = null;
    /**
     * Day accumulators hold raw device units summed from sport-flagged minutes only; they are
     * converted (distance divided by 10, calorie multiplied by 100) only when a day row is stored.
     */
    private int dayTotalSteps = 0;
    private float dayTotalCalorie = 0;
    private float dayTotalDistance = 0;
    /**
     * Raw calories of the hour in progress; setHourTotalCalorie turns it into a stand-up hour when
     * it reaches 7.
     */
    private float hourTotalCalorie = 0;
    /**
     * Number of hours whose calorie sum reached the threshold, for the day currently being
     * accumulated.
     */
    private int dayTotalStandUpHours = 0;
    /**
     * Today's totals from the daily-totals reply, already converted; the sync timer reuses them
     * when it stores today's stand-up hours.
     */
    private Integer todaySteps;
    private Double todayCalories;
    private Double todayDistance;
    /**
     * Set by each parse case except manual mode control and unknown commands; the sync timer reads
     * and clears it to decide whether data is still flowing.
     */
    private static Boolean syncReceivingData = false;
    /**
     * Created on first use by getSyncHandler; access it only through that method.
     */
    private Handler syncHandler;
    /**
     * Quiet period in milliseconds that must pass with no arriving data before the sync is
     * finished.
     */
    private static final long SYNC_TIME_INTERVAL = 5000;
    private static final int SYNC_INTERVAL_MSG = 1;
    /**
     * Speed samples [midpoint date, speed] for the sport session being summarized; saveSpeeds
     * stores them and the list is replaced afterwards.
     */
    private ArrayList<ArrayList<Object>> sportSpeeds = new ArrayList<>();

    /**
     * Records handled so far in this sync; together with dataToSync it drives the progress value
     * in updateProgress.
     */
    private int syncingDataCount = 0;
    /**
     * Sum of end_index minus start_index over all requested index ranges, i.e. the number of
     * records expected.
     */
    private int dataToSync = 0;

    /**
     * Start and previous packet times of the ECG block being buffered; a gap between packets
     * closes the block.
     */
    private Date startEcgDate = null;
    private Date previousEcgDate = null;
    /**
     * ECG samples of the current block, flattened from every packet in arrival order.
     */
    private ArrayList<Integer> ecgData = null;

    /**
     * Repository access plus the SDK link and command builder, all taken once in the constructor.
     */
    private EntityManager entityManager;
    private AbsBle absBle;
    private BaseSendBluetoothCmdImpl bluetoothCmdSender;

    /**
     * Command numbers matched against the dataSyncType passed to parseArrivedData;
     * CMD_ACTIVITY_DETAILS, CMD_GNSS and CMD_ECG are also the types whose index tables are
     * requested.
     */
    private static final int CMD_DEVICE_FIRMWARE = 0;
    private static final int CMD_DEVICE_BATTERY_LEVEL = 1;
    private static final int CMD_DEVICE_OPTIONS = 25;
    private static final int CMD_MANUAL_MODE_CONTROL = 64;
    private static final int CMD_ACTIVITY_TOTALS = 96;
    private static final int CMD_ACTIVITY_DETAILS = 97;
    /**
     * Bit flags tested against a detail record's data_type; one record may carry several, so each
     * is checked on its own.
     */
    private static final int CMD_ACTIVITY_DETAILS_HEART_RATE = 0x01;
    private static final int CMD_ACTIVITY_DETAILS_HEART_RATE_VARIABILITY = 0x02;
    private static final int CMD_ACTIVITY_DETAILS_BLOOD_PRESURE = 0x04;
    private static final int CMD_ACTIVITY_DETAILS_SLEEP = 0x10;
    private static final int CMD_ACTIVITY_DETAILS_SPORT = 0x20;
    private static final int CMD_GNSS = 98;
    private static final int CMD_ECG = 100;
    private static final int CMD_EPO = 101;

    /**
     * The SDK type is switched to MTK before the instance is built, so that createInstance and the
     * command builder in the constructor come from the MTK SDK; the switch runs only on the first
     * call.
     */
    public static ZeronerMediatekDeviceManager getInstance() {
        if (instance == null) {
            SuperBleSDK.switchSDKTYpe(App.getInstance(), SuperBleSDK.SDK_Mtk);
            instance = new ZeronerMediatekDeviceManager();
        }
        return instance;
    }

    /**
     * Ties this manager to the shared EntityManager and to the SDK link and command builder for
     * the application context.
     */
    private ZeronerMediatekDeviceManager() {
        this.entityManager = EntityManager.getInstance();
        this.absBle = SuperBleSDK.createInstance(App.getInstance());
        this.bluetoothCmdSender = SuperBleSDK.getSDKSendBluetoothCmdImpl(App.getInstance());
    }

    /**
     * Passing false starts a scan with the flag false; any other call stops the current scan.
     */
    public void scanDevice(boolean scan) {
        if (scan) {
            absBle.startScan(false);
        } else {
            absBle.stopScan();
        }
    }

    /**
     * Wraps the chosen device's address and name in a WristBand tagged as MTK; this must be set
     * before connect() or disconnect() can reach the band.
     */
    public void setRemoteDevice(BluetoothDevice remoteDevice) {
        WristBand wb = new WristBand();
        wb.setAddress(remoteDevice.getAddress());
        wb.setName(remoteDevice.getName());
        wb.setSdkType(SuperBleSDK.SDK_Mtk);
        absBle.setWristBand(wb);
    }

    /**
     * Automatic reconnect is switched off before each connect request.
     */
    public void connect() {
        this.absBle.setNeedReconnect(false);
        this.absBle.connect();
    }

    /**
     * Only two states are reported: any state other than connected maps to STATE_CONNECT_FAIL.
     */
    public int getConnectState() {
        return (absBle.isConnected()) ? AppDeviceManager.STATE_CONNECTED : AppDeviceManager.STATE_CONNECT_FAIL;
    }

    /**
     * Does nothing when no band has been set, for example after removeBond().
     */
    public void disconnect() {
        if (this.absBle.getWristBand() != null) {
            this.absBle.disconnect(this.absBle.getWristBand().getAddress(), true);
        }
    }

    /**
     * The band is unbound first and then forgotten, so later disconnect() calls become no-ops
     * until setRemoteDevice is called again.
     */
    public void removeBond() {
        this.absBle.unbindDevice();
        this.absBle.setWristBand(null);
    }

    /**
     * Starts a sync only when none is running. It resets the day accumulators and progress
     * counters, restarts the quiet-period timer, sets the band time, and then enables daily health
     * data; the daily-totals reply that follows drives the rest of the chain through
     * parseActivityTotals.
     */
    public void sync() {
        if (ZeronerMediatekDeviceManager.syncing == false) {
            ZeronerMediatekDeviceManager.syncing = true;
            Log.d(TAG, "Init Sync Process");
            AppDeviceManager.getInstance().startSyncProgress();
            this.dayTotalSteps = 0;
            this.dayTotalCalorie = 0;
            this.dayTotalDistance = 0;
            this.dayTotalStandUpHours = 0;
            this.dataToSync = 0;
            this.syncingDataCount = 0;
            // A leftover timer message is removed so only one timer runs, and the arrival flag is
            // cleared so the new timer measures this run only.
            if (this.getSyncHandler().hasMessages(SYNC_INTERVAL_MSG)) {
                this.getSyncHandler().removeMessages(SYNC_INTERVAL_MSG);
                ZeronerMediatekDeviceManager.syncReceivingData = false;
            }
            // The first check happens five seconds from now; the handler keeps re-arming itself
            // for as long as data arrives.
            this.getSyncHandler().sendEmptyMessageDelayed(SYNC_INTERVAL_MSG, SYNC_TIME_INTERVAL);
            // The clock command is written before the request for daily data.
            byte[] value = SuperBleSDK.getSDKSendBluetoothCmdImpl(App.getInstance()).setTime();
            ((MTKBle) this.absBle).writeDataToWristBand(value);
            this.bluetoothCmdSender.dailyHealthDataSwitch(true);
        }
    }

    /**
     * Waits 6000 ms after a connection, then requests firmware and battery level and starts a
     * sync.
     */
    public void syncOnConnect() {
        Log.d(TAG, "Init Sync On Connect");
        // A Handler built without a Looper binds to the calling thread's looper, so this method
        // must be called from a thread that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                Log.d(TAG, "Sync On Connect Run");
                getOptions();
                sync();
            }
        }, 6000);

    }

    /**
     * Builds the timer handler once on the main looper, so its callback runs on the main thread
     * whatever thread posted the message. If data arrived since the last tick, the flag is cleared
     * and the tick re-armed; otherwise the sync is finalized. For example, with data arriving at 3
     * s the tick at 5 s re-arms to 10 s, and if nothing arrives before then the sync ends at 10 s.
     */
    private Handler getSyncHandler() {
        if (this.syncHandler == null) {
            this.syncHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    if (ZeronerMediatekDeviceManager.syncReceivingData) {
                        ZeronerMediatekDeviceManager.syncReceivingData = false;
                        ZeronerMediatekDeviceManager.this.getSyncHandler().sendEmptyMessageDelayed(SYNC_INTERVAL_MSG, SYNC_TIME_INTERVAL);
                    } else {
                        // Closes the partly accumulated current hour so it can still count as a
                        // stand-up hour before today's row is written.
                        ZeronerMediatekDeviceManager.this.setHourTotalCalorie();
                        // Today's row is rewritten with the stand-up count only when at least one
                        // hour qualified; the row is keyed to today's midnight and reuses the
                        // totals from the daily-totals reply.
                        if (ZeronerMediatekDeviceManager.this.dayTotalStandUpHours != 0) {
                            Calendar calendar = Calendar.getInstance();
                            calendar.set(Calendar.HOUR_OF_DAY, 0);
                            calendar.set(Calendar.MINUTE, 0);
                            calendar.set(Calendar.SECOND, 0);
                            calendar.set(Calendar.MILLISECOND, 0);
                            Realm realm = Realm.getDefaultInstance();
                            ZeronerMediatekDeviceManager.this.entityManager.activityDayRepository.newActivityDay(
                                    realm, calendar.getTime(), ZeronerMediatekDeviceManager.this.todaySteps,
                                    ZeronerMediatekDeviceManager.this.todayDistance, ZeronerMediatekDeviceManager.this.todayCalories,
                                    ZeronerMediatekDeviceManager.this.dayTotalStandUpHours);
                            realm.close();
                        }
                        // Cleared so the next run starts counting hours from zero.
                        ZeronerMediatekDeviceManager.this.hourTotalCalorie = 0;
                        ZeronerMediatekDeviceManager.this.dayTotalStandUpHours = 0;


                        // Flushes the last buffered ECG block, which is stored only when it holds
                        // exactly 7500 samples.
                        ZeronerMediatekDeviceManager.this.processEcgData(ZeronerMediatekDeviceManager.this.startEcgDate,
                                ZeronerMediatekDeviceManager.this.previousEcgDate);
                        // Starts the asynchronous location and weather chain; the band receives
                        // weather later, after this tick has returned.
                        ZeronerMediatekDeviceManager.this.setWeather();
                        // syncSleepData returns true when a computed sleep segment fails its time
                        // check; syncEnded starts a new sync for that only when the band is not
                        // connected.
                        ZeronerMediatekDeviceManager.this.syncEnded(ZeronerMediatekDeviceManager.this.syncSleepData());
                        // EPO data is written after syncEnded has already cleared the syncing
                        // flag.
                        ZeronerMediatekDeviceManager.this.bluetoothCmdSender.writeEpo();
                    }
                    // Returning false lets the Handler's own handleMessage run as well, which does
                    // nothing for a plain Handler.
                    return false;
                }
            });
        }
        return this.syncHandler;
    }

    /**
     * Returns at once; the actual weather write happens in sendWeatherToDevice once location and
     * network requests complete.
     */
    private void setWeather() {
        this.getLastKnowLocation();
    }

    /**
     * Always clears the syncing flag, the idle timer and the active intervals. When connected
     * (STATE_CONNECTED) it marks stored days definitive and posts to the API. Otherwise it restarts sync
     * only when asked to.
     */
    private void syncEnded(boolean needSync) {
        Log.d(TAG, "End Sync Process");
        ZeronerMediatekDeviceManager.syncing = false;
        AppDeviceManager.getInstance().endSyncProgress();
        if (this.getSyncHandler().hasMessages(SYNC_INTERVAL_MSG)) {
            this.getSyncHandler().removeMessages(SYNC_INTERVAL_MSG);
            ZeronerMediatekDeviceManager.syncReceivingData = false;
        }
        // Replaced so GPS points of a later run are never matched against sport spans of this run.
        this.activeDataMap = new ArrayList<>();
        if (this.getConnectState() == AppDeviceManager.STATE_CONNECTED) {
            // Uses the Realm instance held by AppManager rather than opening a new one.
            this.entityManager.makeDefinitives(AppManager.getInstance().realm);
            AppManager.getInstance().syncPostWithApi();
        } else {
            if (needSync) {
                this.sync();
            }
        }
    }

    /**
     * Hands the text to the SDK's alert writer together with the application context and the
     * constant 2.
     */
    public void sendNotification(String message) {
        this.bluetoothCmdSender.writeAlertFontLibrary(App.getInstance(), 2, message);
    }

    /**
     * Sends the firmware and battery requests back to back; the replies arrive through
     * parseArrivedData and are handled by parseFirmwareData and parseBatteryLvlData.
     */
    public void getOptions() {
        byte[] value;
        value = this.bluetoothCmdSender.getFirmwareInformation();
        ((MTKBle) this.absBle).writeDataToWristBand(value);
        value = this.bluetoothCmdSender.getBattery();
        ((MTKBle) this.absBle).writeDataToWristBand(value);
    }

    /**
     * Same request as the first half of getOptions.
     */
    public void getFirmwareVersion() {
        byte[] value;
        value = this.bluetoothCmdSender.getFirmwareInformation();
        ((MTKBle) this.absBle).writeDataToWristBand(value);
    }

    /**
     * Same request as the second half of getOptions; the level arrives later as a broadcast from
     * parseBatteryLvlData.
     */
    public void getBatteryLvl() {
        byte[] value;
        value = this.bluetoothCmdSender.getBattery();
        ((MTKBle) this.absBle).writeDataToWristBand(value);
    }

    /**
     * Every call sends the same fixed key-to-value table; nothing is read from stored user
     * settings.
     */
    public void setOptions() {
        SparseIntArray array = new SparseIntArray();
        array.put(1, 1);
        array.put(2, 0);
        array.put(3, 0);
        array.put(4, 1); //change screen by gesture
        array.put(8, 6); //light duration
        array.put(10, 0); //sedentary alert
        array.put(11, 0); //sedentary alarm start hour
        array.put(12, 23); //sedentary alarm finish hour
        array.put(13, 1); //watch
        this.bluetoothCmdSender.setWristBandGestureAndLight2(array);
    }

    /**
     * Passes the values straight to the SDK, which also receives the application context.
     */
    public void setAlarm(Integer hour, Integer minute, Integer switcher, Integer dayOfWeek, String label) {
        this.bluetoothCmdSender.writeAlarmClock(App.getInstance(), hour, minute, switcher, dayOfWeek, label);
    }

    /**
     * Arguments are forwarded unchanged, in the same order.
     */
    public void setSchedule(Integer switcher, Integer hour, Integer minute, Integer dayOfWeek, Integer type, String label) {
        this.bluetoothCmdSender.setSchedule(App.getInstance(), switcher, hour, minute, dayOfWeek, type, label);
    }

    /**
     * Forwards the same fields as setSchedule except the label.
     */
    public void closeSchedule(Integer enable, Integer hour, Integer minute, Integer dayOfWeek, Integer type) {
        this.bluetoothCmdSender.closeSchedule(App.getInstance(), enable, hour, minute, dayOfWeek, type);
    }

    /**
     * True and false are passed straight to the SDK selfie command; a shutter press then comes
     * back as CMD_MANUAL_MODE_CONTROL.
     */
    public void setCamera(boolean open) {
        byte[] value = this.bluetoothCmdSender.setWristBandSelfie(open);
        ((MTKBle) this.absBle).writeDataToWristBand(value);
    }

    /**
     * The SDK receives endTime before startTime, with the constants 0, 6 and 200 filling the
     * remaining slots.
     */
    public void setSedentaryAlarm(Integer startTime, Integer interval, Integer endTime) {
        byte[] value = this.bluetoothCmdSender.setSedentary(0, endTime, startTime, interval, 6, 200);
        ((MTKBle) this.absBle).writeDataToWristBand(value);
    }

    /**
     * Reads the logged-in customer's person record, sends height divided by 10, weight divided by
     * 1000, gender, age and a capped step goal, then sends the goal targets. With no logged
     * customer nothing is written and the goals are not sent either.
     */
    public void setUserInfo() {
        Realm realm = Realm.getDefaultInstance();
        Customer customer = this.entityManager.customerRepository.getLoggedCustomer(realm);
        if (customer != null) {
            Person person = customer.getPerson();

            Integer goal = person.getGoal();
            // The goal is capped before sending, so a goal of 80000 is sent as 65000.
            if (goal > 65000) {
                goal = 65000;
            }
            byte[] value = this.bluetoothCmdSender.setUserProfile(person.getHeight() / 10, person.getWeight() / 1000,
                    person.getGender(), person.getAge(), goal);

            ((MTKBle) this.absBle).writeDataToWristBand(value);

            // Goal targets follow the profile write and are sent only when a customer was found.
            setGoals();
        }
        realm.close();
    }

    /**
     * Sends the latest stored step goal and the calorie goal divided by 100 as whole numbers, e.g.
     * a calorie goal of 2550 is sent as 25.
     */
    private void setGoals(){
        Realm realm = Realm.getDefaultInstance();
        Goal goal = this.entityManager.goalRepository.getLastGoal(realm);
        realm.close();
        byte[] value = this.bluetoothCmdSender.writeP1Target(goal.getStepsGoal(), goal.getCaloriesGoal().intValue() / 100);
        ((MTKBle) this.absBle).writeDataToWristBand(value);
    }

    /**
     * Routes each reply by its command number. Each case except manual mode control and unknown
     * commands marks data as arriving, which holds off the end of the sync. A JSONException thrown
     * by a parser is caught here, so one bad record does not stop later ones.
     */
    public void parseArrivedData(int dataSyncType, String arrivedData) {
        try {
            switch (dataSyncType) {
                case CMD_ACTIVITY_TOTALS:
                    this.syncReceivingData = true;
                    parseActivityTotals(arrivedData);
                    break;
                case CMD_ACTIVITY_DETAILS:
                    this.syncReceivingData = true;
                    parseActivityDetails(arrivedData);
                    break;
                case CMD_GNSS:
                    this.syncReceivingData = true;
                    parseGnss(arrivedData);
                    break;
                case CMD_ECG:
                    this.syncReceivingData = true;
                    parseEcg(arrivedData);
                    break;
                case CMD_EPO:
                    this.syncReceivingData = true;
                    Log.d(TAG, "CMD_EPO: " + arrivedData);
                    break;
                case CMD_DEVICE_FIRMWARE:
                    this.syncReceivingData = true;
                    parseFirmwareData(arrivedData);
                    break;
                case CMD_DEVICE_BATTERY_LEVEL:
                    this.syncReceivingData = true;
                    parseBatteryLvlData(arrivedData);
                    break;
                case CMD_DEVICE_OPTIONS:
                    this.syncReceivingData = true;
                    parseDeviceOption(arrivedData);
                    break;
                case CMD_MANUAL_MODE_CONTROL:
                    JSONObject json = new JSONObject(arrivedData);
                    // Only keyCode 1 broadcasts the camera shoot action; other key codes are
                    // ignored.
                    if (json.has("keyCode") && json.getInt("keyCode") == 1) { //TAKE SELFIE
                        App.getInstance().getApplicationContext().sendBroadcast(
                                new Intent().setAction("android.settings.ACTION_DEVICE_CAMERA_SHOOT")
                        );
                    }
                    break;
                default:
                    // Unknown commands are only logged; the inner catch keeps non-JSON payloads
                    // loggable.
                    try {
                        JSONObject json1 = new JSONObject(arrivedData);
                        Log.d(TAG, "Default cmd = " + dataSyncType + " | data = " + json1.toString());
                    } catch (JSONException jsonException) {
                        Log.d(TAG, "Default cmd = " + dataSyncType + " | JSONException with data = " + arrivedData);
                    }
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the daily totals reply that opens each sync. It reports 5% progress, stores the
     * day's totals, and then asks for index tables of detail, GNSS and ECG data, whose replies
     * continue the sync.
     */
    private void parseActivityTotals(String arrivedData) {
        if (ZeronerMediatekDeviceManager.syncing) {
            AppDeviceManager.getInstance().updateSyncProgress(5);
        }
        Log.d(TAG, "parseActivityTotals( " + arrivedData + " )");
        // Gson maps the payload onto the SDK bean, so field names in the JSON must match the
        // bean's fields.
        HealthDailyData healthDailyData = new Gson().fromJson(arrivedData, HealthDailyData.class);

        Date date = null;
        try {
            // Builds the day from unpadded numbers, e.g. year 2, month 3 and day 4 become "2-3-4",
            // parsed with the pattern yyyy-M-d.
            date = DateUtil.getDate(
                    String.format(Locale.getDefault(), "%d-%d-%d", healthDailyData.getYear(), healthDailyData.getMonth(), healthDailyData.getDay()),
                    new SimpleDateFormat("yyyy-M-d", Locale.getDefault())
            );
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (date != null) {
            // Converted from device units: a calorie value of 12 is stored as 1200.0 and a
            // distance of 4567 as 456.7.
            this.todaySteps = healthDailyData.getSteps();
            this.todayCalories = healthDailyData.getCalorie() * 100.0;
            this.todayDistance = healthDailyData.getDistance() / 10.0;
            Realm realm = Realm.getDefaultInstance();
            this.entityManager.activityDayRepository.newActivityDay(realm, date,
                    this.todaySteps, this.todayDistance, this.todayCalories, null);
            realm.close();
        }
        // Sleep commands collected before this reply are dropped, even when the date failed to
        // parse, so sleep is calculated only from detail records of the current run.
        this.sleepCmdMap = null;
        // Requests the three index tables; the ECG table reply is the one that calls syncAllData,
        // so detail and GNSS ranges must already be in dataMap by then to be downloaded.
        this.bluetoothCmdSender.getIndexTableAccordingType(CMD_ACTIVITY_DETAILS, CMD_GNSS, CMD_ECG);
    }

    /**
     * A ctrl of 0 marks an index table to queue; any other value is a single-minute record. A
     * minute record goes to Google Fit steps, to the sleep command map, to hour and day tracking,
     * and then to each handler whose bit is set in data_type. For example, data_type 0x21 runs
     * both the sport and the heart-rate handler.
     */
    private void parseActivityDetails(String arrivedData) throws JSONException {
        this.updateProgress();
        JSONObject activityDetailsJson = new JSONObject(arrivedData);
        if (activityDetailsJson.getInt("ctrl") == 0) {
            this.addItemsToDataMap(activityDetailsJson);
        } else {
            // A minute record is decoded only after ctrl has been checked, so index tables never
            // reach the HealthMinData bean.
            HealthMinData healthMinData = new Gson().fromJson(arrivedData, HealthMinData.class);

            Date date = null;
            try {
                // Builds the minute's full time from unpadded fields parsed with yyyy-M-d
                // HH:mm:ss.
                date = DateUtil.getDate(
                        String.format(Locale.getDefault(), "%d-%d-%d %d:%d:%d", healthMinData.getYear(), healthMinData.getMonth(),
                                healthMinData.getDay(), healthMinData.getHour(), healthMinData.getMin(), healthMinData.getSecond()),
                        new SimpleDateFormat("yyyy-M-d HH:mm:ss", Locale.getDefault())
                );
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (date != null) {
                // Each record becomes a one-minute Google Fit step sample starting at its
                // timestamp.
                GoogleFitManager.getInstance().addActivitySteps(healthMinData.getStep(), date.getTime(), date.getTime() + DateUtil.MINUTE_TIME);
                Boolean showLog = false;
                String log = "Date = " + DateUtil.formatDate(date, "yyyy-M-d HH:mm:ss") + " | DT = " + healthMinData.getData_type();
                // Every minute record's raw command is kept for sleep, whatever bits its data_type
                // carries.
                this.processSleepData(healthMinData, date);

                // The first minute record has no predecessor, so its calories are not added to any
                // hour.
                if (this.previousActivityDate != null) {
                    this.processActivityData(healthMinData, date);
                }
                // A copy is stored so the kept value does not share the Date object passed to the
                // handlers.
                this.previousActivityDate = (Date) date.clone();
                // Day totals grow only from records carrying the sport bit.
                if ((healthMinData.getData_type() & CMD_ACTIVITY_DETAILS_SPORT) == CMD_ACTIVITY_DETAILS_SPORT) {
                    showLog = true;
                    log = log + " | sportType:" + healthMinData.getSport_type() +
                            " | pasos:" + healthMinData.getStep() +
                            " | calorias:" + healthMinData.getCalorie() +
                            " | distancia:" + healthMinData.getDistance() +
                            " | stateType:" + healthMinData.getState_type() +
                            " | automaticMin:" + healthMinData.getAutomaticMin();
                    // Raw units are summed here and converted only when processActivityData stores
                    // a finished day.
                    this.dayTotalSteps += healthMinData.getStep();
                    this.dayTotalCalorie += healthMinData.getCalorie();
                    this.dayTotalDistance += healthMinData.getDistance();
                    this.processSportData(healthMinData, date);
                }
                // Heart rate is stored only when its bit is set; a value of 0 is then skipped in
                // processCardioData.
                if ((healthMinData.getData_type() & CMD_ACTIVITY_DETAILS_HEART_RATE) == CMD_ACTIVITY_DETAILS_HEART_RATE) {
                    showLog = true;
                    log = log + " | cardio:" + healthMinData.getAvg_bpm();
                    this.processCardioData(healthMinData, date);
                }
                // Heart rate variability is stored as fatigue, and a zero value is skipped in
                // processFatigueData.
                if ((healthMinData.getData_type() & CMD_ACTIVITY_DETAILS_HEART_RATE_VARIABILITY) == CMD_ACTIVITY_DETAILS_HEART_RATE_VARIABILITY) {
                    showLog = true;
                    log = log + " | fatigue:" + healthMinData.getBpm_hr();
                    this.processFatigueData(healthMinData, date);
                }

                if (showLog) {
                    Log.d(TAG, log);
                }
            }
        }
    }

    /**
     * Tracks hour and day boundaries between consecutive minute records. A change of day closes
     * the hour, stores the finished previous day when it is not today, and resets the day
     * accumulators. A change of hour within the same day only closes the hour. For example,
     * records at 23:59 and then 00:00 take the day branch, while 09:59 then 10:00 take the hour
     * branch.
     */
    private void processActivityData(HealthMinData healthMinData, Date date) {
        Calendar calendarDate = Calendar.getInstance();
        calendarDate.setTime(date);
        Calendar calendarPreviousDate = Calendar.getInstance();
        calendarPreviousDate.setTime(this.previousActivityDate);

        // The current minute's calories are added before the boundary check, so on a change of
        // hour they count toward the hour being closed.
        this.hourTotalCalorie += healthMinData.getCalorie();
        // Days are compared by day of year only.
        if (calendarDate.get(Calendar.DAY_OF_YEAR) != calendarPreviousDate.get(Calendar.DAY_OF_YEAR)) {
            this.setHourTotalCalorie();

            Calendar calendarNow = Calendar.getInstance();
            // A finished day that is today is not stored here; today's row comes from the
            // daily-totals reply and the sync timer.
            if (calendarNow.get(Calendar.DAY_OF_YEAR) != calendarPreviousDate.get(Calendar.DAY_OF_YEAR)) {
                calendarPreviousDate.set(Calendar.HOUR_OF_DAY, 0);
                calendarPreviousDate.set(Calendar.MINUTE, 0);
                calendarPreviousDate.set(Calendar.SECOND, 0);
                calendarPreviousDate.set(Calendar.MILLISECOND, 0);
                Realm realm = Realm.getDefaultInstance();
                // Stores the day at midnight, converting distance by dividing by 10 and calories
                // by multiplying by 100.
                this.entityManager.activityDayRepository.newActivityDay(realm, calendarPreviousDate.getTime(),
                        this.dayTotalSteps, this.dayTotalDistance / 10.0, this.dayTotalCalorie * 100.0, this.dayTotalStandUpHours);
                realm.close();
            }
            // The accumulators are reset on every day change, including when nothing was stored.
            this.dayTotalSteps = 0;
            this.dayTotalCalorie = 0;
            this.dayTotalDistance = 0;
            this.dayTotalStandUpHours = 0;
        } else if (calendarDate.get(Calendar.HOUR_OF_DAY) != calendarPreviousDate.get(Calendar.HOUR_OF_DAY)) {
            this.setHourTotalCalorie();
        }
    }

    /**
     * An hour whose raw calorie sum reaches 7 counts as a stand-up hour, e.g. minutes of 3.5 and 4
     * give 7.5 and count. The sum is reset in either case.
     */
    private void setHourTotalCalorie() {
        if (this.hourTotalCalorie >= 7) {
            this.dayTotalStandUpHours++;
        }
        this.hourTotalCalorie = 0;
    }

    /**
     * Groups the raw command of each minute under its day key in arrival order; the map is created
     * on first use after each daily-totals reply.
     */
    private void processSleepData(HealthMinData healthMinData, Date date) {
        if (this.sleepCmdMap == null) {
            this.sleepCmdMap = new LinkedHashMap<>();
        }
        // Records from the same calendar day share one key, e.g. 23:58 and 23:59 of one day share
        // it and the following 00:00 starts a new key.
        String key = DateUtil.formatDate(date, "yyyyMMdd");
        if (this.sleepCmdMap.containsKey(key) == false) {
            this.sleepCmdMap.put(key, new ArrayList<String>());
        }
        ArrayList<String> list = this.sleepCmdMap.get(key);
        list.add(healthMinData.getCmd());
        this.sleepCmdMap.put(key, list);
    }

    /**
     * State types 1, 3 and 4 add minute rows to the session, with 1 starting a fresh session.
     * State 2 ends the session: it walks the rows into timed segments, sums steps, calories and
     * distance from state-4 rows, stores a sport detail with its speeds, and clears the session.
     */
    private void processSportData(HealthMinData healthMinData, Date date) {

        if (healthMinData.getState_type() == 1 ||
                healthMinData.getState_type() == 3 ||
                healthMinData.getState_type() == 4) {
            // A state-1 record throws away any rows still held from an earlier session.
            if (healthMinData.getState_type() == 1) {
                this.sportDataMap = new ArrayList<>();
            }
            // Fills missing minutes between the last row and this one with zero steps, calories
            // and distance, copying the last row's sport type and state.
            if (this.sportDataMap.size() != 0) {
                Calendar data = Calendar.getInstance();
                data.setTime(date);
                Calendar ultima = Calendar.getInstance();
                ultima.setTime((Date) this.sportDataMap.get(this.sportDataMap.size() - 1).get(0));
                ultima.add(Calendar.MINUTE, 1);
                // Gaps are filled only when both timestamps fall on a whole minute, and only the
                // minute field is compared, so a gap that crosses an hour, such as 10:58 to 11:01,
                // is not filled. Example: last row 10:05 and current 10:08 add rows for 10:06 and
                // 10:07.
                if (data.get(Calendar.SECOND) == 0 && ultima.get(Calendar.SECOND) == 0) {
                    while (data.get(Calendar.MINUTE) > ultima.get(Calendar.MINUTE)) {
                        ArrayList<Object> completionMinuteData = new ArrayList<>();
                        completionMinuteData.add(ultima.getTime());
                        completionMinuteData.add(this.sportDataMap.get(this.sportDataMap.size() - 1).get(1));
                        completionMinuteData.add(0);
                        completionMinuteData.add(0f);
                        completionMinuteData.add(0f);
                        completionMinuteData.add(this.sportDataMap.get(this.sportDataMap.size() - 1).get(5));
                        this.sportDataMap.add(completionMinuteData);
                        ultima.add(Calendar.MINUTE, 1);
                    }
                }
            }

            // Row layout used by every reader below: index 0 date, 1 sport type, 2 steps, 3
            // calorie, 4 distance, 5 state type.
            ArrayList<Object> minuteData = new ArrayList<>();
            minuteData.add(date);
            minuteData.add(healthMinData.getSport_type());
            minuteData.add(healthMinData.getStep());
            minuteData.add(healthMinData.getCalorie());
            minuteData.add(healthMinData.getDistance());
            minuteData.add(healthMinData.getState_type());
            this.sportDataMap.add(minuteData);
        }
        // A state-2 record is not added as a row; its date becomes the session end.
        if (healthMinData.getState_type() == 2) {
            int steps = 0;
            Float calorie = null;
            Float distance = null;
            Date start = null;
            Date end = null;
            Double totalCalorie = 0.0;
            Double totalDistance = 0.0;
            Long totalTime = 0L;
            Boolean rest = false;
            Integer previousSportState = null;
            Integer previousSteps = null;
            // Each segment runs from start to the current row and uses the previous row's state,
            // distance and steps. After a state change or a 1-to-3 step, the rest flag skips one
            // same-state row before timing resumes. The last row's own minute is never timed.
            // Trace: rows 10:00 s1, 10:01 s4, 10:02 s4 and 10:03 s4 give segments of 120 s and 60
            // s, 180 s in total.
            for (ArrayList a : this.sportDataMap) {
                Date current = (Date) a.get(0);
                int sportState = (int) a.get(5);
                // Only state-4 rows contribute steps, calories and distance to the session totals.
                if (sportState == 4) {
                    steps += (int) a.get(2);
                    totalCalorie += (float) a.get(3);
                    totalDistance += (float) a.get(4);
                }
                if (end != null) {
                    // A span that starts in state 1 is timed only when state 3 follows; that span
                    // counts toward total and active time but produces no speed.
                    if (previousSportState == 1) {
                        long _time = ((current.getTime() / DateUtil.SECOND_TIME) - (start.getTime() / DateUtil.SECOND_TIME));
                        if (sportState == 3) {
                            Log.d(TAG, String.format("Sport details: %s, %s, %s, %s, %s",
                                    _time, 4, (int) a.get(2), (float) a.get(3), (float) a.get(4)));
                            totalTime += _time;
                            this.processActiveTime(start, _time);
                            rest = true;
                            start = current;
                        }
                    } else if (previousSportState == sportState) {
                        if (rest) {
                            rest = false;
                        } else {
                            Calendar startCalendar = Calendar.getInstance();
                            startCalendar.setTime(start);
                            long _time = ((current.getTime() / DateUtil.SECOND_TIME) - (start.getTime() / DateUtil.SECOND_TIME));
                            Log.d(TAG, String.format("Sport details: %s, %s, %s, %s, %s",
                                    _time, previousSportState, previousSteps, calorie, distance));

                            // Same-state segments add speed, active span and time only when that
                            // state is 4.
                            if (previousSportState == 4) {
                                this.processSpeed(start, _time, distance);
                                this.processActiveTime(start, _time);
                                totalTime += _time;
                            }
                            start = current;
                        }
                    } else {
                        long _time = ((current.getTime() / DateUtil.SECOND_TIME) - (start.getTime() / DateUtil.SECOND_TIME));
                        Log.d(TAG, String.format("Sport details: %s, %s, %s, %s, %s",
                                _time, previousSportState, previousSteps, calorie, distance));

                        if (previousSportState == 4) {
                            this.processSpeed(start, _time, distance);
                            this.processActiveTime(start, _time);
                            totalTime += _time;
                        }
                        rest = true;
                        start = current;
                    }
                } else {
                    // The first row only sets the starting point.
                    start = current;
                }
                previousSteps = (int) a.get(2);
                calorie = (float) a.get(3);
                distance = (float) a.get(4);
                previousSportState = sportState;
                end = current;
            }


            // Converted to the stored units: distance divided by 10 and calories multiplied by
            // 100.
            if (totalDistance != 0) {
                totalDistance = totalDistance / 10.0;
            }
            if (totalCalorie != 0) {
                totalCalorie = totalCalorie * 100.0;
            }

            // Seconds become milliseconds using the same SECOND_TIME factor the segment times were
            // divided by.
            Long totalTimeInMillis = totalTime * DateUtil.SECOND_TIME;
            // Sport type and start time come from the first row, and the end time from the state-2
            // record.
            Integer sportType = (Integer) this.sportDataMap.get(0).get(1);
            Date startDate = (Date) this.sportDataMap.get(0).get(0);
            Realm realm = Realm.getDefaultInstance();
            SportDetail newSportDet = null;
            // For sport types 2, 4 and 131 the step count goes into a later argument of
            // newSportDetail than for other types.
            if (sportType == 2 || sportType == 4 || sportType == 131) {
                newSportDet = this.entityManager.sportDetailRepository.newSportDetail(realm,
                        Sport.getSportByIwownID(sportType).getSportId(), startDate, date, totalTimeInMillis,
                        null, totalDistance, totalCalorie, steps, null, null);
            } else {
                newSportDet = this.entityManager.sportDetailRepository.newSportDetail(realm,
                        Sport.getSportByIwownID(sportType).getSportId(), startDate, date, totalTimeInMillis,
                        steps, totalDistance, totalCalorie, null, null, null);
            }

            // Speeds are saved only when the session covered some distance.
            if (totalDistance != 0) {
                this.saveSpeeds(realm, newSportDet);
            }

            realm.close();

            // Both lists are cleared so the next session starts empty; a new state-1 record
            // recreates the row list.
            this.sportSpeeds = new ArrayList<>();
            this.sportDataMap = null;
        }

    }

    /**
     * Records one speed sample per timed segment at the segment's midpoint; a zero-length segment
     * is skipped, which also avoids dividing by zero. Example: raw distance 150 over 60 s gives
     * 0.15 / (60 / 3600) = 9.0.
     */
    private void processSpeed(Date start, long time, Float distance) {
        if (time > 0) {
            Date spaceDate = new Date();
            // Midpoint: start plus half the segment length, e.g. a 60 s segment starting at
            // 10:02:00 is sampled at 10:02:30.
            spaceDate.setTime(start.getTime() + (((time * DateUtil.SECOND_TIME) / 2)));
            double speed = (distance / 1000) / (time / 3600.0f);
            ArrayList<Object> _speed = new ArrayList<>();
            _speed.add(spaceDate);
            _speed.add(speed);
            Calendar calendarDate = Calendar.getInstance();
            calendarDate.setTime(spaceDate);
            this.sportSpeeds.add(_speed);
        }
    }

    /**
     * Stores each speed sample of the session against the new sport detail, with milliseconds cut
     * from its time.
     */
    private void saveSpeeds(Realm realm, SportDetail sportDetail) {
        for (ArrayList speedData : this.sportSpeeds) {
            Date spaceDate = (Date) speedData.get(0);
            Double speed = (Double) speedData.get(1);
            Calendar c = Calendar.getInstance();
            c.setTime(spaceDate);
            c.set(Calendar.MILLISECOND, 0);
            this.entityManager.sportSpeedRepository.newSportSpeed(realm, sportDetail, c.getTime(), speed);
        }
    }

    /**
     * Adds a span from the given date to date plus time seconds; parseGnss later accepts GPS
     * points inside these spans.
     */
    private void processActiveTime(Date date, long time) {
        ArrayList<Date> a = new ArrayList<>();
        a.add(date);
        Date endDate = new Date();
        endDate.setTime(date.getTime() + (time * DateUtil.SECOND_TIME));
        a.add(endDate);
        this.activeDataMap.add(a);
    }

    /**
     * A zero average is skipped. Otherwise the value is stored and also sent to Google Fit as a
     * sample lasting 1 ms.
     */
    private void processCardioData(HealthMinData healthMinData, Date date) {
        if (healthMinData.getAvg_bpm() != 0) {
            Realm realm = Realm.getDefaultInstance();
            this.entityManager.cardioDetailRepository.newCardioDetail(realm, date, healthMinData.getAvg_bpm());
            realm.close();
            GoogleFitManager.getInstance().addHeartRate((float) healthMinData.getAvg_bpm(), date.getTime(), date.getTime() + 1);
        }
    }

    /**
     * A zero value is skipped, so only measured minutes are stored.
     */
    private void processFatigueData(HealthMinData healthMinData, Date date) {
        if (healthMinData.getBpm_hr() != 0) {
            Realm realm = Realm.getDefaultInstance();
            this.entityManager.fatigueDetailRepository.newFatigueDetail(realm, date, healthMinData.getBpm_hr());
            realm.close();
        }
    }

    /**
     * A ctrl of 0 queues an index table; otherwise the record holds the GPS fixes of one minute.
     * Fixes are spread evenly across that minute and stored only when a sport detail matches the
     * minute and the fix falls inside an active span from this run's sport processing.
     */
    private void parseGnss(String arrivedData) throws JSONException {
        this.updateProgress();
        JSONObject gnssJson = new JSONObject(arrivedData);
        if (gnssJson.getInt("ctrl") == 0) {
            this.addItemsToDataMap(gnssJson);
        } else {
            GnssMinData gnssMinData = new Gson().fromJson(arrivedData, GnssMinData.class);
            Date date = null;
            try {
                // The time is zero-padded and the seconds forced to 00, so each record starts on a
                // whole minute.
                date = DateUtil.getDate(
                        String.format(Locale.getDefault(), "%d-%02d-%02d %02d:%02d:00", gnssMinData.getYear(), gnssMinData.getMonth(),
                                gnssMinData.getDay(), gnssMinData.getHour(), gnssMinData.getMin()),
                        new SimpleDateFormat("yyyy-M-d HH:mm:ss", Locale.getDefault())
                );

            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (date != null) {
                if (gnssMinData.getmGnssMinDataList().size() != 0) {
                    Realm realm = Realm.getDefaultInstance();
                    // Fixes are attached to the sport detail found for this minute; with none
                    // found the record is dropped.
                    SportDetail sportDetail = EntityManager.getInstance().sportDetailRepository.getSportDetailFromGPSDate(realm, date);
                    if (sportDetail != null) {
                        // Integer division spreads the fixes over 60 seconds: 4 fixes fall at
                        // seconds 0, 15, 30 and 45, and 7 fixes use a step of 8, ending at second
                        // 48.
                        int tick = 60 / gnssMinData.getmGnssMinDataList().size();
                        for (int i = 0; i < gnssMinData.getmGnssMinDataList().size(); i++) {
                            GnssMinData.Gnss gnssFragData = (GnssMinData.Gnss) gnssMinData.getmGnssMinDataList().get(i);

                            Calendar trackingDate = Calendar.getInstance();
                            trackingDate.setTime(date);
                            trackingDate.set(Calendar.SECOND, (i * tick));
                            trackingDate.set(Calendar.MILLISECOND, 0);

                            Double latitude = gnssFragData.getLatitude();
                            Double longitude = gnssFragData.getLongitude();

                            // Span bounds are inclusive at both ends after milliseconds are cut,
                            // and the break stores each fix at most once.
                            for (ArrayList<Date> a : this.activeDataMap) {
                                Date startTimeActiveMillis = a.get(0);
                                Date endTimeActiveMillis = a.get(1);

                                Calendar startActiveDate = Calendar.getInstance();
                                startActiveDate.setTime(startTimeActiveMillis);
                                startActiveDate.set(Calendar.MILLISECOND, 0);

                                Calendar endActiveDate = Calendar.getInstance();
                                endActiveDate.setTime(endTimeActiveMillis);
                                endActiveDate.set(Calendar.MILLISECOND, 0);

                                if (startActiveDate.equals(trackingDate) ||
                                        (trackingDate.after(startActiveDate) && trackingDate.before(endActiveDate)) ||
                                        endActiveDate.equals(trackingDate)) {
                                    this.entityManager.sportTrackingRepository.newSportTracking(realm, sportDetail, trackingDate.getTime(),
                                            latitude, longitude);
                                    break;
                                }
                            }
                        }
                    }
                    realm.close();
                }
            }
        }
    }

    /**
     * Messages carrying ctrl are control messages: ctrl 0 queues the ECG index and then requests
     * all queued ranges, and any ctrl message resets the ECG buffer. Sample packets are grouped
     * into blocks of packets no more than one SECOND_TIME apart, and each closed block goes to
     * processEcgData.
     */
    private void parseEcg(String arrivedData) throws JSONException {
        this.updateProgress();
        JSONObject ecgJSON = new JSONObject(arrivedData);
        if (ecgJSON.has("ctrl")) {
            if (ecgJSON.getInt("ctrl") == 0) {
                this.addItemsToDataMap(ecgJSON);
                // The ECG index is the last of the three tables requested, so this is where every
                // queued range is asked for.
                this.syncAllData();
            }
            this.startEcgDate = null;
            this.previousEcgDate = null;
            this.ecgData = null;
        } else {
            ECG_Data ecgData = new Gson().fromJson(arrivedData, ECG_Data.class);
            Date ecgDate = null;
            try {
                ecgDate = DateUtil.getDate(
                        String.format(Locale.getDefault(), "%d-%02d-%02d %02d:%02d:%02d.000", ecgData.getYear(), ecgData.getMonth(),
                                ecgData.getDay(), ecgData.getHour(), ecgData.getMin(), ecgData.getSecond()),
                        new SimpleDateFormat("yyyy-M-d HH:mm:ss.SSS", Locale.getDefault())
                );

            } catch (ParseException e) {
                e.printStackTrace();
            }

            if (ecgDate != null) {
                // The first packet after a reset opens the block and the buffer.
                if (this.startEcgDate == null) {
                    this.startEcgDate = (Date) ecgDate.clone();
                }
                if (this.ecgData == null) {
                    this.ecgData = new ArrayList<>();
                }
                // A gap longer than one SECOND_TIME closes the buffered block and starts a new one
                // at this packet.
                if (this.previousEcgDate != null && ecgDate.getTime() - this.previousEcgDate.getTime() > DateUtil.SECOND_TIME) {
                    this.processEcgData(this.startEcgDate, this.previousEcgDate);
                    this.startEcgDate = (Date) ecgDate.clone();
                }
                this.previousEcgDate = (Date) ecgDate.clone();
                // Raw samples are appended in packet order to the open block.
                int[] valuesArray = ecgData.getEcg_raw_data();
                for (int val : valuesArray) {
                    this.ecgData.add(val);
                }
            }
        }
    }

    /**
     * Progress runs from 5 toward 95 in equal steps of 90 / dataToSync per record. Example:
     * dataToSync 200 and 50 records give 5 + 50 * 0.45 = 27.5, reported as 27. Before any range is
     * requested the step is 0, so progress stays at 5.
     */
    private void updateProgress() {
        this.syncingDataCount++;
        double acumulate = (this.dataToSync == 0) ? this.dataToSync : 90.0 / this.dataToSync;
        double progress = 5 + (this.syncingDataCount * acumulate);
        if (ZeronerMediatekDeviceManager.syncing) {
            AppDeviceManager.getInstance().updateSyncProgress((int) progress);
        }
    }

    /**
     * Stores the block only when both dates are set and it holds exactly 7500 samples; otherwise
     * it is only logged. The buffer is emptied either way.
     */
    private void processEcgData(Date startDate, Date endDate) {
        if (startDate != null && endDate != null && this.ecgData != null && this.ecgData.size() == 7500) {

            Log.w(TAG, "ECG/ Start = " + DateUtil.formatDate(startDate, "yyyy-M-d HH:mm:ss") +
                    " End = " + DateUtil.formatDate(endDate, "yyyy-M-d HH:mm:ss") + " Data volume: " + this.ecgData.size());

            // List.toString yields "[12, -3]"; removing spaces stores "[12,-3]".
            String ecgData = this.ecgData.toString().replaceAll(" ", "");
            Realm realm = Realm.getDefaultInstance();
            this.entityManager.ecgDetailRepository.newEcgDetail(realm, startDate, endDate, ecgData);
            realm.close();
        } else {
            Log.w(TAG, "ECG/ Not valid ecgData");
        }
        this.ecgData = new ArrayList<>();
    }

    /**
     * Turns each index-table item into a dataMap row tagged with the table's dataType. An item is
     * kept when its day is today or yesterday, has no stored day row, or its row is not yet
     * definitive, and when its range is non-empty. So a definitive day from last week is never
     * downloaded again.
     */
    private void addItemsToDataMap(JSONObject mapJson) throws JSONException {
        if (mapJson.has("mTableItems") && mapJson.getJSONArray("mTableItems").length() != 0) {
            JSONArray json = mapJson.getJSONArray("mTableItems");
            for (int i = 0; i < json.length(); i++) {
                JSONObject JSONMapItem = json.getJSONObject(i);
                ArrayList<Integer> mapItem = new ArrayList<>();
                mapItem.add(JSONMapItem.getInt("year"));
                mapItem.add(JSONMapItem.getInt("month"));
                mapItem.add(JSONMapItem.getInt("day"));
                int start = JSONMapItem.getInt("start_index");
                int end = JSONMapItem.getInt("end_index");
                mapItem.add(start);
                mapItem.add(end);
                // The dataType comes from the enclosing table, not from the item.
                mapItem.add(mapJson.getInt("dataType"));
                //FILTER
                Calendar dateCheck = Calendar.getInstance();
                dateCheck.set(Calendar.YEAR, JSONMapItem.getInt("year"));
                dateCheck.set(Calendar.MONTH, JSONMapItem.getInt("month") - 1);
                dateCheck.set(Calendar.DAY_OF_MONTH, JSONMapItem.getInt("day"));
                dateCheck.set(Calendar.HOUR_OF_DAY, 0);
                dateCheck.set(Calendar.MINUTE, 0);
                dateCheck.set(Calendar.SECOND, 0);
                dateCheck.set(Calendar.MILLISECOND, 0);
                Realm realm = Realm.getDefaultInstance();
                ActivityDay activityDay = EntityManager.getInstance().activityDayRepository.getActivityDay(realm, dateCheck.getTime());
                realm.close();
                if (CalendarUtil.isToday(dateCheck) || CalendarUtil.isYesterday(dateCheck) || activityDay == null || activityDay.getDefinitive() == false) {
                    // Ranges with end 0 or start not below end are dropped, e.g. start 40 and end
                    // 40.
                    if (end != 0 && start < end) {
                        this.dataMap.add(mapItem);
                    }
                }
            }
        }
    }

    /**
     * Adds each range's size to the expected record count and requests it, e.g. start 0 and end
     * 120 add 120. dataMap is then emptied so ranges are not requested twice.
     */
    private void syncAllData() {
        for (ArrayList a : this.dataMap) {
            this.dataToSync += (int) a.get(4) - (int) a.get(3);
            this.bluetoothCmdSender.getDetailDataAsIndex((int) a.get(0), (int) a.get(1), (int) a.get(2),
                    (int) a.get(3), (int) a.get(4), (int) a.get(5));
        }
        this.dataMap = new ArrayList<ArrayList>();
    }

    /**
     * For each collected day, writes the raw commands to a file, runs the native sleep calculation
     * on it, and stores segments of modes 3, 4 and 6. Returns false when no commands were
     * collected. When a segment has no positive duration it returns true at once: that day's
     * segments and all later days are left unstored, while earlier days stay stored.
     */
    private boolean syncSleepData() {

        if (this.sleepCmdMap == null || this.sleepCmdMap.size() == 0) {
            return false;
        }
        Boolean needSync = false;
        for (Map.Entry<String, ArrayList<String>> entry : this.sleepCmdMap.entrySet()) {
            String dateKey = entry.getKey();
            ArrayList<String> dataList = entry.getValue();
            StringBuilder sleepStringData = new StringBuilder();
            for (String d : dataList) {
                sleepStringData.append(d);
                sleepStringData.append("\r\n");
            }

            // The native call below is given the same uid "0", day key and source "Device" that
            // this file name is built from.
            String fileName = String.format("uid-%1$s-date-%2$s-source-%3$s", "0", dateKey, "Device");
            FileUtil.write2SDFromString_1("/Zeroner/zeroner_5_0/sleep/" + dateKey + "/", fileName, sleepStringData.toString());
            SA_SleepBufInfo info = new SA_SleepBufInfo();
            NativeInvoker nativeInvoker = new NativeInvoker();
            // The native call is pointed at the external storage directory plus the folder the
            // file was written under, and fills info with the segments.
            int dataStatus =
                    nativeInvoker.calculateSleep(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Zeroner/zeroner_5_0/sleep/",
                            0, dateKey, "Device", 1, info);
            info.datastatus = dataStatus;

            if (info.sleepdata.length != 0) {

                ArrayList<TempSleepData> tempSleep = new ArrayList<>();
                for (SA_SleepDataInfo data : info.sleepdata) {
                    if (data.sleepMode == 3 || data.sleepMode == 4 || data.sleepMode == 6) {
                        Calendar startCal = Calendar.getInstance();
                        // Native times hold a two-digit year and a 1-based month, hence adding
                        // 2000 and subtracting 1.
                        startCal.set(Calendar.YEAR, data.startTime.year + 2000);
                        startCal.set(Calendar.MONTH, data.startTime.month - 1);
                        startCal.set(Calendar.DAY_OF_MONTH, data.startTime.day);
                        startCal.set(Calendar.HOUR_OF_DAY, data.startTime.hour);
                        startCal.set(Calendar.MINUTE, data.startTime.minute);
                        startCal.set(Calendar.SECOND, 0);
                        startCal.set(Calendar.MILLISECOND, 0);

                        Calendar endCal = Calendar.getInstance();
                        endCal.set(Calendar.YEAR, data.stopTime.year + 2000);
                        endCal.set(Calendar.MONTH, data.stopTime.month - 1);
                        endCal.set(Calendar.DAY_OF_MONTH, data.stopTime.day);
                        endCal.set(Calendar.HOUR_OF_DAY, data.stopTime.hour);
                        endCal.set(Calendar.MINUTE, data.stopTime.minute);
                        endCal.set(Calendar.SECOND, 0);
                        endCal.set(Calendar.MILLISECOND, 0);
                        long duration = endCal.getTime().getTime() - startCal.getTime().getTime();


                        if (startCal.before(endCal) && duration > 0) {
                            int type;
                            // Mode 3 is stored as type 0, mode 6 as type 2 and mode 4 as type 1.
                            if (data.sleepMode == 3) {
                                type = 0;
                            } else if (data.sleepMode == 6) {
                                type = 2;
                            } else {
                                type = 1;
                            }
                            TempSleepData tempSleepData = new TempSleepData(startCal.getTime(), duration, 0, type);
                            tempSleep.add(tempSleepData);
                        } else {
                            needSync = true;
                            break;
                        }
                    }
                }
                // A day's segments are written only after all of its segments passed the check,
                // each to Realm and to Google Fit.
                if (!needSync) {
                    for (TempSleepData ts : tempSleep) {
                        Realm realm = Realm.getDefaultInstance();
                        this.entityManager.sleepQualityDetailRepository.newSleepQualityDetail(realm, ts.getStartDate(), ts.getDuration(), ts.getMovements(), ts.getQty());
                        realm.close();
                        GoogleFitManager.getInstance().addSleepData(ts.getStartDate(), new Date(ts.getStartDate().getTime() + ts.getDuration()));
                    }
                } else {
                    return needSync;
                }
            }
        }
        return needSync;
    }

    /**
     * Only logs the options reply; nothing is stored.
     */
    private void parseDeviceOption(String arrivedData) {
        JSONObject json = null;
        try {
            json = new JSONObject(arrivedData);
            Log.d(TAG, "parseDeviceOption " + json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the firmware version and broadcasts it. A missing "swversion" key raises a
     * JSONException that is caught and printed, and then no broadcast is sent.
     */
    private void parseFirmwareData(String arrivedData) {
        try {
            JSONObject json = new JSONObject(arrivedData);
            Log.d(TAG, "parseFirmwareData " + json.toString());
            AppDeviceManager.getInstance().setFirmwareVersion(json.getString("swversion"));
            Intent intent = new Intent("com.mivivio.watches.ACTION_FIRMWARE_VERSION_RECEIVED");
            intent.putExtra("fotaFirmwareVersion", json.getString("swversion"));
            App.getInstance().sendBroadcast(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Broadcasts the "power" value as the battery level; a missing key is caught and nothing is
     * sent.
     */
    private void parseBatteryLvlData(String arrivedData) {
        try {
            JSONObject json = new JSONObject(arrivedData);
            Log.d(TAG, "parseBatteryLvlData " + json.toString());
            Intent intent = new Intent("com.mivivio.watches.ACTION_BATERY_LEVEL_RECEIVED");
            intent.putExtra("fotaBatteryLevel", json.getInt("power"));
            App.getInstance().sendBroadcast(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only a success listener is attached, and a null location, as when none is cached, ends the
     * chain without sending weather.
     */
    private void getLastKnowLocation() {
        FusedLocationProviderClient fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(App.getInstance());
        Task<Location> task = fusedLocationProviderClient.getLastLocation();
        task.addOnSuccessListener(new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                if (location != null) {
                    getWeatherFromLocation(location);
                }
            }
        });
    }

    /**
     * Queues the weather request on the shared Volley queue; only a JSONObject response is
     * forwarded, and errors are only logged.
     */
    private void getWeatherFromLocation(Location location) {
        ConnSingleton.getInstance(App.getInstance().getApplicationContext()).
                addToRequestQueue(new YahooRequest(location, Request.Method.GET, null, null, new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        if (response instanceof JSONObject) {
                            sendWeatherToDevice((JSONObject) response);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.i("TAG", "Yahoo Weather Error: " + error.getLocalizedMessage());
                    }
                }));
    }

    /**
     * Reads the current condition code and temperature from the "current_observation" object and
     * sends them in one weather command. A missing key raises a JSONException that is caught, and
     * then nothing is written.
     */
    private void sendWeatherToDevice(JSONObject response) {
        try {
            JSONObject data = response.getJSONObject("current_observation");
            String atmosphereString = String.valueOf(
                    Double.parseDouble(data.getJSONObject("atmosphere").getString("pressure")) * 100);

            String temperatureString = data.getJSONObject("condition").getString("temperature");
            int weatherCode = data.getJSONObject("condition").getInt("code");
            int condition;
            int temperature = Integer.valueOf(temperatureString);
            // Maps the weather service condition code to the device's weather icon
            switch (weatherCode) {
                case 0:
                case 2:
                case 19:
                case 20:
                case 21:
                case 22:
                case 23:
                case 24:
                case 25:
                case 26:
                case 27:
                case 28:
                    condition = 2;
                    break;

                case 1:
                case 3:
                case 4:
                case 6:
                case 10:
                case 18:
                case 37:
                case 45:
                    condition = 4;
                    break;

                case 5:
                case 7:
                case 13:
                case 14:
                case 15:
                case 16:
                case 41:
                case 42:
                case 43:
                case 46:
                    condition = 7;
                    break;

                case 8:
                case 9:
                case 38:
                case 39:
                case 40:
                case 47:
                    condition = 3;
                    break;

                case 11:
                case 12:
                    condition = 6;
                    break;

                case 17:
                case 35:
                    condition = 5;
                    break;

                case 29:
                case 30:
                case 44:
                    condition = 1;
                    break;

                // 3200 and any code not listed above give condition 0.
                case 3200:
                    condition = 0;
                    break;

                default:
                    condition = 0;
                    break;

            }

            // Temperature and mapped condition fill the middle arguments, and the first and last
            // are always 0.
            byte[] value = this.bluetoothCmdSender.setWeather(0, temperature, condition, 0);
            ((MTKBle) this.absBle).writeDataToWristBand(value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Inner holder for a position, speed and altitude; the setters are private, so code outside
     * the enclosing class can only read the values.
     */
    public class LongitudeAndLatitude {

        private double longitude;
        private double latitude;
        private int gps_speed;
        private int altitude;

        public double getLongitude() {
            return longitude;
        }

        private void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public double getLatitude() {
            return latitude;
        }

        private void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public int getGps_speed() {
            return gps_speed;
        }

        private void setGps_speed(int gps_speed) {
            this.gps_speed = gps_speed;
        }

        public int getAltitude() {
            return altitude;
        }

        private void setAltitude(int altitude) {
            this.altitude = altitude;
        }

        @Override
        public String toString() {
            return "LongitudeAndLatitude{" +
                    "longitude=" + longitude +
                    ", latitude=" + latitude +
                    ", gps_speed=" + gps_speed +
                    ", altitude=" + altitude +
                    '}';
        }
    }

    /**
     * Holds one validated sleep segment until all segments of its day have passed the check in
     * syncSleepData; qty carries the mapped type 0, 1 or 2, and movements is passed as 0 there.
     */
    public class TempSleepData {

        private Date startDate;
        private long duration;
        private Integer movements;
        private Integer qty;


        /**
         * Stores the values as given, with duration in milliseconds as computed in syncSleepData.
         */
        public TempSleepData(Date startDate, long duration, Integer movements, Integer qty) {
            this.startDate = startDate;
            this.duration = duration;
            this.movements = movements;
            this.qty = qty;
        }

        public Date getStartDate() {
            return this.startDate;
        }

        public long getDuration() {
            return this.duration;
        }

        public Integer getMovements() {
            return movements;
        }

        public Integer getQty() {
            return qty;
        }

        @Override
        public String toString() {
            return "TempSleepData{" +
                    "startDate=" + startDate +
                    ", duration=" + duration +
                    ", movements=" + movements +
                    ", qty=" + qty +
                    '}';
        }
    }
}
