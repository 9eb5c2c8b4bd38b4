/*
 * For each watch family in families(), a local server is started on port 18080 and process state
 * is reset. A simulated watch is then built with yesterday's data, and the family's peer is
 * installed according to the SDK its model reports. After the connection, the test drives the main
 * looper until the sync-end broadcast has arrived and syncing has stopped. It then checks the
 * progress values and the Realm records that the sync left for each day.
 */
package com.mivivio.watches.app.controller.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.dramerel.aceband.ble.net.PrefUtil;
import com.dramerel.aceband.sdk.AceBandSDKManager;
import com.mivivio.watches.app.controller.App;
import com.mivivio.watches.app.controller.AppManager;
import com.mivivio.watches.app.controller.userInterface.StartTest;
import com.mivivio.watches.app.model.database.ActivityDay;
import com.mivivio.watches.app.model.database.SleepQualityDay;
import com.mivivio.watches.app.model.database.SportDetail;
import com.mivivio.watches.iwown.controller.BluetoothDataParser;
import com.mivivio.watches.mediatek.controller.service.MediatekDeviceService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import io.realm.Realm;
import standin.SimulatedWatch;
import standin.SimulatedWatch.Day;
import standin.SimulatedWatch.SleepSegment;
import standin.SimulatedWatch.Workout;
import standin.aceband.AceBandPeer;
import standin.fitness.FitnessPeer;
import standin.iwown.IwownPeer;
import standin.mediatek.MediatekPeer;
import standin.server.StandInServer;

