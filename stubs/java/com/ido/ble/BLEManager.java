/* Stand-in for the IDO watch SDK (com.ido.ble), answering from the simulated watch (standin.SimulatedWatch). */
package com.ido.ble;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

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
import com.ido.ble.callback.SettingCallBack.SettingType;
import com.ido.ble.callback.SyncCallBack;
import com.ido.ble.callback.SyncV3CallBack;
import com.ido.ble.callback.UnbindCallBack;
import com.ido.ble.data.manage.database.HealthActivity;
import com.ido.ble.gps.agps.IAGpsTranslateStateListener;
import com.ido.ble.gps.callback.GpsCallBack;
import com.ido.ble.gps.model.ConfigGPS;
import com.ido.ble.gps.model.GPSInfo;
import com.ido.ble.protocol.model.Alarm;
import com.ido.ble.protocol.model.BasicInfo;
import com.ido.ble.protocol.model.CalorieAndDistanceGoal;
import com.ido.ble.protocol.model.Goal;
import com.ido.ble.protocol.model.HeartRateMeasureMode;
import com.ido.ble.protocol.model.IncomingCallInfo;
import com.ido.ble.protocol.model.LiveData;
import com.ido.ble.protocol.model.LongSit;
import com.ido.ble.protocol.model.Menstrual;
import com.ido.ble.protocol.model.MenstrualRemind;
import com.ido.ble.protocol.model.NewMessageInfo;
import com.ido.ble.protocol.model.NotDisturbPara;
import com.ido.ble.protocol.model.SleepMonitoringPara;
import com.ido.ble.protocol.model.SportModeSort;
import com.ido.ble.protocol.model.SupportFunctionInfo;
import com.ido.ble.protocol.model.Units;
import com.ido.ble.protocol.model.UpHandGesture;
import com.ido.ble.protocol.model.UserInfo;
import com.ido.ble.protocol.model.WeatherInfo;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import standin.SimulatedWatch;

/** The SDK's entry point: every answer comes back through the registered callbacks, on the main looper. */
public class BLEManager {
    /**
     * Every call here answers from the shared simulated watch, with callbacks posted to the main
     * looper, and no Bluetooth traffic takes place, so no answer waits on a real device as it
     * would with the SDK.
     */
    private static final long SCAN_MILLIS = 10000, DAY_MILLIS = 86400000L;
    private static final String[] LANGUAGES = {"", "", "en", "fr", "de", "it", "es"};
    private static final Map<Class<?>, List<Object>> callbacks = new HashMap<>();
    private static Handler handler;
    private static boolean scanning;
    private static final Runnable scanEnd = () -> {
        scanning = false;
        each(ScanCallBack.ICallBack.class, ScanCallBack.ICallBack::onScanFinished);
    };

    public static void onApplicationCreate(Context context) { handler(); }

    public static void init() { handler(); }

    private static synchronized Handler handler() {
        if (handler == null) handler = new Handler(Looper.getMainLooper());
        return handler;
    }

    private static void post(Runnable r) { handler().post(r); }

    private static synchronized void add(Class<?> type, Object callback) {
        List<Object> list = callbacks.get(type);
        if (list == null) callbacks.put(type, list = new ArrayList<>());
        if (!list.contains(callback)) list.add(callback);
    }

    private static synchronized void remove(Class<?> type, Object callback) {
        List<Object> list = callbacks.get(type);
        if (list != null) list.remove(callback);
    }

    private static synchronized <T> List<T> list(Class<T> type) {
        List<T> copy = new ArrayList<>();
        List<Object> list = callbacks.get(type);
        if (list != null) for (Object o : list) copy.add(type.cast(o));
        return copy;
    }

    /** Calls every registered callback of the type, later on the main looper. */
    private static <T> void each(Class<T> type, Consumer<T> call) {
        post(() -> { for (T c : list(type)) call.accept(c); });
    }

    private static SimulatedWatch watch() { return SimulatedWatch.get(); }

    /** Delivers a setting to the watch and answers it; false when there is no watch connected. */
    private static boolean set(SettingType type, String what, Object value) {
        if (!watch().connected) {
            each(SettingCallBack.ICallBack.class, c -> c.onFailed(type));
            return false;
        }
        watch().record(what, value);
        each(SettingCallBack.ICallBack.class, c -> c.onSuccess(type, value));
        return true;
    }

