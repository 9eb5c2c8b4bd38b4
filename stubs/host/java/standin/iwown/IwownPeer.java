/* Stand-in for the Iwown wristband (models 9614-9616, 9622, 9623): answers WristBandDevice's frames
 * from the simulated watch in the byte layouts the iwown models parse, and records what it is sent. */
package standin.iwown;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import standin.SimulatedWatch;

public class IwownPeer extends GattPeer {
    private static final UUID SERVICE = UUID.fromString("0000ff20-0000-1000-8000-00805f9b34fb"),
            WRITE = UUID.fromString("0000ff21-0000-1000-8000-00805f9b34fb"),
            NOTIFY = UUID.fromString("0000ff22-0000-1000-8000-00805f9b34fb");
    /** Frames both ways: FRAME_START, type, payload length (2 bytes), payload. Settings carry the SET bit. */
    private static final byte FRAME_START = 0x5A;
    private static final int CMD_DEVICE_INFO = 0x00, CMD_DATE = 0x08, CMD_ALARM = 0x15, CMD_SEDENTARY = 0x17,
            CMD_OPTIONS = 0x19, CMD_SPORTS = 0x1A, CMD_SPORT_GOALS = 0x1C, CMD_USER = 0x21, CMD_SEGMENTS = 0x28,
            CMD_CURRENT = 0x29, CMD_SCHEDULE = 0x30, CMD_SCHEDULE_CLOSE = 0x31, CMD_SCHEDULE_CLEAR = 0x32,
            CMD_CAMERA = 0x40, CMD_HEART_RATE = 0x51, CMD_TEXT = 0x60, SET = 0x80;
    /** Data types of the frames it sends (IwownDeviceManager's CMD_*). */
    public static final int DEVICE_INFO = 0, POWER = 1, KEY = 64, SEGMENT = 40, CURRENT = 41, HEART_RATE = 81,
            HEART_RATE_DETAIL = 83;
    /** The sport types it supports: every code Sport.getSportByIwownID knows. */
    private static final int[] SUPPORTED = {1, 2, 3, 4, 5, 6, 7, 128, 129, 130, 131, 132, 133, 134, 135, 136, 137, 138,
            139, 140, 141, 142, 143, 144, 145, 146};

    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private final Map<Integer, byte[]> sportGoals = new HashMap<>();
    private int index;

    public IwownPeer() {
        super(SERVICE, WRITE, NOTIFY);
    }

    /** A key pressed on the wristband: 1 shoots the camera, 2 looks for the phone. */
    public void press(int keyCode) {
        send(KEY, new Out().u8(keyCode));
    }

    @Override
    protected void onWrite(byte[] chunk) {
        if (received.size() == 0 && (chunk.length < 4 || chunk[0] != FRAME_START)) {
            return;
        }
        received.write(chunk, 0, chunk.length);
        byte[] data = received.toByteArray();
        int length = 4 + ((data[2] & 0xFF) | (data[3] & 0xFF) << 8);
        if (data.length >= length) {
            received.reset();
            handle(data[1] & 0xFF, Arrays.copyOfRange(data, 4, length));
        }
    }

