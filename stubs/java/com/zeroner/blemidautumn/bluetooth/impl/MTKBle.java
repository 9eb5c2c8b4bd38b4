/* Stand-in for the Zeroner SDK's MTKBle (com.zeroner.blemidautumn.bluetooth.impl): commands to the simulated watch (standin.SimulatedWatch) and its answers as the SDK's JSON. */
package com.zeroner.blemidautumn.bluetooth.impl;

import android.content.Context;

import com.google.gson.Gson;
import com.zeroner.blemidautumn.bluetooth.SuperBleSDK;
import com.zeroner.blemidautumn.bluetooth.model.ECG_Data;
import com.zeroner.blemidautumn.bluetooth.model.GnssMinData;
import com.zeroner.blemidautumn.bluetooth.model.HealthDailyData;
import com.zeroner.blemidautumn.bluetooth.model.HealthMinData;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import standin.SimulatedWatch;

/**
 * Answers by command type: 0 firmware {"swversion"}, 1 battery {"power"}, 96 today's HealthDailyData, 97/98/100 an
 * index table {"ctrl":0,"dataType","mTableItems":[{year,month,day,start_index,end_index}]} per type, then the
 * records asked for: HealthMinData minutes, GnssMinData minutes, ECG_Data seconds. 101 EPO {"progress"}.
 */
public class MTKBle extends AbsBle {
    private static final int FIRMWARE = 0, BATTERY = 1, TOTALS = 96, MINUTES = 97, GNSS = 98, ECG = 100, EPO = 101;
    private static final long MINUTE = 60000L, DAY = 86400000L;
    private static final int[] MOVEMENT = {0, 3, 10}; // per sleep minute: deep, light, awake
    private static final List<String> BUILT = Arrays.asList("setTime", "getFirmwareInformation", "getBattery",
            "setWristBandSelfie", "setSedentary", "setUserProfile", "writeP1Target", "setWeather");
    private final Gson gson = new Gson();
    /** The watch's records by type and day start, as of the last index table request. */
    private Map<Integer, TreeMap<Long, List<Object>>> store;

    public MTKBle(Context context) { super(context); }

    /**
     * A command of BaseSendBluetoothCmdImpl: its name and arguments (whole numbers or true/false), space separated.
     * Other data (a firmware image in packets) is added to what the watch received under "writeDataToWristBand".
     */
    public void writeDataToWristBand(byte[] data) {
        String[] f = new String(data, StandardCharsets.ISO_8859_1).split(" ");
        if (!BUILT.contains(f[0])) {
            SimulatedWatch w = SimulatedWatch.get();
            if (!isConnected()) return;
            Object all = w.settings.get("writeDataToWristBand");
            ByteArrayOutputStream bytes = all instanceof ByteArrayOutputStream ? (ByteArrayOutputStream) all : new ByteArrayOutputStream();
            bytes.write(data, 0, data.length);
            w.record("writeDataToWristBand", bytes);
            return;
        }
        Object[] args = new Object[f.length - 1];
        for (int i = 1; i < f.length; i++)
            args[i - 1] = f[i].equals("true") || f[i].equals("false") ? (Object) Boolean.valueOf(f[i]) : Integer.valueOf(f[i]);
        run(f[0], args);
    }

    private static int i(Object o) { return ((Number) o).intValue(); }

    private static boolean[] days(int mask) {
        boolean[] d = new boolean[7];
        for (int k = 0; k < 7; k++) d[k] = (mask & (64 >> k)) != 0;
        return d;
    }

