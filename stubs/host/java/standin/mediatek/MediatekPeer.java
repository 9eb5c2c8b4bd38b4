/* Stand-in for a MediaTek watch (models 9609-9625) at the far end of the WearableManager link: answers
 * MediatekDeviceManager's text commands on the EXCD channel (GET,0 ...) from standin.SimulatedWatch, in the two
 * reply formats the app reads (parseNewData for the Circle Max, Pop, Sport 3 and Circle Tigre; parseData, with
 * its binary sport records, for the older models), and keeps what the app sets on it. */
package standin.mediatek;

import com.mediatek.wearable.Controller;
import com.mediatek.wearable.WearableManager;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.TimeZone;

import standin.SimulatedWatch;
import standin.SimulatedWatch.Alarm;
import standin.SimulatedWatch.Day;
import standin.SimulatedWatch.HeartSample;
import standin.SimulatedWatch.Sample;
import standin.SimulatedWatch.SleepSegment;
import standin.SimulatedWatch.Workout;

/**
 * Answers each EXCD message of command type 9 by splitting its UTF-8 text on commas and switching
 * on the first two fields; unknown commands get no answer. Replies are built from the
 * SimulatedWatch's days, sleep segments, heart samples and workouts, with days and sleep sorted by
 * start first. They go back through reply, which prefixes the pedometer header carrying the
 * parameters' byte length and hands the message to WearableManager.receive. SET commands write to
 * the watch's profile, goals and alarms or to this peer's own fields, which deviceInfo and night
 * later read. GET,5 queues two parts per workout and sends the first; each RET,5 sends the next,
 * and an empty queue answers 100. Profile and goals get default values on first use.
 */
public class MediatekPeer implements WearableManager.Peer {
    /** Bluetooth names of the models that speak the newer format. */
    private static final List<String> NEW_FORMAT = Arrays.asList("SPC CIRCLE MAX", "SPC Smartee Pop", "SPC Smartee Sport", "SPC Smartee Circle");
    /** The watch's own sleep mode codes, indexed by the app's quality (deep, light, awake). */
    private static final int[] SLEEP_MODE = {2, 1, 0};

    private final List<String> alarmItems = new ArrayList<>();
    private final Deque<byte[]> sportParts = new ArrayDeque<>();
    private String sleepStart = "21:00", sleepEnd = "7:00", sit = "0", alertType = "1";
    private int timeGoal;

    /** Puts the watch at the far end of the link. */
    public static void install() {
        WearableManager.peer = new MediatekPeer();
    }