/** Sync from the watch, for each family: the progress on the way, then what the store holds by day. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class WatchSyncTest {
    /**
     * One hour and one minute, in milliseconds.
     */
    private static final long H = 3600000L, M = 60000L;

    /** SKU, Bluetooth name, the family's code of the workout (-1: it keeps none), GPS, ECG and fatigue. */
    @Parameters(name = "{0} {1}")
    public static List<Object[]> families() {
        // Each row gives the SKU, the Bluetooth name, the workout code (-1 if the family keeps no
        // workouts), whether there is GPS, and whether there is ECG.
        return Arrays.asList(new Object[][]{
                {"9621", "SPC CIRCLE MAX", 1, true, false}, // MediaTek, newer format
                {"9612", "SPC SPORT 2", 0, true, false}, // MediaTek, older format
                {"9623", "Bracel13-01", 7, false, false}, // Iwown
                {"9604", "A2", -1, false, false}, // Fitness
                {"9624", "SMARTEE FIT", -1, false, false}, // AceBand
                {"9629", "SPC SPORT-01", 7, true, true}, // Zeroner-MediaTek
                {"9627", "SPC GO", 4, false, false}, // UTE (skipping rope)
                {"9630", "SPC Feel", 1, false, false}, // CRP
                {"9634", "SPC Boost", 48, true, false}}); // IDO
    }

    private final String sku, name;
    private final int sport;
    private final boolean gps, ecg;
    private StandInServer server;

    /**
     * The parameterized runner calls this once per row, in the order of families().
     */
    public WatchSyncTest(String sku, String name, int sport, boolean gps, boolean ecg) {
        this.sku = sku;
        this.name = name;
        this.sport = sport;
        this.gps = gps;
        this.ecg = ecg;
    }

    @Before
    public void start() throws Exception {
        // A new server on the same port for each run, stopped in stop().
        server = StandInServer.start(18080);
    }

    @After
    public void stop() {
        // The watch is disconnected before the server is stopped.
        AppDeviceManager.getInstance().disconnect();
        server.stop();
    }

    /**
     * The 120 s limit covers the whole test; the loop below gives the sync itself 60 s of
     * wall-clock time.
     */
    @Test(timeout = 120000)
    public void syncStoresTheWatchDataByDay() throws Exception {
        AppDeviceManager devices = AppDeviceManager.getInstance();
        // freshProcess must run before the session, so the new session does not start with the
        // previous run's watch and SDK state.
        freshProcess();
        StartTest.session();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -1);
        // Calendar months count from zero, hence the +1; day is yesterday at 00:00.
        long day = SimulatedWatch.at(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), 0, 0);
        // watch() moves c back one more day, so c must not be read as yesterday after this point.
        SimulatedWatch w = watch(c, day);

        // The list is shared between the receiver and the polling loop below.
        List<Integer> progress = Collections.synchronizedList(new ArrayList<>()); // -1: the end
        // Progress and end share one filter; an intent with no progress extra is recorded as -1,
        // getIntExtra's default.
        IntentFilter filter = new IntentFilter("com.mivivio.watches.ACTION_DEVICE_SYNC_PROGRESS");
        filter.addAction("com.mivivio.watches.ACTION_DEVICE_SYNC_END");
        App.getInstance().registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                progress.add(intent.getIntExtra("progress", -1));
            }
        }, filter);

        // As linking leaves it: the model chosen, the watch found; then its stand-in on the other end, and connect
        String sdk = devices.setModel(sku + "00000001").getSDK();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The shadow adapter is enabled, and the device gets the watch's address and name, so
        // connect finds it.
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(w.address);
        shadowOf(device).setName(w.name);
        // Families whose SDK has no case here get nothing installed before connecting.
        switch (sdk) {
            case AppDeviceManager.SDK_MEDIATEK:
                MediatekPeer.install();
                // The service is created only when not already active, since the tests share one
                // process.
                if (!MediatekDeviceService.isDeviceServiceActive()) Robolectric.buildService(MediatekDeviceService.class).create();
                break;
            case AppDeviceManager.SDK_IWOWN:
                new IwownPeer().attach();
                break;
            case AppDeviceManager.SDK_FITNESS:
                new FitnessPeer().attach();
                break;
            case AppDeviceManager.SDK_ACEBAND:
                AceBandPeer.install(RuntimeEnvironment.getApplication());
                break;
        }
        devices.connect(device);
        // The wall-clock deadline for the sync to end.
        long end = System.currentTimeMillis() + 60000;
        // The loop stops only when the end has been seen and isSyncing() is false; an end
        // broadcast alone is not enough.
        while (!progress.contains(-1) || devices.isSyncing()) { // the looper's clock not far ahead of the SDKs' threads
            assertTrue("sync not ended: " + progress, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(10);
        }
        // A final idle runs anything the end left queued.
        shadowOf(Looper.getMainLooper()).idle();

        // Every value must lie between -1 and 100, and at least one must lie strictly between 0
        // and 100, so a sync that jumps straight to its end fails.
        assertTrue(progress.toString(), progress.stream().allMatch(p -> p >= -1 && p <= 100) && progress.stream().anyMatch(p -> p > 0 && p < 100));
        assertEquals(100, devices.getProgress());
        if (sdk.equals(AppDeviceManager.SDK_IWOWN)) { // the wristband's data is taken from this app alone
            List<ShadowApplication.Wrapper> receivers = shadowOf(App.getInstance()).getRegisteredReceivers().stream()
                    .filter(r -> r.intentFilter.hasAction(BluetoothDataParser.IWOWN_DATA_BROADCAST)).collect(Collectors.toList());
            assertEquals(1, receivers.size());
            // The single receiver must carry RECEIVER_NOT_EXPORTED among its flags.
            assertEquals(Context.RECEIVER_NOT_EXPORTED, receivers.get(0).flags & Context.RECEIVER_NOT_EXPORTED);
        }

        Realm realm = AppManager.getInstance().realm;
        EntityManager em = EntityManager.getInstance();
        Date date = new Date(day);
        ActivityDay activity = em.activityDayRepository.getActivityDay(realm, date);
        // The 5000 steps are 3000 in slot 9 plus 2000 in slot 18. The 1000 steps of the day before
        // and the 100 of today stay on their own days.
        assertEquals(5000, (int) activity.getSteps());
        // Hundredths of km and of kcal; AceBand works them out from the steps and the profile
        assertEquals(350, activity.getDistance(), 35);
        assertEquals(20000, activity.getCalories(), 3000);
        // The night from 23:00 to 6:30, on the days it falls on
        long deep = 0, light = 0;
        // The night begins at 23:00 the day before, so sleep is summed over that day and
        // yesterday, and a missing day counts as zero.
        for (long d = day - 24 * H; d <= day; d += 24 * H) {
            SleepQualityDay sleep = em.sleepQualityDayRepository.getSleepQualityDay(realm, new Date(d));
            deep += sleep == null ? 0 : sleep.getDeep();
            light += sleep == null ? 0 : sleep.getLight();
        }
        // Deep sleep is the single 3 h segment; light is 2 h + 2 h; the 30 awake minutes count in
        // neither.
        assertEquals(180 * M, deep);
        assertEquals(240 * M, light);
        if (!sdk.equals(AppDeviceManager.SDK_ACEBAND)) { // AceBand keeps no heart-rate history
            // 64 is the lower of the two noon samples, 64 and 72.
            assertEquals(64, (int) em.cardioDayRepository.getCardioDay(realm, date).getMin());
        }
        if (sport >= 0) {
            List<SportDetail> sports = em.sportDayRepository.getSportDay(realm, date).getSportDetails();
            assertEquals(1, sports.size());
            assertEquals(new Date(day + 18 * H), sports.get(0).getStartDate());
            // The run's 80 is expected as 8000, within 1.
            assertEquals(8000, sports.get(0).getCalories(), 1);
            // The four GPS points appear as trackings only for families with GPS.
            assertEquals(gps ? 4 : 0, sports.get(0).getSportTrackings().size());
        }
        if (ecg) {
            assertEquals(1, em.ecgDayRepository.getEcgDay(realm, date).getEcgDetails().size());
            // The fatigue reading of 40 at 15:00.
            assertEquals(40, (int) em.fatigueDayRepository.getFatigueDay(realm, date).getRate());
        }
    }

    /**
     * The watch's data of yesterday: the night before it from 23:00, 5000 steps in two hours, heart rate at noon, a
     * half-hour run at 18:00 with its track, an ECG and a fatigue reading; some steps the day before and today.
     */
    private SimulatedWatch watch(Calendar c, long day) {
        // reset() starts from an empty watch, which the rest of this method fills.
        SimulatedWatch w = SimulatedWatch.reset();
        w.name = name;
        // The last two groups of the address come from the SKU, so 9621 gives C0:FF:EE:00:96:21.
        w.address = "C0:FF:EE:00:" + sku.substring(0, 2) + ":" + sku.substring(2);
        Day d = w.day(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), true);
        d.steps[9] = 3000;
        d.distance[9] = 2100;
        d.calories[9] = 120;
        d.steps[18] = 2000;
        d.distance[18] = 1400;
        d.calories[18] = 80;
        // This changes the caller's calendar as well.
        c.add(Calendar.DATE, -1);
        w.day(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), true).steps[20] = 1000;
        w.today(true).steps[0] = 100;
        // 23:00 of the day before, where the night starts.
        long night = day - H;
        w.sleep.add(new SleepSegment(night, night + 2 * H, SleepSegment.LIGHT));
        w.sleep.add(new SleepSegment(night + 2 * H, night + 5 * H, SleepSegment.DEEP));
        w.sleep.add(new SleepSegment(night + 5 * H, night + 7 * H, SleepSegment.LIGHT));
        w.sleep.add(new SleepSegment(night + 7 * H, night + 7 * H + 30 * M, SleepSegment.AWAKE));
        w.heart.add(new SimulatedWatch.HeartSample(day + 12 * H, 64));
        w.heart.add(new SimulatedWatch.HeartSample(day + 12 * H + 10 * M, 72));
        if (sport >= 0) {
            Workout run = new Workout();
            run.type = sport;
            run.start = day + 18 * H;
            run.end = run.start + 30 * M;
            run.steps = 2000;
            run.distance = 1400;
            run.calories = 80;
            run.heartRate = 121;
            // Points at 6, 12, 18 and 24 minutes into the run, each moving 0.001 degrees in
            // latitude.
            for (int i = 1; i <= 4; i++) {
                long t = run.start + i * 6 * M;
                run.gps.add(new SimulatedWatch.GpsPoint(t, 40.41 + i / 1000.0, -3.70));
                run.speed.add(new SimulatedWatch.Sample(t, 10));
                run.altitude.add(new SimulatedWatch.Sample(t, 650));
                run.heart.add(new SimulatedWatch.HeartSample(t, 120));
            }
            w.workouts.add(run);
        }
        SimulatedWatch.Ecg e = new SimulatedWatch.Ecg();
        e.time = day + 20 * H;
        e.bpm = 64; // the Fitness watches' heart-rate history
        // 30 seconds of samples at the watch's sample rate.
        e.samples = new int[30 * e.sampleRate];
        // In each second, the first 10 samples are 900 and the rest are 0.
        for (int i = 0; i < e.samples.length; i++) e.samples[i] = i % e.sampleRate < 10 ? 900 : 0;
        w.ecg.add(e);
        w.fatigue.add(new SimulatedWatch.Sample(day + 15 * H, 40));
        return w;
    }

    /**
     * As on a phone with the app just installed (the tests share one process): the previous watch unlinked, the AceBand
     * SDK's own store (which outlives the test's files) emptied, and IwownDeviceManager (which registers its receiver when made) made again for this
     * test's application.
     */
    public static void freshProcess() throws ReflectiveOperationException {
        AppDeviceManager.getInstance().disconnect();
        // Idling lets the disconnect finish before the SDK state is cleared.
        shadowOf(Looper.getMainLooper()).idle();
        PrefUtil.writePreference("", "10000"); // the AceBand user the app syncs as
        AceBandSDKManager.getInstance().cleanUserAllData();
        // Setting the static instance to null through reflection lets IwownDeviceManager be made
        // again, registering its receiver with this test's application.
        Field instance = IwownDeviceManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
