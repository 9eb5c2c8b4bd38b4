/*
 * Runs the WristBandDevice singleton against a SimulatedWatch through its GATT peer: scan,
 * connect, the sync reads, settings, a key press, disconnection and reconnection. A second test
 * parses fixed frames through the model classes. Recorder receives every frame the driver passes
 * on. Each check takes the frames of one type out of it and parses them with the matching model,
 * tracing the figures the simulated watch was given through the frame format. Commands run only
 * when the main looper is idled, so every group of calls ends with idle().
 */
package com.mivivio.watches.iwown.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.os.Looper;
import android.os.Parcel;

import com.mivivio.watches._library.util.SharedPreferencesUtil;
import com.mivivio.watches.app.controller.App;
import com.mivivio.watches.app.controller.manager.AppDeviceManager;
import com.mivivio.watches.iwown.controller.util.ByteUtil;
import com.mivivio.watches.iwown.controller.util.Util;
import com.mivivio.watches.iwown.model.AlarmClock;
import com.mivivio.watches.iwown.model.CurrentData;
import com.mivivio.watches.iwown.model.DeviceInfo;
import com.mivivio.watches.iwown.model.HeartRateDetail;
import com.mivivio.watches.iwown.model.KeyModel;
import com.mivivio.watches.iwown.model.PowerInfo;
import com.mivivio.watches.iwown.model.SedentaryReminder;
import com.mivivio.watches.iwown.model.SleepData;
import com.mivivio.watches.iwown.model.SportData;
import com.mivivio.watches.iwown.model.SportGoles;
import com.mivivio.watches.iwown.model.SportType;
import com.mivivio.watches.iwown.model.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import standin.SimulatedWatch;
import standin.SimulatedWatch.SleepSegment;
import standin.iwown.IwownPeer;