    public static void registerAppControlDeviceCallBack(AppControlDeviceCallBack.ICallBack c) { add(AppControlDeviceCallBack.ICallBack.class, c); }
    public static void registerAppSendDataCallBack(AppSendDataCallBack.ICallBack c) { add(AppSendDataCallBack.ICallBack.class, c); }
    public static void registerAppExchangeDataCallBack(AppExchangeDataCallBack.ICallBack c) { add(AppExchangeDataCallBack.ICallBack.class, c); }
    public static void registerBloodPressureMeasureCallBack(BloodPressureMeasureCallBack.ICallBack c) { add(BloodPressureMeasureCallBack.ICallBack.class, c); }
    public static void registerDeviceExchangeDataCallBack(DeviceExchangeDataCallBack.ICallBack c) { add(DeviceExchangeDataCallBack.ICallBack.class, c); }
    public static void registerDeviceReplySetGpsCallBack(GpsCallBack.IDeviceReplySetGpsCallBack c) { add(GpsCallBack.IDeviceReplySetGpsCallBack.class, c); }
    public static void registerDeviceResponseCommonCallBack(DeviceResponseCommonCallBack.ICallBack c) { add(DeviceResponseCommonCallBack.ICallBack.class, c); }
    public static void registerGetDeviceInfoCallBack(GetDeviceInfoCallBack.ICallBack c) { add(GetDeviceInfoCallBack.ICallBack.class, c); }
    public static void registerGetGpsInfoCallBack(GpsCallBack.IGetGpsInfoCallBack c) { add(GpsCallBack.IGetGpsInfoCallBack.class, c); }
    public static void registerOtherProtocolCallBack(OtherProtocolCallBack.ICallBack c) { add(OtherProtocolCallBack.ICallBack.class, c); }
    public static void registerPhoneMsgNoticeCallBack(PhoneMsgNoticeCallBack.ICallBack c) { add(PhoneMsgNoticeCallBack.ICallBack.class, c); }
    public static void registerQueryStatusCallBack(QueryStatusCallBack.ICallBack c) { add(QueryStatusCallBack.ICallBack.class, c); }
    public static void registerSettingCallBack(SettingCallBack.ICallBack c) { add(SettingCallBack.ICallBack.class, c); }
    public static void registerSyncConfigCallBack(SyncCallBack.IConfigCallBack c) { add(SyncCallBack.IConfigCallBack.class, c); }
    public static void registerSyncHealthCallBack(SyncCallBack.IHealthCallBack c) { add(SyncCallBack.IHealthCallBack.class, c); }
    public static void registerSyncActivityCallBack(SyncCallBack.IActivityCallBack c) { add(SyncCallBack.IActivityCallBack.class, c); }
    public static void registerSyncV3CallBack(SyncV3CallBack.ICallBack c) { add(SyncV3CallBack.ICallBack.class, c); }
    public static void registerTranAgpsFileCallBack(GpsCallBack.ITranAgpsFileCallBack c) { add(GpsCallBack.ITranAgpsFileCallBack.class, c); }
    public static void registerDeviceControlAppCallBack(DeviceControlAppCallBack.ICallBack c) { add(DeviceControlAppCallBack.ICallBack.class, c); }
    public static void registerDeviceLogCallBack(DeviceLogCallBack.ICallBack c) { add(DeviceLogCallBack.ICallBack.class, c); }
    public static void registerDeviceParaChangedCallBack(DeviceParaChangedCallBack.ICallBack c) { add(DeviceParaChangedCallBack.ICallBack.class, c); }
    public static void registerGetDeviceParaCallBack(GetDeviceParaCallBack.ICallBack c) { add(GetDeviceParaCallBack.ICallBack.class, c); }
    public static void registerRebootCallBack(RebootCallback.ICallBack c) { add(RebootCallback.ICallBack.class, c); }
    public static void registerScanCallBack(ScanCallBack.ICallBack c) { add(ScanCallBack.ICallBack.class, c); }
    public static void registerConnectCallBack(ConnectCallBack.ICallBack c) { add(ConnectCallBack.ICallBack.class, c); }
    public static void registerBindCallBack(BindCallBack.ICallBack c) { add(BindCallBack.ICallBack.class, c); }
    public static void unregisterBindCallBack(BindCallBack.ICallBack c) { remove(BindCallBack.ICallBack.class, c); }
    public static void registerUnbindCallBack(UnbindCallBack.ICallBack c) { add(UnbindCallBack.ICallBack.class, c); }
    public static void unregisterUnbindCallBack(UnbindCallBack.ICallBack c) { remove(UnbindCallBack.ICallBack.class, c); }

