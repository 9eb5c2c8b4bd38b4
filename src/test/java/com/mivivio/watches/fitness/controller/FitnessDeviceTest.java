/*
 * Drives the FitnessDevice singleton against a SimulatedWatch served by FitnessPeer, through
 * scanning, connecting, safe bonding, queued reads and settings, and disconnection. Recorder takes
 * the driver's callbacks and keeps what arrives, while the watch's own fields show which settings
 * reached it. Commands are queued and run only when the main looper is idled, so each group of
 * calls is followed by idle() before its results are checked. Before the peer is attached, the
 * simulated watch is reset and filled with two days of activity, a night of sleep and two ECG
 * readings.
 */
package com.mivivio.watches.fitness.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.os.Looper;

import com.mivivio.watches._library.util.SharedPreferencesUtil;
import com.mivivio.watches.app.controller.App;
import com.mivivio.watches.app.controller.manager.AppDeviceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

import standin.SimulatedWatch;
import standin.SimulatedWatch.SleepSegment;
import standin.fitness.FitnessPeer;

/** The Fitness driver used as FitnessDeviceManager uses it, against the watch's GATT peer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class FitnessDeviceTest {
    private static final long H = 3600000L;

    /** Stands where FitnessDeviceManager's callback does and keeps what arrives. */
    static class Recorder extends FitnessDataCallback {
        final List<String> events = new ArrayList<>();
        /**
         * Sleep samples are keyed by their time in milliseconds, so samples from several detail
         * calls merge in time order.
         */
        final TreeMap<Long, Integer> sleep = new TreeMap<>();
        final List<Calendar> ecgTimes = new ArrayList<>();
        final List<Integer> ecgRates = new ArrayList<>();
        /**
         * These hold the latest values from the current and total-activity callbacks, in argument
         * order with the calendar left out.
         */
        int[] current, total0, total1;
        /**
         * targetSteps stays -1 until a target is read. detailSteps sums steps over all detail
         * callbacks, and withoutData counts the reports that a requested day had nothing.
         */
        int targetSteps = -1, detailSteps, withoutData;
        Calendar totalDay;

        @Override public void connected() { events.add("connected"); }
        @Override public void disconnected() { events.add("disconnected"); }
        @Override public void safeBondingSendPassword(boolean success) { events.add("send:" + success); }
        @Override public void safeBondingSavePassword() { events.add("save"); }
        @Override public void safeBondingStatus(boolean status) { events.add("status:" + status); }
        @Override public void getTime(Calendar calendar) { events.add("time"); }
        @Override public void getTargetSteps(int steps) { targetSteps = steps; }

        @Override
        public void getPersonalInformation(int gender, int age, int height, int weight, int heartRate, String nickname) {
            events.add("personal:" + height + "/" + weight + "/" + heartRate);
        }

        @Override
        public void getCurrentActivityInformation(int step, int time, int calorie, int distance, int spc) {
            current = new int[]{step, time, calorie, distance, spc};
        }

        @Override
        public void realTimeMeterMode(int step, int time, int calorie, int distance, int spc) {
            events.add("realtime:" + step);
        }

        @Override
        public void getTotalActivityData0(byte index, Calendar calendar, int step, int value, int calorie) {
            total0 = new int[]{index, step, value, calorie};
            totalDay = calendar;
        }

        @Override
        public void getTotalActivityData1(byte index, Calendar calendar, int distance, int value) {
            total1 = new int[]{index, distance, value};
        }

        @Override
        public void getDetailActivityDataActivityData(int index, Calendar calendar, int step, int spc, int calorie, int distance) {
            detailSteps += step;
        }

        @Override
        public void getDetailActivityDataSleepQuality(int index, Calendar calendar, HashMap<Calendar, Integer> qualities) {
            // Every timestamp in the batch is kept, and a later batch overwrites any sample with
            // the same time.
            for (Calendar c : qualities.keySet()) sleep.put(c.getTimeInMillis(), qualities.get(c));
        }

        @Override public void getDetailActivityDataWithOutData() { withoutData++; }

        @Override
        public void getECGData(Calendar calendar, int heartRate) {
            ecgTimes.add(calendar);
            ecgRates.add(heartRate);
        }
    }

    private static void idle() {
        // Runs every task posted to the Robolectric main looper, where the driver's queued
        // commands and their callbacks go.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static long dayStart(int daysAgo) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -daysAgo);
        // Midnight of the local day daysAgo back. Calendar months are 0-based, but
        // SimulatedWatch.at takes 1-based ones.
        return SimulatedWatch.at(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), 0, 0);
    }

    @Test
    public void scanConnectBondSyncAndSettings() {
        SimulatedWatch w = SimulatedWatch.reset();
        w.name = "A1";
        w.address = "C0:FF:EE:00:96:03";
        long today = dayStart(0), yesterday = dayStart(1);
        SimulatedWatch.Day day = w.today(true);
        // Today gets 1200 steps, 800 distance and 60 calories in slot 8. Yesterday gets 3000, 2000
        // and 150 in slot 10 below.
        day.steps[8] = 1200;
        day.distance[8] = 800;
        day.calories[8] = 60;
        Calendar y = Calendar.getInstance();
        y.setTimeInMillis(yesterday);
        day = w.day(y.get(Calendar.YEAR), y.get(Calendar.MONTH) + 1, y.get(Calendar.DAY_OF_MONTH), true);
        day.steps[10] = 3000;
        day.distance[10] = 2000;
        day.calories[10] = 150;
        // Light sleep runs from 23:00 yesterday to 1:00, deep from 1:00 to 4:00 and awake from
        // 4:00 to 4:30, so the night crosses midnight.
        w.sleep.add(new SleepSegment(yesterday + 23 * H, today + H, SleepSegment.LIGHT));
        w.sleep.add(new SleepSegment(today + H, today + 4 * H, SleepSegment.DEEP));
        w.sleep.add(new SleepSegment(today + 4 * H, today + 4 * H + 1800000, SleepSegment.AWAKE));
        for (long t : new long[]{yesterday + 20 * H, today + 9 * H}) {
            SimulatedWatch.Ecg ecg = new SimulatedWatch.Ecg();
            ecg.time = t;
            // 65 bpm yesterday at 20:00 and 72 today at 9:00.
            ecg.bpm = t == yesterday + 20 * H ? 65 : 72;
            w.ecg.add(ecg);
        }
        new FitnessPeer().attach();
        // AppDeviceManager keeps the watch the user chose (here, the one the scan will find)
        AppDeviceManager.getInstance().disconnect();
        SharedPreferencesUtil.put(App.getInstance(), "deviceAddress", w.address);
        Recorder data = new Recorder();
        FitnessDevice device = FitnessDevice.getInstance();
        device.setDataCallback(data);
        final List<BluetoothDevice> found = new ArrayList<>();
        // The callback is never handed to the device, yet found fills during the scan, so
        // constructing it is enough to receive scan results.
        new FitnessConnectionCallback() {
            @Override
            public void foundDevice(BluetoothDevice d) {
                found.add(d);
            }
        };

        // Scan, then connect
        device.startLeScan(10000);
        idle();
        assertEquals("A1", found.get(0).getName());
        assertEquals(w.address, found.get(0).getAddress());
        device.stopLeScan();
        device.connect();
        idle();
        // Both sides must agree: the driver reports connected and the simulated watch holds the
        // link.
        assertTrue(device.isConnected() && w.connected);

        // Safe bonding (FitnessDeviceManager.sendBonding, saveBonding)
        device.safeBondingSendPassword("abc123", 0);
        idle();
        device.safeBondingSavePassword("abc123", 0);
        idle();
        // The connection comes first, then send, save and the bonding status in that order, with
        // nothing else reported in between.
        assertEquals(Arrays.asList("connected", "send:true", "save", "status:true"), data.events);
        assertTrue(w.bound);

        // The queue: the priority-0 setting leaves before the priority-1 read queued ahead of it
        device.getTime(1);
        device.getTargetSteps(1);
        // Priority 0 goes ahead of the two priority-1 reads queued before it. That is why
        // getTargetSteps reads back 9000 and not the watch's earlier target.
        device.setTargetSteps(9000, 0);
        idle();
        assertEquals(9000, data.targetSteps);
        assertEquals(9000, w.goals.steps);

        // sync()
        device.getPersonalInformation(1);
        device.getCurrentActivityInformation(1);
        device.getTotalActivityData(1, 1);
        device.startRealTimeMeterMode(1);
        // Ten ECG records are requested by index, newest first.
        for (int i = 0; i < 10; i++) device.getECGData(i, 1);
        device.getDetailActivityData(0, 0);
        device.getDetailActivityData(1, 0);
        // Five days back has no activity, which comes back through
        // getDetailActivityDataWithOutData.
        device.getDetailActivityData(5, 0);
        idle();
        assertTrue(data.events.contains("realtime:1200"));
        // Compared with the simulated watch's figures, calories arrive multiplied by 100 (60
        // becomes 6000) and distance divided by 10 (800 becomes 80).
        assertEquals(Arrays.asList(1200, 60, 6000, 80, 20), Arrays.asList(data.current[0], data.current[1], data.current[2], data.current[3], data.current[4]));
        // getTotalActivityData(1, 1) asks for one day back, so the totals are yesterday's. That
        // means 3000 steps, 150 × 100 calories and 2000 / 10 distance, while 9000 is the target
        // set above.
        assertEquals(yesterday, data.totalDay.getTimeInMillis());
        assertEquals(Arrays.asList(1, 3000, 60, 15000), Arrays.asList(data.total0[0], data.total0[1], data.total0[2], data.total0[3]));
        assertEquals(Arrays.asList(1, 200, 9000), Arrays.asList(data.total1[0], data.total1[1], data.total1[2]));
        // The detail requests for today and yesterday give 1200 + 3000 steps, and the one five
        // days back adds nothing.
        assertEquals(4200, data.detailSteps);
        assertEquals(1, data.withoutData);
        assertEquals(10, (int) data.sleep.get(yesterday + 23 * H));
        assertEquals(5, (int) data.sleep.get(today + 14 * 60000));
        assertEquals(0, (int) data.sleep.get(today + 2 * H));
        assertEquals(24, (int) data.sleep.get(today + 4 * H + 600000));
        assertEquals(4 * 8 + 18 * 8, data.sleep.size());
        // Index 0 is today's 9:00 reading and index 1 is yesterday's. Index 2 has no record behind
        // it and gives rate 0, and the last index gives a null time.
        assertEquals(Arrays.asList(72, 65, 0), data.ecgRates.subList(0, 3));
        assertEquals(today + 9 * H, data.ecgTimes.get(0).getTimeInMillis());
        assertNull(data.ecgTimes.get(9));

        // A setting (FitnessDeviceManager.setUserInfo), then the disconnection
        device.setPersonalInformation((byte) 1, (byte) 30, (byte) 175, (byte) 72, (byte) 80, 0);
        device.getPersonalInformation(1);
        idle();
        assertEquals(175, w.profile.height);
        assertEquals(72, w.profile.weight);
        assertTrue(data.events.contains("personal:175/72/80"));
        device.disconnect();
        idle();
        assertEquals("disconnected", data.events.get(data.events.size() - 1));
        // The disconnection is checked on both sides, the driver and the simulated watch.
        assertFalse(device.isConnected() || w.connected);
    }
}