    /** The watch carries out a command (lost when not connected) and notes it in its record; also called by BaseSendBluetoothCmdImpl. */
    public void run(String name, Object... a) {
        SimulatedWatch w = SimulatedWatch.get();
        if (!isConnected()) return;
        w.record(name, a.length == 0 ? null : a.length == 1 ? a[0] : a);
        switch (name) {
            case "setTime": w.time = System.currentTimeMillis(); break;
            case "getFirmwareInformation": answer(FIRMWARE, Collections.singletonMap("swversion", w.firmware)); break;
            case "getBattery": answer(BATTERY, Collections.singletonMap("power", w.battery)); break;
            case "dailyHealthDataSwitch":
                if ((Boolean) a[0]) {
                    Calendar c = Calendar.getInstance();
                    SimulatedWatch.Day d = w.today(false);
                    HealthDailyData t = new HealthDailyData();
                    t.year = c.get(Calendar.YEAR);
                    t.month = c.get(Calendar.MONTH) + 1;
                    t.day = c.get(Calendar.DAY_OF_MONTH);
                    if (d != null) {
                        t.steps = d.totalSteps();
                        t.calorie = d.totalCalories();
                        t.distance = d.totalDistance();
                    }
                    answer(TOTALS, t);
                }
                break;
            case "getIndexTableAccordingType":
                store = records(w);
                for (Object type : a) {
                    List<Object> items = new ArrayList<>();
                    for (Map.Entry<Long, List<Object>> e : store.getOrDefault(i(type), new TreeMap<>()).entrySet()) {
                        int[] f = fields(e.getKey());
                        Map<String, Object> item = new LinkedHashMap<>();
                        item.put("year", f[0]);
                        item.put("month", f[1]);
                        item.put("day", f[2]);
                        item.put("start_index", 0);
                        item.put("end_index", e.getValue().size());
                        items.add(item);
                    }
                    Map<String, Object> table = new LinkedHashMap<>();
                    table.put("ctrl", 0);
                    table.put("dataType", i(type));
                    table.put("mTableItems", items);
                    answer(i(type), table);
                }
                break;
            case "getDetailDataAsIndex": {
                // Records are rebuilt from the simulated watch only when an index table is
                // requested, or here when none has been requested yet. Once built, later changes
                // to the simulated watch stay unseen until getIndexTableAccordingType runs again.
                // The SDK instead asks the watch for each range.
                if (store == null) store = records(w);
                List<Object> list = store.getOrDefault(i(a[5]), new TreeMap<>()).get(SimulatedWatch.at(i(a[0]), i(a[1]), i(a[2]), 0, 0));
                for (int k = i(a[3]); list != null && k < Math.min(i(a[4]), list.size()); k++) answer(i(a[5]), list.get(k));
                break;
            }
            case "writeEpo": answer(EPO, Collections.singletonMap("progress", 100)); break;
            case "setUserProfile": {
                SimulatedWatch.Profile p = new SimulatedWatch.Profile();
                p.height = i(a[0]);
                p.weight = i(a[1]);
                p.gender = Boolean.TRUE.equals(a[2]) ? 1 : 0;
                p.year = Calendar.getInstance().get(Calendar.YEAR) - i(a[3]);
                w.profile = p;
                goals(w).steps = i(a[4]);
                break;
            }
            case "writeP1Target":
                goals(w).steps = i(a[0]);
                goals(w).calories = i(a[1]);
                break;
            case "setSedentary": { // index, weekday mask, start hour, end hour, sitting time in 10-minute steps, steps
                SimulatedWatch.Sedentary s = new SimulatedWatch.Sedentary();
                s.on = i(a[1]) != 0;
                s.days = days(i(a[1]));
                s.startHour = i(a[2]);
                s.endHour = i(a[3]);
                s.minutes = i(a[4]) * 10;
                s.steps = i(a[5]);
                w.sedentary = s;
                break;
            }
            case "setWeather": { // day from today, temperature, condition, humidity
                SimulatedWatch.Weather x = new SimulatedWatch.Weather();
                x.time = System.currentTimeMillis() + i(a[0]) * DAY;
                x.temp = i(a[1]);
                x.type = i(a[2]);
                x.humidity = i(a[3]);
                if (i(a[0]) == 0) w.weather.clear();
                w.weather.add(x);
                break;
            }
            case "writeAlertFontLibrary": {
                SimulatedWatch.Notice n = new SimulatedWatch.Notice();
                n.kind = "notification";
                n.text = (String) a[1];
                w.notices.add(n);
                break;
            }
            case "writeAlarmClock": { // index, weekday mask (128 = on; 0 clears the slot), hour, minute, label
                int id = i(a[0]);
                w.alarms.removeIf(x -> x.id == id);
                if (i(a[1]) == 0) break;
                SimulatedWatch.Alarm x = new SimulatedWatch.Alarm();
                x.id = id;
                x.on = (i(a[1]) & 128) != 0;
                x.days = days(i(a[1]));
                x.hour = i(a[2]);
                x.minute = i(a[3]);
                x.text = (String) a[4];
                w.alarms.add(x);
                break;
            }
            case "setSchedule": { // year, month, day, hour, minute, title
                SimulatedWatch.Alarm x = new SimulatedWatch.Alarm();
                x.time = SimulatedWatch.at(i(a[0]), i(a[1]), i(a[2]), x.hour = i(a[3]), x.minute = i(a[4]));
                x.text = (String) a[5];
                w.schedules.add(x);
                break;
            }
            case "closeSchedule": {
                long time = SimulatedWatch.at(i(a[0]), i(a[1]), i(a[2]), i(a[3]), i(a[4]));
                w.schedules.removeIf(x -> x.time == time);
                break;
            }
        }
    }