    // Scan, connect, bind

    public static void startScanDevices() {
        // The scan finds at most the one simulated watch, and only when it is in range, and always
        // ends after SCAN_MILLIS unless stopped first.
        scanning = true;
        each(ScanCallBack.ICallBack.class, ScanCallBack.ICallBack::onStart);
        SimulatedWatch w = watch();
        if (w.inRange) {
            BLEDevice device = new BLEDevice();
            device.mDeviceAddress = w.address;
            device.mDeviceName = w.name;
            each(ScanCallBack.ICallBack.class, c -> c.onFindDevice(device));
        }
        handler().removeCallbacks(scanEnd);
        handler().postDelayed(scanEnd, SCAN_MILLIS);
    }

    public static void stopScanDevices() {
        if (scanning) {
            handler().removeCallbacks(scanEnd);
            post(scanEnd);
        }
    }

    public static void scanAndConnect(String address) {
        each(ConnectCallBack.ICallBack.class, ConnectCallBack.ICallBack::onConnectStart);
        each(ConnectCallBack.ICallBack.class, ConnectCallBack.ICallBack::onConnecting);
        SimulatedWatch w = watch();
        // The link succeeds only when the address matches the simulated watch, case ignored, and
        // no radio connection is attempted.
        if (w.inRange && w.address.equalsIgnoreCase(address)) {
            w.connected = true;
            each(ConnectCallBack.ICallBack.class, ConnectCallBack.ICallBack::onConnectSuccess);
        } else {
            each(ConnectCallBack.ICallBack.class, ConnectCallBack.ICallBack::onConnectFailed);
        }
    }

    /** Binds the connected watch, then reports the connection ready. */
    public static void bind() {
        SimulatedWatch w = watch();
        if (!w.connected) {
            each(BindCallBack.ICallBack.class, c -> c.onFailed(BindCallBack.BindFailedError.ERROR_OTHER));
            return;
        }
        w.bound = true;
        BLEDevice device = new BLEDevice();
        device.mDeviceAddress = w.address;
        device.mDeviceName = w.name;
        device.mDeviceId = 1 + (w.address.hashCode() & 0xfff);
        synchronized (LocalDataManager.class) {
            LocalDataManager.lastConnected = device;
        }
        each(BindCallBack.ICallBack.class, BindCallBack.ICallBack::onSuccess);
        each(ConnectCallBack.ICallBack.class, ConnectCallBack.ICallBack::onInitCompleted);
    }

    public static void disConnect() {
        if (watch().connected) {
            watch().connected = false;
            each(ConnectCallBack.ICallBack.class, ConnectCallBack.ICallBack::onConnectBreak);
        }
    }

    // Device information and sync

    public static void getFunctionTables() {
        // Gives a default SupportFunctionInfo rather than the table the watch itself reports.
        each(GetDeviceInfoCallBack.ICallBack.class, c -> c.onGetFunctionTable(new SupportFunctionInfo()));
    }

    public static void getMacAddress() {
        String address = watch().address;
        each(GetDeviceInfoCallBack.ICallBack.class, c -> c.onGetMacAddress(address));
    }

    public static void getBasicInfo() {
        // Only the firmware version is filled in, and every other BasicInfo field keeps its
        // default.
        BasicInfo info = new BasicInfo();
        info.firmwareVersion = watch().firmware;
        each(GetDeviceInfoCallBack.ICallBack.class, c -> c.onGetBasicInfo(info));
    }