    private void handle(int command, byte[] p) {
        SimulatedWatch w = watch();
        switch (command) {
            case CMD_DEVICE_INFO:
                Out info = new Out().u8(0).u8(0).bytes(Arrays.copyOf(w.name.getBytes(StandardCharsets.US_ASCII), 4)).u8(0).u8(1);
                String[] version = w.firmware.split("\\.");
                for (int i = 0; i < 4; i++) info.u8(i < version.length ? Integer.parseInt(version[i]) : 0);
                for (String part : w.address.split(":")) info.u8(Integer.parseInt(part, 16));
                send(DEVICE_INFO, info);
                send(POWER, new Out().u8(w.battery).u8(0));
                break;
            case SET | CMD_DATE: {
                Calendar c = Calendar.getInstance();
                c.set(2000 + p[0], p[1], p[2] + 1, p[3], p[4], p[5]);
                c.set(Calendar.MILLISECOND, 0);
                w.time = c.getTimeInMillis();
                w.record("setDate", null);
            } break;
            case SET | CMD_OPTIONS:
                w.units = new SimulatedWatch.Units();
                w.units.metric = p[2] == 0;
                w.units.hour24 = p[3] == 0;
                w.record("setOptions", p);
                break;
            case CMD_SPORTS: {
                Out out = new Out().u8(SUPPORTED.length);
                for (int type : SUPPORTED) out.u8(type);
                send(CMD_SPORTS, out);
            } break;
            case SET | CMD_SPORT_GOALS:
                sportGoals.put((int) p[0], p);
                w.sports.clear();
                for (int i = 3; i < p.length; i += 3) w.sports.add(p[i] & 0xFF);
                w.record("setSportGole", new ArrayList<>(w.sports));
                break;
            case CMD_SPORT_GOALS:
                byte[] goals = sportGoals.get((int) p[0]);
                send(CMD_SPORT_GOALS, new Out().bytes(goals != null ? goals : p));
                break;
            case CMD_USER: {
                SimulatedWatch.Profile profile = w.profile != null ? w.profile : new SimulatedWatch.Profile();
                int age = profile.year == 0 ? 0 : Calendar.getInstance().get(Calendar.YEAR) - profile.year;
                int goal = w.goals != null ? w.goals.steps : 0;
                send(CMD_USER, new Out().u8(profile.height).u8(profile.weight).u8(profile.gender).u8(age).le(goal, 2));
            } break;
            case SET | CMD_USER:
                w.profile = new SimulatedWatch.Profile();
                w.profile.height = p[0] & 0xFF;
                w.profile.weight = p[1] & 0xFF;
                w.profile.gender = p[2];
                w.profile.year = Calendar.getInstance().get(Calendar.YEAR) - p[3];
                if (w.goals == null) w.goals = new SimulatedWatch.Goals();
                w.goals.steps = (p[4] & 0xFF) | (p[5] & 0xFF) << 8;
                w.record("setUserInfo", w.profile);
                break;
            case CMD_ALARM: {
                SimulatedWatch.Alarm alarm = find(w.alarms, p[0]);
                send(CMD_ALARM, alarm == null ? new Out().u8(p[0]).u8(0).u8(0).u8(0)
                        : new Out().u8(alarm.id).u8(weekdays(alarm.on, alarm.days)).u8(alarm.hour).u8(alarm.minute));
            } break;
            case SET | CMD_ALARM: {
                w.alarms.remove(find(w.alarms, p[0]));
                SimulatedWatch.Alarm alarm = null;
                if (p[1] != 0) {
                    alarm = new SimulatedWatch.Alarm();
                    alarm.id = p[0];
                    alarm.on = (p[1] & 0x80) != 0;
                    alarm.days = days(p[1]);
                    alarm.hour = p[2];
                    alarm.minute = p[3];
                    w.alarms.add(alarm);
                }
                w.record("setAlarm", alarm);
            } break;
            case CMD_SEDENTARY: {
                SimulatedWatch.Sedentary s = w.sedentary;
                send(CMD_SEDENTARY, s == null ? new Out().u8(0).u8(0).u8(0)
                        : new Out().u8(s.startHour).u8(s.endHour).u8(weekdays(s.on, s.days)));
            } break;
            case SET | CMD_SEDENTARY:
                w.sedentary = new SimulatedWatch.Sedentary();
                w.sedentary.on = p[2] != 0;
                w.sedentary.startHour = p[0];
                w.sedentary.endHour = p[1];
                w.sedentary.days = days(p[2]);
                w.record("setSedentaryReminder", w.sedentary);
                break;
            case SET | CMD_SCHEDULE: {
                SimulatedWatch.Alarm schedule = new SimulatedWatch.Alarm();
                schedule.time = scheduleTime(p);
                schedule.hour = p[3];
                schedule.minute = p[4];
                schedule.id = w.schedules.size();
                schedule.text = new String(p, 6, p[5], StandardCharsets.UTF_8);
                w.schedules.add(schedule);
                w.record("setSchedule", schedule);
            } break;
            case SET | CMD_SCHEDULE_CLOSE:
                long time = scheduleTime(p);
                w.schedules.removeIf(s -> s.time == time);
                w.record("closeSchedule", null);
                break;
            case SET | CMD_SCHEDULE_CLEAR:
                w.schedules.clear();
                w.record("clearAllSchedules", null);
                break;
            case CMD_SCHEDULE:
                for (SimulatedWatch.Alarm s : w.schedules) {
                    if (p.length == 0 || s.time == scheduleTime(p)) {
                        byte[] title = s.text.getBytes(StandardCharsets.UTF_8);
                        send(CMD_SCHEDULE, new Out().date(s.time).u8(s.hour).u8(s.minute).u8(title.length).bytes(title));
                    }
                }
                break;
            case SET | CMD_CAMERA:
                w.record("setCameraControl", p[0] != 0);
                break;
            case SET | CMD_TEXT: {
                SimulatedWatch.Notice notice = new SimulatedWatch.Notice();
                notice.kind = p[0] == 1 ? "call" : "app";
                notice.text = new String(p, 1, p.length - 1, StandardCharsets.UTF_8);
                w.notices.add(notice);
                w.record("writeWristBandFontLibrary", notice);
            } break;
            case CMD_CURRENT:
                if (p[0] != 0) sendDays(w);
                break;
            case CMD_SEGMENTS:
                if (p[0] != 0) sendSegments(w);
                break;
            case CMD_HEART_RATE:
                if (p[0] != 0) sendHeartRate(w);
                break;
        }
    }

