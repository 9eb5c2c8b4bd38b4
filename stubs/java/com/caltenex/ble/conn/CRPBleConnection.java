/* Stand-in for the CRP watch SDK (com.caltenex.ble), answering from the simulated watch (standin.SimulatedWatch). */
package com.caltenex.ble.conn;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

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

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.function.IntConsumer;

import standin.SimulatedWatch;

/** A link to the watch: queries answer through the listeners set here, writes land in the watch. */
public class CRPBleConnection {
    private static final long DAY = 86400000L;
    private static final int PACKET = 4096;
    private static final String DEFAULT_BACKGROUND = "00000000000000000000000000000000";
    private static final String[] LANGUAGES = "en,,,,de,fr,es,,,,,it,pt".split(",");
    private final CRPBleDevice device;
    private CRPBleConnectionStateListener stateListener;
    private CRPStepChangeListener stepListener;
    private CRPSleepChangeListener sleepListener;
    private CRPHeartRateChangeListener heartListener;
    // Events the watch raises itself (shutter, music and call keys, weather request); the simulated watch raises none.
    private CRPCameraOperationListener cameraListener;
    private CRPWeatherChangeListener weatherListener;
    private CRPPhoneOperationListener phoneListener;

    CRPBleConnection(CRPBleDevice device) { this.device = device; }