    /** Today's totals so far: steps, metres, kcal. */
    public static void getLiveData() {
        if (!watch().connected) return;
        SimulatedWatch.Day today = watch().today(false);
        LiveData data = new LiveData();
        if (today != null) {
            data.totalStep = today.totalSteps();
            data.totalDistances = today.totalDistance();
            data.totalCalories = today.totalCalories();
        }
        each(GetDeviceInfoCallBack.ICallBack.class, c -> c.onGetLiveData(data));
    }

    /** Copies the watch's data into LocalDataManager's store, then reports each day, the progress and the end. */
    public static void syncAllData(SyncPara para) {
        if (!watch().connected) {
            each(SyncCallBack.IHealthCallBack.class, SyncCallBack.IHealthCallBack::onFailed);
            return;
        }
        if (para.isNeedSyncConfigData) {
            each(SyncCallBack.IConfigCallBack.class, SyncCallBack.IConfigCallBack::onStart);
            each(SyncCallBack.IConfigCallBack.class, SyncCallBack.IConfigCallBack::onSuccess);
        }
        // The health data comes from the simulated watch through LocalDataManager, all at once,
        // and the callbacks for each day follow in order, with progress reaching 100 on the last
        // day: for three days it reports 33, 66 and 100.
        List<LocalDataManager.Day> days = LocalDataManager.save(watch());
        each(SyncCallBack.IHealthCallBack.class, SyncCallBack.IHealthCallBack::onStart);
        for (int i = 0; i < days.size(); i++) {
            LocalDataManager.Day d = days.get(i);
            boolean more = i < days.size() - 1;
            int progress = (i + 1) * 100 / days.size();
            each(SyncCallBack.IHealthCallBack.class, c -> {
                if (d.sport != null) c.onGetSportData(d.sport, new ArrayList<>(d.sportItems), more);
                if (d.sleep != null) c.onGetSleepData(d.sleep, new ArrayList<>(d.sleepItems));
                if (d.heartRate != null) c.onGetHeartRateData(d.heartRate, new ArrayList<>(d.heartRateItems), more);
                c.onProgress(progress);
            });
        }
        each(SyncCallBack.IHealthCallBack.class, SyncCallBack.IHealthCallBack::onSuccess);
        each(SyncCallBack.IActivityCallBack.class, SyncCallBack.IActivityCallBack::onStart);
        for (LocalDataManager.Day d : days)
            for (HealthActivity a : d.activities) each(SyncCallBack.IActivityCallBack.class, c -> c.onGetActivityData(a));
        each(SyncCallBack.IActivityCallBack.class, SyncCallBack.IActivityCallBack::onSuccess);
    }

    // Settings

    public static void setTime() {
        if (set(SettingType.TIME, "setTime", null)) watch().time = System.currentTimeMillis();
    }

    public static void setMusicSwitch(boolean on) { set(SettingType.MUSIC_SWITCH, "setMusicSwitch", on); }

    public static void setFindPhoneSwitch(boolean on) { set(SettingType.FIND_PHONE_SWITCH, "setFindPhoneSwitch", on); }

    public static void setWeatherSwitch(boolean on) { set(SettingType.WEATHER_SWITCH, "setWeatherSwitch", on); }

    public static void setUnit(Units units) {
        if (!set(SettingType.UNIT, "setUnit", units)) return;
        SimulatedWatch.Units u = new SimulatedWatch.Units();
        u.metric = units.dist == 1;
        u.hour24 = units.timeMode == 1;
        u.celsius = units.temp == 1;
        u.language = units.language == 23 ? "pt" : units.language > 0 && units.language < LANGUAGES.length ? LANGUAGES[units.language] : "";
        watch().units = u;
    }

    public static void setUserInfoPending(UserInfo info) {
        if (!set(SettingType.USER_INFO, "setUserInfoPending", info)) return;
        SimulatedWatch.Profile p = new SimulatedWatch.Profile();
        p.height = info.height;
        p.weight = info.weight;
        p.gender = info.gender;
        p.year = info.year;
        p.month = info.month;
        p.day = info.day;
        watch().profile = p;
    }

    private static SimulatedWatch.Goals goals() {
        if (watch().goals == null) watch().goals = new SimulatedWatch.Goals();
        return watch().goals;
    }

