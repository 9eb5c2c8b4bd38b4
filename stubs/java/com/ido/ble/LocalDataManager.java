/* Stand-in for the IDO watch SDK (com.ido.ble), answering from the simulated watch (standin.SimulatedWatch). */
package com.ido.ble;

import com.ido.ble.bluetooth.device.BLEDevice;
import com.ido.ble.data.manage.database.HealthActivity;
import com.ido.ble.data.manage.database.HealthHeartRate;
import com.ido.ble.data.manage.database.HealthHeartRateItem;
import com.ido.ble.data.manage.database.HealthSleep;
import com.ido.ble.data.manage.database.HealthSleepItem;
import com.ido.ble.data.manage.database.HealthSport;
import com.ido.ble.data.manage.database.HealthSportItem;
import com.ido.ble.gps.database.HealthGpsItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import standin.SimulatedWatch;

/** The SDK-side store of synced data, by day, filled from the watch by BLEManager.syncAllData. */
public class LocalDataManager {
    private static final Map<Long, Day> days = new HashMap<>();
    private static final Map<Long, List<HealthGpsItem>> gps = new HashMap<>();
    static BLEDevice lastConnected;

    /** What a sync stored for one day. */
    static class Day {
        HealthSport sport;
        List<HealthSportItem> sportItems = new ArrayList<>();
        HealthSleep sleep;
        List<HealthSleepItem> sleepItems = new ArrayList<>();
        HealthHeartRate heartRate;
        List<HealthHeartRateItem> heartRateItems = new ArrayList<>();
        List<HealthActivity> activities = new ArrayList<>();
    }

    public static synchronized BLEDevice getLastConnectedDeviceInfo() { return lastConnected; }

    public static synchronized HealthSport getHealthSportByDay(int year, int month, int day) { return day(year, month, day).sport; }

    public static synchronized List<HealthSportItem> getHealthSportItemByDay(int year, int month, int day) { return new ArrayList<>(day(year, month, day).sportItems); }

    public static synchronized HealthSleep getHealthSleepByDay(int year, int month, int day) { return day(year, month, day).sleep; }

    public static synchronized List<HealthSleepItem> getHealthSleepItemByDay(int year, int month, int day) { return new ArrayList<>(day(year, month, day).sleepItems); }

    public static synchronized HealthHeartRate getHealthHeartRateByDay(int year, int month, int day) { return day(year, month, day).heartRate; }

    public static synchronized List<HealthHeartRateItem> getHealthHeartRateItemByDay(int year, int month, int day) { return new ArrayList<>(day(year, month, day).heartRateItems); }

    public static synchronized List<HealthActivity> getHealthActivityByDay(int year, int month, int day) { return new ArrayList<>(day(year, month, day).activities); }

    /** The track of the activity that started at the given time. */
    public static synchronized List<HealthGpsItem> getHealthGpsItemByDate(long date) {
        List<HealthGpsItem> items = gps.get(date);
        return items == null ? new ArrayList<>() : new ArrayList<>(items);
    }

    private static Day day(int year, int month, int day) {
        Day d = days.get(SimulatedWatch.at(year, month, day, 0, 0));
        return d == null ? new Day() : d;
    }

