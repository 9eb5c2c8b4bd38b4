package com.mivivio.watches.app.controller.userInterface.main;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.mivivio.watches._library.util.DateUtil;
import com.mivivio.watches.app.controller.App;
import com.mivivio.watches.app.controller.AppManager;
import com.mivivio.watches.app.controller.manager.EntityManager;
import com.mivivio.watches.app.model.database.SportDetail;

import java.lang.reflect.Field;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import io.realm.Realm;

/**
 * A watch's data stored as the device managers store it during a sync, through the same repositories and in the same
 * units (distance in tens of metres, hundredths of kcal, sleep quality 0 deep, 1 light, 2 awake): workouts as the
 * MediaTek manager, with goal, speed, altitude and GPS; ECG as the Zeroner-MediaTek one (model 9629); and the sync's
 * end as their syncEnded does. Also the screens' texts.
 */
public class Synced {
    public static final long MIN = DateUtil.MINUTE_TIME;
    static final EntityManager em = EntityManager.getInstance();

    static Realm realm() { return AppManager.getInstance().realm; }

    /** hour:minute of the day `days` days from today. */
    public static Date at(int days, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    /** Days from today to last week's Monday: a week wholly past, whatever the day today. */
    public static int lastWeek() {
        return -7 - (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
    }

    public static void activity(int days, int steps, int metres, int kcal) throws Exception {
        em.activityDayRepository.newActivityDay(realm(), DateUtil.getDate(at(days, 0, 0)), steps, metres / 10.0, kcal * 100.0, null);
    }

    public static void sleep(Date start, int minutes, int quality) {
        em.sleepQualityDetailRepository.newSleepQualityDetail(realm(), start, minutes * MIN, 0, quality);
    }

    /** One average a minute from start. */
    public static void heart(Date start, int... bpm) {
        for (int i = 0; i < bpm.length; i++)
            em.cardioDetailRepository.newCardioDetail(realm(), new Date(start.getTime() + i * MIN), bpm[i]);
    }

    /**
     * A workout of the app's sport type with a distance goal in metres (or none) and, each minute from its first
     * half-minute, a speed (km/h), an altitude and a GPS point.
     */
    public static SportDetail workout(int sport, Date start, int minutes, int steps, int metres, int kcal, Integer goal,
                                      double[] speeds, int[] altitudes) {
        SportDetail d = em.sportDetailRepository.newSportDetail(realm(), sport, start, new Date(start.getTime() + minutes * MIN),
                minutes * MIN, steps, metres / 10.0, kcal * 100.0, null, goal == null ? null : 0, goal);
        for (int i = 0; i < speeds.length; i++) {
            Date t = new Date(start.getTime() + i * MIN + 30000);
            em.sportTrackingRepository.newSportTracking(realm(), d, t, 40.4 + i / 1000.0, -3.7);
            em.sportSpeedRepository.newSportSpeed(realm(), d, t, speeds[i]);
            em.sportAltitudeRepository.newSportAltitude(realm(), d, t, altitudes[i]);
        }
        return d;
    }

    /** A 30-second recording of 7500 samples. */
    public static void ecg(Date start, int peak) {
        StringBuilder values = new StringBuilder("[");
        for (int i = 0; i < 7500; i++)
            values.append(i == 0 ? "" : ",").append(i % 250 == 0 ? peak : -i % 7);
        em.ecgDetailRepository.newEcgDetail(realm(), start, new Date(start.getTime() + 30000), values.append(']').toString());
    }

    /**
     * Libraries' statics keep what they read in the first test that used them, though each test has a new application
     * and new directories: FileProvider its file roots; Google Play services the application context and the
     * manifest's meta-data. Forgotten, they are read again in this test.
     */
    public static void forgetEarlierTests() throws Exception {
        ((Map<?, ?>) field(FileProvider.class, "sCache").get(null)).clear();
        Class<?> wrappers = Class.forName("com.google.android.gms.common.wrappers.Wrappers");
        field(wrappers, "zzb").set(field(wrappers, "zza").get(null), null);
        field(Class.forName("com.google.android.gms.common.internal.zzah"), "zzb").setBoolean(null, false);
    }

    static Field field(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A number as the screens format it. */
    public static String n(double value) {
        return NumberFormat.getNumberInstance().format(value);
    }

    public static void end() {
        App.getInstance().sendBroadcast(new Intent("com.mivivio.watches.ACTION_DEVICE_SYNC_END"));
        em.makeDefinitives(realm());
        AppManager.getInstance().syncPostWithApi();
    }
}
