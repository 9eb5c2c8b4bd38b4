/*
 * Wraps the BLEManager watch SDK in a lazily created singleton that registers every fixed SDK
 * listener once, pushes phone-side settings to the watch and pulls its health records into the
 * app's Realm store. On connect, a chain runs through the setting and GPS reply callbacks: units
 * first, then heart-rate mode and switches, then user info and goals, then the GPS configuration,
 * whose reply calls sync(). A sync asks for live data and then a full SDK sync. The health success
 * callback imports the last seven days on a background thread and forwards samples to
 * GoogleFitManager. The run ends with a weather lookup, an API post and an optional AGPS file
 * transfer, while the syncing and isUpdateAGPSOn flags keep sync runs and AGPS runs from
 * overlapping.
 */
package com.mivivio.watches.app.controller.manager;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.service.notification.StatusBarNotification;
import android.util.Log;
import android.view.KeyEvent;

import androidx.core.app.ActivityCompat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnSuccessListener;
import com.ido.ble.BLEManager;
import com.ido.ble.LocalDataManager;
import com.ido.ble.bluetooth.device.BLEDevice;
import com.ido.ble.business.sync.SyncPara;
import com.ido.ble.callback.AppControlDeviceCallBack;
import com.ido.ble.callback.AppExchangeDataCallBack;
import com.ido.ble.callback.AppSendDataCallBack;
import com.ido.ble.callback.BindCallBack;
import com.ido.ble.callback.BloodPressureMeasureCallBack;
import com.ido.ble.callback.ConnectCallBack;
import com.ido.ble.callback.DeviceControlAppCallBack;
import com.ido.ble.callback.DeviceExchangeDataCallBack;
import com.ido.ble.callback.DeviceLogCallBack;
import com.ido.ble.callback.DeviceParaChangedCallBack;
import com.ido.ble.callback.DeviceResponseCommonCallBack;
import com.ido.ble.callback.GetDeviceInfoCallBack;
import com.ido.ble.callback.GetDeviceParaCallBack;
import com.ido.ble.callback.OtherProtocolCallBack;
import com.ido.ble.callback.PhoneMsgNoticeCallBack;
import com.ido.ble.callback.QueryStatusCallBack;
import com.ido.ble.callback.RebootCallback;
import com.ido.ble.callback.ScanCallBack;
import com.ido.ble.callback.SettingCallBack;
import com.ido.ble.callback.SyncCallBack;
import com.ido.ble.callback.SyncV3CallBack;
import com.ido.ble.callback.UnbindCallBack;
import com.ido.ble.data.manage.database.HealthActivity;
import com.ido.ble.data.manage.database.HealthBloodPressed;
import com.ido.ble.data.manage.database.HealthBloodPressedItem;
import com.ido.ble.data.manage.database.HealthHeartRate;
import com.ido.ble.data.manage.database.HealthHeartRateItem;
import com.ido.ble.data.manage.database.HealthHeartRateSecond;
import com.ido.ble.data.manage.database.HealthPressure;
import com.ido.ble.data.manage.database.HealthPressureItem;
import com.ido.ble.data.manage.database.HealthSleep;
import com.ido.ble.data.manage.database.HealthSleepItem;
import com.ido.ble.data.manage.database.HealthSpO2;
import com.ido.ble.data.manage.database.HealthSpO2Item;
import com.ido.ble.data.manage.database.HealthSport;
import com.ido.ble.data.manage.database.HealthSportItem;
import com.ido.ble.data.manage.database.HealthSwimming;
import com.ido.ble.gps.agps.IAGpsTranslateStateListener;
import com.ido.ble.gps.callback.GpsCallBack;
import com.ido.ble.gps.database.HealthGpsItem;
import com.ido.ble.gps.model.ConfigGPS;
import com.ido.ble.gps.model.ConnParamReply;
import com.ido.ble.gps.model.ControlGpsReply;
import com.ido.ble.gps.model.GPSInfo;
import com.ido.ble.gps.model.GpsHotStartParam;
import com.ido.ble.gps.model.GpsStatus;
import com.ido.ble.protocol.model.ActivityDataCount;
import com.ido.ble.protocol.model.Alarm;
import com.ido.ble.protocol.model.AlarmV3;
import com.ido.ble.protocol.model.AppExchangeDataIngDeviceReplyData;
import com.ido.ble.protocol.model.AppExchangeDataPauseDeviceReplyData;
import com.ido.ble.protocol.model.AppExchangeDataResumeDeviceReplyData;
import com.ido.ble.protocol.model.AppExchangeDataStartDeviceReplyData;
import com.ido.ble.protocol.model.AppExchangeDataStopDeviceReplyData;
import com.ido.ble.protocol.model.BasicInfo;
import com.ido.ble.protocol.model.BatteryInfo;
import com.ido.ble.protocol.model.BloodPressureAdjustDeviceReplyInfo;
import com.ido.ble.protocol.model.BloodPressureMeasureDeviceReplyData;
import com.ido.ble.protocol.model.CalorieAndDistanceGoal;
import com.ido.ble.protocol.model.CanDownLangInfo;
import com.ido.ble.protocol.model.DeviceChangedPara;
import com.ido.ble.protocol.model.DeviceExchangeDataIngPara;
import com.ido.ble.protocol.model.DeviceExchangeDataPausePara;
import com.ido.ble.protocol.model.DeviceExchangeDataResumePara;
import com.ido.ble.protocol.model.DeviceExchangeDataStartPara;
import com.ido.ble.protocol.model.DeviceExchangeDataStopPara;
import com.ido.ble.protocol.model.DeviceNoticeAppExchangeDataPausePara;
import com.ido.ble.protocol.model.DeviceNoticeAppExchangeDataResumePara;
import com.ido.ble.protocol.model.DeviceNoticeAppExchangeDataStopPara;
import com.ido.ble.protocol.model.DeviceSummarySoftVersionInfo;
import com.ido.ble.protocol.model.FlashBinInfo;
import com.ido.ble.protocol.model.HIDInfo;
import com.ido.ble.protocol.model.HeartRateMeasureMode;
import com.ido.ble.protocol.model.IncomingCallInfo;
import com.ido.ble.protocol.model.LiveData;
import com.ido.ble.protocol.model.LongSit;
import com.ido.ble.protocol.model.Menstrual;
import com.ido.ble.protocol.model.MenstrualRemind;
import com.ido.ble.protocol.model.NewMessageInfo;
import com.ido.ble.protocol.model.NotDisturbPara;
import com.ido.ble.protocol.model.NoticeSwitchInfo;
import com.ido.ble.protocol.model.SNInfo;
import com.ido.ble.protocol.model.SleepMonitoringPara;
import com.ido.ble.protocol.model.SportModeSort;
import com.ido.ble.protocol.model.SupportFunctionInfo;
import com.ido.ble.protocol.model.SupportSportInfoV3;
import com.ido.ble.protocol.model.SystemTime;
import com.ido.ble.protocol.model.Units;
import com.ido.ble.protocol.model.UpHandGesture;
import com.ido.ble.protocol.model.UserInfo;
import com.ido.ble.protocol.model.WeatherInfo;
import com.mivivio.watches._library.util.DateUtil;
import com.mivivio.watches._library.util.SharedPreferencesUtil;
import com.mivivio.watches.app.controller.App;
import com.mivivio.watches.app.controller.AppCallback;
import com.mivivio.watches.app.controller.AppManager;
import com.mivivio.watches.app.controller.manager.yahoo_weather.YahooRequest;
import com.mivivio.watches._library.httpConnection.ConnSingleton;
import com.mivivio.watches.app.model.Sport;
import com.mivivio.watches.app.model.database.Customer;
import com.mivivio.watches.app.model.database.Goal;
import com.mivivio.watches.app.model.database.Person;
import com.mivivio.watches.app.model.database.SedentaryReminder;
import com.mivivio.watches.app.model.database.SportDetail;

