/* Stand-in for the A0/A1/A2 watches (models 9602-9604): answers FitnessDevice's 16-byte frames from the
 * simulated watch in the layouts its decoder reads, pushes what the watch sends on its own, and records
 * what it is sent. */
package standin.fitness;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import standin.SimulatedWatch;
import standin.SimulatedWatch.Day;
import standin.SimulatedWatch.SleepSegment;
import standin.iwown.GattPeer;

public class FitnessPeer extends GattPeer {
    private static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"),
            WRITE = UUID.fromString("0000fff6-0000-1000-8000-00805f9b34fb"),
            NOTIFY = UUID.fromString("0000fff7-0000-1000-8000-00805f9b34fb");
    /** Frames both ways: command, 14 data bytes, sum of the first 15. Answers repeat the command. */
    private static final int CMD_SET_TIME = 0x01, CMD_SET_PERSONAL = 0x02, CMD_SET_TARGET = 0x03,
            CMD_SWITCH_SLEEP_MODE = 0x04, CMD_REAL_TIME = 0x09, CMD_ECG_MODE = 0x0A, CMD_STOP_ECG = 0x0B,
            CMD_RESET = 0x12, CMD_BOND_SEND = 0x20, CMD_BOND_SAVE = 0x21, CMD_BOND_STATUS = 0x22, CMD_GET_TIME = 0x41,
            CMD_GET_PERSONAL = 0x42, CMD_GET_TARGET = 0x43, CMD_GET_SLEEP_MODE = 0x44, CMD_GET_CURRENT = 0x45,
            CMD_GET_TOTAL = 0x46, CMD_GET_DETAIL = 0x47, CMD_GET_ECG = 0x48;
    private static final long DAY = 86400000L, SLOT = 900000L;
    /** Movements per minute the watch counts in deep sleep, light sleep and awake. */
    private static final int[] MOVEMENTS = new int[3];

    static {
        MOVEMENTS[SleepSegment.DEEP] = 0;
        MOVEMENTS[SleepSegment.LIGHT] = 5;
        MOVEMENTS[SleepSegment.AWAKE] = 12;
    }

    /** Where the app set the watch's clock, and when; unset, the clock runs with the phone. */
    private long clockSet, clockSetAt;
    private int restingHeartRate = 80;
    private boolean sleepMonitor;
    private String password;

    public FitnessPeer() {
        super(SERVICE, WRITE, NOTIFY);
    }

