/*
 * Bridges the app and a band SDK singleton: it scans for and binds bands, pushes the user profile,
 * alarms, sleep window and text alerts to the band, and stores pulled activity and sleep data in
 * Realm through the EntityManager repositories. A full sync is a strict chain in which each step
 * starts the next from its success callback: syncOnConnect, setUserInfo, sync, getSportData,
 * parseSportJson, getSleepData, parseSleepJson, getTodayData. A failure at any step logs and ends
 * the chain, so the progress timer is not ended and nothing is uploaded. The progress bar is
 * shared across the chain: band transfer fills 0–50, sport parsing 50–70 and sleep parsing 70–90.
 * registerCallbacks must run before scanning or connecting, because both SDK listeners forward
 * straight to the stored AceBandCallback.
 */
package com.mivivio.watches.app.controller.manager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import com.mivivio.watches._library.util.DateUtil;
import com.mivivio.watches._library.util.SharedPreferencesUtil;
import com.mivivio.watches.app.controller.App;
import com.mivivio.watches.app.controller.AppManager;
import com.mivivio.watches.app.model.database.Customer;
import com.mivivio.watches.app.model.database.Person;
import com.dramerel.aceband.ble.bean.BandDeviceBean;
import com.dramerel.aceband.ble.task.BleScanDeviceTask;
import com.dramerel.aceband.ble.util.ConvertUtil;
import com.dramerel.aceband.sdk.AceBandSDKManager;
import com.dramerel.aceband.sdk.BleSyncProgressListener;
import com.dramerel.aceband.sdk.BleTaskListener;
import com.dramerel.aceband.sdk.DeviceStateListener;
import com.dramerel.aceband.sdk.ScanDeviceListener;

import io.realm.Realm;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A class that handles all the wrist Wrist related settings
 * and data.
 */
public class AceBandDeviceManager {

    private static final String TAG = AceBandDeviceManager.class.getSimpleName();
    /**
     * Obtained and initialised once in the constructor. Every band operation in this class goes
     * through this SDK object.
     */
    private AceBandSDKManager aceBandSDKManager;
    /**
     * Created lazily by the first getInstance call and then reused, so the SDK init in the
     * constructor runs once per process.
     */
    private static AceBandDeviceManager instance;
    private EntityManager entityManager;
    /**
     * Receives each device found while scanning and each connect or disconnect event. Events
     * arrive through scanDeviceListener and deviceStateListener, which pass their arguments on
     * unchanged.
     */
    public interface AceBandCallback {
        void scanFindOneDevice(BandDeviceBean bandDeviceBean);
        void connect(String macAddress);
        void disConnect(String macAddress);
    }

    /**
     * Lazy singleton accessor. The first call builds the manager, which also initialises the SDK
     * and reads the Bluetooth adapter state.
     */
    public static AceBandDeviceManager getInstance() {
        if (instance == null) {
            instance = new AceBandDeviceManager();
        }
        return instance;
    }

    /**
     * Runs once, when the singleton is created. It records whether Bluetooth was off at that
     * moment, then initialises the SDK with the application context before any other SDK call can
     * be made.
     */
    private AceBandDeviceManager() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter != null) {
            //check if bluetooth is not initially enabled then we set we need
            //to disable it once process are done
            if (!mBluetoothAdapter.isEnabled()) {
                // Only reached when the adapter is disabled, so the stored value is always true.
                // Nothing in this class writes false back, so an earlier true stays until other
                // code resets it.
                SharedPreferencesUtil.put(App.getInstance(), "has_to_stop_bluetooth", !mBluetoothAdapter.isEnabled());
            }
        }

        // init must come before registerCallbacks, scanDevice or connect use the SDK.
        aceBandSDKManager = AceBandSDKManager.getInstance();
        aceBandSDKManager.init(App.getInstance());

        // Supplies the activity, sleep and customer repositories that the parse and write steps
        // below use.
        entityManager = EntityManager.getInstance();
    }

    // ***************************************************
    // Find Phone
    // ***************************************************
    private Integer count = 0;
    /**
     * Together with count, this detects a double press of the band's find-phone button.
     * deviceFindPhone increments count, and the delayed message sent by this handler checks the
     * total once the 700 ms window ends.
     */
    private Handler findPhoneHandler;

    public Handler getFindPhoneHandler() {
        if (findPhoneHandler == null) {
            // Built lazily on the first press. The Handler(Callback) constructor binds it to the
            // Looper of the thread making that first call.
            findPhoneHandler = new Handler(new Handler.Callback()
            {
                @Override
                public boolean handleMessage(Message message) {
                    Log.d(TAG, "getFindPhoneHandler count: " + String.valueOf(count));
                    // Two or more presses within the window start the phone-finding action. For
                    // example, presses at 0 ms and 300 ms give count 2 when the message runs at
                    // 700 ms, so findMobile runs; a single press gives count 1 and is ignored.
                    if (count >= 2) {
                        AppDeviceManager.getInstance().findMobile();
                    }
                    // Resetting here makes the next press schedule a fresh check, because
                    // deviceFindPhone only posts a message when count is 0.
                    count = 0;
                    return false;
                }
            });
        }
        return findPhoneHandler;
    }