    /** One CurrentData frame per day (today with the 0xFF date): walking totals. */
    private void sendDays(SimulatedWatch w) {
        SimulatedWatch.Day today = w.today(false);
        for (SimulatedWatch.Day d : w.days) {
            Out out = d == today ? new Out().u8(0xFF).u8(0xFF).u8(0xFF) : new Out().date(d.start());
            send(CURRENT, out.u8(0).le(d.totalCalories() * 10L, 4).le(d.totalSteps(), 4).le(d.totalDistance() * 10L, 4));
        }
    }

    /** Sleep segments, then each slot with steps as a walk, then the workouts. */
    private void sendSegments(SimulatedWatch w) {
        for (SimulatedWatch.SleepSegment s : w.sleep) {
            send(SEGMENT, new Out().le(index++, 2).date(s.start).u8(0).u8(s.type == SimulatedWatch.SleepSegment.DEEP ? 3 : s.type == SimulatedWatch.SleepSegment.LIGHT ? 4 : 2)
                    .le(minuteOfDay(s.start), 2).le(minuteOfDay(s.end), 2));
        }
        for (SimulatedWatch.Day d : w.days) {
            for (int i = 0; i < d.steps.length; i++) {
                if (d.steps[i] > 0) {
                    long start = d.start() + i * d.slotMinutes * 60000L;
                    sendSport(1, start, start + d.slotMinutes * 60000L, d.calories[i], d.steps[i], d.distance[i]);
                }
            }
        }
        for (SimulatedWatch.Workout wo : w.workouts) {
            sendSport(wo.type, wo.start, wo.end, wo.calories, wo.steps, wo.distance);
        }
    }

    private void sendSport(int type, long start, long end, int calories, int steps, int distance) {
        send(SEGMENT, new Out().le(index++, 2).date(start).u8(1).u8(type).le(minuteOfDay(start), 2)
                .le(minuteOfDay(end), 2).le(calories * 10L, 2).le(steps, 4).le(distance * 10L, 4));
    }