    @Override
    protected void onWrite(byte[] f) {
        int sum = 0;
        for (int i = 0; i < 15; i++) sum += f[i];
        if (f.length != 16 || (byte) sum != f[15]) {
            return;
        }
        SimulatedWatch w = watch();
        int command = f[0] & 0xFF;
        switch (command) {
            case CMD_SET_TIME: {
                Calendar c = Calendar.getInstance();
                c.set(2000 + f[1], f[2] - 1, f[3], f[4], f[5], f[6]);
                c.set(Calendar.MILLISECOND, 0);
                w.time = clockSet = c.getTimeInMillis();
                clockSetAt = System.currentTimeMillis();
                w.record("setTime", null);
                send(command);
            } break;
            case CMD_GET_TIME: {
                long now = clockSetAt == 0 ? System.currentTimeMillis() : clockSet + System.currentTimeMillis() - clockSetAt;
                send(command, date(now, true));
            } break;
            case CMD_SET_PERSONAL:
                w.profile = new SimulatedWatch.Profile();
                w.profile.gender = f[1];
                w.profile.year = Calendar.getInstance().get(Calendar.YEAR) - f[2];
                w.profile.height = f[3] & 0xFF;
                w.profile.weight = f[4] & 0xFF;
                restingHeartRate = f[5] & 0xFF;
                w.record("setPersonalInformation", w.profile);
                send(command);
                break;
            case CMD_GET_PERSONAL: {
                SimulatedWatch.Profile p = w.profile != null ? w.profile : new SimulatedWatch.Profile();
                int age = p.year == 0 ? 0 : Calendar.getInstance().get(Calendar.YEAR) - p.year;
                send(command, p.gender, age, p.height, p.weight, restingHeartRate);
            } break;
            case CMD_SET_TARGET:
                if (w.goals == null) w.goals = new SimulatedWatch.Goals();
                w.goals.steps = number(f, 1, 3);
                w.record("setTargetSteps", w.goals);
                send(command);
                break;
            case CMD_GET_TARGET:
                send(command, le(w.goals != null ? w.goals.steps : 0, 3));
                break;
            case CMD_GET_SLEEP_MODE:
                send(command, sleepMonitor ? 1 : 0);
                break;
            case CMD_SWITCH_SLEEP_MODE:
                sleepMonitor = !sleepMonitor;
                w.record("switchSleepMonitorMode", sleepMonitor);
                send(command);
                break;
            case CMD_GET_CURRENT:
            case CMD_REAL_TIME:
                send(command, activity(w.today(false)));
                break;
            case CMD_GET_TOTAL:
                sendTotal(w, f[1]);
                break;
            case CMD_GET_DETAIL:
                sendDetail(w, f[1]);
                break;
            case CMD_GET_ECG: {
                int index = f[1];
                List<SimulatedWatch.Ecg> records = new ArrayList<>(w.ecg);
                records.sort(Comparator.comparingLong((SimulatedWatch.Ecg e) -> e.time).reversed());
                SimulatedWatch.Ecg e = index < records.size() ? records.get(index) : null;
                send(command, index, e == null ? new int[]{0xFF, 0, 0, 0, 0, 0, 0} : concat(date(e.time, true), e.bpm));
            } break;
            case CMD_ECG_MODE: {
                w.record("startECGMode", null);
                SimulatedWatch.Ecg e = w.ecg.isEmpty() ? null : w.ecg.get(w.ecg.size() - 1);
                int[] samples = e == null ? new int[0] : e.samples;
                for (int i = 0; i < samples.length; i += 13) {
                    int[] part = new int[14];
                    for (int j = 0; j < 13 && i + j < samples.length; j++) part[1 + j] = samples[i + j];
                    send(command, part);
                }
                send(command, 1, e == null ? 0 : e.bpm);
            } break;
            case CMD_STOP_ECG:
                w.record("stopECGMode", null);
                send(command);
                break;
            case CMD_RESET:
                w.resets++;
                w.bound = false;
                w.record("resetToFactorySettings", null);
                send(command);
                break;
            case CMD_BOND_SEND: {
                String sent = new String(f, 1, 6, StandardCharsets.US_ASCII);
                send(command, !w.bound || sent.equals(password) ? 1 : 0);
            } break;
            case CMD_BOND_SAVE:
                password = new String(f, 1, 6, StandardCharsets.US_ASCII);
                w.record("safeBondingSavePassword", password);
                send(command);
                // The user taps the watch to confirm.
                w.bound = true;
                send(CMD_BOND_STATUS, 1);
                break;
        }
    }

    /** Steps, active minutes, calories (hundredths of kcal), distance (tens of metres), steps per minute. */
    private static int[] activity(Day d) {
        if (d == null) return new int[13];
        int minutes = 0;
        for (int s : d.steps) if (s > 0) minutes += d.slotMinutes;
        int steps = d.totalSteps();
        return concat(le(steps, 3), le(minutes, 2), le(d.totalCalories() * 100L, 3), le(d.totalDistance() / 10, 3),
                le(minutes == 0 ? 0 : steps / minutes, 2));
    }

    private void sendTotal(SimulatedWatch w, int index) {
        long start = dayStart(index);
        Day d = day(w, start);
        int[] date = hasData(w, d, start) ? date(start, false) : new int[]{0xFF, 0xFF, 0xFF};
        int[] a = activity(d);
        send(CMD_GET_TOTAL, concat(new int[]{index, 0}, date, a[0], a[1], a[2], a[3], a[4], a[5], a[6], a[7]));
        send(CMD_GET_TOTAL, concat(new int[]{index, 1}, date, a[8], a[9], a[10], le(w.goals != null ? w.goals.steps : 0, 2)));
    }