    public static void setGoal(Goal goal) {
        if (set(SettingType.GOAL, "setGoal", goal)) goals().steps = goal.sport_step;
    }

    public static void setCalorieAndDistanceGoal(CalorieAndDistanceGoal goal) {
        if (!set(SettingType.CALORIE_DISTANCE_GOAL, "setCalorieAndDistanceGoal", goal)) return;
        goals().calories = goal.calorie;
        goals().distance = goal.distance;
    }

    public static void setHeartRateMeasureMode(HeartRateMeasureMode mode) { set(SettingType.HEART_RATE_MEASURE_MODE, "setHeartRateMeasureMode", mode); }

    public static void setUpHandGesture(UpHandGesture gesture) { set(SettingType.UP_HAND_GESTURE, "setUpHandGesture", gesture); }

    public static void setNotDisturbPara(NotDisturbPara para) { set(SettingType.NOT_DISTURB, "setNotDisturbPara", para); }

    public static void setSleepMonitoringPara(SleepMonitoringPara para) { set(SettingType.SLEEP_MONITORING, "setSleepMonitoringPara", para); }

    public static void setMenstrual(Menstrual menstrual) { set(SettingType.MENSTRUAL, "setMenstrual", menstrual); }

    public static void setMenstrualRemind(MenstrualRemind remind) { set(SettingType.MENSTRUAL_REMIND, "setMenstrualRemind", remind); }

    public static void setAlarm(List<Alarm> alarms) {
        if (!set(SettingType.ALARM, "setAlarm", alarms)) return;
        watch().alarms.clear();
        for (Alarm a : alarms) {
            SimulatedWatch.Alarm s = new SimulatedWatch.Alarm();
            s.id = a.alarmId;
            s.type = a.alarmType;
            s.hour = a.alarmHour;
            s.minute = a.alarmMinute;
            s.on = a.on_off;
            s.days = a.weekRepeat.clone();
            watch().alarms.add(s);
        }
    }

    public static void setLongSit(LongSit longSit) {
        if (!set(SettingType.LONG_SIT, "setLongSit", longSit)) return;
        SimulatedWatch.Sedentary s = new SimulatedWatch.Sedentary();
        s.on = longSit.onOff;
        s.startHour = longSit.startHour;
        s.startMinute = longSit.startMinute;
        s.endHour = longSit.endHour;
        s.endMinute = longSit.endMinute;
        s.minutes = longSit.interval;
        s.days = longSit.weeks.clone();
        watch().sedentary = s;
    }

    public static void setSportModeSortInfo(SportModeSort sort) {
        if (!set(SettingType.SPORT_MODE_SORT, "setSportModeSortInfo", sort)) return;
        watch().sports.clear();
        if (sort.items != null) for (SportModeSort.SportModeSortItem item : sort.items) watch().sports.add(item.type);
    }

    public static void setGpsParas(ConfigGPS config) {
        boolean done = watch().connected;
        if (done) watch().record("setGpsParas", config);
        each(GpsCallBack.IDeviceReplySetGpsCallBack.class, c -> c.onSetConfigGps(done));
    }

    public static void getGpsInfo() {
        // The GPS info is a default GPSInfo object, not one read from the watch.
        if (watch().connected) each(GpsCallBack.IGetGpsInfoCallBack.class, c -> c.onGetGpsInfo(new GPSInfo()));
    }

    public static void setWeatherData(WeatherInfo info) {
        if (!watch().connected) {
            each(AppSendDataCallBack.ICallBack.class, c -> c.onFailed(AppSendDataCallBack.DataType.WEATHER));
            return;
        }
        watch().record("setWeatherData", info);
        watch().weather.clear();
        long now = System.currentTimeMillis();
        SimulatedWatch.Weather today = new SimulatedWatch.Weather();
        today.time = now;
        today.type = info.type;
        today.temp = info.temp;
        today.min = info.min_temp;
        today.max = info.max_temp;
        today.humidity = info.humidity;
        watch().weather.add(today);
        for (int i = 0; i < info.future.length; i++) {
            if (info.future[i] == null) continue;
            SimulatedWatch.Weather day = new SimulatedWatch.Weather();
            day.time = now + (i + 1) * DAY_MILLIS;
            day.type = info.future[i].type;
            day.min = info.future[i].min_temp;
            day.max = info.future[i].max_temp;
            watch().weather.add(day);
        }
        each(AppSendDataCallBack.ICallBack.class, c -> c.onSuccess(AppSendDataCallBack.DataType.WEATHER));
    }