    /**
     * A HeartRateData frame per workout (its samples in five zones from 100 bpm up, 20 bpm each:
     * minutes, share of the calories, average), then a HeartRateDetail frame per hour with samples.
     */
    private void sendHeartRate(SimulatedWatch w) {
        for (SimulatedWatch.Workout wo : w.workouts) {
            int[] minutes = new int[5], sums = new int[5];
            for (SimulatedWatch.HeartSample s : wo.heart) {
                int zone = Math.max(0, Math.min(4, (s.bpm - 100) / 20));
                minutes[zone]++;
                sums[zone] += s.bpm;
            }
            Out out = new Out().le(index++, 2).date(wo.start).u8(wo.type).le(minuteOfDay(wo.start), 2)
                    .le(minuteOfDay(wo.end), 2).le(wo.calories * 10L, 2);
            for (int m : minutes) out.le(m, 2);
            for (int m : minutes) out.le(wo.heart.isEmpty() ? 0 : wo.calories * 10L * m / wo.heart.size(), 2);
            for (int z = 0; z < 5; z++) out.u8(minutes[z] == 0 ? 0 : sums[z] / minutes[z]);
            send(HEART_RATE, out);
        }
        Map<Long, byte[]> hours = new TreeMap<>();
        for (SimulatedWatch.HeartSample s : w.heart) {
            long hour = s.time - s.time % 3600000L;
            hours.computeIfAbsent(hour, h -> new byte[60])[(int) (s.time / 60000L % 60)] = (byte) s.bpm;
        }
        int detail = 0;
        for (Map.Entry<Long, byte[]> e : hours.entrySet()) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(e.getKey());
            send(HEART_RATE_DETAIL, new Out().le(detail++, 2).date(e.getKey()).u8(c.get(Calendar.HOUR_OF_DAY)).bytes(e.getValue()));
        }
    }

    private void send(int type, Out payload) {
        byte[] p = payload.toByteArray();
        byte[] frame = new Out().u8(FRAME_START).u8(type).le(p.length, 2).bytes(p).toByteArray();
        for (int i = 0; i < frame.length; i += 20) {
            notifyApp(Arrays.copyOfRange(frame, i, Math.min(frame.length, i + 20)));
        }
    }

    private static SimulatedWatch.Alarm find(List<SimulatedWatch.Alarm> alarms, int id) {
        for (SimulatedWatch.Alarm a : alarms) if (a.id == id) return a;
        return null;
    }

    /** Weekday byte: 128 on, 64 Monday down to 1 Sunday. */
    private static int weekdays(boolean on, boolean[] days) {
        int b = on ? 128 : 0;
        for (int i = 0; i < 7; i++) if (days[i]) b |= 64 >> i;
        return b;
    }

    private static boolean[] days(int weekdays) {
        boolean[] days = new boolean[7];
        for (int i = 0; i < 7; i++) days[i] = (weekdays & (64 >> i)) != 0;
        return days;
    }

    private static long scheduleTime(byte[] p) {
        return SimulatedWatch.at(2000 + p[0], p[1] + 1, p[2] + 1, p[3], p[4]);
    }

    private static int minuteOfDay(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        return c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
    }

    /** Payload builder: unsigned numbers, least significant byte first. */
    private static class Out extends ByteArrayOutputStream {
        Out u8(int v) {
            write(v);
            return this;
        }

        Out le(long v, int n) {
            for (int i = 0; i < n; i++) write((int) (v >> (8 * i)));
            return this;
        }

        Out bytes(byte[] b) {
            write(b, 0, b.length);
            return this;
        }

        /** Year from 2000, zero-based month and day. */
        Out date(long time) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(time);
            return u8(c.get(Calendar.YEAR) - 2000).u8(c.get(Calendar.MONTH)).u8(c.get(Calendar.DAY_OF_MONTH) - 1);
        }
    }
}