    /** The day's 96 slots of 15 minutes: sleep where a segment covers the slot, activity elsewhere. */
    private void sendDetail(SimulatedWatch w, int index) {
        long start = dayStart(index);
        Day d = day(w, start);
        if (!hasData(w, d, start)) {
            send(CMD_GET_DETAIL, 0, 0xFF);
            return;
        }
        for (int slot = 0; slot < 96; slot++) {
            long from = start + slot * SLOT;
            int[] head = concat(new int[]{slot, sleepAt(w, from) != null ? 1 : 0}, date(start, false));
            if (head[1] == 1) {
                int[] moves = new int[8];
                for (int part = 0; part < 8; part++) {
                    SleepSegment s = sleepAt(w, from + part * 120000L);
                    moves[part] = s == null ? 0 : MOVEMENTS[s.type] * (part == 7 ? 1 : 2);
                }
                send(CMD_GET_DETAIL, concat(head, moves));
            } else {
                int minute = slot * 15;
                int steps = d == null ? 0 : share(d, d.steps, minute, 1);
                send(CMD_GET_DETAIL, concat(head, le(steps, 2), le(steps / 15, 2),
                        le(d == null ? 0 : share(d, d.calories, minute, 100), 2), le(d == null ? 0 : share(d, d.distance, minute, 0.1), 2)));
            }
        }
    }

    /** The part of a day's values (times scale) in the 15 minutes from minute, spread evenly over each slot. */
    private static int share(Day d, int[] values, int minute, double scale) {
        return (int) (Math.round(upTo(d, values, minute + 15) * scale) - Math.round(upTo(d, values, minute) * scale));
    }

    private static double upTo(Day d, int[] values, int minute) {
        double sum = 0;
        for (int i = 0; i < values.length; i++) {
            sum += values[i] * Math.max(0, Math.min(1.0, (minute - i * d.slotMinutes) / (double) d.slotMinutes));
        }
        return sum;
    }

    private static SleepSegment sleepAt(SimulatedWatch w, long time) {
        for (SleepSegment s : w.sleep) if (s.start <= time && time < s.end) return s;
        return null;
    }

    private static boolean hasData(SimulatedWatch w, Day d, long start) {
        if (d != null) return true;
        for (SleepSegment s : w.sleep) if (s.start < start + DAY && s.end > start) return true;
        return false;
    }

    private static long dayStart(int daysAgo) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -daysAgo);
        return SimulatedWatch.at(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), 0, 0);
    }

    private static Day day(SimulatedWatch w, long start) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(start);
        return w.day(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), false);
    }

    private static int[] date(long time, boolean withTime) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        int[] date = {c.get(Calendar.YEAR) - 2000, c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND)};
        return withTime ? date : new int[]{date[0], date[1], date[2]};
    }

    private static int number(byte[] f, int from, int length) {
        int v = 0;
        for (int i = from + length - 1; i >= from; i--) v = (v << 8) | (f[i] & 0xFF);
        return v;
    }

    private static int[] le(long v, int n) {
        int[] b = new int[n];
        for (int i = 0; i < n; i++) b[i] = (int) (v >> (8 * i)) & 0xFF;
        return b;
    }

    /** Joins ints and int arrays into one array. */
    private static int[] concat(Object... parts) {
        List<Integer> all = new ArrayList<>();
        for (Object p : parts) {
            if (p instanceof int[]) for (int v : (int[]) p) all.add(v);
            else all.add((Integer) p);
        }
        int[] r = new int[all.size()];
        for (int i = 0; i < r.length; i++) r[i] = all.get(i);
        return r;
    }

    private void send(int command, Object... data) {
        int[] values = concat(data);
        byte[] f = new byte[16];
        f[0] = (byte) command;
        for (int i = 0; i < values.length && i < 14; i++) f[1 + i] = (byte) values[i];
        int sum = 0;
        for (int i = 0; i < 15; i++) sum += f[i];
        f[15] = (byte) sum;
        notifyApp(f);
    }
}