/** The Iwown driver used as IwownDeviceManager uses it, against the wristband's GATT peer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class WristBandDeviceTest {
    private static final long H = 3600000L;

    /** Stands where BluetoothDataParser does and keeps what the driver hands over. */
    static class Recorder extends CallbackHandler {
        final List<BluetoothDevice> scanned = new ArrayList<>();
        final List<Boolean> connections = new ArrayList<>();
        final List<byte[]> frames = new ArrayList<>();

        @Override
        public void onWristBandFindNewAgreement(BluetoothDevice device) {
            scanned.add(device);
        }

        @Override
        public void connectStatue(boolean connected) {
            connections.add(connected);
        }

        @Override
        public void dataFromWristband(int type, byte[] data) {
            // The type passed with each frame must equal the frame's second byte, which take
            // relies on to pick frames.
            assertEquals(type, data[1]);
            frames.add(data);
        }

        List<byte[]> take(int type) {
            List<byte[]> result = new ArrayList<>();
            // Taken frames are removed, so a later take of the same type sees only newer frames.
            for (byte[] f : frames) if (f[1] == type) result.add(f);
            frames.removeAll(result);
            return result;
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void scanConnectSyncAndSettings() {
        SimulatedWatch w = SimulatedWatch.reset();
        w.name = "Bracel15-5A";
        w.address = "C0:FF:EE:00:96:15";
        Calendar c = Calendar.getInstance();
        // Local midnight today. Calendar months are 0-based, but SimulatedWatch.at takes 1-based
        // ones.
        long today = SimulatedWatch.at(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), 0, 0);
        long yesterday = today - 24 * H;
        c.setTimeInMillis(yesterday);
        SimulatedWatch.Day before = w.day(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), true);
        // Yesterday holds 5000 steps, 3500 distance and 210 calories in slot 10. Today holds 700,
        // 480 and 25 in slot 0.
        before.steps[10] = 5000;
        before.distance[10] = 3500;
        before.calories[10] = 210;
        w.today(true).steps[0] = 700;
        w.today(true).distance[0] = 480;
        w.today(true).calories[0] = 25;
        // Light sleep runs from 23:00 to 1:00 (120 minutes), deep from 1:00 to 4:00 (180 minutes),
        // then 10 minutes awake. The sleep sums below add only deep and light.
        w.sleep.add(new SleepSegment(yesterday + 23 * H, today + H, SleepSegment.LIGHT));
        w.sleep.add(new SleepSegment(today + H, today + 4 * H, SleepSegment.DEEP));
        w.sleep.add(new SleepSegment(today + 4 * H, today + 4 * H + 600000, SleepSegment.AWAKE));
        // Two heart samples one minute apart, just after 2:00.
        w.heart.add(new SimulatedWatch.HeartSample(today + 2 * H + 5 * 60000, 58));
        w.heart.add(new SimulatedWatch.HeartSample(today + 2 * H + 6 * 60000, 61));
        IwownPeer peer = new IwownPeer();
        peer.attach();
        // AppDeviceManager keeps the watch the user chose (here, the one the scan will find)
        AppDeviceManager.getInstance().disconnect();
        SharedPreferencesUtil.put(App.getInstance(), "deviceAddress", w.address);
        Recorder recorder = new Recorder();
        WristBandDevice band = WristBandDevice.getInstance();
        band.setCallbackHandler(recorder);

        // Scan (IwownDeviceManager.scanDevice), then connect
        band.startLeScan(10000);
        idle();
        assertEquals("Bracel15-5A", recorder.scanned.get(0).getName());
        assertEquals(w.address, recorder.scanned.get(0).getAddress());
        band.stopLeScan();
        band.connect();
        idle();
        // Exactly one connectStatue(true) has arrived so far.
        assertEquals(Arrays.asList(true), recorder.connections);
        assertTrue(band.isConnected() && w.connected);

        // syncOnConnect and sync
        band.setDate();
        band.setOptions(false, true, false, false, true, false, 16, 8, 0, true, false);
        band.getSupportSports();
        band.syncCurrentData(true);
        band.syncActivityData(true);
        band.syncHeartRateData(true);
        idle();
        // setDate sets the watch clock to the phone's time, to within 3 seconds.
        assertTrue(Math.abs(w.time - System.currentTimeMillis()) < 3000);
        assertEquals(0, ((byte[]) w.settings.get("setOptions"))[8]);
        // Frame type 26 lists the supported sports, and 128 must be among them.
        assertTrue(SportType.parse(recorder.take(26).get(0)).getTypes().contains(128));

        int steps = 0;
        for (byte[] f : recorder.take(41)) {
            CurrentData day = CurrentData.parse(f);
            // Current-data frames come one per day, and today's is the one with 700 steps. Its
            // distance is a tenth of the watch's (480 becomes 48.0) and its calories 100 times (25
            // becomes 2500.0).
            if (day.getSteps() == 700) {
                assertEquals(new Date(today), day.getDate());
                assertEquals(48.0, day.getDistance(), 0.001);
                assertEquals(2500.0, day.getCalories(), 0.001);
            }
            steps += day.getSteps();
        }
        // 5000 + 700: the current-data frames for yesterday and today.
        assertEquals(5700, steps);

        long deep = 0, light = 0;
        steps = 0;
        for (byte[] f : recorder.take(40)) {
            // A zero in byte 9 marks a sleep segment, and anything else marks a sport segment.
            if (f[9] == 0) {
                SleepData sleep = SleepData.parse(f);
                // Sleep type 3 is summed as deep and type 4 as light. Other types, such as the
                // awake segment, are ignored.
                if (sleep.getSleepType() == 3) deep += sleep.getDuration();
                if (sleep.getSleepType() == 4) light += sleep.getDuration();
            } else {
                SportData sport = SportData.parse(f);
                assertEquals(1, (int) sport.getSportType());
                steps += sport.getSteps();
                // Yesterday's 5000-step segment starts at 10:00. Its distance is a tenth and its
                // calories 100 times the watch's figures.
                if (sport.getSteps() == 5000) {
                    assertEquals(new Date(yesterday + 10 * H), sport.getStartDateTime());
                    assertEquals(350.0, sport.getDistance(), 0.001);
                    assertEquals(21000.0, sport.getCalorie(), 0.001);
                }
            }
        }
        // Durations are in minutes. 1:00 to 4:00 gives 180 deep, and 23:00 to 1:00, which crosses
        // midnight, gives 120 light.
        assertEquals(180, deep);
        assertEquals(120, light);
        // The sport segments over both days also give 5000 + 700.
        assertEquals(5700, steps);
        // The heart-rate frame maps each sample time to its rate.
        HeartRateDetail hour = HeartRateDetail.parse(recorder.take(83).get(0));
        assertEquals(58, (int) hour.getDetails().get(new Date(today + 2 * H + 5 * 60000)));
        assertEquals(61, (int) hour.getDetails().get(new Date(today + 2 * H + 6 * 60000)));

        // Settings reach the watch (AppDeviceManager.setAlarms, IwownDeviceManager.setUserInfo, ...)
        ArrayList<Integer> weekdays = new ArrayList<>(Arrays.asList(0, 1, 2, 3, 4));
        // Sets alarm 2 for 7:30 on weekdays 0 to 4. The true flag sets the 0x80 bit of the day
        // byte.
        band.setAlarm(2, ByteUtil.getByteFromDays(weekdays, true), 7, 30);
        band.setUserInfo(175, 72, true, 30, 8000);
        // The notice text contains a non-ASCII letter, which must reach the watch unchanged.
        band.writeWristBandFontLibrary(App.getInstance(), 2, "Correo - Reunión a las 10");
        band.setCameraControl(true);
        band.getAlarm(2);
        band.getUserInfo();
        idle();
        SimulatedWatch.Alarm alarm = w.alarms.get(0);
        assertEquals(2, alarm.id);
        assertEquals(7, alarm.hour);
        assertEquals(30, alarm.minute);
        // Day 4 is set and day 5 is not, matching weekdays 0 to 4.
        assertTrue(alarm.on && alarm.days[4] && !alarm.days[5]);
        assertEquals(175, w.profile.height);
        assertEquals(72, w.profile.weight);
        assertEquals(8000, w.goals.steps);
        assertEquals("Correo - Reunión a las 10", w.notices.get(0).text);
        assertEquals(true, w.settings.get("setCameraControl"));
        AlarmClock read = AlarmClock.parse(recorder.take(21).get(0));
        // Reading alarm 2 back gives the same weekday list.
        assertEquals(weekdays, ByteUtil.getDaysFromByte(read.getWeekdays()));
        assertEquals(8000, UserInfo.parse(recorder.take(33).get(0)).getGoal());

        // The wristband's key (camera shutter), then the disconnection
        peer.press(1);
        idle();
        assertEquals(1, KeyModel.parse(recorder.take(64).get(0)).getKeyCode());
        band.disconnect();
        idle();
        assertEquals(Arrays.asList(true, false), recorder.connections);
        assertFalse(band.isConnected() || w.connected);

        // AppDeviceManager's reconnection (IwownDeviceManager.findToConnect)
        band.findToConnect(20000);
        idle();
        assertEquals(Arrays.asList(true, false, true), recorder.connections);
        // The reconnected link is closed, so the singleton ends disconnected.
        band.disconnect();
        idle();
    }

    @Test
    public void modelsParseTheFrames() {
        // CurrentData: 0xFF date is today and keeps tenths of calories; a dated frame drops them
        byte[] today = {0x5A, 41, 16, 0, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, 0, 25, 0, 0, 0, (byte) 0xE8, 3, 0, 0, (byte) 0xD2, 4, 0, 0};
        CurrentData current = CurrentData.parse(today);
        // The 0xFF-date frame keeps tenths: calories come out as 250.0, with 1000 steps and 12.34
        // distance.
        assertEquals(250.0, current.getCalories(), 0.001);
        assertEquals(1000, (int) current.getSteps());
        assertEquals(12.34, current.getDistance(), 0.001);
        byte[] dated = today.clone();
        dated[4] = 24;
        dated[5] = 2;
        dated[6] = 9;
        dated[7] = 2;
        // With a real date in bytes 4 to 7, the tenths are dropped (200.0). The same counter is
        // then reported by getCount, and getSteps is null.
        current = CurrentData.parse(dated);
        assertEquals(200.0, current.getCalories(), 0.001);
        assertEquals(1000, (int) current.getCount());
        assertNull(current.getSteps());
        assertEquals(new Date(SimulatedWatch.at(2024, 3, 10, 0, 0)), current.getDate());

        // Segments: byte 9 splits sleep from sport; an end before the start is the next day
        byte[] sleep = {0x5A, 40, 11, 0, 1, 0, 24, 0, 30, 0, 3, 0x64, 5, 30, 0};
        SleepData s = SleepData.parse(sleep);
        assertEquals(new Date(SimulatedWatch.at(2024, 1, 31, 23, 0)), s.getStartDateTime());
        assertEquals(new Date(SimulatedWatch.at(2024, 2, 1, 0, 30)), s.getEndDateTime());
        // 23:00 to 0:30 across midnight gives 90 minutes.
        assertEquals(90, s.getDuration());
        byte[] sport = new byte[25];
        System.arraycopy(sleep, 0, sport, 0, 15);
        // Setting byte 9 to 1 makes the same bytes, extended to 25, parse as sport data.
        sport[9] = 1;
        sport[10] = 2;
        sport[15] = 40;
        sport[17] = 30;
        SportData counted = SportData.parse(sport);
        // With byte 10 at 2, the frame yields a count of 30 and no steps, plus calories of 400.0
        // from the 40 set in byte 15.
        assertEquals(30, (int) counted.getCount());
        assertNull(counted.getSteps());
        assertEquals(400.0, counted.getCalorie(), 0.001);
        sport[10] = (byte) 130;
        // With byte 10 at 130, the same frame yields no count.
        assertNull(SportData.parse(sport).getCount());

        SportGoles goles = SportGoles.parse(new byte[]{0x5A, 28, 7, 0, 3, 0x0A, 0x0C, 1, 0x04, 0x00, (byte) 128});
        assertEquals(3, goles.getDay());
        // Goals map each sport code to its target: code 1 to 0xCA and code 128 to 4.
        assertEquals(0xCA, (int) goles.getGoals().get(1));
        assertEquals(4, (int) goles.getGoals().get(128));
        Parcel parcel = Parcel.obtain();
        goles.writeToParcel(parcel, 0);
        // The parcel must be rewound to its start before it can read back what was written.
        parcel.setDataPosition(0);
        // The parcel round trip rebuilds the same goals map.
        assertEquals(goles.getGoals(), SportGoles.CREATOR.createFromParcel(parcel).getGoals());

        List<SedentaryReminder> reminders = SedentaryReminder.parse(new byte[]{0x5A, 23, 6, 0, 9, 18, (byte) 0xFC, 0, 0, 0});
        // One frame yields two reminders.
        assertEquals(2, reminders.size());
        assertEquals(Arrays.asList(0, 1, 2, 3, 4), ByteUtil.getDaysFromByte(reminders.get(0).getWeekdays()));
        assertEquals(0, reminders.get(1).getEndHour());

        byte[] info = {0x5A, 0, 18, 0, 0, 0, 'B', 'R', '1', '5', 0, 1, 1, 2, 3, 4, (byte) 0xC0, (byte) 0xFF, (byte) 0xEE, 0, (byte) 0x96, 0x15};
        DeviceInfo deviceInfo = DeviceInfo.parse(info);
        assertEquals("BR15", deviceInfo.getModel());
        assertEquals("1.2.3.4", deviceInfo.getSwversion());
        assertEquals(0x01020304L, deviceInfo.getIntSwversion());
        // The address is formatted as uppercase hex bytes joined by colons.
        assertEquals("C0:FF:EE:00:96:15", deviceInfo.getBleAddr());
        assertEquals(80, PowerInfo.parse(new byte[]{0x5A, 1, 2, 0, 80, 1}).getPower());

        // ByteUtil and Util
        assertEquals(0x030201, ByteUtil.bytesToInt(new byte[]{1, 2, 3}));
        // Bytes are read unsigned, so two 0xFF bytes give 65535, not -1.
        assertEquals(0xFFFF, ByteUtil.bytesToInt(new byte[]{(byte) 0xFF, (byte) 0xFF}));
        // Days 0 and 6 set bits 0 and 6 (0x41), and true adds 0x80, giving 0xC1.
        assertEquals(0xC1, ByteUtil.getByteFromDays(new ArrayList<>(Arrays.asList(0, 6)), true));
        assertEquals(0x41, ByteUtil.getByteFromDays(new ArrayList<>(Arrays.asList(0, 6)), false));
        // Reading days ignores the 0x80 bit.
        assertEquals(Arrays.asList(0, 6), ByteUtil.getDaysFromByte(0xC1));
        assertEquals("0A:FF", ByteUtil.byteArrayToString(new byte[]{0x0A, (byte) 0xFF}));
        assertTrue(Arrays.equals(new byte[]{1, 2, 3}, ByteUtil.concatByteArrays(new ArrayList<>(Arrays.asList(new byte[]{1}, new byte[]{2, 3})))));
        // Conversion stops at the first zero byte, so the C after it is dropped.
        assertEquals("AB", Util.ascii2String(new byte[]{'A', 'B', 0, 'C'}));
    }
}