    @Override
    public void onData(Controller from, String command, byte[] data) {
        if (from.getCmdType() != 9 || data == null) return;
        SimulatedWatch w = SimulatedWatch.get();
        String[] p = new String(data, StandardCharsets.UTF_8).split(",");
        boolean newFormat = NEW_FORMAT.stream().anyMatch(w.name::contains);
        switch (p[0] + "," + p[1]) {
            case "GET,0":
                reply(newFormat ? deviceInfo(w) : "GET,0," + w.firmware + "," + w.battery + "," + w.address + "," + goals(w).steps
                        + "," + profile(w).height + "," + profile(w).weight + "," + sleepStart + "," + sleepEnd + "," + w.name);
                break;
            case "GET,1": { // day totals
                StringBuilder b = new StringBuilder("GET,1");
                for (Day d : days(w)) b.append(",0|").append(day(d.start())).append('|').append(totals(d, d.steps.length));
                reply(b.toString());
                break;
            }
            case "GET,2": { // running totals of each day, at the start and end of every slot with steps
                StringBuilder b = new StringBuilder("GET,2");
                for (Day d : days(w)) {
                    for (int i = 0; i < d.steps.length; i++) {
                        if (d.steps[i] == 0) continue;
                        long start = d.start() + i * d.slotMinutes * 60000L, end = start + d.slotMinutes * 60000L;
                        if (i == 0 || d.steps[i - 1] == 0) b.append(',').append(dateTime(start)).append('|').append(totals(d, i));
                        b.append(',').append(dateTime(i == d.steps.length - 1 ? end - 1000 : end)).append('|').append(totals(d, i + 1));
                    }
                }
                reply(b.toString());
                break;
            }
            case "GET,3": {
                StringBuilder b = new StringBuilder("GET,3");
                for (SleepSegment s : sleep(w)) b.append(',').append(dateTime(s.start)).append('|').append((s.end - s.start) / 1000).append('|').append(s.type + 1);
                reply(b.toString());
                break;
            }
            case "GET,4":
            case "GET,14": {
                StringBuilder b = new StringBuilder(p[0] + "," + p[1]);
                for (HeartSample h : w.heart) b.append(',').append(dateTime(h.time)).append('|').append(h.bpm);
                reply(b.toString());
                break;
            }
            case "GET,5": // a part per workout (index|parts|last|number|records), closed by an empty last part; 100: no more
                sportParts.clear();
                for (int i = 0; i < w.workouts.size(); i++) {
                    sportParts.add(concat(((i + 1) + "|2|0|1|").getBytes(), records(w.workouts.get(i))));
                    sportParts.add(((i + 1) + "|2|1|2|").getBytes());
                }
                // falls through: the first part
            case "RET,5":
                reply(sportParts.isEmpty() ? "GET,5,100".getBytes() : concat("GET,5,".getBytes(), sportParts.poll()));
                break;
            case "PS,GET":
                reply("PS,GET," + goals(w).steps + "|" + profile(w).height + "|" + profile(w).weight);
                break;
            case "PS,SET": {
                String[] v = p[2].split("\\|");
                goals(w).steps = Integer.parseInt(v[0]);
                profile(w).height = Integer.parseInt(v[1]);
                profile(w).weight = Integer.parseInt(v[2]);
                break;
            }
            case "GET,10": {
                StringBuilder b = new StringBuilder("GET,10");
                for (Day d : days(w)) {
                    int active = 0;
                    for (int s : d.steps) if (s > 0) active += d.slotMinutes * 60;
                    b.append(',').append(day(d.start())).append('|').append(d.totalSteps()).append('|').append(d.totalDistance() * 10)
                            .append('|').append(d.totalCalories() * 10).append('|').append(active);
                }
                reply(b.toString());
                break;
            }
            case "GET,11": {
                StringBuilder b = new StringBuilder("GET,11,1,1");
                for (Day d : days(w)) {
                    for (int i = 0; i < d.steps.length; i++) {
                        if (d.steps[i] == 0) continue;
                        b.append(',').append(day(d.start())).append('|').append(format("HH:mm", d.start() + i * d.slotMinutes * 60000L))
                                .append("|0|").append(d.steps[i]).append('|').append(d.distance[i] * 10).append('|').append(d.calories[i] * 10)
                                .append('|').append(d.slotMinutes * 60);
                    }
                }
                reply(b.toString());
                break;
            }
            case "GET,12":
            case "GET,13":
                reply(sleepNights(w, p[1].equals("12")));
                break;
            case "GET,15": {
                StringBuilder b = new StringBuilder("GET,15," + alarmItems.size());
                for (String a : alarmItems) b.append(',').append(a);
                reply(b.toString());
                break;
            }
            case "GET,16":
                reply("GET,16,0");
                break;
            case "GET,17": {
                StringBuilder b = new StringBuilder("GET,17");
                for (int i = 1; i <= w.workouts.size(); i++) b.append(',').append(i);
                reply(b.toString());
                break;
            }
            case "GET,18":
                reply(sport(p[2], w.workouts.get(Integer.parseInt(p[2]) - 1)));
                break;
            case "SET,10": { // goal|sex|height|weight|distance goal (m)|calorie goal (kcal)|time goal (s)|birthday
                String[] v = p[2].split("\\|");
                String[] birth = v[7].split("-");
                SimulatedWatch.Profile profile = profile(w);
                SimulatedWatch.Goals goals = goals(w);
                goals.steps = Integer.parseInt(v[0]);
                profile.gender = Integer.parseInt(v[1]);
                profile.height = Integer.parseInt(v[2]);
                profile.weight = Integer.parseInt(v[3]);
                goals.distance = Integer.parseInt(v[4]);
                goals.calories = Integer.parseInt(v[5]);
                timeGoal = Integer.parseInt(v[6]);
                profile.year = Integer.parseInt(birth[0]);
                profile.month = Integer.parseInt(birth[1]);
                profile.day = Integer.parseInt(birth[2]);
                break;
            }
            case "SET,11":
                sleepStart = p[2];
                sleepEnd = p[3];
                break;
            case "SET,12":
                sit = p[2];
                break;
            case "SET,13": // count, then H:M|days (Sunday first)|ring|alert type|on|type per alarm
                alarmItems.clear();
                w.alarms.clear();
                for (int i = 3; i < p.length && !p[2].equals("0"); i++) {
                    alarmItems.add(p[i]);
                    String[] v = p[i].split("\\|");
                    Alarm a = new Alarm();
                    a.id = i - 3;
                    a.hour = Integer.parseInt(v[0].split(":")[0]);
                    a.minute = Integer.parseInt(v[0].split(":")[1]);
                    for (int d = 0; d < 7; d++) a.days[d] = v[1].charAt((d + 1) % 7) == '1';
                    a.on = v[4].equals("1");
                    a.type = Integer.parseInt(v[5]);
                    w.alarms.add(a);
                }
                break;
            case "SET,16":
                alertType = p[2];
                break;
        }
    }

