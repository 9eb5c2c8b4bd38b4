/*
 * Exercises AceBandSDKManager under Robolectric against an AceBandPeer installed into the
 * application and backed by a SimulatedWatch whose data the test fills in first. The end-to-end
 * test scans, binds, syncs the profile and all band data, reads back the stored steps, sleep and
 * heart rate, writes settings and checks that pushed frames reach the listener registered in
 * setUp, which records each of its callbacks as a string in events. The second test feeds raw
 * frames straight to ParseBandPushData and checks the byte helpers. Both rely on call and await,
 * which drive the main looper until a Reply is answered or a condition holds, within 30 seconds.
 */
package com.dramerel.aceband.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.dramerel.aceband.ble.bean.BandDeviceBean;
import com.dramerel.aceband.ble.task.BleScanDeviceTask;
import com.dramerel.aceband.ble.util.ByteUtil;
import com.dramerel.aceband.ble.util.DateTimeUtil;
import com.dramerel.aceband.ble.util.Helper;
import com.dramerel.aceband.sdk.service.ParseBandPushData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import standin.SimulatedWatch;
import standin.SimulatedWatch.HeartSample;
import standin.SimulatedWatch.SleepSegment;
import standin.aceband.AceBandPeer;

/** The AceBand SDK driven as AceBandDeviceManager drives it, against the watch's GATT peer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AceBandSDKManagerTest {
    /**
     * One hour in milliseconds, used to place sleep segments and heart samples at hours of a day.
     */
    private static final long H = 3600000L;
    /**
     * Callback strings such as "battery:80"; a CopyOnWriteArrayList lets callbacks append while
     * await's condition iterates it, since its iterators read a snapshot and never throw
     * ConcurrentModificationException.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private Application app;
    private AceBandSDKManager sdk;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        sdk = AceBandSDKManager.getInstance();
        // init runs before every test, after the previous test may have left the manager bound to
        // a peer.
        sdk.init(app);
        // Each callback appends a tagged string; the tests wait on these strings with await and,
        // in parsersReadTheBandFrames, check their order.
        sdk.registerDeviceStateListener(new DeviceStateListener() {
            public void connect(String name) { events.add("connect"); }
            public void disConnect(String name) { events.add("disconnect"); }
            public void rssiChange(int rssi) { events.add("rssi:" + rssi); }
            public void pushBatteryPower(int power) { events.add("battery:" + power); }
            public void pushHeartRateData(String data) { events.add("heart:" + data); }
            public void pushSportData(String data) { events.add("sport:" + data); }
            public void takePhoto() { events.add("photo"); }
            public void deviceFindPhone() { events.add("findPhone"); }
        });
    }

    /**
     * The flow chains many awaits of up to 30 seconds each, so the JUnit limit is 120 seconds for
     * the whole test.
     */
    @Test(timeout = 120000)
    public void scanConnectSyncSetAndPush() throws Exception {
        SimulatedWatch w = SimulatedWatch.reset();
        // The name and address set here are what the scan must report and what bindDevice then
        // receives.
        w.name = "SMARTEE FIT";
        w.address = "C0:FF:EE:00:96:24";
        // Midnight today and midnight yesterday in local time, the anchors for every timestamp
        // below.
        long today = dayStart(0), yesterday = dayStart(1);
        // Today's steps: 1200 at index 9 and 3000 at index 18 give the 4200 that getDaySportInfo
        // and the sport push must report; the 900 distance at index 9 is the pushed distance.
        w.today(true).steps[9] = 1200;
        w.today(true).steps[18] = 3000;
        w.today(true).distance[9] = 900;
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(yesterday);
        // Calendar.MONTH counts from 0, hence +1; the 5000 steps yesterday bring the ten-day total
        // to 1200 + 3000 + 5000 = 9200.
        w.day(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), true).steps[10] = 5000;
        // Nine hours from 23:00 yesterday to 08:00 today: light 180 min (crossing midnight) plus
        // light 120 min give lightDuration 300, deep gives 180, and with the awake hour
        // totalSleepTimeInMinutes is 480.
        w.sleep.add(new SleepSegment(yesterday + 23 * H, today + 2 * H, SleepSegment.LIGHT));
        w.sleep.add(new SleepSegment(today + 2 * H, today + 5 * H, SleepSegment.DEEP));
        w.sleep.add(new SleepSegment(today + 5 * H, today + 7 * H, SleepSegment.LIGHT));
        w.sleep.add(new SleepSegment(today + 7 * H, today + 8 * H, SleepSegment.AWAKE));
        // Twelve samples of 56 every 10 s from 03:00:00; the next loop adds 24 from 07:04:00 whose
        // value 60 + s % 30 / 10 cycles 60, 61, 62, so s = 60 (07:05:00) gives 60; yesterday's
        // sample falls outside today's query, leaving 12 + 24 = 36 non-zero records.
        for (int s = 0; s < 120; s += 10) w.heart.add(new HeartSample(today + 3 * H + s * 1000L, 56));
        for (int s = 0; s < 240; s += 10) w.heart.add(new HeartSample(today + 7 * H + 240000 + s * 1000L, 60 + s % 30 / 10));
        w.heart.add(new HeartSample(yesterday + 12 * H, 90));
        // Installed after the watch is populated; its advertise call below is what the scan finds.
        AceBandPeer peer = AceBandPeer.install(app);

        // Scan (AceBandDeviceManager.scanDevice)
        List<BandDeviceBean> found = new ArrayList<>();
        BleScanDeviceTask scan = new BleScanDeviceTask(app, new ScanDeviceListener() {
            public void scanFindOneDevice(BandDeviceBean device) { found.add(device); }
            public void scanFinish() { }
        });
        scan.setScan_timeout(30000);
        // Scanning starts before the peer advertises, so the advertisement arrives while the scan
        // is running.
        scan.startScan();
        peer.advertise();
        await(() -> !found.isEmpty());
        // Stopped once the first device is found, before connecting to it.
        scan.stopScanTask();
        assertEquals("SMARTEE FIT", found.get(0).getName());

        // Connect (AceBandDeviceManager.connect), then the profile and the full sync (syncOnConnect, sync)
        sdk.bindDevice(found.get(0).getAddress(), found.get(0).getName());
        // Binding is asynchronous: the connect callback marks the link up, and the watch side must
        // report connected as well.
        await(() -> events.contains("connect"));
        assertTrue(sdk.isConnected() && w.connected);
        sdk.getDeviceRssi();
        // The peer answers the RSSI read with -58, delivered through rssiChange.
        await(() -> events.contains("rssi:-58"));
        // The profile write also sets the watch clock, checked to within 5 seconds of now; the
        // arguments 1, 175 and 72 land in gender, height and weight.
        call(l -> sdk.syncUserMsgToDevice(l, 1, 30, 175, 72, 0, "10000"));
        assertEquals(175, w.profile.height);
        assertEquals(72, w.profile.weight);
        assertEquals(1, w.profile.gender);
        assertTrue(Math.abs(w.time - System.currentTimeMillis()) < 5000);
        // Pulls the watch's data into the SDK's store, which the queries below read.
        call(l -> sdk.syncAllBandData(l));

        // The store: steps of the last ten days as getSportData reads them, the day totals, heart rate
        JSONArray steps = new JSONArray(call(l -> sdk.getSportDataByTime(today - 10 * 24 * H, System.currentTimeMillis(), l)));
        int total = 0;
        for (int i = 0; i < steps.length(); i++) total += steps.getJSONObject(i).getInt("step");
        assertEquals(9200, total);
        JSONObject day = new JSONObject(call(l -> sdk.getDaySportInfo(today + 12 * H, l)));
        assertEquals(4200, day.getInt("totalSteps"));
        assertEquals(480, day.getInt("totalSleepTimeInMinutes"));
        JSONObject sleep = new JSONObject(call(l -> sdk.getDaySleepInfo(today + 12 * H, l)));
        assertEquals(180, sleep.getInt("deepDuration"));
        assertEquals(300, sleep.getInt("lightDuration"));
        // Offsets 0 to 86400 seconds of today; each record's ts is seconds from midnight, so 07:05
        // is 7 * 3600 + 300 = 25500.
        JSONArray heart = new JSONArray(call(l -> sdk.getHeartRateDataByTime(today, 0, 86400, l)));
        int at0705 = -1, nonZero = 0;
        for (int i = 0; i < heart.length(); i++) {
            JSONObject r = heart.getJSONObject(i);
            if (r.getInt("heart") != 0) nonZero++;
            if (r.getInt("ts") == 7 * 3600 + 300) at0705 = r.getInt("heart");
        }
        assertEquals(36, nonZero);
        assertEquals(60, at0705);

        // Settings reach the watch
        call(l -> sdk.setAlarm(l, 1, 7, 30, 0, new int[]{1, 1, 1, 1, 1, 0, 0}, "Gimnasio", true));
        // The day flags {1, 1, 1, 1, 1, 0, 0} come back as booleans: index 4 on and index 5 off.
        SimulatedWatch.Alarm alarm = w.alarms.get(0);
        assertEquals(7, alarm.hour);
        assertEquals(30, alarm.minute);
        assertEquals("Gimnasio", alarm.text);
        assertTrue(alarm.on && alarm.days[4] && !alarm.days[5]);
        // 45 minutes between 9:00 and 18:00; the start and end minutes are not checked.
        call(l -> sdk.setLongSittigTime(l, 45, 9, 0, 18, 0));
        assertEquals(45, w.sedentary.minutes);
        assertEquals(9, w.sedentary.startHour);
        assertEquals(18, w.sedentary.endHour);
        // A second value must replace the first on the watch.
        call(l -> sdk.setLongSittigTime(l, 64, 9, 0, 18, 0));
        assertEquals(64, w.sedentary.minutes);

        // Pushes reach the DeviceStateListener
        peer.pushBattery();
        await(() -> events.contains("battery:80"));
        peer.pushHeartRate();
        await(() -> events.contains("heart:90"));
        peer.cameraButton();
        await(() -> events.contains("photo"));
        // The answer to this request arrives through pushSportData, whose JSON must carry today's
        // 4200 steps and 900 distance.
        call(l -> sdk.getNewSportMsg(l));
        await(() -> events.stream().anyMatch(e -> e.startsWith("sport:") && e.contains("\"steps\":4200") && e.contains("\"distance\":900")));

        // A heart-rate frame lost on the way: the sync fails instead of waiting for it for ever
        peer.loseHeartPacket = true;
        // Sent directly rather than through call, which would fail on onFailed; the test waits for
        // either answer and requires a failure.
        Reply lost = new Reply();
        sdk.syncHeartRateData(lost);
        await(() -> lost.done);
        assertNotNull(lost.failed);
        peer.loseHeartPacket = false; // the SDK stays bound to this peer when the next test class starts
    }

    @Test
    public void parsersReadTheBandFrames() throws Exception {
        // Frames are parsed with the manager's handler and reach the listener registered in setUp.
        Handler handler = sdk.getmHandler();
        ParseBandPushData.parseData(handler, new byte[]{0x0b, 55, 1}, sdk);
        // Of the two 0x14 frames only the one carrying 150 yields an event; the one carrying 0
        // yields none, as events.get(1) and the count of four show.
        ParseBandPushData.parseData(handler, new byte[]{0x14, 0}, sdk);
        ParseBandPushData.parseData(handler, new byte[]{0x14, (byte) 150}, sdk);
        ParseBandPushData.parseData(handler, new byte[]{0x06, 1}, sdk);
        // A 20-byte sport frame: bytes 1 to 4 hold stamp least significant byte first, bytes 5 and
        // 6 hold 0x03E8 = 1000 steps and bytes 17 and 18 hold 0x012C = 300 sleep, both low byte
        // first.
        byte[] sport = new byte[20];
        sport[0] = 0x03;
        // The frame's stamp has DateTimeUtil.timeOffSet added; the expected time string subtracts
        // it again.
        int stamp = (int) (System.currentTimeMillis() / 1000) + DateTimeUtil.timeOffSet;
        for (int i = 0; i < 4; i++) sport[1 + i] = (byte) (stamp >> (8 * i));
        sport[5] = (byte) 0xE8;
        sport[6] = 0x03;
        sport[17] = 0x2C;
        sport[18] = 0x01;
        ParseBandPushData.parseData(handler, sport, sdk);
        // Delivers what parseData posted to the main looper before the events are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("battery:55", events.get(0));
        assertEquals("heart:150", events.get(1));
        assertEquals("findPhone", events.get(2));
        // substring(6) drops the "sport:" prefix, leaving the JSON.
        JSONObject data = new JSONObject(events.get(3).substring(6));
        assertEquals(1000, data.getInt("steps"));
        assertEquals(300, data.getInt("sleep"));
        assertEquals(DateTimeUtil.getTimeStringByUnitStamp(stamp - DateTimeUtil.timeOffSet), data.getString("time"));
        assertEquals(4, events.size());

        assertEquals("10010110", ByteUtil.byteToBitString((byte) 0x96));
        // The expected 16 bits are 0xA0 then 0x01; the leading 0x0f contributes none.
        assertEquals("1010000000000001", ByteUtil.byteArrayToBitString(new byte[]{0x0f, (byte) 0xA0, 0x01}));
        // Hex helpers print upper case: bytesToHexString separates bytes with spaces,
        // bytesToDeviceId joins the six address bytes into C0FFEE009624.
        assertEquals("0F A0", Helper.bytesToHexString(new byte[]{0x0f, (byte) 0xA0}));
        assertEquals("C0FFEE009624", Helper.bytesToDeviceId(new byte[]{(byte) 0xC0, (byte) 0xFF, (byte) 0xEE, 0, (byte) 0x96, 0x24}));
        double[] walk = AceBandSDKManager.getTotalDistanceAndKcalByStep(1000);
        // Expected distance 160 × 0.413 × 1000 = 66080 within 0.01; the second value is only
        // required to be positive.
        assertEquals(160 * 0.413 * 1000, walk[0], 0.01);
        assertFalse(walk[1] <= 0);
    }

    /** Runs an SDK call, idles the main looper until it answers and returns what onSuccess got. */
    private String call(Consumer<Reply> sdkCall) throws InterruptedException {
        Reply reply = new Reply();
        // The SDK method gets the Reply as its progress listener; onSuccess or onFailed sets done.
        sdkCall.accept(reply);
        await(() -> reply.done);
        // Fails the test with the failure text if onFailed answered; otherwise returns the
        // onSuccess string, which the callers parse as JSON.
        assertNull("failed: " + reply.failed, reply.failed);
        return reply.data;
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // A 30-second wall-clock deadline for each wait.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each round advances the main looper's clock by 100 ms, running due and delayed
            // messages, then sleeps 5 ms so work on other threads can progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
    }

    private static class Reply implements BleSyncProgressListener {
        /**
         * volatile because the callbacks may set these on another thread than the one polling them
         * in await.
         */
        volatile boolean done;
        volatile String data, failed;

        public void onSuccess(String d) { data = d; done = true; }
        public void onFailed(String d) { failed = d; done = true; }
        public void progress(int progress) { }
        public void syctodayDataOver() { }
    }

    /**
     * Midnight local time daysAgo days back; adding after clearing the fields rolls across month
     * and year ends, so dayStart(1) on 1 March gives midnight of 28 or 29 February.
     */
    private static long dayStart(int daysAgo) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DATE, -daysAgo);
        return c.getTimeInMillis();
    }
}
