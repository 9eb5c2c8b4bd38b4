/*
 * Singleton bridge between the app and a watch reached through the CRP BLE SDK. It scans, connects
 * and registers listeners, then pushes settings, notifications, alarms, watch-face layouts,
 * weather and firmware to the watch. A data sync is a callback chain: sync() sends the options and
 * asks for today's steps, and each listener requests the next item from its own callback while
 * reporting progress to AppDeviceManager, until syncEnded() commits the Realm data, requests
 * weather and posts to the API. Received steps, sleep, heart rate and workout records are written
 * to Realm through EntityManager repositories, with a default Realm opened and closed around the
 * writes. The syncing, stepsSynced and isUpdating flags are shared by these callbacks, and
 * connect() must run before any method that uses bleConnection.
 */
package com.mivivio.watches.app.controller.manager;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.caltenex.ble.CRPBleClient;
import com.caltenex.ble.conn.CRPBleConnection;
import com.caltenex.ble.conn.CRPBleDevice;
import com.caltenex.ble.conn.bean.CRPAlarmClockInfo;
import com.caltenex.ble.conn.bean.CRPFutureWeatherInfo;
import com.caltenex.ble.conn.bean.CRPHeartRateInfo;
import com.caltenex.ble.conn.bean.CRPMovementHeartRateInfo;
import com.caltenex.ble.conn.bean.CRPPeriodTimeInfo;
import com.caltenex.ble.conn.bean.CRPSleepInfo;
import com.caltenex.ble.conn.bean.CRPStepInfo;
import com.caltenex.ble.conn.bean.CRPTodayWeatherInfo;
import com.caltenex.ble.conn.bean.CRPUserInfo;
import com.caltenex.ble.conn.bean.CRPWatchFaceLayoutInfo;
import com.caltenex.ble.conn.callback.CRPDeviceBatteryCallback;
import com.caltenex.ble.conn.callback.CRPDeviceFirmwareVersionCallback;
import com.caltenex.ble.conn.callback.CRPDeviceWatchFaceLayoutCallback;
import com.caltenex.ble.conn.listener.CRPBleConnectionStateListener;
import com.caltenex.ble.conn.listener.CRPBleFirmwareUpgradeListener;
import com.caltenex.ble.conn.listener.CRPCameraOperationListener;
import com.caltenex.ble.conn.listener.CRPHeartRateChangeListener;
import com.caltenex.ble.conn.listener.CRPPhoneOperationListener;
import com.caltenex.ble.conn.listener.CRPSleepChangeListener;
import com.caltenex.ble.conn.listener.CRPStepChangeListener;
import com.caltenex.ble.conn.listener.CRPWatchFaceTransListener;
import com.caltenex.ble.conn.listener.CRPWeatherChangeListener;
import com.caltenex.ble.scan.callback.CRPScanCallback;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.mivivio.watches._library.util.CalendarUtil;
import com.mivivio.watches._library.util.DateUtil;
import com.mivivio.watches._library.util.SharedPreferencesUtil;
import com.mivivio.watches.app.controller.App;
import com.mivivio.watches.app.controller.AppManager;
import com.mivivio.watches.app.controller.manager.yahoo_weather.YahooRequest;
import com.mivivio.watches._library.httpConnection.ConnSingleton;
import com.mivivio.watches.app.model.database.Alarm;
import com.mivivio.watches.app.model.database.Customer;
import com.mivivio.watches.app.model.database.Goal;
import com.mivivio.watches.app.model.database.Person;

import io.realm.Realm;