import io.realm.Realm;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IDODeviceManager {
    /**
     * Single shared manager, created by the first getInstance call; because the constructor is
     * public, any further construction repeats every SDK init and registration call.
     */
    private static IDODeviceManager instance;
    /**
     * Held only so getConnectCallBack can hand back the listener that setConnectCallBack
     * registered; it stays null until that setter runs.
     */
    private ConnectCallBack.ICallBack connectCallBack;
    private final String TAG = IDODeviceManager.class.getSimpleName();
    /**
     * Last connection state pushed in through setConnectState; sync() reads it to choose between
     * starting a connection and starting a data run.
     */
    private int connectState = AppDeviceManager.STATE_NONE;
    /**
     * Set when sync() starts a run and cleared by syncEnded or by a drop to STATE_NONE; while it
     * is true, further sync() calls do nothing.
     */
    private boolean syncing = false;
    /**
     * Number of days processData imports, today included, so the day loop covers offsets 0 down to
     * -6.
     */
    private final int DAYSTOSYNC = 7;


    /**
     * Replies to app-to-device control commands; both outcomes are only logged and change no
     * state.
     */
    private AppControlDeviceCallBack.ICallBack appControlDeviceCallBack = new AppControlDeviceCallBack.ICallBack() {
        @Override
        public void onSuccess(AppControlDeviceCallBack.AppControlType type) {
            Log.d(TAG,"appControlDeviceCallBack onSuccess (" + type + ")");
        }

        @Override
        public void onFailed(AppControlDeviceCallBack.AppControlType type) {
            Log.d(TAG,"appControlDeviceCallBack onFailed (" + type + ")");
        }
    };

    /**
     * Replies to data the app pushes to the watch, such as messages and weather; both outcomes are
     * only logged.
     */
    private AppSendDataCallBack.ICallBack appSendDataCallBack = new AppSendDataCallBack.ICallBack() {
        @Override
        public void onSuccess(AppSendDataCallBack.DataType type) {
            Log.d(TAG,"appSendDataCallback onSuccess (" + type + ")");
        }

        @Override
        public void onFailed(AppSendDataCallBack.DataType type) {
            Log.d(TAG,"appSendDataCallback onFailed (" + type + ")");
        }
    };
    
    /**
     * Drives the connect-time settings chain, where each successful reply starts the next step:
     * units, then heart-rate mode with the music and find-phone switches, then user info and
     * goals, then GPS configuration. A failed reply is only logged, so the chain stops at that
     * step and sync() is never reached from it.
     */
    private SettingCallBack.ICallBack settingCallBack = new SettingCallBack.ICallBack() {
        @Override
        public void onSuccess(SettingCallBack.SettingType type, Object o) {
            Log.d(TAG,"SettingCallback onSuccess (" + type + ")");
            // auto_cardio is stored as "onoff,interval". Any interval other than 5, 15 or 30 turns
            // measuring off, so "1,10" becomes off with interval 0 while "1,15" stays on with 15.
            // An empty value skips the heart-rate setting, but both switches below are still sent.
            if(type == SettingCallBack.SettingType.UNIT) {
                String auto_cardio = (String) SharedPreferencesUtil.get(App.getInstance(), "auto_cardio", "");
                if(!auto_cardio.equals("")) {
                    String[] auto_cardio_val = auto_cardio.split(",");
                    int onoff = Integer.parseInt(auto_cardio_val[0]);
                    int interval = Integer.parseInt(auto_cardio_val[1]);
                    if(interval != 5 && interval != 15 && interval != 30) {
                        interval = 0;
                        onoff = 0;
                    }
                    IDODeviceManager.this.setAutoCardio(onoff == 1, interval);
                }
                // Both switches are sent after the units reply; the find-phone reply is the one
                // the next branch waits for to continue the chain.
                BLEManager.setMusicSwitch(true);
                BLEManager.setFindPhoneSwitch(true);
            }else if(type == SettingCallBack.SettingType.FIND_PHONE_SWITCH){
                IDODeviceManager.this.setUserInfo();
            }else if(type == SettingCallBack.SettingType.GOAL){
                setGPSConfig();
            }
        }

        @Override
        public void onFailed(SettingCallBack.SettingType type) {
            Log.d(TAG,"SettingCallback onFailed (" + type + ")");
        }
    };

    /**
     * Replies to status queries; the blood pressure calibration result is only logged.
     */
    private QueryStatusCallBack.ICallBack queryCallBack = new QueryStatusCallBack.ICallBack () {

        @Override
        public void onQueryBloodAdjustResult(BloodPressureAdjustDeviceReplyInfo.BloodAdjustResult bloodAdjustResult) {
            Log.d(TAG,"QueryCallBack onQueryBloodAdjustResult (" + bloodAdjustResult.toString() + ")");
        }
    };

    /**
     * Receives replies to device-info queries. Every handler only logs except onGetLiveData, which
     * is the first real data step of a sync run.
     */
    private GetDeviceInfoCallBack.ICallBack getDeviceInfoCallBack =  new GetDeviceInfoCallBack.ICallBack() {
        @Override
        public void onGetBasicInfo(BasicInfo basicInfo) {
            Log.d(TAG,"GetDeviceInfoCallBack onGetBasicInfo (" + basicInfo.firmwareVersion + ")");
        }

        @Override
        public void onGetFunctionTable(SupportFunctionInfo supportFunctionInfo) {
            Log.d(TAG,"GetDeviceInfoCallBack onGetFunctionTable (?)");
        }

        @Override
        public void onGetTime(SystemTime systemTime) {
            Log.d(TAG,"GetDeviceInfoCallBack onGetTime (" + systemTime.toString() + ")");
        }

        @Override
        public void onGetMacAddress(String s) {
            Log.d(TAG,"GetDeviceInfoCallBack onGetMacAddress (" + s + ")");
        }

        @Override
        public void onGetBatteryInfo(BatteryInfo batteryInfo) {
            Log.d(TAG,"GetDeviceInfoCallBack onGetMacAddress (" + batteryInfo.level + ")");
        }

        @Override
        public void onGetSNInfo(SNInfo snInfo) {
            Log.d(TAG,"GetDeviceInfoCallBack onGetSNInfo (?)");
        }

        @Override
        public void onGetNoticeCenterSwitchStatus(NoticeSwitchInfo noticeSwitchInfo) {
            Log.d(TAG,"GetDeviceInfoCallBack onGetNoticeCenterSwitchStatus (?)");
        }

        // Reached after sync() calls BLEManager.getLiveData. The live totals are stored on a
        // background executor while the full SDK sync starts at once on this thread, so the two
        // run side by side. Config data is excluded from this sync.
        @Override
        public void onGetLiveData(LiveData liveData) {
            Log.d(TAG,"GetDeviceInfoCallBack onGetLiveData" + liveData);
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    processLiveData(liveData);
                }
            });
            SyncPara syncPara = new SyncPara();
            syncPara.isNeedSyncConfigData = false;
            BLEManager.syncAllData(syncPara);
        }

        @Override
        public void onGetHIDInfo(HIDInfo hidInfo) {
            Log.d(TAG,"GetDeviceInfoCallBack onGetHIDInfo (?)");
        }

        @Override
        public void onGetActivityCount(ActivityDataCount activityDataCount) {
            Log.d(TAG,"GetDeviceInfoCallBack onGetActivityCount (?)");
        }

        @Override
        public void onGetDeviceSummarySoftVersionInfo(DeviceSummarySoftVersionInfo deviceSummarySoftVersionInfo) {
            Log.d(TAG,"GetDeviceInfoCallBack onGetDeviceSummarySoftVersionInfo (?)");
        }

        @Override
        public void onGetCanDownloadLangInfo(CanDownLangInfo canDownLangInfo) {
            Log.d(TAG, "GetDeviceInfoCallback onGetCanDownloadLangInfo (?)");
        }

        @Override
        public void onGetFlashBinInfo(FlashBinInfo flashBinInfo) {
            Log.d(TAG, "getDeviceInfoCallback onGetFlashBinInfo (?)");
        }
    };
    
    /**
     * Activity sync events are only logged; processData reads exercise records back from
     * LocalDataManager by day instead of using onGetActivityData.
     */
    private SyncCallBack.IActivityCallBack iActivityCallBack = new SyncCallBack.IActivityCallBack() {
        @Override
        public void onStart() {
            Log.d(TAG,"iActivityCallBack onStart");
        }

        @Override
        public void onStop() {
            Log.d(TAG,"iActivityCallBack onStop");
        }

        @Override
        public void onSuccess() {
            Log.d(TAG,"iActivityCallBack onSuccess");
        }

        @Override
        public void onFailed() {
            Log.d(TAG,"iActivityCallBack onFailed");
        }

        @Override
        public void onGetActivityData(HealthActivity healthActivity) {
            Log.d(TAG,"iActivityCallBack onGetActivityData (?)");
        }
    };
    
    /**
     * Health sync callback whose onSuccess drives the rest of a run. The per-record handlers only
     * log, because processData reads the stored sport, sleep and heart-rate records back from
     * LocalDataManager by day.
     */
    private SyncCallBack.IHealthCallBack iHealthCallBack = new SyncCallBack.IHealthCallBack() {
        @Override
        public void onStart() {
            Log.d(TAG,"IHealthCallBack onStart");
        }

        @Override
        public void onProgress(int i) {
            Log.d(TAG,"IHealthCallBack onProgress");
        }

        @Override
        public void onStop() {
            Log.d(TAG,"IHealthCallBack onStop");
        }

        // Reports 35% progress and hands the import to a background executor, where processData
        // opens its own Realm, as Realm binds each instance to the thread that opened it. onFailed
        // and onStop only log, so a failed health sync leaves syncing set until syncEnded or a
        // drop to STATE_NONE.
        @Override
        public void onSuccess() {
            Log.d(TAG,"IHealthCallBack onSuccess");
            AppDeviceManager.getInstance().updateSyncProgress(35);
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    IDODeviceManager.this.processData();
                }
            });
        }

        @Override
        public void onFailed() {
            Log.d(TAG,"IHealthCallBack onFailed");
        }

        @Override
        public void onGetSportData(HealthSport healthSport, List<HealthSportItem> list, boolean b) {
            Log.d(TAG,"IHealthCallBack onGetSportData (?)");
        }

        @Override
        public void onGetSleepData(HealthSleep healthSleep, List<HealthSleepItem> list){
            Log.d(TAG,"IHealthCallBack onGetSleepData (?)");
        }
        @Override
        public void onGetHeartRateData(HealthHeartRate healthHeartRate, List<HealthHeartRateItem> list, boolean b){
            Log.d(TAG,"IHealthCallBack onGetHeartRateData (?)");
        }
        @Override
        public void onGetBloodPressureData(HealthBloodPressed healthBloodPressed, List<HealthBloodPressedItem> list, boolean b){
            Log.d(TAG,"IHealthCallBack onGetBloodPressureData (?)");
        }
        };
    
    private SyncCallBack.IConfigCallBack iConfigCallBack = new SyncCallBack.IConfigCallBack() {
        @Override
        public void onStart() {
            Log.d(TAG,"IConfigCallBack onStart");
        }
        @Override
        public void onStop() {
            Log.d(TAG,"IConfigCallBack onStop");
        }
        @Override
        public void onSuccess() {
            Log.d(TAG,"IConfigCallBack onSuccess");
        }
        @Override
        public void onFailed() {
            Log.d(TAG,"IConfigCallBack onFailed");
        }
    };

    /**
     * V3 sync events, covering SpO2, pressure, per-second heart rate, swimming and V3 activity,
     * are all only logged; none of them is imported.
     */
    private SyncV3CallBack.ICallBack iSyncV3CallBack = new SyncV3CallBack.ICallBack() {
        @Override
        public void onStart() {
            Log.d(TAG, "iSyncV3CallBack onStart");
        }

        @Override
        public void onProgress(int value) {
            Log.d(TAG, "iSyncV3CallBack onProgress ( " + value + " )");
        }

        @Override
        public void onStop() {
            Log.d(TAG, "iSyncV3CallBack onStop");
        }

        @Override
        public void onSuccess() {
            Log.d(TAG, "iSyncV3CallBack onSuccess");
        }

        @Override
        public void onFailed() {
            Log.d(TAG, "iSyncV3CallBack onFailed");
        }

        @Override
        public void onGetHealthSpO2Data(HealthSpO2 healthSpO2, List<HealthSpO2Item> list, boolean b) {
            Log.d(TAG, "iSyncV3CallBack onGetHealthSpO2Data (?)");
        }

        @Override
        public void onGetHealthPressureData(HealthPressure pressureData, List<HealthPressureItem> pressureList, boolean b) {
            Log.d(TAG, "iSyncV3CallBack onGetHealthPressureData (?)");
        }

        @Override
        public void onGetHealthHeartRateSecondData(HealthHeartRateSecond heartRateSecondData, boolean b) {
            Log.d(TAG, "iSyncV3CallBack onGetHealthHeartRateSecondData (?)");
        }

        @Override
        public void onGetHealthSwimmingData(HealthSwimming healthSwimming) {
            Log.d(TAG, "iSyncV3CallBack onGetHealthSwimmingData (?)");
        }

        @Override
        public void onGetHealthActivityV3Data(HealthActivity healthActivity) {
            Log.d(TAG, "iSyncV3CallBack onGetHealthActivityV3Data (?)");
        }
    };

    /**
     * Call and message state reported by the watch is only logged here; outgoing notices go
     * through sendNotification, sendSMSNotification and sendPhoneNotification.
     */
    private PhoneMsgNoticeCallBack.ICallBack phoneMsgNoticeCallBack = new PhoneMsgNoticeCallBack.ICallBack() {
        @Override
        public void onCalling() {
            Log.d(TAG, "PhoneMsgNoticeCallBack onCalling");
        }

        @Override
        public void onStopCall() {
            Log.d(TAG, "PhoneMsgNoticeCallBack onStopCall");
        }

        @Override
        public void onNewMessage() {
            Log.d(TAG, "PhoneMsgNoticeCallBack onNewMessage");
        }

        @Override
        public void onUnReadMessage() {
            Log.d(TAG, "PhoneMsgNoticeCallBack onUnReadMessage");
        }

        @Override
        public void onV3MessageNotice(int type) {
            Log.d(TAG, "PhoneMsgNoticeCallBack onV3MessageNotice");
        }
    };

    /**
     * Replies to app-started data exchange sessions and device notices about them; every handler
     * only logs.
     */
    private AppExchangeDataCallBack.ICallBack appExchangeDataCallBack = new AppExchangeDataCallBack.ICallBack () {

        @Override
        public void onReplyExchangeDataStart(AppExchangeDataStartDeviceReplyData appExchangeDataStartDeviceReplyData) {
            Log.d(TAG, "AppExchangeDataCallBack onReplyExchangeDataStart ()");
        }

        @Override
        public void onReplyExchangeDateIng(AppExchangeDataIngDeviceReplyData appExchangeDataIngDeviceReplyData) {
            Log.d(TAG, "AppExchangeDataCallBack onReplyExchangeDateIng ()");
        }

        @Override
        public void onReplyExchangeDateStop(AppExchangeDataStopDeviceReplyData appExchangeDataStopDeviceReplyData) {
            Log.d(TAG, "AppExchangeDataCallBack onReplyExchangeDateStop ()");
        }

        @Override
        public void onReplyExchangeDatePause(AppExchangeDataPauseDeviceReplyData appExchangeDataPauseDeviceReplyData) {
            Log.d(TAG, "AppExchangeDataCallBack onReplyExchangeDatePause ()");
        }

        @Override
        public void onReplyExchangeDateResume(AppExchangeDataResumeDeviceReplyData appExchangeDataResumeDeviceReplyData) {
            Log.d(TAG, "AppExchangeDataCallBack onReplyExchangeDateResume ()");
        }

        @Override
        public void onDeviceNoticeAppStop(DeviceNoticeAppExchangeDataStopPara deviceNoticeAppExchangeDataStopPara) {
            Log.d(TAG, "AppExchangeDataCallBack onDeviceNoticeAppStop ()");
        }

        @Override
        public void onDeviceNoticeAppPause(DeviceNoticeAppExchangeDataPausePara deviceNoticeAppExchangeDataPausePara) {
            Log.d(TAG, "AppExchangeDataCallBack onDeviceNoticeAppPause ()");
        }

        @Override
        public void onDeviceNoticeAppResume(DeviceNoticeAppExchangeDataResumePara deviceNoticeAppExchangeDataResumePara) {
            Log.d(TAG, "AppExchangeDataCallBack onDeviceNoticeAppResume ()");
        }
    };

    /**
     * Device-started data exchange sessions; every stage is only logged.
     */
    private DeviceExchangeDataCallBack.ICallBack deviceExchangeDataCallBack = new DeviceExchangeDataCallBack.ICallBack () {

       @Override
       public void onExchangeDataStart(DeviceExchangeDataStartPara deviceExchangeDataStartPara) {
           Log.d(TAG, "DeviceExchangeDataCallBack onExchangeDataStart ()");
       }

       @Override
       public void onExchangeDateIng(DeviceExchangeDataIngPara deviceExchangeDataIngPara) {
           Log.d(TAG, "DeviceExchangeDataCallBack onExchangeDateIng ()");
       }

       @Override
       public void onExchangeDateStop(DeviceExchangeDataStopPara deviceExchangeDataStopPara) {
           Log.d(TAG, "DeviceExchangeDataCallBack onExchangeDateStop ()");
       }

       @Override
       public void onExchangeDatePause(DeviceExchangeDataPausePara deviceExchangeDataPausePara) {
           Log.d(TAG, "DeviceExchangeDataCallBack onExchangeDatePause ()");
       }

       @Override
       public void onExchangeDateResume(DeviceExchangeDataResumePara deviceExchangeDataResumePara) {
           Log.d(TAG, "DeviceExchangeDataCallBack onExchangeDateResume ()");
       }

    };

    /**
     * Blood pressure measurement replies are only logged.
     */
    private BloodPressureMeasureCallBack.ICallBack bloodPressureMeasureCallBack = new BloodPressureMeasureCallBack.ICallBack () {
       
        @Override
        public void onReply(BloodPressureMeasureDeviceReplyData bloodPressureMeasureDeviceReplyData) {
            Log.d(TAG, "BloodPressureMeasureCallBack onReply ()");
        }
        
    };

    /**
     * GPS setting replies. Only onSetConfigGps acts: it ends the connect-time chain by calling
     * sync() whether or not the device accepted the configuration.
     */
    private GpsCallBack.IDeviceReplySetGpsCallBack deviceReplySetGpsCallBack = new GpsCallBack.IDeviceReplySetGpsCallBack () {
        
        @Override
        public void onSetHotStartGpsPara(boolean b) {
            Log.d(TAG, "GpsCallBack.IDeviceReplySetGpsCallBack onSetHotStartGpsPara ()");
        }

        @Override
        public void onSetConnParam(ConnParamReply connParamReply) {
            Log.d(TAG, "GpsCallBack.IDeviceReplySetGpsCallBack onSetConnParam ()");
        }

        @Override
        public void onControlGps(ControlGpsReply controlGpsReply) {
            Log.d(TAG, "GpsCallBack.IDeviceReplySetGpsCallBack onControlGps ()");
        }

        @Override
        public void onSetConfigGps(boolean success) {
            Log.d(TAG, "GpsCallBack.IDeviceReplySetGpsCallBack onSetConfigGps ()");
            sync();
        }
    };

    /**
     * GPS query replies are only logged; testAction is the call in this class that requests
     * onGetGpsInfo.
     */
    private GpsCallBack.IGetGpsInfoCallBack gpsCallBack = new GpsCallBack.IGetGpsInfoCallBack () {
        
        @Override
        public void onGetGpsInfo(GPSInfo gpsInfo) {
            Log.d(TAG, "GpsCallBack.IGetGpsInfoCallBack onGetGpsInfo ()");
            Log.d(TAG, gpsInfo.toString());
        }

        @Override
        public void onGetHotStartGpsPara(GpsHotStartParam gpsHotStartParam) {
            Log.d(TAG, "GpsCallBack.IGetGpsInfoCallBack onGetHotStartGpsPara ()");
        }

        @Override
        public void onGetGpsStatus(GpsStatus gpsStatus) {
            Log.d(TAG, "GpsCallBack.IGetGpsInfoCallBack onGetGpsStatus ()");
        }
    };
    //Update AGPS
    private GpsCallBack.ITranAgpsFileCallBack tranAgpsFileCallBack = new GpsCallBack.ITranAgpsFileCallBack() {
        // Progress of an AGPS transfer as seen by the registered listener; isUpdateAGPSOn is
        // cleared by the listener passed in updateAGPSFile, not here.
        @Override
        public void onProgress(int i) {
        Log.d(TAG, "GpsCallBack.ITranAgpsFileCallBack onProgress( " + i + " )");

        }

        @Override
        public void onFinish() {
        Log.d(TAG, "GpsCallBack.ITranAgpsFileCallBack onFinish()");

        }

        @Override
        public void onFailed(int i) {
        Log.d(TAG, "GpsCallBack.ITranAgpsFileCallBack onFailed( " + i + " )");
        }
    };

    /**
     * Registered, but both handlers are empty, so system events and JSON replies arriving here are
     * dropped.
     */
    private DeviceResponseCommonCallBack.ICallBack deviceResponseCommonCallBack = new DeviceResponseCommonCallBack.ICallBack () {

       @Override
       public void onCallBackSysEvt(int evtType, int evtValue, int event_rsp_1, int event_rsp_2) {
       
       }

       @Override
       public void onCallBackJsonData(byte[] jsonData, int transId, int packetRsp) {

       }
        
    };

    /**
     * Outcomes of other protocol settings are only logged.
     */
    private OtherProtocolCallBack.ICallBack otherProtocolCallback = new OtherProtocolCallBack.ICallBack () {
        
        @Override
        public void onSuccess(OtherProtocolCallBack.SettingType type) {

            Log.d(TAG, "OtherProtocolCallBack onSuccess (" + type + ")");
        }

        @Override
        public void onFailed(OtherProtocolCallBack.SettingType type) {
            Log.d(TAG, "OtherProtocolCallBack onFailed (" + type + ")");
        } 
    };

    /**
     * Turns watch music controls into media key events dispatched through AudioManager to
     * whichever player is active.
     */
    private DeviceControlAppCallBack.ICallBack deviceControlAppCallback = new DeviceControlAppCallBack.ICallBack () {
        
        @Override
        public void onControlEvent(DeviceControlAppCallBack.DeviceControlEventType deviceControlEventType) {
        
            Log.d(TAG, "DeviceControlAppCallBack onControlEvent (" + deviceControlEventType + ")");
          AudioManager audioManager = (AudioManager) App.getInstance().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
          // Event types are matched by their enum name strings. NEXT and PREVIOUS send only a
          // key-down event, while PAUSE and START both send a down-up pair of the play/pause key,
          // so either one toggles playback.
          if (deviceControlEventType.name().equals("NEXT")) {
            KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT);
            audioManager.dispatchMediaKeyEvent(event);
          } else if (deviceControlEventType.name().equals("PREVIOUS")) {
            KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
            audioManager.dispatchMediaKeyEvent(event);
          } else if (deviceControlEventType.name().equals("PAUSE") || deviceControlEventType.name().equals("START")) {
            KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
            audioManager.dispatchMediaKeyEvent(event);
            event = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
            audioManager.dispatchMediaKeyEvent(event);
          }
        }

        // Only an enable request acts, asking AppDeviceManager to locate the phone; a disable
        // request is just logged.
        @Override
        public void onFindPhone(boolean enable, long timestamp) {
            Log.d(TAG, "DeviceControlAppCallBack onFindPhone (" + enable + ", " + timestamp + ")");
            if(enable) {
                AppDeviceManager.getInstance().findMobile();
            }
        }

        @Override
        public void onOneKeySOS(boolean enable, long timestamp) {
            Log.d(TAG, "DeviceControlAppCallBack onOneKeySOS (" + enable + ", " + timestamp + ")");
        }

        @Override
        public void onAntiLostNotice(boolean enable, long timestamp) {
            Log.d(TAG, "DeviceControlAppCallBack onAntiLostNotice (" + enable + ", " + timestamp + ")");
        } 
    };

    /**
     * Log text sent by the watch is written to the app log only.
     */
    private DeviceLogCallBack.ICallBack deviceLogCallback = new DeviceLogCallBack.ICallBack () {
        
        @Override
        public void onGetHeatLog(String log) {

            Log.d(TAG, "DeviceLogCallBack onGetHeatLog " + log);
        }
        
    };

    /**
     * Parameter changes reported by the watch are logged and not stored.
     */
    private DeviceParaChangedCallBack.ICallBack deviceParaChangedCallback = new DeviceParaChangedCallBack.ICallBack () {
       
        @Override
        public void onChanged(DeviceChangedPara deviceChangedPara) {

            Log.d(TAG, "DeviceParaChangedCallBack onChanged " + deviceChangedPara);
        }
    };

    /**
     * Parameter queries such as do-not-disturb, V3 alarms and supported sports are only logged.
     */
    private GetDeviceParaCallBack.ICallBack getDeviceParaCallback = new GetDeviceParaCallBack.ICallBack () {
        
        @Override
        public void onGetDoNotDisturbPara(NotDisturbPara notDisturbPara) {
            Log.d(TAG, "GetDeviceParaCallBack onGetDoNotDisturbPara " + notDisturbPara);

        }
        
        @Override
        public void onGetAlarmV3(List<AlarmV3> list) {
            Log.d(TAG, "GetDeviceParaCallBack onGetAlarmV3 ?");

        }

        @Override
        public void onGetSupportSportInfoV3(SupportSportInfoV3 supportSportInfoV3) {
            Log.d(TAG, "GetDeviceParaCallBack onGetSupportSportInfoV3 " + supportSportInfoV3);

        }
        
    };

    /**
     * Reboot results are only logged.
     */
    RebootCallback.ICallBack rebootCallback = new RebootCallback.ICallBack () {

        @Override
        public void onSuccess() {
            Log.d(TAG, "RebootCallback onSuccess");
        }

        @Override
        public void onFailed() {
            Log.d(TAG, "RebootCallback onFailed");
        }
    };

    /**
     * Initialises the SDK with the application before any registration, then registers every fixed
     * listener declared above. Scan, connect, bind and unbind listeners are registered later
     * through the package-private setters below. Field initialisers, including entityManager
     * further down, run before this body.
     */
    public IDODeviceManager() {
        BLEManager.onApplicationCreate(App.getInstance());
        BLEManager.init();

        BLEManager.registerAppControlDeviceCallBack(appControlDeviceCallBack);
        BLEManager.registerAppSendDataCallBack(appSendDataCallBack);
        BLEManager.registerAppExchangeDataCallBack(appExchangeDataCallBack);
        BLEManager.registerBloodPressureMeasureCallBack(bloodPressureMeasureCallBack);
        BLEManager.registerDeviceExchangeDataCallBack(deviceExchangeDataCallBack);
        BLEManager.registerDeviceReplySetGpsCallBack(deviceReplySetGpsCallBack);
        BLEManager.registerDeviceResponseCommonCallBack(deviceResponseCommonCallBack);
        BLEManager.registerGetDeviceInfoCallBack(getDeviceInfoCallBack);
        BLEManager.registerGetGpsInfoCallBack(gpsCallBack);
        BLEManager.registerOtherProtocolCallBack(otherProtocolCallback);
        BLEManager.registerPhoneMsgNoticeCallBack(phoneMsgNoticeCallBack);
        BLEManager.registerQueryStatusCallBack(queryCallBack);
        BLEManager.registerSettingCallBack(settingCallBack);
        BLEManager.registerSyncConfigCallBack(iConfigCallBack);
        BLEManager.registerSyncHealthCallBack(iHealthCallBack);
        BLEManager.registerSyncActivityCallBack(iActivityCallBack);
        BLEManager.registerSyncV3CallBack(iSyncV3CallBack);
        BLEManager.registerTranAgpsFileCallBack(tranAgpsFileCallBack);
        BLEManager.registerDeviceControlAppCallBack(deviceControlAppCallback);
        BLEManager.registerDeviceLogCallBack(deviceLogCallback);
        BLEManager.registerDeviceParaChangedCallBack(deviceParaChangedCallback);
        BLEManager.registerGetDeviceParaCallBack(getDeviceParaCallback);
        BLEManager.registerRebootCallBack(rebootCallback);
    }

    /**
     * Builds the singleton on first call, which also initialises the SDK and registers all
     * listeners; later calls return the same object.
     */
    public static IDODeviceManager getInstance() {
        if(instance == null) {
            instance = new IDODeviceManager();
        }
        return instance;
    }

    void setScanCallBack(ScanCallBack.ICallBack callBack) {
        BLEManager.registerScanCallBack(callBack);
    }

    /**
     * Stores the listener as well as registering it, so getConnectCallBack can return it later.
     */
    void setConnectCallBack(ConnectCallBack.ICallBack callBack) {
        this.connectCallBack = callBack;
        BLEManager.registerConnectCallBack(callBack);
    }

    ConnectCallBack.ICallBack getConnectCallBack(){
        return connectCallBack;
    }

    void setBindCallback(BindCallBack.ICallBack bindCallBack) {
        BLEManager.registerBindCallBack(bindCallBack);
    }

    /**
     * This overload takes a BindCallBack listener and unregisters it from bind events; Java picks
     * between the two removeUnbindCallback overloads by parameter type.
     */
    void removeUnbindCallback(BindCallBack.ICallBack bindCallBack) {
        BLEManager.unregisterBindCallBack(bindCallBack);
    }

    void setUnbindCallback(UnbindCallBack.ICallBack unbindCallBack) {
        BLEManager.registerUnbindCallBack(unbindCallBack);
    }

    void removeUnbindCallback(UnbindCallBack.ICallBack unbindCallBack) {
        BLEManager.unregisterUnbindCallBack(unbindCallBack);
    }

    public void scanDevice(boolean on) {
        if(on) {
            Log.d(TAG,"StartScan");
            BLEManager.startScanDevices();
        } else {
            Log.d(TAG,"StopScan");
            BLEManager.stopScanDevices();
        }
    }

    public void tryToConnect() {
        connect();
    }

    /**
     * Connects to the device AppDeviceManager currently holds, and does nothing when none is
     * selected. The stored last-connected record is used only when it has a non-zero id and the
     * same address; otherwise a fresh BLEDevice is built from the Bluetooth device. In both cases
     * only the address is passed to scanAndConnect.
     */
    public void connect(){
        Log.d(TAG,"Connect");
        BluetoothDevice ido_device = AppDeviceManager.getInstance().getDevice();
        if(ido_device != null) {
            BLEDevice new_device = new BLEDevice();
            new_device.mDeviceAddress = ido_device.getAddress();
            new_device.mDeviceName = ido_device.getName();
            BLEDevice device = LocalDataManager.getLastConnectedDeviceInfo();
            if (device == null || device.mDeviceId == 0 || !device.mDeviceAddress.equals(ido_device.getAddress())) {
                device = new_device;
            }
            BLEManager.scanAndConnect(device.mDeviceAddress);
        }
    }

    public static void bind() {
        BLEManager.bind();
    }

    public void disconnect(){
        BLEManager.disConnect();
    }

    /**
     * A drop to STATE_NONE also clears syncing and ends the progress display, so a run cut off by
     * a disconnect does not block the next sync() call.
     */
    public void setConnectState(int connectState) {
        this.connectState = connectState;
        if (this.connectState == AppDeviceManager.STATE_NONE) {
            this.syncing = false;
            AppDeviceManager.getInstance().endSyncProgress();
        }
    }

    int getConnectState() {
        return connectState;
    }

    /**
     * Entry point of a sync run. When not connected it only starts a connection. When connected
     * and idle it sets syncing, shows progress and asks for live data, whose reply continues in
     * getDeviceInfoCallBack.onGetLiveData. While a run is active it does nothing.
     */
    public void sync() {
        if(connectState == AppDeviceManager.STATE_NONE) {
            tryToConnect();
        } else {
            if (syncing == false) {
                syncing = true;
                AppDeviceManager.getInstance().startSyncProgress();
                Log.d(TAG, "Init Sync Process");
                BLEManager.getLiveData();
            }
        }
    }

    /**
     * Final step of a run, reached through setWeather at the end of processData on the background
     * thread. It clears syncing, makes the imported entities definitive in a Realm opened and
     * closed here, posts to the API and then starts the AGPS update.
     */
    public void syncEnded() {
        Log.d(TAG,"End Sync Process");
        syncing = false;
        AppDeviceManager.getInstance().endSyncProgress();
        Realm realm = Realm.getDefaultInstance();
        EntityManager.getInstance().makeDefinitives(realm);
        realm.close();
        AppManager.getInstance().syncPostWithApi();
        this.getAGPSToken();
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must be called on a thread that
     * has one, such as the main thread. After 1000 ms it starts the settings chain with setUnits.
     */
    public void syncOnConnect() {
        Log.d(TAG,"Init Sync On Connect");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setUnits();
            }
        }, 1000);
    }

    /**
     * Fixed unit and stride values are sent every time; only the language code depends on the
     * device locale. Spanish, Portuguese, German, French and Italian each have their own code, and
     * any other language falls back to 2. The success reply continues in settingCallBack's UNIT
     * branch.
     */
    private void setUnits() {
        Units units = new Units();
        units.dist = 1;
        units.weight = 1;
        units.temp = 1;
        units.stride = 80;
        Configuration config = App.getInstance().getResources().getConfiguration();
        Locale current = config.locale;
        if (current.getLanguage().equals(new Locale("es").getLanguage())) {
            units.language = 6;
        } else if (current.getLanguage().equals(new Locale("pt").getLanguage())) {
            units.language = 23;
        } else if (current.getLanguage().equals(new Locale("de").getLanguage())) {
            units.language = 4;
        } else if (current.getLanguage().equals(new Locale("fr").getLanguage())) {
            units.language = 3;
        } else if (current.getLanguage().equals(new Locale("it").getLanguage())) {
            units.language = 5;
        } else {
            units.language = 2;
        }
        units.timeMode = 1;
        units.strideRun = 100;
        units.strideGPSCal = 1;
        BLEManager.setUnit(units);
    }

    /**
     * Sends the logged-in customer's profile and the latest goal. With no logged-in customer
     * nothing is sent, but the Realm is still closed. The customer's person and the last goal are
     * both dereferenced without checks, so they must exist.
     */
    public void setUserInfo() {
        Realm realm = Realm.getDefaultInstance();

        Customer customer = EntityManager.getInstance().customerRepository.getLoggedCustomer(realm);
        if(customer != null) {
            Person person = customer.getPerson();
            // A false gender flag sends 1 and a true one sends 0.
            int sex = 0;
            if (!person.getGender()) {
                sex = 1;
            }

            Calendar c = Calendar.getInstance();
            c.setTime(person.getBirthDate());

            UserInfo user = new UserInfo();
            user.year = c.get(Calendar.YEAR);
            // Calendar months start at 0, hence the +1: a March birth date gives 3.
            user.month = c.get(Calendar.MONTH)+1;
            user.day = c.get(Calendar.DAY_OF_MONTH);
            // Stored values are scaled down with integer division: a weight of 72500 gives 72 and
            // a height of 1755 gives 175.
            user.weight = person.getWeight().intValue() / 1000;
            user.height = person.getHeight().intValue() / 10;
            user.gender = sex;
            BLEManager.setUserInfoPending(user);

            Goal goal = EntityManager.getInstance().goalRepository.getLastGoal(realm);
            com.ido.ble.protocol.model.Goal stepgoal = new com.ido.ble.protocol.model.Goal();
            stepgoal.sport_step = goal.getStepsGoal();
            BLEManager.setGoal(stepgoal);

            CalorieAndDistanceGoal goalcal = new CalorieAndDistanceGoal();
            // The calorie goal is divided by 100 and the distance goal multiplied by 10, with
            // integer results, so 2500 gives 25 and 8 gives 80. processData applies the reverse
            // factors to watch data, multiplying calories by 100 and dividing distance by 10.
            goalcal.calorie = goal.getCaloriesGoal().intValue() / 100;
            goalcal.distance = goal.getDistanceGoal().intValue() * 10;
            BLEManager.setCalorieAndDistanceGoal(goalcal);
        }
        realm.close();
    }

    /**
     * Fixed GPS parameters; the reply lands in deviceReplySetGpsCallBack.onSetConfigGps, which
     * starts sync().
     */
    public void setGPSConfig() {
        ConfigGPS configGPS = new ConfigGPS();
        configGPS.startMode = 2;
        configGPS.operationMode = 1;
        configGPS.cycleMS = 1000;
        configGPS.gnsValue = 1;
        BLEManager.setGpsParas(configGPS);
    }

    /**
     * Although declared here, this initialiser runs with the other field initialisers before the
     * constructor body.
     */
    private EntityManager entityManager = EntityManager.getInstance();

    /**
     * Runs on a background executor and opens its own Realm, which finally closes even after a
     * parse error. The watch totals are scaled, so 1234 distance units give 123.4 and 5 calorie
     * units give 500.0, and saved as today's ActivityDay. It then broadcasts the realtime-data
     * action and reports 10% progress; the progress is still reported after a ParseException.
     */
    private void processLiveData(LiveData liveData) {
        Realm realm = Realm.getDefaultInstance();
        try {
            Double distance = (liveData.totalDistances / 10.0);
            Double calories = (liveData.totalCalories * 100.0);

            entityManager.activityDayRepository.newActivityDay (realm,
                    DateUtil.getDate(Calendar.getInstance().getTime()),
                    liveData.totalStep,
                    distance,
                    calories,
                    null);
            // The broadcast carries only an action and no extras.
            Intent intent = new Intent();
            intent.setAction("com.mivivio.watches.ACTION_REALTIME_DATA_RECEIVED");
            App.getInstance().getApplicationContext().sendBroadcast(intent);
        } catch (ParseException e) {
            e.printStackTrace();
        } finally {
            realm.close();
        }
        AppDeviceManager.getInstance().updateSyncProgress(10);
    }

    /**
     * Imports the SDK's stored records for today and the six days before into Realm and
     * GoogleFitManager, one day per pass. Each pass handles sport totals with 15-minute steps, the
     * sleep span and stages, heart-rate samples, then exercises with their optional heart-rate and
     * GPS tracks. It runs on a background executor after a successful health sync, and finishes by
     * reporting 90% and calling setWeather, which ends the run.
     */
    private void processData() {
        Realm realm = Realm.getDefaultInstance();

        int start_day = 0; //today
        int end_day = -(DAYSTOSYNC);

        // i runs 0, -1, ... -6, and each pass rebuilds the calendar from now, so day, month and
        // year are those of i days ago.
        for (int i = start_day; i > end_day; i--) {
            Calendar rightNow = Calendar.getInstance();
            rightNow.add(Calendar.DATE, i);
            int day = rightNow.get(Calendar.DAY_OF_MONTH);
            int month = rightNow.get(Calendar.MONTH)+1;
            int year = rightNow.get(Calendar.YEAR);

            HealthSport healthSport = LocalDataManager.getHealthSportByDay(year, month, day);

            if(healthSport != null) {
                // Same scaling as processLiveData, so both feed newActivityDay in the same scale.
                Double distance = healthSport.totalDistance / 10.0;
                Double calories = healthSport.totalCalory * 100.0;

                entityManager.activityDayRepository.newActivityDay(realm,
                        (healthSport.getDate()),
                        healthSport.totalStepCount,
                        distance,
                        calories,
                        null);

                //Detailed info about Sport per each 15min
                List<HealthSportItem> healthSportItems = LocalDataManager.getHealthSportItemByDay(year, month, day);

                // Slot 0 starts at the record date plus startTime minutes, and slot z starts 15*z
                // minutes later, so startTime 360 with z = 2 gives 06:30 past that date. Only
                // slots with non-zero steps reach GoogleFitManager, each as a 15-minute span.
                Date sportDate = Calendar.getInstance().getTime();
                sportDate.setTime(healthSport.getDate().getTime() + (healthSport.getStartTime() * DateUtil.MINUTE_TIME));

                for(int z = 0; z < healthSportItems.size();z++) {
                    HealthSportItem item = healthSportItems.get(z);

                    Date period15Date = new Date(sportDate.getTime() + (15 * z * DateUtil.MINUTE_TIME));

                    int distItem = item.stepCount;

                    if(item.stepCount!=0) {
                        GoogleFitManager.getInstance().addActivitySteps(item.stepCount, period15Date.getTime(), (period15Date.getTime() + 15 * DateUtil.MINUTE_TIME));
                        GoogleFitManager.getInstance().addActivityTime(period15Date.getTime(), (period15Date.getTime() + 15 * DateUtil.MINUTE_TIME));

                    }
                }
            }

            HealthSleep healthSleep = LocalDataManager.getHealthSleepByDay(year, month, day);
            if(healthSleep != null) {
                // The sleep end is the record date plus the end hour and minute, and the start is
                // that end minus the total sleep minutes: an end of 07:30 with 480 minutes gives a
                // start of 23:30 the day before.
                Date sleepDate = Calendar.getInstance().getTime();
                sleepDate.setTime(healthSleep.getDate().getTime() + (healthSleep.getSleepEndedTimeH() * DateUtil.HOUR_TIME) + (healthSleep.getSleepEndedTimeM() * DateUtil.MINUTE_TIME));

                Date sleepStartDate = new Date();
                sleepStartDate.setTime(sleepDate.getTime() - (healthSleep.getTotalSleepMinutes() * DateUtil.MINUTE_TIME));

                GoogleFitManager.getInstance().addSleepData(sleepStartDate, sleepDate);

                //Detailed info about Sleep
                List<HealthSleepItem> healthSleepItems = LocalDataManager.getHealthSleepItemByDay(year, month, day);
                // Stages are laid end to end from the start: each item is saved at the running
                // start time with its own length, then the running time moves on by that length.
                // The loop stops once the running time reaches the sleep end, so later items are
                // dropped. sleepStartDate is changed in place, after GoogleFitManager has already
                // received it.
                for(HealthSleepItem item : healthSleepItems) {
                    long offset = item.offsetMinute * DateUtil.MINUTE_TIME;
                    int type = 0;
                    // Status 1 maps to 2 and status 2 maps to 1; status 3 and any other value
                    // leave type at 0.
                    switch (item.sleepStatus) {
                        case 1:
                            type = 2;
                            break;
                        case 2:
                            type = 1;
                            break;
                        case 3:
                            type = 0;
                            break;
                        default:
                            break;
                    }

                    entityManager.sleepQualityDetailRepository.newSleepQualityDetail(realm,
                            sleepStartDate,
                            offset,
                            0,
                            type);
                    sleepStartDate.setTime(sleepStartDate.getTime() + offset);
                    if(sleepStartDate.getTime() >= sleepDate.getTime()){
                        break;
                    }
                }
            }

            HealthHeartRate healthHeartRate = LocalDataManager.getHealthHeartRateByDay(year, month, day);
            if(healthHeartRate != null) {
                // Offsets are cumulative: the time moves by each item's offsetMinute before the
                // sample is saved, so startTime 480 with offsets 5 and 5 gives samples at 08:05
                // and 08:10.
                Date hrDate = Calendar.getInstance().getTime();
                hrDate.setTime(healthHeartRate.getDate().getTime() + (healthHeartRate.getStartTime() * DateUtil.MINUTE_TIME));

                List<HealthHeartRateItem> healthHeartRateItems = LocalDataManager.getHealthHeartRateItemByDay(year, month, day);

                for(HealthHeartRateItem item : healthHeartRateItems) {

                    hrDate.setTime(hrDate.getTime() + (item.offsetMinute * DateUtil.MINUTE_TIME));

                    Log.d(TAG,"HeartRate || date = " + hrDate + " || value = " + item.HeartRaveValue);
                    entityManager.cardioDetailRepository.newCardioDetail(realm,
                            hrDate,
                            item.HeartRaveValue);
                    // GoogleFitManager gets each sample as a 1 ms interval starting at the sample
                    // time.
                    GoogleFitManager.getInstance().addHeartRate(((float) item.HeartRaveValue), hrDate.getTime(), (hrDate.getTime() + 1));
                }
            }

            //Exercises
            List<HealthActivity> healthActivities = new ArrayList<HealthActivity>(LocalDataManager.getHealthActivityByDay(year, month, day));

            // Records without a date, with zero duration, or with no steps, distance or calories
            // are skipped.
            for (HealthActivity ha : healthActivities) {
                if(ha.getDate() != null && ha.durations > 0 && (ha.step > 0 || ha.distance > 0 || ha.calories > 0)) {

                    //Sports
                    int sportId = Sport.getSportByIDOID(ha.type).getSportId();
                    // Steps and distance are kept unless the sport type excludes them
                    int fillsDistance=1;
                    int fillSteps=1;
                    switch (ha.type) {
                        case 3:
                            fillSteps=0;
                            break;
                        case 49:
                        case 53:
                            fillsDistance=0;
                            break;
                        case 6:
                        case 8:
                        case 9:
                        case 10:
                        case 12:
                        case 18:
                        case 50:
                        case 51:
                        case 54:
                        case 55:
                        case 56:
                        case 57:
                        case 75:
                            fillSteps=0;
                            fillsDistance=0;
                            break;
                    }

                    // With fillSteps at 0 the steps become 0. Distance is divided by 10 only when
                    // it is kept and non-zero, so a raw 52 gives 5.2.
                    int steps = fillSteps != 1 ? 0 : ha.step;
                    double distance = fillsDistance == 1 && ha.distance != 0 ? ha.distance / 10.0 : 0;
                    double calories = ha.calories * 100.0;
                    Date startDate = ha.getDate();
                    // durations is in seconds and is added to the start; duration is the resulting
                    // span in milliseconds, so 600 gives 600000.
                    Date endDate = DateUtil.addSeconds(startDate,ha.durations);
                    long duration = (endDate.getTime() - startDate.getTime());
                    SportDetail sportDetail = EntityManager.getInstance().sportDetailRepository.newSportDetail(realm,
                            sportId,
                            startDate,
                            endDate,
                            duration,
                            steps,
                            distance,
                            calories,
                            null,
                            null,
                            null);

                    try {
                        // The heart-rate string must parse as a JSON array. On a JSONException the
                        // error is logged, and the exercise, already saved above, keeps no
                        // heart-rate samples.
                        JSONArray hr_array = new JSONArray(ha.getHr_data_vlaue_json());
                        if(hr_array.length()>0) {
                            Date hr_date = new Date(startDate.getTime());
                            // Samples are spread evenly across the exercise in whole seconds: 600
                            // seconds with 7 samples gives 85-second steps, so the last sample
                            // falls at 510 seconds.
                            int intervals = ha.durations / hr_array.length();
                            for (int pos = 0; pos < hr_array.length(); pos++) {
                                int current_hr = hr_array.getInt(pos);
                                entityManager.cardioDetailRepository.newCardioDetail(realm,
                                        hr_date,
                                        current_hr);
                                GoogleFitManager.getInstance().addHeartRate(((float) current_hr), hr_date.getTime(), (hr_date.getTime() + 1));

                                hr_date = DateUtil.addSeconds(hr_date,intervals);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // GPS tracks are added only for a saved SportDetail, a stored sku of "9634"
                    // and exercise types 4, 48, 50 or 52.
                    if(sportDetail != null && SharedPreferencesUtil.get(App.getInstance().getApplicationContext(), "sku", "").toString().equals("9634") && (ha.type == 4 || ha.type == 48 || ha.type == 50 || ha.type == 52)) {
                        List<HealthGpsItem> healthGpsItems = LocalDataManager.getHealthGpsItemByDate(startDate.getTime());
                        if (healthGpsItems.size() > 0) {

                            List<HealthGpsItem> healthGpsItemsFiltered = new ArrayList<>();
                            for (HealthGpsItem g : healthGpsItems) {
                                // Keeps only the points whose timestamps fall within the exercise,
                                // with both ends included.
                                if (startDate.getTime() <= g.getDate() && endDate.getTime() >= g.getDate()) {
                                    healthGpsItemsFiltered.add(g);
                                }
                            }

                            if (healthGpsItemsFiltered.size() > 0) {
                                // Saved points get evenly spread times instead of their own: 1200
                                // seconds with 4 points gives 300-second steps. A point with a
                                // zero latitude or longitude is skipped but still uses up its time
                                // step.
                                int latLngIntervals = ha.durations / healthGpsItemsFiltered.size();
                                Date coordsDate = new Date(startDate.getTime());

                                for (int j = 0; j < healthGpsItemsFiltered.size(); j++) {
                                    HealthGpsItem coords = healthGpsItemsFiltered.get(j);
                                    LatLng position = new LatLng(coords.getLatitude(), coords.getLongitude());
                                    if (coords.getLatitude() != 0 && coords.getLongitude() != 0) {
                                        entityManager.sportTrackingRepository.newSportTracking(realm,
                                                sportDetail,
                                                coordsDate,
                                                position.latitude,
                                                position.longitude);
                                    }
                                    coordsDate = DateUtil.addSeconds(coordsDate,latLngIntervals);
                                }
                            }
                        }
                    }
                }
            }
            // Progress after each day is 35 for today and rises by 8 per day, reaching 83 at i =
            // -6 before the 90 below.
            AppDeviceManager.getInstance().updateSyncProgress(35 + (-i * 8));
        }

        // The Realm is closed before setWeather, so the closing steps do not use this instance.
        realm.close();
        AppDeviceManager.getInstance().updateSyncProgress(90);
        setWeather();
    }

    /**
     * Starts the asynchronous weather lookup and calls syncEnded straight away, so the run ends
     * without waiting for the weather reply.
     */
    private void setWeather() {
        getLastKnowLocation();
        syncEnded();
    }

    /**
     * Returns silently when neither fine nor coarse location permission is granted. Otherwise it
     * asks the fused provider for the last cached location, and a null result sends no weather.
     */
    private void getLastKnowLocation() {
        FusedLocationProviderClient fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(App.getInstance());

        if (ActivityCompat.checkSelfPermission(App.getInstance(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(App.getInstance(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        fusedLocationProviderClient.getLastLocation()
                .addOnSuccessListener(new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        if (location != null) {
                            getWeatherFromLocation(location);
                        }
                    }
                });
    }

    /**
     * Queues a GET YahooRequest for the location on the shared Volley queue. Only a JSONObject
     * response is passed on, and errors are only logged.
     */
    private void getWeatherFromLocation(Location location) {
        ConnSingleton.getInstance(App.getInstance().getApplicationContext())
                .addToRequestQueue(new YahooRequest(location, Request.Method.GET, null, null,
                        new Response.Listener() {
                            @Override
                            public void onResponse(Object response) {
                                if (response instanceof JSONObject) {
                                    sendWeatherToDevice((JSONObject)response);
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
     * Reads the current temperature, condition code and humidity from current_observation, today's
     * high and low from forecasts[0], and three more days from forecasts[1] to [3]. A missing key
     * or a list shorter than four makes the JSON calls throw, and the catch then drops the whole
     * update, weather switch included.
     */
    private void sendWeatherToDevice(JSONObject response) {
        try {
            JSONObject current_observation = response.getJSONObject("current_observation");
            String temp = current_observation.getJSONObject("condition").getString("temperature");
            int code = current_observation.getJSONObject("condition").getInt("code");

            JSONArray forecasts = response.getJSONArray("forecasts");
            JSONObject current_forecast = forecasts.getJSONObject(0);

            WeatherInfo weather = new WeatherInfo();
            weather.type = getWeatherIDFromYahooCode(code);
            weather.temp = Integer.parseInt(temp);
            weather.max_temp = current_forecast.getInt("high");
            weather.min_temp = current_forecast.getInt("low");
            weather.humidity = current_observation.getJSONObject("atmosphere").getInt("humidity");
            // UV and AQI are fixed values and are not read from the response.
            weather.uv_intensity = 23;
            weather.aqi = 3;
            for(int i = 0; i<=2; i++){
                JSONObject future_forecast = forecasts.getJSONObject(i+1);

                WeatherInfo.WeatherFutureInfo futureInfo = new WeatherInfo.WeatherFutureInfo();
                futureInfo.type = getWeatherIDFromYahooCode(future_forecast.getInt("code"));
                futureInfo.max_temp = future_forecast.getInt("high");
                futureInfo.min_temp = future_forecast.getInt("low");
                weather.future[i] = futureInfo;
            }

            // The weather display is switched on before every data push.
            BLEManager.setWeatherSwitch(true);
            BLEManager.setWeatherData(weather);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps weather condition codes to WeatherInfo types, with several codes sharing a type. Any
     * code not listed, such as 48 or a negative value, becomes WEATHER_TYPE_UNKNOWN.
     */
    private int getWeatherIDFromYahooCode(int yahooCode) {
        switch (yahooCode) {
            case 0:
            case 1:
            case 2:
                return WeatherInfo.WEATHER_TYPE_TYPHOON;
            case 3:
            case 4:
            case 23:
            case 37:
            case 38:
                return WeatherInfo.WEATHER_TYPE_CLOUDY;
            case 5:
            case 6:
            case 8:
            case 9:
            case 10:
            case 12:
            case 35:
            case 40:
                return WeatherInfo.WEATHER_TYPE_RAIN;
            case 7:
            case 13:
            case 14:
            case 15:
            case 16:
            case 42:
            case 43:
                return WeatherInfo.WEATHER_TYPE_SNOW;
            case 11:
            case 39:
            case 41:
            case 45:
            case 46:
            case 47:
                return WeatherInfo.WEATHER_TYPE_SHOWER;
            case 17:
            case 19:
            case 44:
                return WeatherInfo.WEATHER_TYPE_UNKNOWN;
            case 18:
                return WeatherInfo.WEATHER_TYPE_SLEET;
            case 20:
            case 22:
            case 26:
            case 30:
                return WeatherInfo.WEATHER_TYPE_CLOUDY;
            case 21:
                return WeatherInfo.WEATHER_TYPE_HAZE;
            case 24:
                return WeatherInfo.WEATHER_TYPE_GALE;
            case 25:
                return WeatherInfo.WEATHER_TYPE_COLD;
            case 27:
            case 29:
                return WeatherInfo.WEATHER_TYPE_CLOUDY_NIGHT;
            case 28:
                return WeatherInfo.WEATHER_TYPE_OVERCASTSKY;
            case 31:
                return WeatherInfo.WEATHER_TYPE_CLEAR_NIGHT;
            case 32:
            case 33:
            case 34:
                return WeatherInfo.WEATHER_TYPE_CLEAR;
            case 36:
                return WeatherInfo.WEATHER_TYPE_HOT;
        }
        return WeatherInfo.WEATHER_TYPE_UNKNOWN;
    }


    /**
     * Forwards a posted notification to the watch, and is skipped while the call_in_process
     * preference is true. Both the title and text extras must be present, and their string forms
     * must not be the text "null". The package name picks the SDK message type, with 3 for any
     * unlisted package. Every exception inside is caught and logged, so none reaches the caller.
     */
    void sendNotification(StatusBarNotification statusBarNotifications) {
        boolean isCallInProcess = (Boolean) SharedPreferencesUtil.get(App.getInstance(), "call_in_process", false);
        Log.d(TAG, "sendNotification isCallInProcess=" + isCallInProcess);
        if (!isCallInProcess) {
            try {
                if(statusBarNotifications != null && statusBarNotifications.getNotification() != null) {
                    if(statusBarNotifications.getNotification().extras != null) {
                        if (statusBarNotifications.getNotification().extras.get("android.title") != null && statusBarNotifications.getNotification().extras.get("android.text") != null) {
                            String sTitle = "";
                            sTitle += "" + statusBarNotifications.getNotification().extras.get("android.title").toString();
                            String sText = "" + statusBarNotifications.getNotification().extras.get("android.text").toString();
                            if (!sTitle.equals("null") && !sText.equals("null")) {

                                Log.d(TAG, "Notification PackageName" + statusBarNotifications.getPackageName());
                                NewMessageInfo notification = new NewMessageInfo();
                                int type = 3;
                                if (statusBarNotifications.getPackageName().equals("com.whatsapp")) {
                                    type = 8;
                                } else if (statusBarNotifications.getPackageName().equals("com.facebook.katana")) {
                                    type = 6;
                                } else if (statusBarNotifications.getPackageName().equals("com.instagram.android")) {
                                    type = 10;
                                } else if (statusBarNotifications.getPackageName().equals("jp.naver.line.android")) {
                                    type = 17;
                                } else if (statusBarNotifications.getPackageName().equals("com.tencent.mm")) {
                                    type = 9;
                                } else if (statusBarNotifications.getPackageName().equals("com.skype.raider")) {
                                    type = 13;
                                } else if (statusBarNotifications.getPackageName().equals("com.twitter.android")) {
                                    type = 7;
                                }
                                notification.type = type;
                                notification.name = sTitle;
                                notification.content = sText;
                                BLEManager.setNewMessageDetailInfo(notification);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * SMS notices go out with type 1 and only the sender name; no content is set.
     */
    public void sendSMSNotification(String name) {
        NewMessageInfo smsInfo = new NewMessageInfo();
        smsInfo.type = 1;
        smsInfo.name = name;
        BLEManager.setNewMessageDetailInfo(smsInfo);
    }

    /**
     * Only the caller's number is sent; the watch gets no name.
     */
    public void sendPhoneNotification(String num) {
        IncomingCallInfo incomingCall = new IncomingCallInfo();
        incomingCall.phoneNumber = num;
        BLEManager.setIncomingCallInfo(incomingCall);
    }

    public void stopCallNotification() {
        BLEManager.setStopInComingCall();
    }

    /**
     * true sends mode 0x88 with the interval, while false sends mode 0xAA and leaves
     * measurementInterval at its default. Both arguments are boxed, so a null onoff throws when it
     * is unboxed.
     */
    public void setAutoCardio(Boolean onoff, Integer interval) {
        Log.d(TAG,"setAutoCardio = " + String.valueOf(interval));
        HeartRateMeasureMode cardio = new HeartRateMeasureMode();
        if(onoff) {
            cardio.mode = 0x88;
            cardio.measurementInterval = interval;
        } else {
            cardio.mode=0xAA;
        }
        BLEManager.setHeartRateMeasureMode(cardio);
    }

    /**
     * Rebuilds the whole alarm list from the stored alarms and sends it in one call. It reads
     * through AppManager's shared Realm instead of opening one, so it must run on the thread that
     * owns that Realm.
     */
    public void setAlarms() {
        List<Alarm> iAlarms = new ArrayList<>();
        List<com.mivivio.watches.app.model.database.Alarm> alarms = EntityManager.getInstance().alarmRepository.getAllAlarms( AppManager.getInstance().realm);
        for (com.mivivio.watches.app.model.database.Alarm alarm : alarms) {
            boolean[] weekValues = getWeekValue(alarm.getWeekdays());
            int type = getAlarmType(alarm);
            Alarm iAlarm = new Alarm();
            iAlarm.setAlarmHour(alarm.getHour());
            iAlarm.setAlarmMinute(alarm.getMinute());
            iAlarm.setAlarmType(type);
            iAlarm.setOn_off(alarm.getActivated());
            iAlarm.setWeekRepeat(weekValues);
            // Device alarm ids start at 1, so stored index 0 becomes alarm 1.
            iAlarm.setAlarmId(alarm.getIndex().intValue()+1);
            iAlarms.add(iAlarm);
        }
        BLEManager.setAlarm(iAlarms);
    }

    /**
     * Turns a stored weekday mask into seven flags, checking the highest remaining bit first: 193
     * becomes 65 once 128 is removed, which sets result[0] for 64 and result[6] for 1.
     */
    private boolean[] getWeekValue(Integer value) {
        boolean[] result = {false, false, false, false, false, false, false};
        // 128 is always taken off first; each lower bit, from 64 down to 1, marks one day
        int rest = value - 128;
        if (rest - 64 >= 0) {
            result[0] = true;
            rest -= 64;
        }
        if (rest - 32 >= 0) {
            result[1] = true;
            rest -= 32;
        }
        if (rest - 16 >= 0) {
            result[2] = true;
            rest -= 16;
        }
        if (rest - 8 >= 0) {
            result[3] = true;
            rest -= 8;
        }
        if (rest - 4 >= 0) {
            result[4] = true;
            rest -= 4;
        }
        if (rest - 2 >= 0) {
            result[5] = true;
            rest -= 2;
        }
        if (rest - 1 >= 0) {
            result[6] = true;
        }
        return result;
    }

    /**
     * Maps stored alarm types 0 to 5 onto SDK alarm codes; any other stored type gets 4.
     */
    private int getAlarmType(com.mivivio.watches.app.model.database.Alarm alarm) {
        switch (alarm.getType()) {
            case 0:
                return 7;
            case 1:
                return 3;
            case 2:
                return 6;
            case 3:
                return 1;
            case 4:
                return 2;
            case 5:
                return 0;
        }
        return 4;
    }

    /**
     * Sends the sedentary reminder. Hours come from the stored reminder with minutes fixed at 0,
     * the interval comes from the sedentary_interval preference (default "0"), and the days come
     * from the weekday mask. A stored reminder is required, and the preference must hold an
     * integer string.
     */
    void setSedentaryAlarm() {
        Realm realm = Realm.getDefaultInstance();
        String timeInterval = String.valueOf(SharedPreferencesUtil.get(App.getInstance().getApplicationContext(), "sedentary_interval", "0"));
        SedentaryReminder reminder = entityManager.sedentaryReminderRepository.getSedentaryReminder(realm);
        boolean[] values = getWeekValue(reminder.getWeekdays());
        LongSit longSit = new LongSit();
        longSit.setStartHour(reminder.getStartHour());
        longSit.setStartMinute(0);
        longSit.setEndHour(reminder.getEndHour());
        longSit.setEndMinute(0);
        longSit.setInterval(Integer.parseInt(timeInterval));
        longSit.setOnOff(reminder.getActivated());
        longSit.setWeeks(values);
        BLEManager.setLongSit(longSit);
        realm.close();
    }

    /**
     * Requests GPS info; the reply is only logged in gpsCallBack.onGetGpsInfo.
     */
    public void testAction() {
        BLEManager.getGpsInfo();
    }

    /**
     * Reads gesture_interval as comma fields. A first field of "1" enables the gesture with a
     * 3-second display, and a second field of "0" adds the time range from fields 2 to 5, so
     * "1,0,8,0,22,30" gives 08:00 to 22:30. Any other first field sends onOff 0x55 alone. An empty
     * preference sends nothing.
     */
    public void setGesture() {
        String gesture = (String) SharedPreferencesUtil.get(App.getInstance(), "gesture_interval", "");
        if(!gesture.equals("")) {
            UpHandGesture upHandGesture = new UpHandGesture();
            String[] gsr =  gesture.split(",");
            if (gsr[0].equals("1")) {
                upHandGesture.onOff = 0xAA;
                upHandGesture.showSecond = 3;
                if(gsr[1].equals("0")){
                    upHandGesture.hasTimeRange = 1;
                    upHandGesture.startHour = Integer.parseInt(gsr[2]);
                    upHandGesture.startMinute = Integer.parseInt(gsr[3]);
                    upHandGesture.endHour = Integer.parseInt(gsr[4]);
                    upHandGesture.endMinute = Integer.parseInt(gsr[5]);
                }else{
                    upHandGesture.hasTimeRange = 0;
                }
            } else {
                upHandGesture.onOff = 0x55;
            }
            BLEManager.setUpHandGesture(upHandGesture);
        }
    }

    /**
     * enabled picks 0xAA, otherwise 0x55; a null Integer argument throws when it is unboxed.
     */
    public void setNoDisturb(Boolean enabled, Integer startHour, Integer startMinute, Integer endHour, Integer endMinute) {
        NotDisturbPara notDisturbPara = new NotDisturbPara();
        notDisturbPara.onOFf = enabled ? 0xAA : 0x55;
        notDisturbPara.startHour = startHour;
        notDisturbPara.startMinute = startMinute;
        notDisturbPara.endHour = endHour;
        notDisturbPara.endMinute = endMinute;
        BLEManager.setNotDisturbPara(notDisturbPara);
    }

    /**
     * Skipped for a stored sku of "9633" or "9634". Both times must be "H:mm" strings, so "22:30"
     * gives hour 22 and minute 30.
     */
    public void setSleepRange(String startTime, String endTime) {
        String sku = SharedPreferencesUtil.get(App.getInstance().getApplicationContext(), "sku", "").toString();
        if(!sku.equals("9633") && !sku.equals("9634")) {
            SleepMonitoringPara sleepMonitoringPara = new SleepMonitoringPara();
            sleepMonitoringPara.onOff = 0xAA;
            sleepMonitoringPara.startHour = Integer.parseInt(startTime.split(":")[0]);
            sleepMonitoringPara.startMinute = Integer.parseInt(startTime.split(":")[1]);
            sleepMonitoringPara.endHour = Integer.parseInt(endTime.split(":")[0]);
            sleepMonitoringPara.endMinute = Integer.parseInt(endTime.split(":")[1]);
            BLEManager.setSleepMonitoringPara(sleepMonitoringPara);
        }
    }

    /**
     * menstrual_cycle holds ten comma fields: on flag, length, cycle, last day, month and year,
     * then reminder start day, ovulation day, hour and minute. The ovulation interval is half the
     * cycle by integer division, so 28 and 29 both give 14. With seven to nine fields the cycle is
     * sent before the reminder parsing throws.
     */
    public void setMenstrualCycle() {
        String menstrual_cycle = (String) SharedPreferencesUtil.get(App.getInstance().getApplicationContext(), "menstrual_cycle", "");
        if(!menstrual_cycle.equals("")) {

            String[] menstrual_array = menstrual_cycle.split(",");
            Menstrual menstrual = new Menstrual();
            menstrual.on_off = menstrual_array[0].equals("1") ? 0xAA : 0x55;
            menstrual.menstrual_length = Integer.parseInt(menstrual_array[1]);
            menstrual.menstrual_cycle = Integer.parseInt(menstrual_array[2]);
            menstrual.last_menstrual_day = Integer.parseInt(menstrual_array[3]);
            menstrual.last_menstrual_month = Integer.parseInt(menstrual_array[4]);
            menstrual.last_menstrual_year = Integer.parseInt(menstrual_array[5]);
            menstrual.ovulation_interval_day = menstrual.menstrual_cycle / 2;
            menstrual.ovulation_before_day = 5;
            menstrual.ovulation_after_day = 5;
            BLEManager.setMenstrual(menstrual);

            MenstrualRemind menstrualRemind = new MenstrualRemind();
            menstrualRemind.start_day = Integer.parseInt(menstrual_array[6]);
            menstrualRemind.ovulation_day = Integer.parseInt(menstrual_array[7]);
            menstrualRemind.hour = Integer.parseInt(menstrual_array[8]);
            menstrualRemind.minute = Integer.parseInt(menstrual_array[9]);
            BLEManager.setMenstrualRemind(menstrualRemind);
        }
    }

    public void resetToFactorySettings() {
        BLEManager.setOneKeyReset();
    }

    /**
     * Turns the find-phone switch on; its success reply also makes settingCallBack re-send user
     * info and goals.
     */
    public void findDevice() {
        BLEManager.setFindPhoneSwitch(true);
    }

    /**
     * Sends at most the first eight sports in order, with the stored sku picking the id mapping.
     * With any other sku, or a sport that maps to 0, the sport is left out but keeps its slot, so
     * positions can skip numbers. With no items the sort object is sent without items assigned.
     */
    public void setSports(ArrayList<Sport> sports) {
        String sku = SharedPreferencesUtil.get(App.getInstance().getApplicationContext(), "sku", "").toString();

        SportModeSort sports_order = new SportModeSort();
        ArrayList<SportModeSort.SportModeSortItem> items = new ArrayList<>();
        for(int i = 0; i<sports.size() && i < 8;i++) {
            Sport sport = sports.get(i);
            int sport_id = 0;
            if(sku.equals("9633")) {
                sport_id = Sport.getIDOVitaIDBySport(sport);
            }else if(sku.equals("9634")) {
                sport_id = Sport.getIDOBoostIDBySport(sport);
            }

            if(sport_id!=0) {
                SportModeSort.SportModeSortItem sportModeSortItem = new SportModeSort.SportModeSortItem();
                sportModeSortItem.index = i+1;
                sportModeSortItem.type = sport_id;
                items.add(sportModeSortItem);
            }
        }

        if(items.size()>0) {
            sports_order.items = items.toArray(new SportModeSort.SportModeSortItem[0]);
        }
        BLEManager.setSportModeSortInfo(sports_order);
    }

    //AGPS
    private boolean isUpdateAGPSOn = false;

    /**
     * Starts the AGPS chain of token, file URL, download and transfer, only for sku "9634" and
     * only when no run is active. isUpdateAGPSOn stays true across the chain, and each failure,
     * empty reply, existing file or finished transfer handled below clears it.
     */
    private void getAGPSToken() {
        String sku = SharedPreferencesUtil.get(App.getInstance().getApplicationContext(), "sku", "").toString();
        if(!isUpdateAGPSOn && sku.equals("9634")){
            isUpdateAGPSOn = true;
            AppManager.getInstance().getAGPSAccessToken(new AppCallback() {
                @Override
                public void ok(String data) {
                    if(data!=null && data.length() > 0) {
                        Log.i(TAG, "getAGPSToken: received");
                        getAGPSFileData(data);
                    }else{
                        isUpdateAGPSOn = false;
                    }
                }

                @Override
                public void error(String error) {
                    Log.i(TAG, "getAGPSToken: " + error);
                    isUpdateAGPSOn = false;
                }

                @Override
                public void connectionError(String error) {
                    Log.i(TAG, "getAGPSToken: " + error);
                    isUpdateAGPSOn = false;
                }
            });
        }
    }

    /**
     * The reply is a file URL whose last path segment names the local file under files/agps, so a
     * URL ending in /a.bin maps to files/agps/a.bin. A file already present there skips the
     * download. The URL must contain a slash, because lastIndexOf returns -1 otherwise and
     * substring(-1) throws.
     */
    private void getAGPSFileData(String agps_token) {
        AppManager.getInstance().getAGPSFileData(agps_token, new AppCallback() {
            @Override
            public void ok(String data) {
                if(data!=null && data.length() > 0) {
                    Log.i(TAG, "getAGPSFileData: " + data);
                    String pathname = App.getInstance().getApplicationContext().getFilesDir().getAbsolutePath() + "/agps";
                    String filePath = pathname + data.substring(data.lastIndexOf('/'));
                    File agpsFileFolder = new File (filePath);
                    if (!agpsFileFolder.exists()) {
                        downloadAGPSFile(data);
                    }else{
                        isUpdateAGPSOn = false;
                    }
                }else{
                    isUpdateAGPSOn = false;
                }
            }

            @Override
            public void error(String error) {
                Log.i(TAG, "getAGPSFileData: " + error);
                isUpdateAGPSOn = false;
            }

            @Override
            public void connectionError(String error) {
                Log.i(TAG, "getAGPSFileData: " + error);
                isUpdateAGPSOn = false;
            }
        });
    }

    /**
     * Rebuilds the same local path as getAGPSFileData and sends that file to the watch once the
     * download reports success.
     */
    private void downloadAGPSFile(String url) {
        AppManager.getInstance().downloadAGPSFile(url, new AppCallback() {
            @Override
            public void ok() {
                String pathname = App.getInstance().getApplicationContext().getFilesDir().getAbsolutePath() + "/agps";
                String filePath = pathname + url.substring(url.lastIndexOf('/'));
                Log.i(TAG, "downloadAGPSFile ok: " + filePath);
                updateAGPSFile(filePath);
            }

            @Override
            public void connectionError(String error) {
                Log.i(TAG, "downloadAGPSFile: " + error);
                isUpdateAGPSOn = false;
            }

            @Override
            public void onProgress(float progress) {
                Log.i(TAG, "downloadAGPSFile progress: " + progress);
            }

            @Override
            public void onCancel() {
                Log.i(TAG, "downloadAGPSFile cancelled");
                isUpdateAGPSOn = false;
            }
        });
    }

    /**
     * Streams the file to the watch. Success or failure clears isUpdateAGPSOn, so a later
     * syncEnded can start a new update.
     */
    private void updateAGPSFile(String filePath) {
        BLEManager.startTranAgpsFile(filePath, new IAGpsTranslateStateListener() {
            @Override
            public void onStart() {
                Log.i(TAG, "updateAGPSFile onStart");
            }

            @Override
            public void onProgress(int progress) {
                Log.i(TAG, "updateAGPSFile onProgress: " + progress);
            }

            @Override
            public void onSuccess() {
                Log.i(TAG, "updateAGPSFile onSuccess");
                isUpdateAGPSOn = false;
            }

            @Override
            public void onFailed(String desc) {
                Log.i(TAG, "updateAGPSFile onFailed: " + desc);
                isUpdateAGPSOn = false;
            }
        });
    }
}