// ---------------------------------------------------------------------------------------------------------------------------
// Callbacks
// ---------------------------------------------------------------------------------------------------------------------------

    private AceBandCallback aceBandCallback;

    /**
     * Stores the receiver for scan and connection events and registers the state listener with the
     * SDK. Calling it again replaces the receiver; the same listener object is registered each
     * time.
     */
    public void registerCallbacks(AceBandCallback callback) {
        this.aceBandCallback = callback;
        aceBandSDKManager.registerDeviceStateListener(deviceStateListener);
    }

// ---------------------------------------------------------------------------------------------------------------------------
// Scanning
// ---------------------------------------------------------------------------------------------------------------------------

    private BleScanDeviceTask bleScanDeviceTask;

    /**
     * Forwards each found band to aceBandCallback. The end of a scan is ignored, so scanDevice's
     * timeout ends a scan without the caller being told.
     */
    ScanDeviceListener scanDeviceListener = new ScanDeviceListener() {
        public void scanFindOneDevice(BandDeviceBean bandDeviceBean) {
            aceBandCallback.scanFindOneDevice(bandDeviceBean);
        }
        public void scanFinish() { }
    };

    /**
     * When start is true, any SDK scan is stopped and a new scan task is created with the given
     * timeout. When start is false, only the most recently created task is stopped; a stop request
     * is ignored if no scan has been started.
     */
    public void scanDevice(boolean start, long timeout) {
        if (start) {
            aceBandSDKManager.stopScanDevice();
            // A new task is built on every start, so the field always refers to the newest scan.
            bleScanDeviceTask = new BleScanDeviceTask(App.getInstance().getApplicationContext(), scanDeviceListener);
            bleScanDeviceTask.setScan_timeout(timeout);
            bleScanDeviceTask.startScan();
        } else {
            if (bleScanDeviceTask != null) {
                bleScanDeviceTask.stopScanTask();
            }
        }
    }

// --------------------------------------------------------------------------------------------------------------------------- //
// Connection
// --------------------------------------------------------------------------------------------------------------------------- //

    public void connect() {
        // Binds whichever BluetoothDevice AppDeviceManager currently holds, passing its address
        // and name. That device must be set before this call.
        BluetoothDevice device = AppDeviceManager.getInstance().getDevice();
        aceBandSDKManager.bindDevice(device.getAddress(), device.getName());
    }

    // STATE_CONNECTED when connected, STATE_NONE otherwise
    public int getConnectState() {
        return (aceBandSDKManager.isConnected())?AppDeviceManager.STATE_CONNECTED:AppDeviceManager.STATE_NONE;
    }

    /**
     * Unbinds the current band. A disconnect reported by the SDK reaches
     * aceBandCallback.disConnect through deviceStateListener.
     */
    public void disconnect() {
        aceBandSDKManager.unBindDevice();
    }

// --------------------------------------------------------------------------------------------------------------------------- //
// Synchronize
// --------------------------------------------------------------------------------------------------------------------------- //

    public void syncOnConnect() {
        // The flag is consumed in setUserInfo's success callback. This makes the full sync run
        // exactly once, after the profile has reached the band.
        firstSync = true;
        setUserInfo();
    }

    /**
     * Starts the UI progress timer and asks the band for all of its stored data. On success it
     * continues with getSportData.
     */
    public void sync() {
        Log.d(TAG, "syncAllBandData");
        /** Start timer progress */
        AppDeviceManager.getInstance().startSyncProgress();
        // Resets the per-phase counters that the parse methods use to place their progress within
        // their share of the bar.
        sportSyncingDataCount = 0;
        sleepSyncingDataCount = 0;
        aceBandSDKManager.syncAllBandData(new BleSyncProgressListener() {
            @Override
            public void progress(int progress) {
                Log.d(TAG, "syncAllBandData progress:" + progress);
                // Scales the SDK's 0–100 progress into the band-transfer share. For example, 40
                // becomes 50 * 40 / 100 = 20.
                double progressSync = initialPercentage;
                progressSync *= progress;
                progressSync /= 100;
                AppDeviceManager.getInstance().updateSyncProgress((int) progressSync);
            }
            @Override
            public void syctodayDataOver() {
                Log.d(TAG, "syncAllBandData syctodayDataOver");
            }
            @Override
            public void onSuccess(String response) {
                Log.d(TAG, "syncAllBandData onSuccess");
                // Only a successful transfer continues the chain; onFailed just logs.
                getSportData();
            }
            @Override
            public void onFailed(String response) {
                Log.d(TAG, "syncAllBandData onFailed response:" + response);
            }
        });
    }

    /**
     * firstSync links setUserInfo to sync. The three percentages divide the progress bar: transfer
     * gets 0–50, sport parsing the next 20, and sleep parsing the following 20, ending at 90.
     */
    private boolean firstSync = false;
    private double initialPercentage = 50;
    private int sportSyncingDataCount = 0;
    private double sportTotalPercentage = 20;
    private int sleepSyncingDataCount = 0;
    private double sleepTotalPercentage = 20;