    /** A message of the watch: the EXCD header (module, receiver tag, 0, length) and the parameters. */
    private static void reply(String params) {
        reply(params.getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(byte[] params) {
        WearableManager.getInstance().receive(9, concat(("KCT_PEDOMETER kct_pedometer 0 " + params.length + " ").getBytes(), params));
    }

    private String deviceInfo(SimulatedWatch w) {
        SimulatedWatch.Profile u = profile(w);
        SimulatedWatch.Goals g = goals(w);
        Day today = w.today(false);
        return "GET,0," + w.name + ",2,1|240|240," + (today == null ? 0 : today.totalSteps()) + "|0|" + g.steps + "|" + u.gender + "|"
                + u.height + "|" + u.weight + "|" + g.distance + "|" + g.calories + "|" + timeGoal + "|" + u.year + "-" + u.month + "-" + u.day
                + ",0|0|" + sleepStart + "|" + sleepEnd + "," + sit + ",0," + alarmItems.size() + "," + w.battery + "," + w.address + ","
                + w.firmware + "," + alertType;
    }

    /** GET,12 (deep and light minutes of each night) or GET,13 (each night as timed mode changes, closed by its end). */
    private String sleepNights(SimulatedWatch w, boolean totals) {
        Map<String, int[]> minutes = new LinkedHashMap<>();
        StringBuilder b = new StringBuilder(totals ? "GET,12" : "GET,13,1,1");
        String night = null;
        long end = 0;
        for (SleepSegment s : sleep(w)) {
            String n = night(s.start);
            if (night != null && (end != s.start || !n.equals(night))) b.append(',').append(night).append("|0|").append(format("HH:mm", end));
            b.append(',').append(n).append('|').append(SLEEP_MODE[s.type]).append('|').append(format("HH:mm", s.start));
            minutes.computeIfAbsent(n, k -> new int[3])[s.type] += (int) ((s.end - s.start) / 60000);
            night = n;
            end = s.end;
        }
        if (night != null) b.append(',').append(night).append("|0|").append(format("HH:mm", end));
        if (!totals) return b.toString();
        b.setLength(6);
        for (Map.Entry<String, int[]> e : minutes.entrySet())
            b.append(',').append(e.getKey()).append('|').append(e.getValue()[SleepSegment.DEEP]).append('|').append(e.getValue()[SleepSegment.LIGHT]);
        return b.toString();
    }

    /** The night a time belongs to: the date on which it began, at the watch's sleep range start. */
    private String night(long t) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(t);
        String[] start = sleepStart.split(":");
        if (c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE) < Integer.parseInt(start[0]) * 60 + Integer.parseInt(start[1]))
            c.add(Calendar.DATE, -1);
        return format("yyyy-MM-dd", c.getTimeInMillis());
    }

    /** GET,18: the workout's summary, then its timed records (pace, heart rate, altitude) and its GPS points. */
    private static String sport(String index, Workout o) {
        int maxHeart = 0;
        float altitude = 0;
        for (HeartSample h : o.heart) maxHeart = Math.max(maxHeart, h.bpm);
        for (Sample a : o.altitude) altitude += a.value;
        StringBuilder b = new StringBuilder("GET,18," + index + ",1,1," + o.type + "|3|0|" + seconds(o.start) + "|" + seconds(o.end) + "|"
                + (o.end - o.start) / 1000 + "|" + o.steps + "|" + o.distance + "|" + o.calories + "|0|" + o.heartRate + "|" + maxHeart + "|" + Math.round(o.altitude.isEmpty() ? 0 : altitude / o.altitude.size()));
        for (long t : times(o)) {
            float speed = last(o.speed, t);
            int pace = speed == 0 ? 0 : Math.round(o.type == 2 || o.type == 3 ? speed * 1000 : 3600 / speed); // cycling, mountaineering: m/h; others: s/km
            b.append(",8|").append(seconds(t)).append("|0|0|0|").append(pace).append('|').append(heartAt(o, t)).append('|').append(Math.round(last(o.altitude, t)));
        }
        for (SimulatedWatch.GpsPoint g : o.gps) b.append(",1|").append(seconds(g.time)).append('|').append(g.lat).append('|').append(g.lon);
        return b.toString();
    }