import java.io.File;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CRPDeviceManager {

    /**
     * Shared instance, created lazily by getInstance(), so every field below is process-wide
     * state.
     */
    private static CRPDeviceManager instance;
    private final String TAG = CRPDeviceManager.class.getSimpleName();

    /**
     * Built during singleton construction from the App instance, so App must already exist when
     * getInstance() is first called.
     */
    private CRPBleClient bleClient = CRPBleClient.create(App.getInstance());
    /**
     * Replaced on each connect(); getConnectState() and disconnect() work on the device from the
     * latest connect().
     */
    private CRPBleDevice bleDevice;
    /**
     * Connection from the latest connect(); it is null until then, and most send and query methods
     * below use it without a null check.
     */
    private CRPBleConnection bleConnection;
    /**
     * Written by setConnectState(), whose only side effect is clearing syncing on STATE_NONE;
     * getConnectState() derives its answer from bleDevice instead of this field.
     */
    private int connectState = AppDeviceManager.STATE_NONE;
    /**
     * True from sync() until syncEnded() or a STATE_NONE connect state; the listeners only move
     * the sync chain forward while it is set.
     */
    private boolean syncing = false;
    /**
     * Reset to false at the start of every sync() and set by the first onStepChange that follows.
     */
    private boolean stepsSynced = false;
    /**
     * Blocks sync() for the duration of a firmware upgrade started by updateFirmware().
     */
    private boolean isUpdating = false;

    /**
     * Must be set through setCrpScanCallback() before scanDevice(true), which hands it to the SDK.
     */
    private CRPScanCallback crpScanCallback;

    /**
     * Registered on each new connection in connect(), and also called directly by disconnect()
     * with state 0.
     */
    private CRPBleConnectionStateListener crpBleConnectionStateListener;

    private CRPDeviceManager() {

    }

    /**
     * Returns the shared instance, creating it on the first call; later calls return that same
     * object.
     */
    public static CRPDeviceManager getInstance() {
        if (instance == null) {
            instance = new CRPDeviceManager();
        }
        return instance;
    }

    /* LISTENERS */

    private CRPStepChangeListener crpStepChangeListener = new CRPStepChangeListener() {
        @Override
        public void onStepChange(CRPStepInfo stepInfo) {
            Log.d(TAG, "onStepChange: steps= " + stepInfo.getSteps());
            // A zero step count is not stored, but the sync chain below still advances. Distance
            // is divided by 10 and calories multiplied by 100 before storing, so readings of 25
            // and 3 are saved as 2.5 and 300.0.
            if (stepInfo.getSteps() != 0) {
                Realm realm = Realm.getDefaultInstance();
                try {
                    EntityManager.getInstance().activityDayRepository.newActivityDay(realm, DateUtil.getTodayDate(), stepInfo.getSteps(), (double)stepInfo.getDistance()/10.0, (double)stepInfo.getCalories()*100.0, null);

                    // The broadcast is sent only when the write above did not throw, so listeners
                    // are told only about stored data.
                    Intent incomingBroadcast = new Intent("com.mivivio.watches.ACTION_REALTIME_DATA_RECEIVED");
                    App.getInstance().getApplicationContext().sendBroadcast(incomingBroadcast);

                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Closed after the try/catch so the Realm is released even when a ParseException
                // was caught.
                realm.close();
            }

            // Realtime step updates also arrive here outside a sync, so stepsSynced lets only the
            // first update after sync() start the chain. The full order is: steps, past steps 1
            // and 2, sleep, past sleep 3 and 4, today's heart rate, past heart rate, movement
            // heart rate, then syncEnded. Each step is asked for from the previous step's
            // callback, so a reply that never arrives leaves syncing true until the watch disconnects.
            if(syncing && !stepsSynced ) {
                stepsSynced = true;

                AppDeviceManager.getInstance().updateSyncProgress(15);
                bleConnection.syncPastStep((byte) 1);
            }
        }

        @Override
        public void onPastStepChange(int i, CRPStepInfo stepInfo) {
            Log.d(TAG, "onPastStepChange: " + i + ", steps= " + stepInfo.getSteps());

            // Outside a sync past-day results are neither stored nor followed up. Index 1 is
            // stored as yesterday and asks for day 2; any other index is stored as two days ago
            // and moves on to sleep.
            if (syncing) {
                if (i == 1) {

                    if (stepInfo.getSteps() != 0) {
                        Realm realm = Realm.getDefaultInstance();
                        try {
                            EntityManager.getInstance().activityDayRepository.newActivityDay(realm, DateUtil.addDays(DateUtil.getTodayDate(), -1), stepInfo.getSteps(), (double)stepInfo.getDistance()/10.0, (double)stepInfo.getCalories()*100.0, null);

                            Intent incomingBroadcast = new Intent("com.mivivio.watches.ACTION_REALTIME_DATA_RECEIVED");
                            App.getInstance().getApplicationContext().sendBroadcast(incomingBroadcast);

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        realm.close();
                    }

                    // Progress rises 15, 25, 35 across the step stage before sleep is requested.
                    AppDeviceManager.getInstance().updateSyncProgress(25);
                    bleConnection.syncPastStep((byte) 2);
                } else {
                    if (stepInfo.getSteps() != 0) {
                        Realm realm = Realm.getDefaultInstance();
                        try {
                            EntityManager.getInstance().activityDayRepository.newActivityDay(realm, DateUtil.addDays(DateUtil.getTodayDate(), -2), stepInfo.getSteps(), (double)stepInfo.getDistance()/10.0, (double)stepInfo.getCalories()*100.0, null);

                            Intent incomingBroadcast = new Intent("com.mivivio.watches.ACTION_REALTIME_DATA_RECEIVED");
                            App.getInstance().getApplicationContext().sendBroadcast(incomingBroadcast);

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        realm.close();
                    }


                    AppDeviceManager.getInstance().updateSyncProgress(35);
                    bleConnection.syncSleep();
                }
            }
        }
    };

    private CRPSleepChangeListener crpSleepChangeListener = new CRPSleepChangeListener() {
        @Override
        public void onSleepChange(CRPSleepInfo sleepInfo) {
            Log.d(TAG, "onSleepChange: total time= " + sleepInfo.getTotalTime());

            // Each detail's start time becomes today's date at that hour and minute; starts at
            // 09:00 or later are moved back a day, so "23:30" is dated yesterday 23:30 while
            // "02:15" stays today.
            if (sleepInfo.getDetails() != null) {
                Realm realm = Realm.getDefaultInstance();
                for (CRPSleepInfo.DetailBean bean : sleepInfo.getDetails()) {
                    // Expects an "H:mm"-style start time with a colon; both parts are parsed as
                    // integers.
                    int hour = Integer.parseInt(bean.getStartTime().split(":")[0]);
                    int minutes = Integer.parseInt(bean.getStartTime().split(":")[1]);
                    Calendar cal = Calendar.getInstance();
                    cal.set(Calendar.HOUR_OF_DAY, hour);
                    cal.set(Calendar.MINUTE, minutes);
                    cal.set(Calendar.SECOND, 0);
                    cal.set(Calendar.MILLISECOND, 0);
                    if ( hour > 8 ) {
                        cal.add(Calendar.DATE, -1);
                    }

                    // The detail's total time is scaled by DateUtil.MINUTE_TIME before it is
                    // stored.
                    long secondsTimes = bean.getTotalTime() * DateUtil.MINUTE_TIME;
                    // swap SDK sleep types 0 and 2; type 2 is then skipped
                    int quality = bean.getType();
                    // Traced: SDK type 0 ends as 2 and is dropped, SDK type 2 is stored as 0, and
                    // every other type is stored unchanged.
                    if ( quality == 2) {
                        quality = 0;
                    } else {
                        if ( quality == 0 ) {
                            quality = 2;
                        }
                    }
                    if ( quality != 2 ) {
                        EntityManager.getInstance().sleepQualityDetailRepository.newSleepQualityDetail(realm, cal.getTime(), secondsTimes, 0, quality);
                    }
                }
                // One Realm is opened for the whole detail list and closed after the loop.
                realm.close();
            }
            // Past sleep index 3 is requested after today's sleep whether or not today had any
            // details.
            if (syncing) {
                AppDeviceManager.getInstance().updateSyncProgress(45);
                bleConnection.syncPastSleep((byte) 3);
            }
        }

        @Override
        public void onPastSleepChange(int i, CRPSleepInfo sleepInfo) {
            Log.d(TAG, "onPastSleepChange: " + i + ", total time= " + sleepInfo.getTotalTime());
            // Same conversion as onSleepChange, except the date is first shifted back by the day
            // index before the 08:59 rule is applied.
            if (sleepInfo!=null && sleepInfo.getDetails() != null) {
                Realm realm = Realm.getDefaultInstance();
                for (CRPSleepInfo.DetailBean bean : sleepInfo.getDetails()) {
                    int hour = Integer.parseInt(bean.getStartTime().split(":")[0]);
                    int minutes = Integer.parseInt(bean.getStartTime().split(":")[1]);
                    Calendar cal = Calendar.getInstance();
                    cal.set(Calendar.HOUR_OF_DAY, hour);
                    cal.set(Calendar.MINUTE, minutes);
                    cal.set(Calendar.SECOND, 0);
                    cal.set(Calendar.MILLISECOND, 0);
                    // Example: index 4 with start "22:00" goes back two days for the index and one
                    // more because 22 > 8, ending three days before today at 22:00.
                    if (i == 3) {
                        cal.add(Calendar.DATE, -1);
                    } else {
                        cal.add(Calendar.DATE, -2);
                    }
                    if ( hour > 8 ) {
                        cal.add(Calendar.DATE, -1);
                    }

                    long secondsTimes = bean.getTotalTime() * DateUtil.MINUTE_TIME;
                    int quality = bean.getType();
                    if ( quality == 2) {
                        quality = 0;
                    } else {
                        if ( quality == 0 ) {
                            quality = 2;
                        }
                    }
                    if ( quality != 2 ) {
                        EntityManager.getInstance().sleepQualityDetailRepository.newSleepQualityDetail(realm, cal.getTime(), secondsTimes, 0, quality);
                    }
                }
                realm.close();
            }
            if (syncing) {
                // Index 3 asks for index 4 at progress 55; any other index ends the sleep stage
                // and asks for today's heart rate with argument 1 at progress 65.
                if (i == 3) {
                    AppDeviceManager.getInstance().updateSyncProgress(55);
                    bleConnection.syncPastSleep((byte) 4);
                } else {
                    AppDeviceManager.getInstance().updateSyncProgress(65);
                    bleConnection.queryTodayHeartRate(1);
                }
            }
        }
    };

    private CRPHeartRateChangeListener crpHeartRateChangeListener = new CRPHeartRateChangeListener() {
        @Override
        public void onMeasuring(int i) {
            Log.d(TAG, "onMeasuring: i= " + i);
            // Each in-progress reading is stored stamped with the current time, whether or not a
            // sync is running.
            Realm realm = Realm.getDefaultInstance();
            EntityManager.getInstance().cardioDetailRepository.newCardioDetail(realm, new Date(), i);
            realm.close();
        }

        @Override
        public void onOnceMeasureComplete(int i) {
            Log.d(TAG, "onOnceMeasureComplete: i= " + i);
            // A single completed measurement is stored the same way, stamped with the current
            // time.
            Realm realm = Realm.getDefaultInstance();
            EntityManager.getInstance().cardioDetailRepository.newCardioDetail(realm, new Date(), i);
            realm.close();
        }

        @Override
        public void onMeasureComplete(CRPHeartRateInfo crpHeartRateInfo) {
            // Only logs the result; nothing from this callback is stored.
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(crpHeartRateInfo.getStartMeasureTime());
            Log.d(TAG, "onMeasureComplete: " +
                    "\n\tHeartRateType= " + crpHeartRateInfo.getHeartRateType().name() +
                    "\n\tDate= " + CalendarUtil.dateToString(cal, "yyyy-MM-dd hh:mm:ss") +
                    "\n\tTime interval= " + crpHeartRateInfo.getTimeInterval() +
                    "\n\tData size= " + crpHeartRateInfo.getMeasureData().size() +
                    "\n\tData= " + crpHeartRateInfo.getMeasureData().toString());
        }

        @Override
        public void on24HourMeasureResult(CRPHeartRateInfo crpHeartRateInfo) {
            // Both today's and past 24-hour results arrive here; the branch at the end tells them
            // apart by type name.
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(crpHeartRateInfo.getStartMeasureTime());
            // Zeroing HOUR, HOUR_OF_DAY, minutes, seconds and milliseconds truncates the start
            // time to midnight of its own day.
            cal.set(Calendar.HOUR, 0);
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            Log.d(TAG, "on24HourMeasureResult: " +
                    "\n\tHeartRateType= " + crpHeartRateInfo.getHeartRateType().name() +
                    "\n\tDate= " + CalendarUtil.dateToString(cal, "yyyy-MM-dd HH:mm:ss") +
                    "\n\tTime interval= " + crpHeartRateInfo.getTimeInterval() +
                    "\n\tData size= " + crpHeartRateInfo.getMeasureData().size() +
                    "\n\tData= " + crpHeartRateInfo.getMeasureData().toString());

            // one sample every 5 minutes from midnight
            for (int i = 0; i < crpHeartRateInfo.getMeasureData().size(); i++) {
                // Example: sample index 30 lands 30 × 5 = 150 minutes after midnight, at 02:30.
                Calendar auxCal = (Calendar) cal.clone();
                auxCal.setTimeInMillis(cal.getTime().getTime() + i * 5 * DateUtil.MINUTE_TIME);
                Integer pulse = crpHeartRateInfo.getMeasureData().get(i);

                // Zero samples are skipped; a separate Realm is opened and closed for each stored
                // sample.
                if (pulse != 0) {
                    Realm realm = Realm.getDefaultInstance();
                    EntityManager.getInstance().cardioDetailRepository.newCardioDetail(realm, auxCal.getTime(), pulse);
                    realm.close();
                }
            }
            if (syncing) {
                // Only the type named TODAY_HEART_RATE leads to the past-day query; any other
                // type, including the past-day result itself, moves on to movement heart rate.
                if (crpHeartRateInfo.getHeartRateType().name().equals("TODAY_HEART_RATE")) {
                    AppDeviceManager.getInstance().updateSyncProgress(75);
                    bleConnection.queryPastHeartRate();
                } else {
                    AppDeviceManager.getInstance().updateSyncProgress(85);
                    bleConnection.queryMovementHeartRate();
                }
            }
        }

        @Override
        public void onMovementMeasureResult(List<CRPMovementHeartRateInfo> list) {
            Log.d(TAG, "onMovementMeasureResult:");
            // Null entries are logged and skipped while the rest of the list is still stored.
            for (int i = 0; i < list.size(); i++) {
                CRPMovementHeartRateInfo sport = list.get(i);
                if (sport == null) {
                    Log.d(TAG, (i) + "º deporte es nulo");
                } else {
                    // map SDK sport type to the app sport session type
                    int crpSportType = sport.getType();
                    int sportType = 0;
                    // SDK types outside 0–7 keep sportType 0.
                    switch (crpSportType) {
                        case 0:
                            sportType = 1;
                            break;
                        case 1:
                            sportType = 7;
                            break;
                        case 2:
                            sportType = 16;
                            break;
                        case 3:
                            sportType = 4;
                            break;
                        case 4:
                            sportType = 8;
                            break;
                        case 5:
                            sportType = 9;
                            break;
                        case 6:
                            sportType = 10;
                            break;
                        case 7:
                            sportType = 11;
                            break;
                    }
                    int steps = sport.getSteps();
                    // Same scaling as the step records: distance divided by 10, calories
                    // multiplied by 100.
                    double distance = (double)sport.getDistance() / 10.0;
                    double calories = (double)sport.getCalories() * 100.0;

                    Date startDate = new Date(sport.getStartTime());
                    Date endDate = new Date(sport.getEndTime());

                    Log.d(TAG, (i) + "º deporte: " +
                            "startDate= " + DateUtil.formatDate(startDate, "yyyy-M-d HH:mm:ss") +
                            " endDate= " + DateUtil.formatDate(endDate, "yyyy-M-d HH:mm:ss") +
                            "\t SporType= " + sportType + " steps= " + steps +
                            " distance= " + distance +
                            " calories= " + calories);

                    Realm realm = Realm.getDefaultInstance();
                    // Duration is end minus start in milliseconds; the last three arguments are
                    // passed as null.
                    EntityManager.getInstance().sportDetailRepository.newSportDetail(realm,sportType, startDate, endDate, endDate.getTime() - startDate.getTime(), steps,distance,calories, null, null, null);
                    realm.close();
                }
            }
            // Movement heart rate is the last link, so arriving here during a sync finishes it.
            if (syncing) {
                AppDeviceManager.getInstance().updateSyncProgress(95);
                syncEnded();
            }
        }
    };

    private CRPWeatherChangeListener crpWeatherChangeListener = new CRPWeatherChangeListener() {
        @Override
        public void onUpdateWeather() {
            Log.d(TAG, "onUpdateWeather");
        }
    };

    private CRPCameraOperationListener crpCameraOperationListener = new CRPCameraOperationListener() {
        @Override
        public void onTakePhoto() {
            Log.d(TAG, "onTakePhoto");
            // Broadcasts a fixed action string; taking the photo is left to whatever receiver is
            // registered for it.
            Intent intent = new Intent();
            intent.setAction("android.settings.ACTION_DEVICE_CAMERA_SHOOT");
            Context context = App.getInstance().getApplicationContext();
            context.sendBroadcast(intent);
        }
    };

    private CRPPhoneOperationListener crpPhoneOperationListener =  new CRPPhoneOperationListener() {
        @Override
        public void onOperationChange(int operation) {
            Log.d(TAG, "onOperationChange( " + operation + " )");
            // Codes 0–3 map to play/pause, previous, next and ending the call; any other code is
            // only logged.
            switch (operation) {
                case 0:
                    sendMusicAction("togglepause");
                    break;
                case 1:
                    sendMusicAction("previous");
                    break;
                case 2:
                    sendMusicAction("next");
                    break;
                case 3:
                    endCall();
                    break;
            }
        }
    };

    /* CONNECTIONS */

    void setCrpScanCallback(CRPScanCallback crpScanCallback) {
        this.crpScanCallback = crpScanCallback;
    }

    void scanDevice(boolean enable, long scanTime) {
        // With enable false the scan is cancelled and scanTime is not used.
        if (enable) {
            Log.d(TAG,"StartScan");
            bleClient.scanDevice(crpScanCallback, scanTime);
        }
        else {
            Log.d(TAG,"StopScan");
            bleClient.cancelScan();
        }
    }

    void setCrpBleConnectionStateListener(CRPBleConnectionStateListener crpBleConnectionStateListener) {
        this.crpBleConnectionStateListener = crpBleConnectionStateListener;
    }

    void setConnectState(int connectState) {
        this.connectState = connectState;
        // Clearing syncing here is what lets sync() start again after a chain stalled waiting for
        // a reply.
        if (connectState == AppDeviceManager.STATE_NONE) syncing = false;
    }

    int  getConnectState() {
        // Reports only STATE_CONNECTED or STATE_NONE, from the current bleDevice.
        if (bleDevice!= null && bleDevice.isConnected())  {
            return AppDeviceManager.STATE_CONNECTED;
        } else {
            return AppDeviceManager.STATE_NONE;
        }
    }

    void tryToConnect() {
        // Plain delegation to connect().
        connect();
    }

    public void connect() {
        Log.d(TAG,"Connect");
        // The device must already be held by AppDeviceManager, since its address is read without a
        // check.
        BluetoothDevice bDevice = AppDeviceManager.getInstance().getDevice();

        // A new device and connection are created on every call and all seven listeners are
        // registered again on the new connection.
        bleDevice = bleClient.getBleDevice(bDevice.getAddress());
        bleConnection = bleDevice.connect();
        // The state listener registered is whatever setCrpBleConnectionStateListener() stored at
        // this moment, so it has to be set before connecting.
        bleConnection.setConnectionStateListener(crpBleConnectionStateListener);
        bleConnection.setStepChangeListener(crpStepChangeListener);
        bleConnection.setSleepChangeListener(crpSleepChangeListener);
        bleConnection.setHeartRateChangeListener(crpHeartRateChangeListener);
        bleConnection.setCameraOperationListener(crpCameraOperationListener);
        bleConnection.setWeatherChangeListener(crpWeatherChangeListener);
        bleConnection.setPhoneOperationListener(crpPhoneOperationListener);
    }

    public void disconnect() {
        // Needs a prior connect() for bleDevice to be non-null.
        bleDevice.disconnect();
        // The listener is told state 0 right away, without waiting for the SDK to report the
        // disconnect.
        crpBleConnectionStateListener.onConnectionStateChange(0);
    }

    /* SYNC DATA */

    public void sync() {
        // Refused during a firmware upgrade and ignored while a sync is already running, so
        // repeated calls never start parallel chains.
        if (!isUpdating) {
            if (!syncing) {
                syncing = true;
                // Cleared so that the next onStepChange, and not an earlier one, takes the chain
                // on to the past steps.
                stepsSynced = false;
                Log.d(TAG, "Init Sync Process");

                AppDeviceManager.getInstance().startSyncProgress();
                // These calls only send commands; the firmware version reply comes back later
                // through its own callback and does not gate the chain.
                getOptions();
                setTime();
                setOptions();
                setUserInfo();

                AppDeviceManager.getInstance().updateSyncProgress(5);
                // First link of the chain; the reply lands in onStepChange.
                bleConnection.syncStep();
            }
        } else {
            Log.d(TAG, "Updating device Sync canceled");
        }
    }

    private void getOptions() {
        // Only the firmware version is queried.
        getFirmwareVersion();
    }

    void syncOnConnect() {
        Log.d(TAG, "Init Sync On Connect");
        // Posted to the main looper; after 6000 ms sync() runs and still applies its own update
        // and syncing guards.
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "Sync On Connect Run");
                sync();
            }
        }, 6000);
    }
    private void sendMusicAction( String action ) {
        // Broadcast carrying the action in a "command" extra, as chosen in onOperationChange.
        Intent intent = new Intent("com.android.music.musicservicecommand");
        intent.putExtra("command", action);
        App.getInstance().sendBroadcast(intent);
    }

    private void endCall() {
        try {
            // Reaches getITelephony on the TelephonyManager class and then endCall on the object
            // it returns, by reflection after making each method accessible; any exception is
            // printed and swallowed.
            TelephonyManager tm = (TelephonyManager) App.getInstance().getSystemService(Context.TELEPHONY_SERVICE);

            Method m = Class.forName(tm.getClass().getName()).getDeclaredMethod("getITelephony");
            m.setAccessible(true);
            Object iTelephony = m.invoke(tm);

            Method endCall = Class.forName(iTelephony.getClass().getName()).getDeclaredMethod("endCall");
            endCall.setAccessible(true);
            endCall.invoke(iTelephony);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void syncEnded() {
        Log.d(TAG, "End Sync Process");
        AppDeviceManager.getInstance().endSyncProgress();
        // Progress is closed and syncing cleared before the weather request, which finishes
        // asynchronously and does not hold up the commit below.
        syncing = false;
        sendWeather();

        Realm realm = Realm.getDefaultInstance();
        // Stored records are made definitive first, then posted to the API.
        EntityManager.getInstance().makeDefinitives(realm);
        realm.close();
        AppManager.getInstance().syncPostWithApi();
    }

    private void setOptions() {
        // Fixed time-system and metric-system values are sent, followed by the device language.
        bleConnection.sendTimeSystem((byte) 1);
        bleConnection.sendMetricSystem((byte) 0);
        setDeviceLanguage();
    }

    private void setTime() {
        // Asks the SDK to sync the watch clock.
        bleConnection.syncTime();
    }

    void  setUserInfo() {
        Realm realm = Realm.getDefaultInstance();
        // Nothing is sent without a logged customer; the Realm is still closed.
        Customer customer = EntityManager.getInstance().customerRepository.getLoggedCustomer(realm);
        if (customer != null) {
            Person person = customer.getPerson();
            // A true gender maps to sex 0 and false to 1.
            int sex = person.getGender() ? 0 : 1;
            Integer age = person.getAge();
            // Integer division: a stored height of 1750 becomes 175 and a weight of 72500 becomes
            // 72.
            Integer height = person.getHeight().intValue() / 10;
            Integer weight = person.getWeight().intValue() / 1000;

            CRPUserInfo info = new CRPUserInfo(weight, height, sex, age);
            Goal goal = EntityManager.getInstance().goalRepository.getLastGoal(realm);
            if (bleConnection != null) {
                bleConnection.sendUserInfo(info);
                // Step length is 0.37 × height cast to a byte: height 175 gives 64.75, sent as 64.
                bleConnection.sendStepLength((byte) (0.37 * height));
                bleConnection.sendGoalSteps(goal.getStepsGoal());
            }
        }
        realm.close();
    }

    private void setDeviceLanguage() {
        Locale locale = App.getInstance().getResources().getConfiguration().locale;
        // Only the language part of the locale is compared; es, pt, de, fr and it each get their
        // own index and any other language sends 0.
        byte index = 0;

        if (locale.getLanguage().equals(new Locale("es").getLanguage()) )
            index = 6;

        else if (locale.getLanguage().equals(new Locale("pt").getLanguage()) )
            index = 12;

        else if (locale.getLanguage().equals(new Locale("de").getLanguage()) )
            index = 4;

        else if (locale.getLanguage().equals(new Locale("fr").getLanguage()) )
            index = 5;

        else if (locale.getLanguage().equals(new Locale("it").getLanguage()) )
            index = 11;

        bleConnection.sendDeviceLanguage(index);
    }

    /* SEND FUNCTIONS */

    void sendNotification(StatusBarNotification sbn) {
        //should not send notification if there's a call in process
        boolean isCallInProcess =  (boolean) SharedPreferencesUtil.get(App.getInstance(),"call_in_process",false);
        Log.d(TAG, "sendNotification isCallInProcess=" + isCallInProcess);
        if (isCallInProcess) return;
        if (sbn == null) return;

        try {
            // Notifications without a notification object, extras, title or text are skipped.
            if (sbn.getNotification() == null || sbn.getNotification().extras == null || sbn.getNotification().extras.get("android.title") == null || sbn.getNotification().extras.get("android.text") == null)
                return;

            String from = "" + sbn.getNotification().extras.get("android.title").toString();
            String message = "" + sbn.getNotification().extras.get("android.text").toString();
            // Also skipped when the title or text renders as the string "null".
            if ( from.equals("null") || message.equals("null") ) return;

            Log.d(TAG, "Notification PackageName" + sbn.getPackageName());
            // The package name picks the type code; any package not listed keeps 128.
            int appType =  128; //other messages
            if (sbn.getPackageName().equals("com.whatsapp")) {
                appType =  8;
            } else if (sbn.getPackageName().equals("com.facebook.katana")) {
                appType =  4;
            } else if (sbn.getPackageName().equals("com.instagram.android")) {
                appType =  6;
            } else if (sbn.getPackageName().equals("jp.naver.line.android")) {
                appType =  9;
            } else if (sbn.getPackageName().equals("com.tencent.mm")) {
                appType =  2;
            } else if (sbn.getPackageName().equals("com.skype.raider")) {
                appType =  7;
            } else if (sbn.getPackageName().equals("com.twitter.android")) {
                appType =  5;
            }

            // Title and text are sent as one "title - text" message; any exception here is printed
            // and dropped.
            bleConnection.sendMessage( from + " - " + message, appType, 100 );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void sendSMSNotification(String message) {
        if (bleConnection != null) {
            // Type 1 with the same 100 used by the other senders; nothing is sent without a
            // connection.
            bleConnection.sendMessage(message, 1, 100);
        }
    }

    void sendPhoneNotification(String message) {
        if (bleConnection != null) {
            // Type 0; like the SMS sender it does nothing without a connection.
            bleConnection.sendMessage(message, 0, 100);
        }
    }

    /* CUSTOM CONTENT */

    void setAlarms() {
        // Reads through AppManager's shared Realm and sends one command per alarm, using the
        // alarm's index as its id on the watch.
        List<Alarm> alarms = EntityManager.getInstance().alarmRepository.getAllAlarms(AppManager.getInstance().realm);
        for (Alarm alarm : alarms) {
            CRPAlarmClockInfo info = new CRPAlarmClockInfo();
            info.setId(alarm.getIndex());
            info.setHour((int) alarm.getHour());
            info.setMinute((int) alarm.getMinute());
            // The stored weekday mask is converted with getCRPWeek(), which expects the 128 bit to
            // be set.
            byte days = getCRPWeek(alarm.getWeekdays());
            info.setRepeatMode(days);
            info.setEnable(alarm.getActivated() ? true : false);

            bleConnection.sendAlarmClock(info);
        }
    }

    void findDevice() {
        // Needs an open connection.
        bleConnection.findDevice();
    }

    void setCamera(boolean enable) {
        // Passing false sends nothing.
        if (enable) {
            bleConnection.switchCameraView();
        }
    }

    void setSedentaryAlarm() {
        // The preference defaults to false when it was never stored.
        Boolean alarm = (Boolean) SharedPreferencesUtil.get(App.getInstance(), "sedentary", false);
        bleConnection.sendSedentaryReminder(alarm);
    }

    void setAutoCardio(Boolean enabled, Integer interval) {
        // The interval is passed through as given; disabling closes timed measurement instead.
        if (enabled == true) {
            bleConnection.openTimingMeasureHeartRate(interval);
        } else {
            bleConnection.closeTimingMeasureHeartRate();
        }
    }

    void setNoDisturb(Boolean enabled, Integer startHour, Integer startMinute, Integer endHour, Integer endMinute) {
            // When disabled the period is still sent, with all four values zero.
            if (enabled == false) {
                startHour = 0;
                startMinute = 0;
                endHour = 0;
                endMinute = 0;
            }

            CRPPeriodTimeInfo info = new CRPPeriodTimeInfo();
            info.setStartHour(startHour);
            info.setStartMinute(startMinute);
            info.setEndHour(endHour);
            info.setEndMinute(endMinute);

            bleConnection.sendDoNotDistrubTime(info);

    }

    void setGesture() {
        // Expected format is "enabled,mode,startHour,startMinute,endHour,endMinute"; an empty
        // preference sends nothing.
        String gestureInfo  = (String) SharedPreferencesUtil.get(App.getInstance(), "gesture_interval", "");

        if (!gestureInfo.equals("")) {
            String[] splits = gestureInfo.split(",");

            // Example: "1,0,22,0,7,30" enables quick view for 22:00–07:30, "1,1" enables it with
            // an all-zero period, and any first field other than "1" disables it.
            if (splits[0].equals("1")) {
                int startHour = 0;
                int startMinute = 0;
                int endHour = 0;
                int endMinute = 0;

                if (splits[1].equals("0")) {
                    startHour = Integer.parseInt(splits[2]);
                    startMinute = Integer.parseInt(splits[3]);
                    endHour = Integer.parseInt(splits[4]);
                    endMinute = Integer.parseInt(splits[5]);
                }


                CRPPeriodTimeInfo info = new CRPPeriodTimeInfo();
                info.setStartHour(startHour);
                info.setStartMinute(startMinute);
                info.setEndHour(endHour);
                info.setEndMinute(endMinute);

                bleConnection.sendQuickView(true);
                bleConnection.sendQuickViewTime(info);
            } else {
                bleConnection.sendQuickView(false);
            }
        }
    }

    void setWatchFace(int type) {
        // Codes 0, 1 and 2 send watch faces 2, 1 and 3; any other code sends nothing.
        switch (type) {
            case 0:
                bleConnection.sendWatchFaces((byte)2);
                break;
            case 1:
                bleConnection.sendWatchFaces((byte)1);
                break;
            case 2:
                bleConnection.sendWatchFaces((byte)3);
                break;
        }
    }

    void setWatchFaceContent(int timePosition, int aboveTimeType, int bellowTimeType,
                             int color, boolean defaultBackground, boolean backgroundSent, String md5, CustomContent customContent) {

        // Reads the current layout, changes only the given fields, writes it back, then reads it
        // again; customContent is notified only after that second read.
        bleConnection.queryWatchFaceLayout(new CRPDeviceWatchFaceLayoutCallback() {
            @Override
            public void onWatchFaceLayoutChange(CRPWatchFaceLayoutInfo info) {
                info.setTimePosition(timePosition);
                info.setTimeTopContent(aboveTimeType);
                info.setTimeBottomContent(bellowTimeType);
                info.setTextColor(color);

                // With defaultBackground a fixed hash is set; otherwise md5 is set only when
                // backgroundSent is false, and when it is true the hash read from the watch is
                // kept.
                if (defaultBackground) {
                    //set default background
                    info.setBackgroundPictureMd5("00000000000000000000000000000000");
                } else if (!backgroundSent) {
                    //set custom picture
                    info.setBackgroundPictureMd5(md5);

                }

                bleConnection.sendWatchFaceLayout(info);

                // The second query only logs the hash now on the watch before notifying the
                // caller.
                bleConnection.queryWatchFaceLayout(new CRPDeviceWatchFaceLayoutCallback() {
                    @Override
                    public void onWatchFaceLayoutChange(CRPWatchFaceLayoutInfo info) {
                        Log.i("DEV_TRACE", "MD5 despues: " +info.getBackgroundPictureMd5());
                        customContent.onScreenContentChanged();
                    }
                });

            }
        });
    }

    /**
     * Callback fired by setWatchFaceContent once the layout has been written and read back.
     */
    public interface CustomContent {
        void onScreenContentChanged();
    }

    void setWatchFaceBackground(Bitmap bmp, CustomBackground customBackground) {
        // Forwards the four transfer events of the bitmap upload to customBackground unchanged.
        bleConnection.switchWatchFaceBackground(bmp, new CRPWatchFaceTransListener() {
            @Override
            public void onTransProgressStarting() {
                customBackground.onBackgoundSendingStart();
            }

            @Override
            public void onTransProgressChanged(int i) {
                customBackground.onBackgoundSendingProgress(i);
            }

            @Override
            public void onTransCompleted() {
                customBackground.onBackgoundSendingCompleted();
            }

            @Override
            public void onError(String s) {
                customBackground.onBackgoundSendingError(s);
            }
        });
    }

    /**
     * Rewrites "custom_display" from its first six fields plus "false" as the seventh, so
     * "1,2,0,5,3,true,true" becomes "1,2,0,5,3,true,false"; an empty value is left alone. Called
     * after a firmware upgrade completes.
     */
    private void setCustomBackgroundPreferenceNotSent() {
        String customDisplayPreference =  (String) SharedPreferencesUtil.get(App.getInstance().getApplicationContext(), "custom_display", "");
        if ( customDisplayPreference != null && !customDisplayPreference.isEmpty() ) {
            String[] splits = customDisplayPreference.split(",");
            int aboveTime =  Integer.parseInt( splits[0] );
            int downTime =  Integer.parseInt( splits[1] );
            int centralTime =  Integer.parseInt( splits[2] );
            int timeColor =  Integer.parseInt( splits[3] );
            int backgroundColor =  Integer.parseInt( splits[4] );
            boolean isDefaultBackgroundEnabled = Boolean.parseBoolean( splits[5] );

            SharedPreferencesUtil.put(App.getInstance().getApplicationContext(), "custom_display", aboveTime + "," + downTime + "," + centralTime + "," + timeColor + "," + backgroundColor + "," + isDefaultBackgroundEnabled + ",false");
        }
    }

    /**
     * Progress callbacks for setWatchFaceBackground.
     */
    public interface CustomBackground {
        void onBackgoundSendingStart();
        void onBackgoundSendingProgress(int i);
        void onBackgoundSendingCompleted();
        void onBackgoundSendingError(String s);
    }


    /*UTILES*/
    private void sendWeather() {
        // Weather is sent only through the last-known-location lookup below.
        getLastKnowLocation();
    }

    private void getLastKnowLocation() {
        FusedLocationProviderClient mFusedLocationClient = LocationServices.getFusedLocationProviderClient(App.getInstance());
        mFusedLocationClient.getLastLocation()
                .addOnSuccessListener( new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        // A null last location ends the chain without any weather being sent.
                        if(location != null) {
                            getWeatherFromLocation(location);
                        }
                    }
                });
    }

    private void getWeatherFromLocation(Location location) {
        // GET request built from the location; only JSONObject responses go on to the watch.
        YahooRequest yahooRequest = new YahooRequest(location, Request.Method.GET, null, null, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                if (response instanceof JSONObject) {
                    sendWeatherToDevice ( (JSONObject) response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        ConnSingleton.getInstance(App.getInstance().getApplicationContext()).addToRequestQueue(yahooRequest);
    }

    private void sendWeatherToDevice(JSONObject response) {
        try {
            // Expects current_observation.condition with temperature and code, location.city, and
            // a forecasts array.
            JSONObject current =  response.getJSONObject("current_observation");

            String temperature = current.getJSONObject("condition").getString("temperature");
            int todayWeatherCode = current.getJSONObject("condition").getInt("code");
            String cityName = response.getJSONObject("location").getString("city");
            // The temperature arrives as a string and is parsed to an int, so "21" becomes 21.
            int cttemperature = Integer.valueOf(temperature);


            int weatherID = getWeatherIDFromYahooCode(todayWeatherCode);

            CRPTodayWeatherInfo crpTodayWeatherInfo = new CRPTodayWeatherInfo();
            crpTodayWeatherInfo.setCity(cityName);
            crpTodayWeatherInfo.setWeatherId(weatherID);
            crpTodayWeatherInfo.setTemp(cttemperature);
            // Today's weather goes out before the forecast is read, so a short or malformed
            // forecast still leaves today's values sent.
            bleConnection.sendTodayWeather( crpTodayWeatherInfo );

            List<CRPFutureWeatherInfo.FutureBean> future = new ArrayList<>();
            JSONArray forecast = response.getJSONArray("forecasts");
            // Indices 0 through 5 inclusive, six days; an array shorter than six throws a
            // JSONException, caught below, and no forecast is sent.
            for (int i = 0; i <= 5; i++) {
                JSONObject day =  forecast.getJSONObject(i);

                CRPFutureWeatherInfo.FutureBean bean = new CRPFutureWeatherInfo.FutureBean();
                bean.setLowTemperature(day.getInt("low"));
                bean.setHighTemperature(day.getInt("high"));
                bean.setWeatherId( getWeatherIDFromYahooCode( day.getInt("code")));
                future.add(bean);
            }

            CRPFutureWeatherInfo crpFutureWeatherInfo = new CRPFutureWeatherInfo();
            crpFutureWeatherInfo.setFuture(future);
            bleConnection.sendFutureWeather( crpFutureWeatherInfo );



        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void updateFirmware(File downloadedFile, String firmwareURL) {
        // isUpdating is cleared in onUpgradeCompleted, onUpgradeAborted and onError. While it is
        // true, sync() keeps refusing.
        isUpdating = true;
        // The SDK downloads from firmwareURL into downloadedFile and then upgrades; only the
        // listener's end callbacks clear isUpdating.
        bleConnection.startFirmwareUpgrade(downloadedFile, firmwareURL, new CRPBleFirmwareUpgradeListener() {
            @Override
            public void onFirmwareDownloadStarting() {
                Log.d(TAG, "onFirmwareDownloadStarting");
            }

            @Override
            public void onFirmwareDownloadComplete() {
                Log.d(TAG, "onFirmwareDownloadComplete");
            }

            @Override
            public void onUpgradeProgressStarting() {
                Log.d(TAG, "onUpgradeProgressStarting");
            }

            @Override
            public void onUpgradeProgressChanged(int i, float v) {
                // The progress broadcast carries i as fotaFirmwareUpdateProgress; v is only
                // logged.
                Log.d(TAG, "onUpgradeProgressChanged: i= " + i + ", v= " + v);
                Intent incomingBroadcast = new Intent("com.mivivio.watches.ACTION_FIRMWARE_UPDATE_PROGRESS");
                incomingBroadcast.putExtra("fotaFirmwareUpdateProgress", i);
                App.getInstance().sendBroadcast(incomingBroadcast);
            }

            @Override
            public void onUpgradeCompleted() {
                Log.d(TAG, "onUpgradeCompleted");
                Intent incomingBroadcast = new Intent("com.mivivio.watches.ACTION_FIRMWARE_UPDATE_ENDED");
                App.getInstance().sendBroadcast(incomingBroadcast);
                // The custom display preference is marked as not sent before the update flag is
                // cleared.
                setCustomBackgroundPreferenceNotSent();
                isUpdating = false;
            }

            @Override
            public void onUpgradeAborted() {
                Log.d(TAG, "onUpgradeAborted");
                isUpdating = false;
            }

            @Override
            public void onError(int i, String s) {
                Log.d(TAG, "onError: i= " + i + ", s= " + s );
                isUpdating = false;
            }
        });
    }

    public void getFirmwareVersion() {
        bleConnection.queryFrimwareVersion(new CRPDeviceFirmwareVersionCallback() {
            @Override
            public void onDeviceFirmwareVersion(String s) {
                Log.d(TAG, "onDeviceFirmwareVersion: " + s);
                // The version is stored in AppDeviceManager and broadcast only when the watch
                // answers.
                AppDeviceManager.getInstance().setFirmwareVersion(s);
                Intent incomingBroadcast = new Intent("com.mivivio.watches.ACTION_FIRMWARE_VERSION_RECEIVED");
                incomingBroadcast.putExtra("fotaFirmwareVersion", s);
                App.getInstance().sendBroadcast(incomingBroadcast);
            }
        });
    }

    public void getBatteryLvl() {
        bleConnection.queryDeviceBattery(new CRPDeviceBatteryCallback() {
            @Override
            public void onDeviceBattery(int i) {
                // Battery level is broadcast as fotaBatteryLevel.
                Log.d(TAG, "onDeviceBattery: percent= " + i);
                Intent incomingBroadcast = new Intent("com.mivivio.watches.ACTION_BATERY_LEVEL_RECEIVED");
                incomingBroadcast.putExtra("fotaBatteryLevel", i);
                App.getInstance().sendBroadcast(incomingBroadcast);
            }
        });
    }

    // converts the app weekday bitmask (base 128) into the SDK repeat mode bits
    private byte getCRPWeek(int week) {
        // App bits 64, 32, 16, 8, 4, 2 become 2, 4, 8, 16, 32, 64, and bit 1 stays 1. Example: 193
        // minus 128 is 65, giving 2 + 1 = 3; 134 gives 6, giving 32 + 64 = 96.
        byte CRPWeek = 0;
        // Without the 128 bit restWeek is negative, every test fails and 0 is returned; the
        // largest result, 127, fits in a byte.
        int restWeek = week - 128;
        if (restWeek - 64 >= 0) { CRPWeek += 2; restWeek -= 64; }
        if (restWeek - 32 >= 0) { CRPWeek += 4; restWeek -= 32; }
        if (restWeek - 16 >= 0) { CRPWeek += 8; restWeek -= 16; }
        if (restWeek - 8 >= 0) { CRPWeek += 16; restWeek -= 8; }
        if (restWeek - 4 >= 0) { CRPWeek += 32; restWeek -= 4; }
        if (restWeek - 2 >= 0) { CRPWeek += 64; restWeek -= 2; }
        if (restWeek - 1 >= 0) CRPWeek += 1;

        return CRPWeek;
    }


    private int getWeatherIDFromYahooCode(int cwcode) {
        // Codes not listed return 999; code 3200 shares value 4 with its group.
        int  weatherID = 999;
        switch (cwcode) {
            case 19:
            case 21:
                weatherID = 7;
                break;
            case 20:
            case 22:
                weatherID = 1;
                break;
            case 27:
            case 28:
            case 24:
            case 25:
                weatherID = 2;
                break;
            case 0:
            case 1:
            case 2:
            case 26:
            case 44:
            case 30:
            case 29:
                weatherID = 0;
                break;
            case 7:
            case 13:
            case 14:
            case 15:
            case 16:
            case 18:
            case 41:
            case 42:
            case 43:
            case 46:
                weatherID = 4;
                break;
            case 3:
            case 4:
            case 38:
            case 37:
            case 39:
            case 45:
            case 47:
            case 23:
            case 17:
            case 6:
            case 5:
            case 40:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 35:
                weatherID = 3;
                break;
            case 31:
            case 34:
            case 32:
            case 33:
            case 36:
                weatherID = 5;
                break;
            case 3200: //NOT AVAILABLE
                weatherID = 4;
                break;
        }

        return weatherID;
    }
}