// --------------------------------------------------------------------------------------------------------------------------- //
// Sports
// --------------------------------------------------------------------------------------------------------------------------- //

    private void getSportData(){
        Log.d(TAG, "getSportDataByTime");
        // Requests the window from exactly ten days ago up to now.
        Calendar c = Calendar.getInstance();
        long endTime = c.getTimeInMillis();
        c.add(Calendar.DAY_OF_YEAR, -10);
        long startTime = c.getTimeInMillis();
        aceBandSDKManager.getSportDataByTime(startTime, endTime, new BleTaskListener() {
            @Override
            public void onSuccess(final String jsonData) {
                Log.d(TAG, "getSportDataByTime onSuccess");
                // Parsing and database writes run on an AsyncTask background thread. getSleepData
                // is called only after parseSportJson returns, so the sleep request follows the
                // sport writes.
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        /* sync on background thread */
                        parseSportJson(jsonData);
                        getSleepData();
                    }
                });
            }

            @Override
            public void onFailed(String response) {
                // A failure here ends the chain: no sleep or today data is fetched and the
                // progress timer is not ended.
                Log.d(TAG, "getSportDataByTime onFailed response:" + response);
            }
        });
    }

    private void parseSportJson(String jsonData) {
        Log.d(TAG, "parseSportJson");
        // Opens a Realm instance for this thread and closes it at the end. If no customer is
        // logged in, nothing is parsed or written.
        Realm realm = Realm.getDefaultInstance();

        Customer customer = EntityManager.getInstance().customerRepository.getLoggedCustomer(realm);
        if (customer != null) {
            Person person = customer.getPerson();
            try {
                JSONArray completeData = new JSONArray(jsonData);

                SimpleDateFormat formatDay = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                SimpleDateFormat formatHour = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
                Integer block_steps = 0;
                Integer block_calories = 0;
                Double block_distance = 0.0;
                Integer day_steps = 0;
                Integer day_calories = 0;
                Double day_distance = 0.0;
                Long day_init_datetime = 0L;
                // Height is divided by 10 before conversion. The result is the per-step distance
                // that turns step counts into distance below.
                Double stepDistance = ConvertUtil.getStepDistanceByHeight(person.getHeight()/10,0); // In cm
                sportSyncingDataCount = 0;
                // Walks the array from its last element down to index 0. Element i-1 is treated as
                // the record that follows element i, both for block grouping and for day grouping.
                for (int i = completeData.length()-1; i > -1; i--) {

                    sportSyncingDataCount++;
                    // Spreads the sport share evenly over the records. For example, with 40
                    // records each adds 0.5, so after 10 records the bar shows 50 + 10 * 0.5 = 55.
                    double blockProgress = sportTotalPercentage/completeData.length();
                    double updateProgress = initialPercentage + (sportSyncingDataCount * blockProgress);
                    Log.w(TAG, "Progress = " + updateProgress);
                    AppDeviceManager.getInstance().updateSyncProgress((int) updateProgress);
                    JSONObject item = completeData.getJSONObject(i);

                    // The band's timestamps are in seconds; they are multiplied by 1000 to give
                    // the milliseconds that Date expects.
                    Long date           = item.getLong("date") * 1000L;
                    Long start_ts       = item.getLong("start_ts") * 1000L;
                    Long end_ts         = item.getLong("end_ts") * 1000L;
                    Integer step        = item.getInt("step");
                    String devid        = item.getString("devid");
                    String id           = item.getString("id");
                    Integer isSync      = item.getInt("isSync");

                    Calendar day = Calendar.getInstance();
                    day.setTime(new Date(date));

                    Calendar block = Calendar.getInstance();
                    block.setTime(new Date(start_ts));

                    // *************************************** DAY START
                    if (!day_init_datetime.equals(date)) {
                        // Reached when a record's date differs from the last day seen, including
                        // the first record, because day_init_datetime starts at 0. A zero day row
                        // is written before any detail for that day.
                        Log.d(TAG, String.format("New Day %s\n", formatDay.format(day.getTime())));
                        this.entityManager.activityDayRepository.newActivityDay(realm, day.getTime(), 0, 0.0, 0.0, null);
                        day_init_datetime = date;
                    }

                    // *************************************** DETAIL
                    Double distance = step * stepDistance;
                    // Calories come from weight, divided by 1000 before conversion, and this
                    // record's derived distance. Steps, distance and calories are then added into
                    // both the block and the day totals.
                    Integer calories = ConvertUtil.getCaloryByWeightAndDisStance(person.getWeight()/1000, distance);
                    block_steps     += step;
                    block_distance  += distance;
                    block_calories  += calories;

                    Boolean save_activity = false;
                    // A 15-minute block is closed on the last element, or when the next record
                    // starts on a different day of the year, in a different hour, or in a
                    // different quarter of the hour. For example, records at 10:07 and 10:16 fall
                    // in quarters 0 and 1, so the block is closed after 10:07.
                    if (i == 0) {
                        save_activity = true;
                    } else {
                        Calendar next_block = Calendar.getInstance();
                        next_block.setTime(new Date(completeData.getJSONObject(i-1).getLong("start_ts") * 1000L));
                        if (block.get(Calendar.DAY_OF_YEAR) != next_block.get(Calendar.DAY_OF_YEAR)
                                || block.get(Calendar.HOUR_OF_DAY) != next_block.get(Calendar.HOUR_OF_DAY)
                                || block.get(Calendar.MINUTE)/15 != next_block.get(Calendar.MINUTE)/15
                                ) {
                            save_activity = true;
                        }
                    }
                    if (save_activity) {
                        // Moves the block's time back to the start of its quarter, with seconds
                        // zeroed. For example, 10:37:20 is stored as 10:30:00, matching the fixed
                        // 15-minute duration passed below.
                        if (block.get(Calendar.MINUTE) < 15) {
                            block.set(Calendar.MINUTE, 0);
                        } else if (block.get(Calendar.MINUTE) < 30) {
                            block.set(Calendar.MINUTE, 15);
                        } else if (block.get(Calendar.MINUTE) < 45) {
                            block.set(Calendar.MINUTE, 30);
                        } else {
                            block.set(Calendar.MINUTE, 45);
                        }
                        block.set(Calendar.SECOND,0);

                        Log.d(TAG, String.format("New Detail Block %s => steps= %d, distance= %.2f, calories= %d",
                                formatHour.format(block.getTime()), block_steps, block_distance, block_calories
                        ));

                        // Distance is stored in hundredths of km (from cm) and calories multiplied
                        // by 100, and the day totals below use the same scales.
                        this.entityManager.activityDetailRepository.newActivityDetail(
                                realm,
                                block.getTime(),
                                15L,
                                block_steps,
                                (block_distance / 1000.0),
                                (block_calories * 100.0)
                        );

                        // Resets the block totals so the next quarter starts from zero.
                        block_steps = 0;
                        block_distance = 0.0;
                        block_calories = 0;
                    }

                    // *************************************** DAY
                    day_steps       += step;
                    day_distance    += distance;
                    day_calories    += calories;

                    // Day totals are closed in the same way as blocks: on the last element, or
                    // when the next record's date differs. The day's summed totals are then
                    // written with newActivityDay, using the same scaling as the detail rows.
                    save_activity = false;
                    if (i == 0) {
                        save_activity = true;
                    } else {
                        Long next_date = completeData.getJSONObject(i-1).getLong("date") * 1000L;
                        if (!date.equals(next_date)) {
                            save_activity = true;
                        }
                    }
                    if (save_activity) {
                        Log.d(TAG, String.format("Day Resume %s => steps= %d, distance= %.2f, calories= %d",
                                formatDay.format(day.getTime()), day_steps, day_distance, day_calories
                        ));

                        this.entityManager.activityDayRepository.newActivityDay(
                                realm,
                                day.getTime(),
                                day_steps,
                                (day_distance / 1000.0),
                                (day_calories * 100.0),
                                null
                        );

                        day_steps = 0;
                        day_distance = 0.0;
                        day_calories = 0;
                        day_init_datetime = date;
                    }
                }

            } catch (JSONException e) {
                // A JSONException stops parsing at the failing element and is only logged. The
                // caller still goes on to the sleep request.
                e.printStackTrace();
            }
        }
        // Closed on every path, including when no customer is logged in.
        realm.close();
    }

