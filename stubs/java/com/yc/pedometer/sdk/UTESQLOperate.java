/* Stand-in for the UTE watch SDK (com.yc.pedometer), answering from the simulated watch (standin.SimulatedWatch). */
package com.yc.pedometer.sdk;

import android.content.Context;

import com.yc.pedometer.info.BallSportsInfo;
import com.yc.pedometer.info.RateOneDayInfo;
import com.yc.pedometer.info.SkipDayInfo;
import com.yc.pedometer.info.SleepTimeInfo;
import com.yc.pedometer.info.StepInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import standin.SimulatedWatch;

/** The SDK-side store of synced data by day (yyyyMMdd), filled by WriteCommandToBLE's syncs. */
public class UTESQLOperate {
    /** Sport code of skip-rope workouts; ball sports use their modes 1 table tennis, 2 badminton, 3 tennis. */
    static final int SKIP = 4;
    private static UTESQLOperate instance;
    private final Map<String, StepInfo> steps = new HashMap<>();
    private final Map<String, SleepTimeInfo> sleep = new HashMap<>();
    private final Map<String, List<RateOneDayInfo>> rates = new HashMap<>();
    private final Map<String, List<BallSportsInfo>> ballSports = new HashMap<>();
    private final Map<String, List<SkipDayInfo>> skips = new HashMap<>();

    public static synchronized UTESQLOperate getInstance(Context context) {
        if (instance == null) instance = new UTESQLOperate();
        return instance;
    }

    public synchronized StepInfo queryStepInfo(String day) { return steps.get(day); }

    public synchronized SleepTimeInfo querySleepInfo(String day) { return sleep.get(day); }

    /** The day's last reading with its lowest, highest and average; null without readings. */
    public synchronized RateOneDayInfo queryRateOneDayMainInfo(String day) {
        List<RateOneDayInfo> list = rates.get(day);
        if (list == null) return null;
        int low = Integer.MAX_VALUE, high = 0, sum = 0;
        for (RateOneDayInfo r : list) {
            low = Math.min(low, r.getRate());
            high = Math.max(high, r.getRate());
            sum += r.getRate();
        }
        RateOneDayInfo last = list.get(list.size() - 1);
        return new RateOneDayInfo(last.getTime(), last.getRate(), low, high, sum / list.size());
    }

    public synchronized List<RateOneDayInfo> queryRateOneDayDetailInfo(String day) {
        return new ArrayList<>(rates.getOrDefault(day, Collections.emptyList()));
    }

    /** The day's sessions of the mode; null when there are none. */
    public synchronized List<BallSportsInfo> queryBallSportsDayInfo(int mode, String day) {
        List<BallSportsInfo> found = new ArrayList<>();
        for (BallSportsInfo b : ballSports.getOrDefault(day, Collections.emptyList())) if (b.getSportsMode() == mode) found.add(b);
        return found.isEmpty() ? null : found;
    }

    public synchronized List<SkipDayInfo> querySkipDayInfo(String day) {
        return new ArrayList<>(skips.getOrDefault(day, Collections.emptyList()));
    }

    private static String day(long time) { return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(time)); }

    private static int minuteOfDay(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        return c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
    }

    synchronized void saveSteps(SimulatedWatch w) {
        for (SimulatedWatch.Day d : w.days) {
            StepInfo s = new StepInfo();
            s.date = day(d.start());
            s.step = d.totalSteps();
            s.distance = d.totalDistance() / 1000f;
            s.calories = d.totalCalories();
            for (int n : d.steps) if (n > 0) s.sportTime += d.slotMinutes;
            steps.put(s.date, s);
        }
    }

    /** A night is filed under the day it ends on; stretches ending after 20:00 open the next day's night. */
    synchronized void saveSleep(SimulatedWatch w) {
        List<SimulatedWatch.SleepSegment> all = new ArrayList<>(w.sleep);
        all.sort(Comparator.comparingLong(s -> s.start));
        Map<String, List<SimulatedWatch.SleepSegment>> nights = new HashMap<>();
        for (SimulatedWatch.SleepSegment s : all)
            nights.computeIfAbsent(day(minuteOfDay(s.end) > 1200 ? s.end + 14400000L : s.end), k -> new ArrayList<>()).add(s);
        for (Map.Entry<String, List<SimulatedWatch.SleepSegment>> night : nights.entrySet()) {
            List<SimulatedWatch.SleepSegment> n = night.getValue();
            int[] points = new int[n.size()], durations = new int[n.size()], states = new int[n.size()];
            for (int i = 0; i < n.size(); i++) {
                points[i] = minuteOfDay(n.get(i).end);
                durations[i] = (int) ((n.get(i).end - n.get(i).start) / 60000);
                states[i] = n.get(i).type;
            }
            sleep.put(night.getKey(), new SleepTimeInfo(points, durations, states));
        }
    }

    synchronized void saveRates(SimulatedWatch w) {
        List<SimulatedWatch.HeartSample> all = new ArrayList<>(w.heart);
        all.sort(Comparator.comparingLong(h -> h.time));
        Map<String, List<RateOneDayInfo>> synced = new HashMap<>();
        for (SimulatedWatch.HeartSample h : all)
            synced.computeIfAbsent(day(h.time), k -> new ArrayList<>()).add(new RateOneDayInfo(minuteOfDay(h.time), h.bpm, h.bpm, h.bpm, h.bpm));
        rates.putAll(synced);
    }

    /** Ball sports or skip-rope sessions, filed under the day they started. */
    synchronized void saveWorkouts(SimulatedWatch w, boolean skip) {
        Map<String, List<BallSportsInfo>> ball = new HashMap<>();
        Map<String, List<SkipDayInfo>> rope = new HashMap<>();
        for (SimulatedWatch.Workout o : w.workouts) {
            String day = day(o.start);
            int start = minuteOfDay(o.start), end = start + (int) ((o.end - o.start) / 60000), seconds = (int) ((o.end - o.start) / 1000);
            if (skip && o.type == SKIP)
                rope.computeIfAbsent(day, k -> new ArrayList<>()).add(new SkipDayInfo(day, start, end, seconds, o.steps, o.calories));
            else if (!skip && o.type >= 1 && o.type <= 3)
                ball.computeIfAbsent(day, k -> new ArrayList<>()).add(new BallSportsInfo(o.type, start, end, seconds, o.calories));
        }
        if (skip) skips.putAll(rope);
        else ballSports.putAll(ball);
    }
}
