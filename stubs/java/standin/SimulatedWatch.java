/* Stand-in for the watch itself: the simulated watch every vendor SDK stand-in and GATT peer answers from (no radio here). */
package standin;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SimulatedWatch {
    private static SimulatedWatch current = new SimulatedWatch();

    public static synchronized SimulatedWatch get() { return current; }

    public static synchronized SimulatedWatch reset() { return current = new SimulatedWatch(); }

    // Identity and state
    public String name = "SPC Feel";
    public String address = "C0:FF:EE:00:96:30";
    public String serial = "";
    public int battery = 80;
    public int rssi = -60; // signal at the phone in dBm (proximity profile)
    public String firmware = "1.0.0";
    public boolean inRange = true, connected, bound;

    // Data the watch reports (times in epoch millis, distance in metres, calories in kcal)
    public final List<Day> days = new ArrayList<>();
    public final List<SleepSegment> sleep = new ArrayList<>();
    public final List<HeartSample> heart = new ArrayList<>();
    public final List<Workout> workouts = new ArrayList<>();
    public final List<Ecg> ecg = new ArrayList<>();
    public final List<Sample> fatigue = new ArrayList<>();

    // What the app sent
    public final List<String> received = new ArrayList<>();
    public final Map<String, Object> settings = new LinkedHashMap<>();
    public long time;
    public Profile profile;
    public Goals goals;
    public Units units;
    public final List<Alarm> alarms = new ArrayList<>();
    public Sedentary sedentary;
    public final List<Alarm> schedules = new ArrayList<>();
    public final List<Notice> notices = new ArrayList<>();
    public final List<Weather> weather = new ArrayList<>();
    public final List<Integer> sports = new ArrayList<>();
    public Object watchFace;
    public String firmwareFile, agpsFile;
    public int findDevice, resets;

    /** Notes a command in the received log and, with a value, in the settings map. */
    public void record(String what, Object value) {
        received.add(what);
        if (value != null) settings.put(what, value);
    }

    /** The day's data, added empty when create is set and it is missing; month is 1-12. */
    public Day day(int year, int month, int day, boolean create) {
        for (Day d : days) if (d.year == year && d.month == month && d.day == day) return d;
        if (!create) return null;
        Day d = new Day();
        d.year = year;
        d.month = month;
        d.day = day;
        days.add(d);
        return d;
    }

    public Day today(boolean create) {
        Calendar c = Calendar.getInstance();
        return day(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), create);
    }

    /** Local time in millis; month is 1-12. */
    public static long at(int year, int month, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day, hour, minute);
        return c.getTimeInMillis();
    }

    /** Steps, distance and calories of one day, in slots of slotMinutes from midnight. */
    public static class Day {
        public int year, month, day, slotMinutes = 60;
        public int[] steps = new int[24], distance = new int[24], calories = new int[24];

        public long start() { return at(year, month, day, 0, 0); }
        public int totalSteps() { return sum(steps); }
        public int totalDistance() { return sum(distance); }
        public int totalCalories() { return sum(calories); }

        private static int sum(int[] a) {
            int s = 0;
            for (int v : a) s += v;
            return s;
        }
    }

    /** A stretch of sleep; type as the app stores sleep quality. */
    public static class SleepSegment {
        public static final int DEEP = 0, LIGHT = 1, AWAKE = 2;
        public long start, end;
        public int type;

        public SleepSegment(long start, long end, int type) { this.start = start; this.end = end; this.type = type; }
    }

    public static class HeartSample {
        public long time;
        public int bpm;

        public HeartSample(long time, int bpm) { this.time = time; this.bpm = bpm; }
    }

    /** A timed value: fatigue, speed (km/h), altitude (m). */
    public static class Sample {
        public long time;
        public float value;

        public Sample(long time, float value) { this.time = time; this.value = value; }
    }

    public static class GpsPoint {
        public long time;
        public double lat, lon;

        public GpsPoint(long time, double lat, double lon) { this.time = time; this.lat = lat; this.lon = lon; }
    }

    /** type: the vendor's own sport code (as in the sports list). */
    public static class Workout {
        public int type, steps, distance, calories, heartRate;
        public long start, end;
        public final List<HeartSample> heart = new ArrayList<>();
        public final List<GpsPoint> gps = new ArrayList<>();
        public final List<Sample> speed = new ArrayList<>(), altitude = new ArrayList<>();
    }

    public static class Ecg {
        public long time;
        public int bpm, sampleRate = 250;
        public int[] samples = new int[0];
    }

    public static class Profile {
        public int height, weight, gender, year, month, day;
    }

    public static class Goals {
        public int steps, distance, calories, sleepMinutes;
    }

    public static class Units {
        public boolean metric = true, hour24 = true, celsius = true;
        public String language = "es";
    }

    /** An alarm, or a schedule when text is set; days[0] is Monday. */
    public static class Alarm {
        public int id, type, hour, minute;
        public long time;
        public boolean on = true;
        public boolean[] days = new boolean[7];
        public String text;
    }

    public static class Sedentary {
        public boolean on;
        public int startHour, startMinute, endHour, endMinute, minutes, steps;
        public boolean[] days = new boolean[7];
    }

    /** A notification, incoming call (kind "call") or SMS; stopped marks a call the app ended. */
    public static class Notice {
        public String kind, app, title, text;
        public long time = System.currentTimeMillis();
        public boolean stopped;
    }

    public static class Weather {
        public long time;
        public int type, temp, min, max, humidity;
    }
}