// --------------------------------------------------------------------------------------------------------------------------- //
// Sleep
// --------------------------------------------------------------------------------------------------------------------------- //

    private void getSleepData(){
        Log.d(TAG, "getSleepDataByTime");
        Calendar c = Calendar.getInstance();
        long endTime = c.getTimeInMillis();
        c.add(Calendar.DAY_OF_YEAR, -10);
        long startTime = c.getTimeInMillis();
        aceBandSDKManager.getSleepDataByTime(startTime, endTime, new BleTaskListener() {
            @Override
            public void onSuccess(final String jsonData) {
                Log.d(TAG, "getSleepDataByTime onSuccess");
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        /* sync on background thread */
                        parseSleepJson(jsonData);
                        getTodayData();
                    }
                });
            }

            @Override
            public void onFailed(String response) {
                Log.d(TAG, "getSleepDataByTime onFailed response:" + response);
            }
        });
    }

    /**
     * Turns per-minute sleep records into segments and writes each one with its start time, its
     * length in DateUtil.MINUTE_TIME units, a score and its quality. Unlike the sport parse, it
     * walks the array forward and does not check for a logged-in customer.
     */
    private void parseSleepJson(String jsonData){
        Log.d(TAG, "parseSleepJson");
        Realm realm = Realm.getDefaultInstance();
        try {
            JSONArray jsonArray = new JSONArray(jsonData);
            SimpleDateFormat formatSleep = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
            Integer quality_minutes = 0;
            Integer last_quality = -1;
            Calendar save_timestamp = null;
            sleepSyncingDataCount = 0;
            // A segment is a run of consecutive records with the same normalised quality, starting
            // in the same day and hour as the segment's first record.
            for (int i = 0; i < jsonArray.length(); i++) {

                sleepSyncingDataCount++;
                // Places progress within the sleep share, after transfer and sport. For example,
                // with 60 records, after 30 the bar shows 70 + 30 * 20 / 60 = 80.
                double blockProgress = sleepTotalPercentage/jsonArray.length();
                double total        = initialPercentage + sportTotalPercentage;
                double updateProgress = total + (sleepSyncingDataCount * blockProgress);
                Log.w(TAG, "Progress = " + updateProgress);
                AppDeviceManager.getInstance().updateSyncProgress((int) updateProgress);
                JSONObject item = jsonArray.getJSONObject(i);

                Long date       = item.getLong("date") * 1000L;
                Long start_ts   = item.getLong("start_ts") * 1000L;
                Long end_ts     = item.getLong("end_ts") * 1000L;
                Integer quality = item.getInt("quality");
                String devid    = item.getString("devid");
                String id       = item.getString("id");
                Integer isSync  = item.getInt("isSync");

                // only quality 1 counts as sleeping, everything else is 0
                if (quality != 1) {
                    quality = 0;
                }

                // After this step, last_quality always equals the current record's normalised
                // quality, which the close test below compares with the next record.
                if (!last_quality.equals(quality)) {
                    last_quality = quality;
                }

                Calendar minute = Calendar.getInstance();
                minute.setTime(new Date(start_ts));
                Log.d(TAG, String.format("New Sleep Detail %s, quality = %d", formatSleep.format(minute.getTime()), quality));
                // Marks the start of a new segment. The timestamp is cleared after each save, so
                // the next record starts the next segment.
                if (save_timestamp == null) {
                    save_timestamp = Calendar.getInstance();
                    save_timestamp.setTime(new Date(start_ts));
                }
                // Each record counts as one minute of the current segment.
                quality_minutes++;

                Boolean save_activity = false;
                // A segment is closed on the last element, or when the next record's day or hour
                // differs from the segment start, or when its normalised quality changes. For
                // example, sleeping minutes at 23:58, 23:59 and 00:00 close a two-minute segment
                // at 23:58 because the hour changes.
                if (i + 1 == jsonArray.length()) {
                    save_activity = true;
                } else {
                    Calendar next_block = Calendar.getInstance();
                    next_block.setTime(new Date(jsonArray.getJSONObject(i+1).getLong("start_ts") * 1000L));
                    Integer next_quality = jsonArray.getJSONObject(i+1).getInt("quality");
                    if (next_quality != 1) {
                        next_quality = 0;
                    }
                    if (save_timestamp.get(Calendar.DAY_OF_YEAR) != next_block.get(Calendar.DAY_OF_YEAR)
                            || save_timestamp.get(Calendar.HOUR_OF_DAY) != next_block.get(Calendar.HOUR_OF_DAY)
                            || !next_quality.equals(last_quality)
                            ) {
                        save_activity = true;
                    }
                }

                if (save_activity) {
                    Integer score_quality = 0;
                    // Only sleeping segments score, at 2 points per minute. For example, a
                    // 15-minute sleeping segment scores 30, and any other segment scores 0.
                    if (last_quality == 1) {
                        score_quality = quality_minutes * 2;
                    }
                    Log.d(TAG, String.format("Save partial data %s, minutes= %d, quality= %d", formatSleep.format(save_timestamp.getTime()), quality_minutes, last_quality));
                    // The segment length is stored as minutes multiplied by DateUtil.MINUTE_TIME.
                    this.entityManager.sleepQualityDetailRepository.newSleepQualityDetail(realm, save_timestamp.getTime(), (quality_minutes * DateUtil.MINUTE_TIME), score_quality, last_quality);
                    quality_minutes = 0;
                    save_timestamp = null;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Closed after the loop and after any JSONException.
        realm.close();
    }

// --------------------------------------------------------------------------------------------------------------------------- //
// Device Config
// --------------------------------------------------------------------------------------------------------------------------- //

    public void setUserInfo() {
        // Reads the logged-in customer's profile, converts it and sends it to the band. If no
        // customer is logged in, nothing is sent, so a pending first sync does not start.
        Log.d(TAG, "syncUserMsgToDevice");
        Realm realm = Realm.getDefaultInstance();
        Customer customer = EntityManager.getInstance().customerRepository.getLoggedCustomer(realm);
        if (customer != null) {
            Person person   = customer.getPerson();
            // Gender true is sent as 1 and false as 0. The trailing arguments 0 and "10000" are
            // fixed values passed on every call.
            int gender      = (person.getGender())?1:0;
            Integer age     = person.getAge();
            Integer height  = person.getHeight()/10; //heightInMillis to cm
            Integer weight  = person.getWeight()/1000; //weightInGrams to Kilograms
            aceBandSDKManager.syncUserMsgToDevice(new BleTaskListener() {
                @Override
                public void onSuccess(String response) {
                    Log.d(TAG, "syncUserMsgToDevice onSuccess");
                    // The flag is cleared before sync starts, so later profile updates, such as
                    // settings changes, do not start another full sync.
                    if (firstSync) {
                        firstSync = false;
                        sync();
                    }
                }
                @Override
                public void onFailed(String response) {
                    Log.d(TAG, "syncUserMsgToDevice onFailed response:" + response);
                }
            }, gender, age, height, weight, 0, "10000");
        }
        // The profile values are copied into locals before the request, so the realm can be closed
        // while the request is still pending.
        realm.close();
    }

    /**
     * Last step of the sync chain. It stores the band's current-day snapshot as today's day row,
     * then ends the progress timer, finalises the stored data and starts the server upload.
     */
    private void getTodayData() {
        Log.d(TAG, "getNewSportMsg");
        aceBandSDKManager.getNewSportMsg(new BleTaskListener() {
            @Override
            public void onSuccess(String jsonData) {
                Log.d(TAG, "getNewSportMsg onSuccess");
                Calendar time = Calendar.getInstance();
                try {
                    JSONObject item         = new JSONObject(jsonData);
                    String timeString       = item.getString("time");
                    // The snapshot time is parsed with the device's default locale. A parse
                    // failure skips the write but still allows the finishing steps below to run.
                    time.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(timeString));
                    Integer calories        = item.getInt("calorie");
                    Integer distance        = item.getInt("distance");
                    Integer sleepMinutes    = item.getInt("sleep");
                    Integer steps           = item.getInt("steps");

                    long snapshotTime = time.getTime().getTime();
                    long now = Calendar.getInstance().getTime().getTime();
                    // Accepts snapshots whose time is earlier than five minutes after now. For
                    // example, a band clock 3 minutes ahead is accepted, while one 6 minutes ahead
                    // is skipped.
                    if (snapshotTime < now + (DateUtil.MINUTE_TIME * 5)) {
                        try {
                            Realm realm = Realm.getDefaultInstance();
                            try {
                                // Writes under today's date, from DateUtil.getDate, not under the
                                // snapshot's date. Distance is divided by 10 and calories
                                // multiplied by 100, so distance 1234 is stored as 123.4.
                                entityManager.activityDayRepository.newActivityDay(
                                        realm,
                                        DateUtil.getDate(Calendar.getInstance().getTime()),
                                        steps,
                                        (distance / 10.0),
                                        (calories * 100.0),
                                        null
                                );
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            realm.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    // Catches JSON, date and Realm errors from the snapshot. Execution then
                    // continues to the finishing steps, which run whenever the band answers
                    // successfully.
                    e.printStackTrace();
                }

                /** Stop timer progress */
                AppDeviceManager.getInstance().endSyncProgress();

                // makeDefinitives runs only after every sport, sleep and today row in this chain
                // has been written.
                Realm realm = Realm.getDefaultInstance();
                entityManager.makeDefinitives(realm);
                realm.close();

                // The server upload runs last, after finalisation.
                AppManager.getInstance().syncPostWithApi();
            }

            @Override
            public void onFailed(String response) {
                Log.d(TAG, "getNewSportMsg onFailed response:" + response);
            }
        });
    }

// --------------------------------------------------------------------------------------------------------------------------- //
// Sedentary
// --------------------------------------------------------------------------------------------------------------------------- //

    /**
     * @param startHour  Start hour for push alarm
     * @param endHour    End hour for push alarm
     * @param minuteInterval in minutes
     */
    public void setSedentaryAlarm(Integer startHour, Integer endHour, Integer minuteInterval) {
        // The SDK argument order differs from this method's: interval first, then start hour and
        // end hour, each followed by a minute fixed at 0. For example, (9, 18, 60) sends 60, 9, 0,
        // 18, 0.
        Log.d(TAG, "setLongSittigTime Start hour: " + startHour + ", End hour: " + endHour + ", Interval: " + minuteInterval);
        aceBandSDKManager.setLongSittigTime(new BleTaskListener() {
            @Override
            public void onSuccess(String response) {
                Log.d(TAG, "setSedentaryAlarm onSuccess");
            }

            @Override
            public void onFailed(String response) {
                Log.d(TAG, "setSedentaryAlarm onFailed response:" + response);
            }
        }, minuteInterval, startHour, 0, endHour, 0);
    }

// --------------------------------------------------------------------------------------------------------------------------- //
// Notifications
// --------------------------------------------------------------------------------------------------------------------------- //

    public void sendNotification(final StatusBarNotification sbn) {
        // Forwards a posted notification's title and text to the band. Notifications without a
        // title or text are skipped. Category 10 is used by default and 7 for one specific package
        // name.
        Log.d(TAG, "sendNotification");
        if (sbn != null &&
                sbn.getNotification() != null &&
                sbn.getNotification().extras != null &&
                sbn.getNotification().extras.get("android.title") != null &&
                sbn.getNotification().extras.get("android.text") != null
                ) {
            // Both values are known to be non-null here. The check below also skips notifications
            // whose title or text converts to the literal string "null".
            String title   = ""+ sbn.getNotification().extras.get("android.title").toString();
            String relatedTo  = ""+ sbn.getNotification().extras.get("android.text").toString();
            if (!title.equals("null") && !relatedTo.equals("null")) {
                Integer category = 10;
                if (sbn.getPackageName().equals("com.whatsapp")) {
                    category = 7;
                }
                aceBandSDKManager.sendTextRemind(new BleTaskListener() {
                    @Override
                    public void onSuccess(String response) {
                        Log.d(TAG, "sendTextRemind onSuccess");
                    }
                    @Override
                    public void onFailed(String response) {
                        Log.d(TAG, "sendTextRemind onFailed response:" + response);
                    }
                }, category, title, relatedTo);
            }
        }
    }

// --------------------------------------------------------------------------------------------------------------------------- //
// SMS
// --------------------------------------------------------------------------------------------------------------------------- //

    public void sendSMSNotification(final String number, final String message) {
        // Sends an SMS alert using category 1, with the number as title and the message as
        // content.
        Log.d(TAG, "sendSMSNotification Title:" + number + " Content:" + message);
        aceBandSDKManager.sendTextRemind(new BleTaskListener() {
            @Override
            public void onSuccess(String response) {
                Log.d(TAG, "sendTextRemind onSuccess");
            }
            @Override
            public void onFailed(String response) {
                Log.d(TAG, "sendTextRemind onFailed response:" + response);
            }
        }, 1, number, message);
    }

// --------------------------------------------------------------------------------------------------------------------------- //
// Phone
// --------------------------------------------------------------------------------------------------------------------------- //

    public void sendPhoneNotification(final String number, final String name) {
        // Sends an incoming-call alert using category 0, with the number as title and the caller
        // name as content.
        Log.d(TAG, "sendPhoneNotification Title:" + number + " Content:" + name);
        aceBandSDKManager.sendTextRemind(new BleTaskListener() {
            @Override
            public void onSuccess(String response) {
                Log.d(TAG, "sendTextRemind onSuccess");
            }
            @Override
            public void onFailed(String response) {
                Log.d(TAG, "sendTextRemind onFailed response:" + response);
            }
        }, 0, number, name);
    }

// --------------------------------------------------------------------------------------------------------------------------- //
// Sleep Range
// --------------------------------------------------------------------------------------------------------------------------- //

    /**
     * Start and end time, use 24h format.
     * for 00:00 -> 11:59 => am
     * for 12:00 -> 23:59 => pm
     * @param start  Time when user usually come to bed, 24h format, e.g. 23:00
     * @param end    Time when user usually get up, 24h format, e.g. 7:00
     */
    public void setSleepRange(String start, String end) {
        // Each argument must be "H:mm" or "HH:mm" with numeric parts; a value without ":" or with
        // non-numeric parts throws. The first two SDK values are both today at 12:00; the last two
        // are today at the start time and today at the end time.
        Log.d(TAG, "setSleepTime Start: " + start + ", End: " + end);
        String[] pm = start.split(":");
        String[] am = end.split(":");

        // Only hour and minute are set on each calendar, so seconds and milliseconds keep the
        // current time's values.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY,12);
        cal.set(Calendar.MINUTE,0);
        long pm1 = cal.getTimeInMillis();

        Calendar cal2 = Calendar.getInstance();
        cal2.set(Calendar.HOUR_OF_DAY,12);
        cal2.set(Calendar.MINUTE,0);
        long pm2 = cal2.getTimeInMillis();

        // For start "23:00" and end "7:00", am1 is today at 23:00 and am2 is today at 07:00, both
        // on the current date.
        Calendar cal3 = Calendar.getInstance();
        cal3.set(Calendar.HOUR_OF_DAY,Integer.parseInt(pm[0]));
        cal3.set(Calendar.MINUTE,Integer.parseInt(pm[1]));
        long am1 = cal3.getTimeInMillis();

        Calendar cal4 = Calendar.getInstance();
        cal4.set(Calendar.HOUR_OF_DAY,Integer.parseInt(am[0]));
        cal4.set(Calendar.MINUTE,Integer.parseInt(am[1]));
        long am2 = cal4.getTimeInMillis();

        aceBandSDKManager.setSleepTime(new BleTaskListener() {
            @Override
            public void onSuccess(String response) {
                Log.d(TAG, "setSleepTime onSuccess");
            }
            @Override
            public void onFailed(String response) {
                Log.d(TAG, "setSleepTime onFailed response:" + response);
            }
        }, pm1, pm2, am1, am2);
    }

// --------------------------------------------------------------------------------------------------------------------------- //
// Device Action
// --------------------------------------------------------------------------------------------------------------------------- //

    public void setCamera(final boolean flag) {
        // Turns the band's photo mode on or off according to flag. While it is on, a shutter press
        // on the band arrives as takePhoto below.
        Log.d(TAG, "setCamera Flag: " + flag);
        aceBandSDKManager.enterPhotoMode(new BleTaskListener() {
            @Override
            public void onSuccess(String jsonData) {
                Log.d(TAG, "setCamera(" + String.valueOf(flag) + ") callback: success - "+ jsonData);
            }
            @Override
            public void onFailed(String sdkState) {
                Log.d(TAG, "setCamera(" + String.valueOf(flag) + ") callback: failed - "+ sdkState);
            }
        }, flag);
    }


    public void findDevice() {
        // Asks the band to signal its location, passing the fixed argument 3. The result is only
        // logged.
        Log.d(TAG, "findDevice");
        aceBandSDKManager.findDevice(new BleTaskListener() {
            @Override
            public void onSuccess(String jsonData) {
                Log.d(TAG, "findDevice() callback: success - "+ jsonData);
            }
            @Override
            public void onFailed(String sdkState) {
                Log.d(TAG, "findDevice() callback: failed - "+ sdkState);
            }
        }, 3);
    }

// --------------------------------------------------------------------------------------------------------------------------- //
// State
// --------------------------------------------------------------------------------------------------------------------------- //

    DeviceStateListener deviceStateListener = new DeviceStateListener() {
        // Forwards connect and disconnect events to aceBandCallback. Signal strength, battery and
        // heart-rate pushes are only logged.
        @Override
        public void connect(String macAddress) {
            aceBandCallback.connect(macAddress);
        }

        @Override
        public void disConnect(String macAddress) {
            aceBandCallback.disConnect(macAddress);
        }

        @Override
        public void rssiChange(int rssi) {
            Log.d(TAG, "rssiChange "+ rssi);
        }

        @Override
        public void pushBatteryPower(int power) {
            Log.d(TAG, "pushBatteryPower "+ power);
        }

        @Override
        public void pushHeartRateData(String data) { Log.d(TAG, "pushHeartRateData " + data); }

        @Override
        public void pushSportData(String data) {
            // Handles a live snapshot pushed by the band. It uses the same five-minute clock check
            // and the same day-row write and scaling as getTodayData, then broadcasts an app
            // action so open screens can refresh. It does not touch progress and does not start an
            // upload.
            Calendar c = Calendar.getInstance();
            Integer calories, distance, sleepMinutes, steps;
            try {
                JSONObject item = new JSONObject(data);
                String timeString = item.getString("time");
                c.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(timeString));
                calories = item.getInt("calorie");
                distance = item.getInt("distance");
                sleepMinutes = item.getInt("sleep");
                steps = item.getInt("steps");

                long snapshotTime = c.getTime().getTime();
                long now = Calendar.getInstance().getTime().getTime();
                // Snapshots at five minutes or more after now are dropped before the database is
                // opened and without broadcasting.
                if (snapshotTime >= now + (DateUtil.MINUTE_TIME * 5)) {
                    return;
                }

                Realm realm = Realm.getDefaultInstance();
                try {
                    entityManager.activityDayRepository.newActivityDay(
                            realm,
                            DateUtil.getDate(Calendar.getInstance().getTime()),
                            steps,
                            (distance / 10.0),
                            (calories * 100.0),
                            null
                    );
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                realm.close();

                // Broadcast only after the day row has been written and the realm closed, so
                // receivers reading the database see the new values.
                Intent intent = new Intent();
                intent.setAction("com.mivivio.watches.ACTION_REALTIME_DATA_RECEIVED");
                App.getInstance().getApplicationContext().sendBroadcast(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void takePhoto() {
            // Each shutter press on the band sends this broadcast action for the camera screen to
            // handle.
            App.getInstance().getApplicationContext().sendBroadcast(
                    new Intent().setAction("android.settings.ACTION_DEVICE_CAMERA_SHOOT")
            );
        }

        // presses are counted; the handler checks the count after 700 ms
        @Override
        public void deviceFindPhone() {
            // Only the first press of a burst schedules the check. Later presses in the 700 ms
            // window just raise count, so three quick presses are seen as 3.
            if (count == 0) getFindPhoneHandler().sendEmptyMessageDelayed(1, 700);
            count++;
        }
    };
}