    // Notifications and calls

    private static boolean notice(String kind, String what, Object value, String app, String title, String text) {
        if (!watch().connected) return false;
        watch().record(what, value);
        SimulatedWatch.Notice n = new SimulatedWatch.Notice();
        n.kind = kind;
        n.app = app;
        n.title = title;
        n.text = text;
        watch().notices.add(n);
        return true;
    }

    /** Type 1 is an SMS, any other type an app's notification. */
    public static void setNewMessageDetailInfo(NewMessageInfo info) {
        if (notice(info.type == 1 ? "sms" : "notification", "setNewMessageDetailInfo", info, String.valueOf(info.type), info.name, info.content))
            each(PhoneMsgNoticeCallBack.ICallBack.class, PhoneMsgNoticeCallBack.ICallBack::onNewMessage);
    }

    public static void setIncomingCallInfo(IncomingCallInfo info) {
        if (notice("call", "setIncomingCallInfo", info, null, info.phoneNumber, null))
            each(PhoneMsgNoticeCallBack.ICallBack.class, PhoneMsgNoticeCallBack.ICallBack::onCalling);
    }

    public static void setStopInComingCall() {
        if (!watch().connected) return;
        watch().record("setStopInComingCall", null);
        for (SimulatedWatch.Notice n : watch().notices) if ("call".equals(n.kind)) n.stopped = true;
        each(PhoneMsgNoticeCallBack.ICallBack.class, PhoneMsgNoticeCallBack.ICallBack::onStopCall);
    }

    /** Factory reset: the watch reboots unbound and drops the link. */
    public static void setOneKeyReset() {
        // Only the simulated watch's flags change: it counts the reset, forgets the binding and
        // the last connected device, then drops the link.
        SimulatedWatch w = watch();
        if (!w.connected) {
            each(RebootCallback.ICallBack.class, RebootCallback.ICallBack::onFailed);
            return;
        }
        w.record("setOneKeyReset", null);
        w.resets++;
        w.bound = false;
        synchronized (LocalDataManager.class) {
            LocalDataManager.lastConnected = null;
        }
        each(RebootCallback.ICallBack.class, RebootCallback.ICallBack::onSuccess);
        each(UnbindCallBack.ICallBack.class, UnbindCallBack.ICallBack::onSuccess);
        disConnect();
    }

    /** Sends the A-GPS file to the watch in packets, reporting progress and the end. */
    public static void startTranAgpsFile(String path, IAGpsTranslateStateListener listener) {
        // The file is only read, in 4096-byte packets, to count progress, and nothing is sent to a
        // watch; every callback is posted after the whole file has been read. When each read fills
        // its packet, a 10000-byte file reports 40, 81 and 100.
        List<Integer> progress = new ArrayList<>();
        String error = null;
        if (!watch().connected) error = "not connected";
        else try (InputStream in = new FileInputStream(path)) {
            long size = new java.io.File(path).length(), sent = 0;
            byte[] packet = new byte[4096];
            for (int n; (n = in.read(packet)) > 0; ) {
                sent += n;
                progress.add((int) (sent * 100 / Math.max(size, sent)));
            }
        } catch (IOException e) {
            error = e.getMessage();
        }
        if (error != null) {
            String desc = error;
            post(() -> listener.onFailed(desc));
            each(GpsCallBack.ITranAgpsFileCallBack.class, c -> c.onFailed(1));
            return;
        }
        watch().record("startTranAgpsFile", path);
        watch().agpsFile = path;
        post(listener::onStart);
        for (int p : progress) {
            post(() -> listener.onProgress(p));
            each(GpsCallBack.ITranAgpsFileCallBack.class, c -> c.onProgress(p));
        }
        post(listener::onSuccess);
        each(GpsCallBack.ITranAgpsFileCallBack.class, GpsCallBack.ITranAgpsFileCallBack::onFinish);
    }
}