    private static SimulatedWatch.Goals goals(SimulatedWatch w) {
        if (w.goals == null) w.goals = new SimulatedWatch.Goals();
        return w.goals;
    }

    private void answer(int type, Object content) {
        String json = gson.toJson(content);
        each(h -> h.onDataArrived(SuperBleSDK.SDK_Mtk, type, json));
    }

    /** year, month (1-12), day, hour, minute, second of a time. */
    private static int[] fields(long t) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(t);
        return new int[]{c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND)};
    }

    private static long minuteOf(long t) { return t - Math.floorMod(t, MINUTE); }

    private static HealthMinData minute(TreeMap<Long, HealthMinData> m, long t) {
        return m.computeIfAbsent(minuteOf(t), k -> new HealthMinData());
    }

    private static void activity(HealthMinData m, int steps, int metres, int kcal) {
        m.data_type |= 0x20;
        m.step += steps;
        m.distance += metres;
        m.calorie += kcal;
    }

    /** Part j (1..n) of total spread over n minutes. */
    private static int share(int total, long j, long n) { return (int) (total * j / n - total * (j - 1) / n); }

    /**
     * Builds the watch's records: one minute per slot with activity (the slot's totals less its workout minutes), per
     * heart-rate, HRV and sleep minute, and per workout minute (start, active minutes sharing its totals, end); GPS
     * points by minute; ECG in one-second packets of sampleRate samples.
     */
    private Map<Integer, TreeMap<Long, List<Object>>> records(SimulatedWatch w) {
        TreeMap<Long, HealthMinData> minutes = new TreeMap<>();
        Map<Long, Integer> movement = new HashMap<>();
        for (SimulatedWatch.Workout x : w.workouts) {
            long t0 = minuteOf(x.start), n = Math.max(1, (minuteOf(x.end) - t0) / MINUTE - 1);
            for (long j = 0; j <= n + 1; j++) {
                HealthMinData m = minute(minutes, t0 + j * MINUTE);
                boolean active = j > 0 && j <= n;
                activity(m, active ? share(x.steps, j, n) : 0, active ? share(x.distance, j, n) : 0, active ? share(x.calories, j, n) : 0);
                m.sport_type = x.type;
                m.state_type = j == 0 ? 1 : active ? 4 : 2;
            }
            for (SimulatedWatch.HeartSample h : x.heart) heart(minute(minutes, h.time), h.bpm);
        }
        for (SimulatedWatch.Day d : w.days)
            for (int k = 0; k < d.steps.length; k++) {
                long from = d.start() + k * d.slotMinutes * MINUTE;
                int[] in = new int[3];
                for (HealthMinData m : minutes.subMap(from, from + d.slotMinutes * MINUTE).values()) {
                    in[0] += m.step;
                    in[1] += m.distance;
                    in[2] += m.calorie;
                }
                if (d.steps[k] != 0 || d.distance[k] != 0 || d.calories[k] != 0)
                    activity(minute(minutes, from), Math.max(0, d.steps[k] - in[0]), Math.max(0, d.distance[k] - in[1]), Math.max(0, d.calories[k] - in[2]));
            }
        for (SimulatedWatch.HeartSample h : w.heart) heart(minute(minutes, h.time), h.bpm);
        for (SimulatedWatch.Sample s : w.fatigue) {
            HealthMinData m = minute(minutes, s.time);
            m.data_type |= 0x02;
            m.bpm_hr = Math.round(s.value);
        }
        for (SimulatedWatch.SleepSegment s : w.sleep)
            for (long t = minuteOf(s.start); t < s.end; t += MINUTE) {
                minute(minutes, t).data_type |= 0x10;
                movement.put(t, MOVEMENT[s.type]);
            }
        Map<Integer, TreeMap<Long, List<Object>>> store = new HashMap<>();
        for (int type : new int[]{MINUTES, GNSS, ECG}) store.put(type, new TreeMap<>());
        for (Map.Entry<Long, HealthMinData> e : minutes.entrySet()) {
            HealthMinData m = e.getValue();
            int[] f = fields(e.getKey());
            m.year = f[0];
            m.month = f[1];
            m.day = f[2];
            m.hour = f[3];
            m.min = f[4];
            boolean asleep = (m.data_type & 0x10) != 0;
            m.cmd = String.format("%04d-%02d-%02d %02d:%02d %d %d", f[0], f[1], f[2], f[3], f[4], asleep ? 1 : 0, asleep ? movement.get(e.getKey()) : m.step);
            add(store, MINUTES, e.getKey(), m);
        }
        TreeMap<Long, GnssMinData> gnss = new TreeMap<>();
        for (SimulatedWatch.Workout x : w.workouts)
            for (SimulatedWatch.GpsPoint p : x.gps)
                gnss.computeIfAbsent(minuteOf(p.time), k -> new GnssMinData()).mGnssMinDataList.add(new GnssMinData.Gnss(p.lat, p.lon));
        for (Map.Entry<Long, GnssMinData> e : gnss.entrySet()) {
            int[] f = fields(e.getKey());
            GnssMinData g = e.getValue();
            g.year = f[0];
            g.month = f[1];
            g.day = f[2];
            g.hour = f[3];
            g.min = f[4];
            add(store, GNSS, e.getKey(), g);
        }
        TreeMap<Long, ECG_Data> ecg = new TreeMap<>();
        for (SimulatedWatch.Ecg x : w.ecg) {
            int rate = Math.max(1, x.sampleRate);
            for (int k = 0; k * rate < x.samples.length; k++) {
                long t = x.time + k * 1000L;
                int[] f = fields(t);
                ECG_Data p = new ECG_Data();
                p.year = f[0];
                p.month = f[1];
                p.day = f[2];
                p.hour = f[3];
                p.min = f[4];
                p.second = f[5];
                p.ecg_raw_data = Arrays.copyOfRange(x.samples, k * rate, Math.min(x.samples.length, (k + 1) * rate));
                ecg.put(t, p);
            }
        }
        for (Map.Entry<Long, ECG_Data> e : ecg.entrySet()) add(store, ECG, e.getKey(), e.getValue());
        return store;
    }

    private static void heart(HealthMinData m, int bpm) {
        m.data_type |= 0x01;
        m.avg_bpm = bpm;
    }

    private static void add(Map<Integer, TreeMap<Long, List<Object>>> store, int type, long t, Object record) {
        int[] f = fields(t);
        store.get(type).computeIfAbsent(SimulatedWatch.at(f[0], f[1], f[2], 0, 0), k -> new ArrayList<>()).add(record);
    }
}