    /**
     * The older models' sport recording: one absolute record (head 0xFF) a time, with the time, running steps
     * (3 bytes), distance in dm (3), latitude and longitude in millionths (4+4), altitude and a spare (2+2), speed
     * in hundredths of km/h (2), running calories in tenths (2) and heart rate (1), all big-endian.
     */
    private static byte[] records(Workout o) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        TreeSet<Long> times = times(o);
        times.add(o.start);
        times.add(o.end);
        double lat = 0, lon = 0;
        for (long t : times) {
            double part = o.end == o.start ? 1 : (t - o.start) / (double) (o.end - o.start);
            for (SimulatedWatch.GpsPoint g : o.gps) if (g.time <= t) { lat = g.lat; lon = g.lon; }
            out.write(0xFF);
            put(out, seconds(t), 4);
            put(out, (long) (o.steps * part), 3);
            put(out, (long) (o.distance * 10 * part), 3);
            put(out, Math.round(lat * 1e6), 4);
            put(out, Math.round(lon * 1e6), 4);
            put(out, Math.round(last(o.altitude, t)), 2);
            put(out, 0, 2);
            put(out, Math.round(last(o.speed, t) * 100), 2);
            put(out, (long) (o.calories * 10 * part), 2);
            put(out, heartAt(o, t), 1);
        }
        return out.toByteArray();
    }

    private static TreeSet<Long> times(Workout o) {
        TreeSet<Long> times = new TreeSet<>();
        for (Sample s : o.speed) times.add(s.time);
        for (Sample s : o.altitude) times.add(s.time);
        for (HeartSample h : o.heart) times.add(h.time);
        return times;
    }

    private static int heartAt(Workout o, long t) {
        for (HeartSample h : o.heart) if (h.time == t) return h.bpm;
        return 0;
    }

    /** The last value taken at or before t, 0 before the first. */
    private static float last(List<Sample> samples, long t) {
        float v = 0;
        for (Sample s : samples) if (s.time <= t) v = s.value;
        return v;
    }

    private static void put(ByteArrayOutputStream out, long value, int bytes) {
        for (int i = bytes - 1; i >= 0; i--) out.write((int) (value >> (8 * i)));
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] r = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    /** Steps, distance (dm) and calories (tenths of kcal) of the day's first slots. */
    private static String totals(Day d, int slots) {
        int steps = 0, distance = 0, calories = 0;
        for (int i = 0; i < slots; i++) {
            steps += d.steps[i];
            distance += d.distance[i];
            calories += d.calories[i];
        }
        return steps + "|" + distance * 10 + "|" + calories * 10;
    }

    private static List<Day> days(SimulatedWatch w) {
        List<Day> days = new ArrayList<>(w.days);
        days.sort(Comparator.comparingLong(Day::start));
        return days;
    }

    private static List<SleepSegment> sleep(SimulatedWatch w) {
        List<SleepSegment> sleep = new ArrayList<>(w.sleep);
        sleep.sort(Comparator.comparingLong(s -> s.start));
        return sleep;
    }

    /** The profile the app set, or the watch's own from the factory. */
    private static SimulatedWatch.Profile profile(SimulatedWatch w) {
        if (w.profile == null) {
            w.profile = new SimulatedWatch.Profile();
            w.profile.height = 170;
            w.profile.weight = 70;
            w.profile.year = 1990;
            w.profile.month = w.profile.day = 1;
        }
        return w.profile;
    }

    private static SimulatedWatch.Goals goals(SimulatedWatch w) {
        if (w.goals == null) {
            w.goals = new SimulatedWatch.Goals();
            w.goals.steps = 10000;
        }
        return w.goals;
    }

    /** The watch's clock: local wall-clock seconds, counted as if they were UTC. */
    private static long seconds(long t) {
        return (t + TimeZone.getDefault().getOffset(t)) / 1000;
    }

    private static String day(long t) {
        return format("yyyy-M-d", t);
    }

    private static String dateTime(long t) {
        return format("yyyy-M-d HH:mm:ss", t);
    }

    private static String format(String pattern, long t) {
        return new SimpleDateFormat(pattern).format(t);
    }
}
