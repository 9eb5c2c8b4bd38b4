/* Stand-in for the AceBand watch (model 9624) on the air: a GATT peer in Robolectric's Bluetooth shadows that answers
   AceBandService's command frames, in the byte layouts the SDK's tasks read, from standin.SimulatedWatch and records there
   the settings it receives. */
package standin.aceband;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.ComponentName;

import com.dramerel.aceband.sdk.service.AceBandService;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import standin.SimulatedWatch;
import standin.SimulatedWatch.Day;
import standin.SimulatedWatch.HeartSample;
import standin.SimulatedWatch.SleepSegment;

public class AceBandPeer implements ShadowBluetoothDevice.BluetoothGattConnectionInterceptor {
    private static final int RSSI = -58, LATENCY_MS = 5;
    private static final long DAY_MS = 86400000L;
    /** The radio: answers and notifications leave on this thread, as a band's do on the binder thread. */
    private final ExecutorService radio = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "aceband-peer");
        t.setDaemon(true);
        return t;
    });
    private BluetoothDevice device;
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic rx;
    private final List<byte[]> text = new ArrayList<>();
    /** Set, the heart-rate history loses its last frame on the way, as a missed notification does. */
    public volatile boolean loseHeartPacket;

    /**
     * Puts the simulated watch (its name and address as set now) on the air and makes bindService reach
     * AceBandService, which Robolectric does not bind by itself.
     */
    public static AceBandPeer install(Application application) {
        AceBandService service = Robolectric.setupService(AceBandService.class);
        shadowOf(application).setComponentNameAndServiceForBindService(
                new ComponentName(application, AceBandService.class), service.onBind(null));
        AceBandPeer peer = new AceBandPeer();
        SimulatedWatch w = SimulatedWatch.get();
        peer.device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(w.address);
        shadowOf(peer.device).setName(w.name);
        shadowOf(peer.device).setGattConnectionInterceptor(peer);
        return peer;
    }

    /** One advertisement, heard by every running LE scan while the watch is in range. */
    public void advertise() {
        if (!SimulatedWatch.get().inRange) return;
        byte[] name = SimulatedWatch.get().name.getBytes(StandardCharsets.UTF_8);
        byte[] record = new byte[name.length + 2];
        record[0] = (byte) (name.length + 1);
        record[1] = 0x09;
        System.arraycopy(name, 0, record, 2, name.length);
        // The callbacks are copied first, so a callback that stops its scan does not change the
        // list while it is walked.
        for (BluetoothAdapter.LeScanCallback cb : new ArrayList<>(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks())) {
            cb.onLeScan(device, RSSI, record);
        }
    }

    // What the watch sends on its own.
    public void pushBattery() { send(frame(0x0b, SimulatedWatch.get().battery)); }

    public void pushHeartRate() { send(latestHeartFrame()); }

    public void cameraButton() { send(frame(0x06, 2)); }

    public void findPhone() { send(frame(0x06, 1)); }

    @Override
    public void onNewGattConnection(BluetoothGatt newGatt) {
        ShadowBluetoothGatt shadow = shadowOf(newGatt);
        gatt = newGatt;
        app = shadow.getGattCallback();
        shadow.setGattCallback(new Relay());
        BluetoothGattService service = new BluetoothGattService(AceBandService.UUID_BLE_SHIELD_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic tx = new BluetoothGattCharacteristic(AceBandService.UUID_BLE_SHIELD_TX,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        rx = new BluetoothGattCharacteristic(AceBandService.UUID_BLE_SHIELD_RX, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        rx.addDescriptor(new BluetoothGattDescriptor(AceBandService.CLIENT_CHARACTERISTIC_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(tx);
        service.addCharacteristic(rx);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(rx);
        shadow.setRssi(RSSI);
        if (SimulatedWatch.get().inRange) {
            radio.execute(() -> {
                pause();
                SimulatedWatch.get().connected = true;
                shadow.notifyConnection(device.getAddress());
            });
        }
    }

    /** Sits between the shadow and the app's callback: sees the app's writes and passes everything on. */
    private class Relay extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            SimulatedWatch.get().connected = newState == 2;
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) { app.onServicesDiscovered(g, status); }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) { app.onDescriptorWrite(g, d, status); }

        @Override
        public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) { app.onReadRemoteRssi(g, rssi, status); }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            byte[] written = c.getValue().clone();
            app.onCharacteristicWrite(g, c, status);
            if (written.length > 0) {
                radio.execute(() -> {
                    pause();
                    answer(written);
                });
            }
        }
    }

    private void send(byte[]... frames) {
        radio.execute(() -> {
            for (byte[] f : frames) {
                // Checked before each frame, so a disconnect in the middle of a burst stops the
                // frames that remain.
                if (gatt == null || !SimulatedWatch.get().connected) return;
                rx.setValue(f);
                app.onCharacteristicChanged(gatt, rx, f);
            }
        });
    }

    private void answer(byte[] f) {
        SimulatedWatch w = SimulatedWatch.get();
        int cmd = f[0] & 0xFF;
        switch (cmd) {
            case 0x01: // time, the band's wall-clock seconds
                // The band counts local wall-clock seconds, so the zone offset that stamp adds is
                // taken off again here.
                w.time = (le(f, 1, 4) - offset()) * 1000L;
                w.record("setSystemTimeToDevice", null);
                break;
            case 0x02: { // bit 7 male, age; height cm; weight kg
                SimulatedWatch.Profile p = new SimulatedWatch.Profile();
                p.gender = (f[1] & 0x80) != 0 ? 1 : 0;
                // The low 7 bits hold the age and become a birth year; for example 0x9E means
                // male, age 30.
                p.year = Calendar.getInstance().get(Calendar.YEAR) - (f[1] & 0x7F);
                p.height = f[2] & 0xFF;
                p.weight = f[3] & 0xFF;
                w.profile = p;
                w.record("syncUserMsgToDevice", null);
                break;
            }
            case 0x03:
                send(totalsFrame(w));
                return;
            case 0x04:
                w.findDevice++;
                w.record("findDevice", null);
                break;
            case 0x07:
                w.record("camera", f[1] == 1);
                break;
            case 0x08: { // interval in seconds, then start and end hour and minute
                SimulatedWatch.Sedentary s = new SimulatedWatch.Sedentary();
                s.on = true;
                s.minutes = le(f, 1, 4) / 60;
                s.startHour = f[5];
                s.startMinute = f[6];
                s.endHour = f[7];
                s.endMinute = f[8];
                Arrays.fill(s.days, true);
                w.sedentary = s;
                w.record("setLongSittigTime", null);
                break;
            }
            case 0x09:
                w.record("sleepRange", new int[]{f[1], f[2], f[3], f[4], f[5], f[6], f[7], f[8]});
                break;
            case 0x0b:
                send(frame(0x0b, w.battery, 0));
                return;
            case 0x0c:
                send(infoFrame(w));
                return;
            case 0x0d: { // id, hour, minute, seconds, 7 repeat days (Monday first), byte 12 = off
                SimulatedWatch.Alarm a = alarm(w, f[1]);
                a.hour = f[2];
                a.minute = f[3];
                for (int i = 0; i < 7; i++) a.days[i] = f[5 + i] != 0;
                a.on = f[12] == 0;
                w.record("setAlarm", null);
                break;
            }
            case 0x0f:
                send(daysFrame(w));
                return;
            case 0x10:
                send(dayFrames(w, f[1]));
                return;
            case 0x12:
                text(w, f);
                break;
            case 0x14:
                send(frame(0x14), latestHeartFrame());
                return;
            case 0x16: {
                byte[][] frames = heartFrames(w, f[1]);
                // Dropping only the last frame of the burst imitates one missed notification; the
                // rest still arrive in order.
                send(loseHeartPacket ? Arrays.copyOf(frames, frames.length - 1) : frames);
                return;
            }
            case 0x1a:
                if (w.goals == null) w.goals = new SimulatedWatch.Goals();
                w.goals.steps = le(f, 1, 4);
                w.record("setTargetSteps", null);
                break;
            case 0x1c:
                alarm(w, f[1]).text = string(f, 2, 18);
                w.record("setAlarmLable", null);
                break;
            default:
                w.record(String.format("cmd%02x", cmd), f);
        }
        // Setting commands end here with an echo frame holding only their command byte; the
        // commands that answer with data return before this point.
        send(frame(cmd));
    }

    /** Frame 0x12: 1 header (count, source type), 2 title, 3.. content; the notice is complete at the last. */
    private void text(SimulatedWatch w, byte[] f) {
        if (f[2] == 1) text.clear();
        text.add(f);
        // The notice is complete only when the last index equals the count and exactly that many
        // frames arrived, so a lost middle frame drops it. For example, a count of 4 gives a
        // header, a title and two 16-byte chunks, which make 32 content bytes.
        if (f[2] != f[1] || text.size() != f[1]) return;
        byte[] content = new byte[16 * (text.size() - 2)];
        for (int i = 2; i < text.size(); i++) System.arraycopy(text.get(i), 3, content, 16 * (i - 2), 16);
        SimulatedWatch.Notice n = new SimulatedWatch.Notice();
        n.kind = String.valueOf(text.get(0)[4]);
        n.title = string(text.get(1), 3, 16);
        n.text = string(content, 0, content.length);
        w.notices.add(n);
        w.record("sendTextRemind", null);
    }

    private static SimulatedWatch.Alarm alarm(SimulatedWatch w, int id) {
        for (SimulatedWatch.Alarm a : w.alarms) if (a.id == id) return a;
        SimulatedWatch.Alarm a = new SimulatedWatch.Alarm();
        a.id = id;
        w.alarms.add(a);
        return a;
    }

    private byte[] latestHeartFrame() {
        List<HeartSample> heart = SimulatedWatch.get().heart;
        return frame(0x14, heart.isEmpty() ? 0 : heart.get(heart.size() - 1).bpm);
    }

    /** Today's totals now: steps, distance (m), kcal, minutes asleep. */
    private byte[] totalsFrame(SimulatedWatch w) {
        byte[] f = frame(0x03);
        Day today = w.today(false);
        int sleep = 0;
        for (int v : sleepMinutes(w, dayStart(0))) sleep += (v >> 6) != 0 ? 1 : 0;
        putLe(f, 1, stamp(System.currentTimeMillis()));
        putLe(f, 5, today == null ? 0 : today.totalSteps());
        putLe(f, 9, today == null ? 0 : today.totalDistance());
        putLe(f, 13, today == null ? 0 : today.totalCalories());
        putLe(f, 17, sleep);
        return f;
    }

    /** Version (from the firmware's digits), address bytes last to first, worn. */
    private byte[] infoFrame(SimulatedWatch w) {
        // Only the digits count: firmware "1.2.3" gives 123, which is sent low byte first. The
        // leading "0" keeps a string without digits parseable.
        int version = Integer.parseInt("0" + w.firmware.replaceAll("\\D", "")) & 0xFFFF;
        byte[] f = frame(0x0c, version & 0xFF, version >> 8);
        String[] mac = w.address.split(":");
        for (int i = 0; i < 6; i++) f[8 - i] = (byte) Integer.parseInt(mac[i], 16);
        f[9] = 1;
        return f;
    }

    /** Frame 0x0f: after the command byte one bit per day, highest bit first, today first; 1 = data to fetch. */
    private byte[] daysFrame(SimulatedWatch w) {
        byte[] f = frame(0x0f);
        for (int i = 0; i < 19 * 8; i++) {
            long start = dayStart(i);
            Day d = day(w, start);
            boolean data = d != null && d.totalSteps() > 0;
            for (SleepSegment s : w.sleep) data |= s.type != SleepSegment.AWAKE && s.start < start + DAY_MS && s.end > start;
            if (data) f[1 + i / 8] |= (byte) (0x80 >> (i % 8));
        }
        return f;
    }

    /**
     * One day, in quarters of an hour from midnight: 0x10 frames of steps per minute and 0x11 frames of sleep per
     * minute (bits 7-6 quality 1 light / 2 deep, bits 5-0 heart rate / 4), each stamped with its quarter's start.
     * Quarters without either are left out; the day ends with the 23:45 frame.
     */
    private byte[][] dayFrames(SimulatedWatch w, int dayIndex) {
        long start = dayStart(dayIndex);
        int[] steps = new int[1440];
        Day d = day(w, start);
        if (d != null) {
            for (int slot = 0; slot < d.steps.length; slot++) {
                for (int m = 0; m < d.slotMinutes; m++) {
                    int minute = slot * d.slotMinutes + m;
                    // Each slot's steps are spread evenly and the remainder goes to its first
                    // minutes: 17 steps over 5 minutes give 4, 4, 3, 3, 3.
                    if (minute < 1440) steps[minute] = Math.min(255, d.steps[slot] / d.slotMinutes + (m < d.steps[slot] % d.slotMinutes ? 1 : 0));
                }
            }
        }
        int[] sleep = sleepMinutes(w, start);
        List<byte[]> frames = new ArrayList<>();
        for (int q = 0; q < 96; q++) {
            byte[] stepFrame = quarter(0x10, steps, q, start), sleepFrame = quarter(0x11, sleep, q, start);
            boolean hasSteps = false, hasSleep = false;
            for (int m = q * 15; m < q * 15 + 15; m++) {
                hasSteps |= steps[m] != 0;
                hasSleep |= (sleep[m] >> 6) != 0;
            }
            // The 23:45 quarter is always sent, as a sleep frame if it has sleep and otherwise as
            // a step frame, even an empty one.
            if (q == 95) {
                frames.add(hasSleep ? sleepFrame : stepFrame);
            } else {
                if (hasSteps) frames.add(stepFrame);
                if (hasSleep) frames.add(sleepFrame);
            }
        }
        return frames.toArray(new byte[0][]);
    }

    private byte[] quarter(int type, int[] minutes, int q, long dayStart) {
        byte[] f = frame(type);
        putLe(f, 1, stamp(dayStart + q * 15 * 60000L));
        for (int m = 0; m < 15; m++) f[5 + m] = (byte) minutes[q * 15 + m];
        return f;
    }

    private static int[] sleepMinutes(SimulatedWatch w, long dayStart) {
        int[] sleep = new int[1440];
        for (SleepSegment s : w.sleep) {
            int quality = s.type == SleepSegment.DEEP ? 2 : s.type == SleepSegment.LIGHT ? 1 : 0;
            for (long t = Math.max(s.start, dayStart); quality != 0 && t < Math.min(s.end, dayStart + DAY_MS); t += 60000) {
                sleep[(int) ((t - dayStart) / 60000)] = quality << 6;
            }
        }
        for (HeartSample h : w.heart) {
            int m = (int) Math.floorDiv(h.time - dayStart, 60000L);
            // A rate is kept only on minutes asleep, as bpm divided by 4 and capped at 63; 72 bpm
            // gives 18.
            if (m >= 0 && m < 1440 && sleep[m] != 0) sleep[m] |= Math.min(63, h.bpm / 4);
        }
        return sleep;
    }

    /**
     * Frames 0x16 of one day: 0xf0 header (day start, one group), 0xaa end of group (its packet count at bytes 7-8),
     * then 0xa0 packets of two minutes (start at 2-5, twelve readings 10 s apart at 8-19); 0xff when there is none.
     */
    private byte[][] heartFrames(SimulatedWatch w, int dayIndex) {
        long start = dayStart(dayIndex);
        TreeMap<Long, byte[]> packets = new TreeMap<>();
        for (HeartSample h : w.heart) {
            if (h.time < start || h.time >= start + DAY_MS) continue;
            // A sample 250 s after midnight falls in the packet that starts at 240 s, at reading
            // 1, which is byte 9.
            long packetStart = h.time - (h.time - start) % 120000;
            byte[] p = packets.computeIfAbsent(packetStart, k -> frame(0x16, 0xa0));
            putLe(p, 2, stamp(packetStart));
            p[8 + (int) ((h.time - packetStart) / 10000)] = (byte) h.bpm;
        }
        if (packets.isEmpty()) return new byte[][]{frame(0x16, 0xff)};
        List<byte[]> frames = new ArrayList<>();
        byte[] header = frame(0x16, 0xf0);
        putLe(header, 2, stamp(start));
        header[6] = 1;
        byte[] end = frame(0x16, 0xaa);
        end[7] = (byte) packets.size();
        end[8] = (byte) (packets.size() >> 8);
        frames.add(header);
        frames.add(end);
        frames.addAll(packets.values());
        return frames.toArray(new byte[0][]);
    }

    private static Day day(SimulatedWatch w, long start) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(start);
        return w.day(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), false);
    }

    /** Local midnight dayIndex days before today. */
    private static long dayStart(int dayIndex) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DATE, -dayIndex);
        return c.getTimeInMillis();
    }

    /** The band keeps local wall-clock seconds. */
    private static int stamp(long millis) {
        return (int) (millis / 1000) + offset();
    }

    private static int offset() {
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;
    }

    private static byte[] frame(int cmd, int... bytes) {
        byte[] f = new byte[20];
        f[0] = (byte) cmd;
        for (int i = 0; i < bytes.length; i++) f[1 + i] = (byte) bytes[i];
        return f;
    }

    private static void putLe(byte[] f, int at, int value) {
        for (int i = 0; i < 4 && at + i < f.length; i++) f[at + i] = (byte) (value >> (8 * i));
    }

    private static int le(byte[] f, int at, int count) {
        int v = 0;
        for (int i = count - 1; i >= 0; i--) v = (v << 8) | (f[at + i] & 0xFF);
        return v;
    }

    private static String string(byte[] f, int at, int max) {
        int end = at;
        while (end < Math.min(f.length, at + max) && f[end] != 0) end++;
        return new String(f, at, end - at, StandardCharsets.UTF_8);
    }

    private static void pause() {
        try {
            Thread.sleep(LATENCY_MS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