    static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }

    private static SimulatedWatch watch() { return SimulatedWatch.get(); }

    void state(int state) {
        if (stateListener != null) stateListener.onConnectionStateChange(state);
    }

    /** Answers later on the main looper, when the watch is connected. */
    private void answer(Runnable r) {
        if (device.isConnected()) post(r);
    }

    /** Writes to the watch; false when it is not connected. */
    private boolean send(String what, Object value) {
        if (!device.isConnected()) return false;
        watch().record(what, value);
        return true;
    }

    public void setConnectionStateListener(CRPBleConnectionStateListener l) { stateListener = l; }
    public void setStepChangeListener(CRPStepChangeListener l) { stepListener = l; }
    public void setSleepChangeListener(CRPSleepChangeListener l) { sleepListener = l; }
    public void setHeartRateChangeListener(CRPHeartRateChangeListener l) { heartListener = l; }
    public void setCameraOperationListener(CRPCameraOperationListener l) { cameraListener = l; }
    public void setWeatherChangeListener(CRPWeatherChangeListener l) { weatherListener = l; }
    public void setPhoneOperationListener(CRPPhoneOperationListener l) { phoneListener = l; }

    // Data

    private static long midnight(int daysBack) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -daysBack);
        return SimulatedWatch.at(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), 0, 0);
    }

    private static CRPStepInfo steps(int daysBack) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(midnight(daysBack));
        SimulatedWatch.Day d = watch().day(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), false);
        return d == null ? new CRPStepInfo(0, 0, 0) : new CRPStepInfo(d.totalSteps(), d.totalDistance(), d.totalCalories());
    }

    /** The night that ended on the day. */
    private static CRPSleepInfo sleep(int daysBack) {
        long from = midnight(daysBack), to = midnight(daysBack - 1);
        List<SimulatedWatch.SleepSegment> night = new ArrayList<>();
        for (SimulatedWatch.SleepSegment s : watch().sleep) if (s.end > from && s.end <= to) night.add(s);
        night.sort(Comparator.comparingLong(s -> s.start));
        List<CRPSleepInfo.DetailBean> details = new ArrayList<>();
        int total = 0;
        Calendar c = Calendar.getInstance();
        for (SimulatedWatch.SleepSegment s : night) {
            c.setTimeInMillis(s.start);
            int minutes = (int) ((s.end - s.start) / 60000);
            String start = String.format(Locale.US, "%d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
            details.add(new CRPSleepInfo.DetailBean(start, minutes, 2 - s.type));
            if (s.type != SimulatedWatch.SleepSegment.AWAKE) total += minutes;
        }
        return new CRPSleepInfo(total, details);
    }

    /** The day's heart rate in 5-minute slots from midnight. */
    private static CRPHeartRateInfo heart(int daysBack) {
        long from = midnight(daysBack);
        List<Integer> data = new ArrayList<>(Collections.nCopies(288, 0));
        for (SimulatedWatch.HeartSample h : watch().heart)
            if (h.time >= from && h.time < from + DAY) data.set((int) ((h.time - from) / 300000), h.bpm);
        return new CRPHeartRateInfo(from, daysBack == 0 ? CRPHeartRateInfo.HeartRateType.TODAY_HEART_RATE
                : CRPHeartRateInfo.HeartRateType.YESTERDAY_HEART_RATE, 5, data);
    }

    public void syncStep() {
        answer(() -> { if (stepListener != null) stepListener.onStepChange(steps(0)); });
    }

    /** day: 1 yesterday, 2 the day before. */
    public void syncPastStep(byte day) {
        answer(() -> { if (stepListener != null) stepListener.onPastStepChange(day, steps(day)); });
    }

    public void syncSleep() {
        answer(() -> { if (sleepListener != null) sleepListener.onSleepChange(sleep(0)); });
    }

    /** day: 3 last night but one (ended yesterday), 4 the night before that. */
    public void syncPastSleep(byte day) {
        answer(() -> { if (sleepListener != null) sleepListener.onPastSleepChange(day, sleep(day - 2)); });
    }

    public void queryTodayHeartRate(int type) {
        answer(() -> { if (heartListener != null) heartListener.on24HourMeasureResult(heart(0)); });
    }

    public void queryPastHeartRate() {
        answer(() -> { if (heartListener != null) heartListener.on24HourMeasureResult(heart(1)); });
    }

    public void queryMovementHeartRate() {
        answer(() -> {
            List<CRPMovementHeartRateInfo> list = new ArrayList<>();
            for (SimulatedWatch.Workout w : watch().workouts)
                list.add(new CRPMovementHeartRateInfo(w.type, w.start, w.end, w.steps, w.distance, w.calories));
            if (heartListener != null) heartListener.onMovementMeasureResult(list);
        });
    }

    public void queryFrimwareVersion(CRPDeviceFirmwareVersionCallback callback) {
        answer(() -> callback.onDeviceFirmwareVersion(watch().firmware));
    }

    public void queryDeviceBattery(CRPDeviceBatteryCallback callback) {
        answer(() -> callback.onDeviceBattery(watch().battery));
    }

    // Settings

    private static SimulatedWatch.Units units() {
        if (watch().units == null) watch().units = new SimulatedWatch.Units();
        return watch().units;
    }

    public void syncTime() {
        if (send("syncTime", null)) watch().time = System.currentTimeMillis();
    }

    /** 1 is 24-hour time. */
    public void sendTimeSystem(byte system) {
        if (send("sendTimeSystem", system)) units().hour24 = system == 1;
    }

    /** 0 is metric. */
    public void sendMetricSystem(byte system) {
        if (send("sendMetricSystem", system)) units().metric = system == 0;
    }

    public void sendDeviceLanguage(byte language) {
        if (send("sendDeviceLanguage", language)) units().language = language >= 0 && language < LANGUAGES.length ? LANGUAGES[language] : "";
    }

    public void sendUserInfo(CRPUserInfo info) {
        if (!send("sendUserInfo", info)) return;
        SimulatedWatch.Profile p = new SimulatedWatch.Profile();
        p.height = info.height;
        p.weight = info.weight;
        p.gender = info.gender;
        p.year = Calendar.getInstance().get(Calendar.YEAR) - info.age;
        watch().profile = p;
    }

    public void sendStepLength(byte length) { send("sendStepLength", length); }

    public void sendGoalSteps(Integer steps) {
        if (!send("sendGoalSteps", steps)) return;
        if (watch().goals == null) watch().goals = new SimulatedWatch.Goals();
        watch().goals.steps = steps;
    }

    public void sendAlarmClock(CRPAlarmClockInfo info) {
        if (!send("sendAlarmClock", info)) return;
        watch().alarms.removeIf(a -> a.id == info.id);
        SimulatedWatch.Alarm a = new SimulatedWatch.Alarm();
        a.id = info.id;
        a.hour = info.hour;
        a.minute = info.minute;
        a.on = info.enable;
        for (int i = 0; i < 7; i++) a.days[i] = (info.repeatMode >> (i + 1) % 7 & 1) != 0;
        watch().alarms.add(a);
    }

    public void sendSedentaryReminder(Boolean on) {
        if (!send("sendSedentaryReminder", on)) return;
        SimulatedWatch.Sedentary s = new SimulatedWatch.Sedentary();
        s.on = on;
        watch().sedentary = s;
    }

    public void openTimingMeasureHeartRate(Integer minutes) { send("openTimingMeasureHeartRate", minutes); }
    public void closeTimingMeasureHeartRate() { send("closeTimingMeasureHeartRate", null); }
    public void sendDoNotDistrubTime(CRPPeriodTimeInfo period) { send("sendDoNotDistrubTime", period); }
    public void sendQuickView(boolean on) { send("sendQuickView", on); }
    public void sendQuickViewTime(CRPPeriodTimeInfo period) { send("sendQuickViewTime", period); }
    public void switchCameraView() { send("switchCameraView", null); }

    public void findDevice() {
        if (send("findDevice", null)) watch().findDevice++;
    }

    /** Type 0 is an incoming call, 1 an SMS, any other an app's notification. */
    public void sendMessage(String message, int type, int flag) {
        if (!send("sendMessage", new Object[]{message, type, flag})) return;
        SimulatedWatch.Notice n = new SimulatedWatch.Notice();
        n.kind = type == 0 ? "call" : type == 1 ? "sms" : "notification";
        n.app = String.valueOf(type);
        n.text = message;
        watch().notices.add(n);
    }

    private static SimulatedWatch.Weather weather(int day) {
        List<SimulatedWatch.Weather> list = watch().weather;
        while (list.size() <= day) {
            SimulatedWatch.Weather w = new SimulatedWatch.Weather();
            w.time = System.currentTimeMillis() + list.size() * DAY;
            list.add(w);
        }
        return list.get(day);
    }

    public void sendTodayWeather(CRPTodayWeatherInfo info) {
        if (!send("sendTodayWeather", info)) return;
        SimulatedWatch.Weather w = weather(0);
        w.type = info.weatherId;
        w.temp = info.temp;
    }

    public void sendFutureWeather(CRPFutureWeatherInfo info) {
        if (!send("sendFutureWeather", info)) return;
        for (int i = 0; i < info.future.size(); i++) {
            SimulatedWatch.Weather w = weather(i);
            w.min = info.future.get(i).lowTemperature;
            w.max = info.future.get(i).highTemperature;
            if (i > 0) w.type = info.future.get(i).weatherId;
        }
    }

    // Watch face

    public void sendWatchFaces(byte face) {
        if (send("sendWatchFaces", face)) watch().watchFace = face;
    }

    private static CRPWatchFaceLayoutInfo copy(CRPWatchFaceLayoutInfo from) {
        CRPWatchFaceLayoutInfo to = new CRPWatchFaceLayoutInfo();
        to.setTimePosition(from.timePosition);
        to.setTimeTopContent(from.timeTopContent);
        to.setTimeBottomContent(from.timeBottomContent);
        to.setTextColor(from.textColor);
        to.setBackgroundPictureMd5(from.backgroundPictureMd5);
        return to;
    }

    /** The layout last sent, or the default one. */
    public void queryWatchFaceLayout(CRPDeviceWatchFaceLayoutCallback callback) {
        answer(() -> {
            Object sent = watch().settings.get("sendWatchFaceLayout");
            CRPWatchFaceLayoutInfo layout = sent != null ? copy((CRPWatchFaceLayoutInfo) sent) : new CRPWatchFaceLayoutInfo();
            if (layout.backgroundPictureMd5 == null) layout.setBackgroundPictureMd5(DEFAULT_BACKGROUND);
            callback.onWatchFaceLayoutChange(layout);
        });
    }

    public void sendWatchFaceLayout(CRPWatchFaceLayoutInfo info) { send("sendWatchFaceLayout", copy(info)); }

    /** Reports the start, the percentage after each packet of size bytes, and the end. */
    private static void transfer(long size, Runnable start, IntConsumer progress, Runnable done) {
        post(start);
        long packets = Math.max(1, (size + PACKET - 1) / PACKET);
        for (long i = 1; i <= packets; i++) {
            int percent = (int) (i * 100 / packets);
            post(() -> progress.accept(percent));
        }
        post(done);
    }

    public void switchWatchFaceBackground(Bitmap background, CRPWatchFaceTransListener listener) {
        if (background == null || !send("switchWatchFaceBackground", background)) {
            post(() -> listener.onError("Reloj no conectado o imagen vacía"));
            return;
        }
        transfer(background.getByteCount(), listener::onTransProgressStarting, listener::onTransProgressChanged, listener::onTransCompleted);
    }

    /** Sends the firmware file to the watch in packets, reporting the progress. */
    public void startFirmwareUpgrade(File file, String url, CRPBleFirmwareUpgradeListener listener) {
        long size = 0;
        String error = device.isConnected() ? null : "Reloj no conectado";
        if (error == null) try (InputStream in = new FileInputStream(file)) {
            byte[] packet = new byte[PACKET];
            for (int n; (n = in.read(packet)) > 0; ) size += n;
        } catch (IOException e) {
            error = e.getMessage();
        }
        if (error != null) {
            String message = error;
            post(() -> listener.onError(1, message));
            return;
        }
        watch().record("startFirmwareUpgrade", file.getPath());
        watch().firmwareFile = file.getPath();
        transfer(size, listener::onUpgradeProgressStarting, p -> listener.onUpgradeProgressChanged(p, p / 100f), listener::onUpgradeCompleted);
    }
}