    private static long dayStart(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        return SimulatedWatch.at(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), 0, 0);
    }

    private static Day entry(TreeMap<Long, Day> synced, long dayStart) {
        Day d = synced.get(dayStart);
        if (d == null) synced.put(dayStart, d = new Day());
        return d;
    }

    /** Reads everything the watch holds into the store, in the SDK's shapes; returns the synced days in date order. */
    static synchronized List<Day> save(SimulatedWatch w) {
        TreeMap<Long, Day> synced = new TreeMap<>();
        for (SimulatedWatch.Day wd : w.days) {
            Day d = entry(synced, wd.start());
            d.sport = new HealthSport();
            d.sport.date = new Date(wd.start());
            d.sport.totalStepCount = wd.totalSteps();
            d.sport.totalDistance = wd.totalDistance();
            d.sport.totalCalory = wd.totalCalories();
            long before = 0;
            for (int q = 1; q <= 96; q++) { // 15-minute slots from midnight
                long upTo = 0;
                for (int j = 0; j < wd.steps.length && j * wd.slotMinutes < q * 15; j++)
                    upTo += (long) wd.steps[j] * Math.min(wd.slotMinutes, q * 15 - j * wd.slotMinutes) / wd.slotMinutes;
                HealthSportItem item = new HealthSportItem();
                item.stepCount = (int) (upTo - before);
                d.sportItems.add(item);
                before = upTo;
            }
        }

        // A night belongs to the day it ends on; gaps between segments are awake time.
        List<SimulatedWatch.SleepSegment> sleep = new ArrayList<>(w.sleep);
        Collections.sort(sleep, Comparator.comparingLong(s -> s.start));
        for (SimulatedWatch.SleepSegment s : sleep) {
            Day d = entry(synced, dayStart(s.end));
            if (d.sleep == null) {
                d.sleep = new HealthSleep();
                d.sleep.date = new Date(dayStart(s.end));
            } else if (s.start > d.sleep.date.getTime() + d.sleep.sleepEndedTimeH * 3600000L + d.sleep.sleepEndedTimeM * 60000L) {
                long end = d.sleep.date.getTime() + d.sleep.sleepEndedTimeH * 3600000L + d.sleep.sleepEndedTimeM * 60000L;
                addSleep(d, end, s.start, SimulatedWatch.SleepSegment.AWAKE);
            }
            addSleep(d, s.start, s.end, s.type);
        }

        List<SimulatedWatch.HeartSample> heart = new ArrayList<>(w.heart);
        Collections.sort(heart, Comparator.comparingLong(h -> h.time));
        for (SimulatedWatch.HeartSample h : heart) {
            long start = dayStart(h.time);
            Day d = entry(synced, start);
            if (d.heartRate == null) {
                d.heartRate = new HealthHeartRate();
                d.heartRate.date = new Date(start);
            }
            int minute = (int) ((h.time - start) / 60000), last = 0;
            for (HealthHeartRateItem i : d.heartRateItems) last += i.offsetMinute;
            HealthHeartRateItem item = new HealthHeartRateItem();
            item.offsetMinute = minute - last;
            item.HeartRaveValue = h.bpm;
            d.heartRateItems.add(item);
        }

        for (SimulatedWatch.Workout wo : w.workouts) {
            HealthActivity a = new HealthActivity();
            a.type = wo.type;
            a.date = new Date(wo.start);
            a.durations = (int) ((wo.end - wo.start) / 1000);
            a.step = wo.steps;
            a.distance = wo.distance;
            a.calories = wo.calories;
            StringBuilder hr = new StringBuilder("[");
            for (SimulatedWatch.HeartSample h : wo.heart) hr.append(hr.length() > 1 ? "," : "").append(h.bpm);
            a.hr_data_vlaue_json = hr.append("]").toString();
            entry(synced, dayStart(wo.start)).activities.add(a);
            List<HealthGpsItem> track = new ArrayList<>();
            for (SimulatedWatch.GpsPoint p : wo.gps) track.add(new HealthGpsItem(p.time, p.lat, p.lon));
            gps.put(wo.start, track);
        }
        days.putAll(synced);
        return new ArrayList<>(synced.values());
    }

    /** Appends a sleep item (status 1 awake, 2 light, 3 deep) and moves the night's end and total. */
    private static void addSleep(Day d, long start, long end, int type) {
        HealthSleepItem item = new HealthSleepItem();
        item.offsetMinute = (int) ((end - start) / 60000);
        item.sleepStatus = 3 - type;
        d.sleepItems.add(item);
        d.sleep.totalSleepMinutes += item.offsetMinute;
        int endMinute = (int) ((end - d.sleep.date.getTime()) / 60000);
        d.sleep.sleepEndedTimeH = endMinute / 60;
        d.sleep.sleepEndedTimeM = endMinute % 60;
    }
}
