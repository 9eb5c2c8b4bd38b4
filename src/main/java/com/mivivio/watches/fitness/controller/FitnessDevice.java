/*
 * Drives the watch through GATT with a one-in-flight command queue. Each public command packs its
 * arguments into 14 data bytes and adds them to the queue; sendNext frames and writes the head of
 * the queue and then waits. onReceived checks the frame, frees the queue when the answer matches
 * the pending command, and decodes the payload into a FitnessDataCallback call. The pending
 * command, the queue and the timeout are shared by the write path and the answer path, and close
 * resets all three. Scan and link events are passed to the connection callback only while one is
 * set.
 */
package com.mivivio.watches.fitness.controller;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

import com.mivivio.watches._library.GattDevice;
import com.mivivio.watches.fitness.controller.Queue.QueueAction;
import com.mivivio.watches.fitness.controller.Queue.QueueFIFOEntry;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * The A0/A1/A2 watches over GATT. Every command and answer is a 16-byte frame: the command byte,
 * 14 data bytes and the sum of the first 15 bytes. Numbers are unsigned, least significant byte
 * first; dates are the year from 2000, the month (1 to 12) and the day, 0xFF when there is no data.
 * Commands wait in a priority queue (the last argument of each command: 0 before 1, then in order)
 * and go one at a time: the next leaves when the watch answers with the same command byte, or
 * after REPLY_TIMEOUT. Answers and the watch's own pushes reach the FitnessDataCallback, scan and
 * connection events the FitnessConnectionCallback, both on the main looper.
 */
public class FitnessDevice extends GattDevice {
    private static final String TAG = FitnessDevice.class.getSimpleName();

    /**
     * These are passed to GattDevice, which uses them to find the service, the characteristic that
     * commands are written to and the one that answers arrive on.
     */
    private static final UUID SERVICE_UUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    private static final UUID WRITE_UUID = UUID.fromString("0000fff6-0000-1000-8000-00805f9b34fb");
    private static final UUID NOTIFY_UUID = UUID.fromString("0000fff7-0000-1000-8000-00805f9b34fb");

    private static final int CMD_SET_TIME = 0x01;
    private static final int CMD_SET_PERSONAL = 0x02;
    private static final int CMD_SET_TARGET = 0x03;
    private static final int CMD_SWITCH_SLEEP_MODE = 0x04;
    private static final int CMD_REAL_TIME = 0x09;
    private static final int CMD_ECG_MODE = 0x0A;
    private static final int CMD_STOP_ECG = 0x0B;
    private static final int CMD_ECG_DELETED = 0x0C;
    private static final int CMD_RESET = 0x12;
    private static final int CMD_BOND_SEND = 0x20;
    private static final int CMD_BOND_SAVE = 0x21;
    private static final int CMD_BOND_STATUS = 0x22;
    private static final int CMD_GET_TIME = 0x41;
    private static final int CMD_GET_PERSONAL = 0x42;
    private static final int CMD_GET_TARGET = 0x43;
    private static final int CMD_GET_SLEEP_MODE = 0x44;
    private static final int CMD_GET_CURRENT = 0x45;
    private static final int CMD_GET_TOTAL = 0x46;
    private static final int CMD_GET_DETAIL = 0x47;
    private static final int CMD_GET_ECG = 0x48;

    /**
     * The value of pending while no command awaits an answer; real commands are 0 to 255, so it
     * can't collide with one.
     */
    private static final int NONE = -1;
    /**
     * In milliseconds; a command still unanswered after this long stops blocking the queue.
     */
    private static final long REPLY_TIMEOUT = 3000;

    private static FitnessDevice instance;

    private final PriorityBlockingQueue<QueueFIFOEntry<QueueAction>> queue = new PriorityBlockingQueue<>();
    /**
     * Starts as a do-nothing callback, so answers can be dispatched without null checks before a
     * screen sets its own.
     */
    private FitnessDataCallback dataCallback = new FitnessDataCallback();
    private FitnessConnectionCallback connectionCallback;
    /**
     * The command byte, as 0 to 255, that was last written and is still unanswered; while it is
     * set, sendNext writes nothing.
     */
    private int pending = NONE;

    public static synchronized FitnessDevice getInstance() {
        if (instance == null) {
            instance = new FitnessDevice();
        }
        return instance;
    }

    private FitnessDevice() {
        super(SERVICE_UUID, WRITE_UUID, NOTIFY_UUID);
    }

    public void setDataCallback(FitnessDataCallback dataCallback) {
        this.dataCallback = dataCallback;
    }

    public void setConnectionCallback(FitnessConnectionCallback connectionCallback) {
        this.connectionCallback = connectionCallback;
    }

    public FitnessConnectionCallback getFitnessConnectionCallback() {
        return connectionCallback;
    }

    @Override
    protected void onFound(BluetoothDevice device) {
        if (connectionCallback != null) {
            connectionCallback.foundDevice(device);
        }
    }

    /**
     * When the scan ends, all the devices found go to foundDevices, or deviceToConnectNotFound if
     * findToConnect was looking for one.
     */
    @Override
    protected void onScanEnded(boolean targetMissed) {
        // A scan that ends with no connection callback set is dropped silently.
        if (connectionCallback != null) {
            if (targetMissed) {
                connectionCallback.deviceToConnectNotFound();
            } else {
                // A copy of the found devices, so the receiver doesn't share the list that later
                // scans change.
                connectionCallback.foundDevices(new ArrayList<>(found));
            }
        }
    }

    @Override
    protected void close() {
        // Pending state is dropped with the link: unsent commands, the awaited answer and its
        // timeout. Otherwise a later connection would wait on an answer that can't arrive.
        super.close();
        queue.clear();
        pending = NONE;
        handler.removeCallbacks(replyTimeout);
    }

    @Override
    protected void onConnected() {
        dataCallback.connected();
        if (connectionCallback != null) {
            connectionCallback.connected();
        }
    }

    @Override
    protected void onDisconnected() {
        dataCallback.disconnected();
        if (connectionCallback != null) {
            connectionCallback.disconnected();
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Command queue
    // ---------------------------------------------------------------------------------------------

    private static byte checksum(byte[] frame) {
        // Signed bytes summed into an int give the same low 8 bits as unsigned ones: 0xF0 (-16)
        // plus 0x20 is 16, and 240 + 32 = 272 is also 16 modulo 256.
        int sum = 0;
        for (int i = 0; i < 15; i++) {
            sum += frame[i];
        }
        return (byte) sum;
    }

    private void enqueue(int command, int priority, byte[] data) {
        // Commands issued while disconnected are discarded, not kept for the next connection.
        if (!isConnected()) {
            return;
        }
        // The data array is carried as the action's first parameter; sendNext copies exactly 14
        // bytes from it, so it must be at least that long.
        queue.add(new QueueFIFOEntry<>(new QueueAction((byte) command, priority, new Object[]{data})));
        sendNext();
    }

    /**
     * Each value keeps only its low 8 bits. Missing values are zero, so a command with no
     * arguments sends 14 zero bytes. Callers pass at most 14 values.
     */
    private void enqueue(int command, int priority, int... values) {
        byte[] data = new byte[14];
        for (int i = 0; i < values.length; i++) {
            data[i] = (byte) values[i];
        }
        enqueue(command, priority, data);
    }

    private void sendNext() {
        // Nothing is sent while an answer is awaited or before the write characteristic is known.
        // Each enqueue and each answer calls this again.
        if (pending != NONE || writeCharacteristic == null || queue.isEmpty()) {
            return;
        }
        // The command leaves the queue before the write, so a write that fails is dropped, not
        // retried.
        QueueAction action = queue.poll().getEntry();
        byte[] frame = new byte[16];
        frame[0] = action.getCMD();
        System.arraycopy((byte[]) action.getParams()[0], 0, frame, 1, 14);
        // The checksum is computed last because it covers bytes 0 to 14, including the command
        // byte.
        frame[15] = checksum(frame);
        writeCharacteristic.setValue(frame);
        if (gatt.writeCharacteristic(writeCharacteristic)) {
            // Masking with 0xFF stores the command as 0 to 255, the range that onReceived compares
            // against.
            pending = action.getCMD() & 0xFF;
            handler.postDelayed(replyTimeout, REPLY_TIMEOUT);
        } else {
            Log.e(TAG, "Write failed: " + action.getCMD());
            // Posting rather than calling directly lets the next command be tried after this call
            // returns instead of recursing.
            handler.post(sendNextRunnable);
        }
    }

    private final Runnable sendNextRunnable = new Runnable() {
        @Override
        public void run() {
            sendNext();
        }
    };

    private final Runnable replyTimeout = new Runnable() {
        @Override
        public void run() {
            // The timed-out command is abandoned with no callback; the queue simply moves on.
            Log.w(TAG, "No answer to " + pending);
            pending = NONE;
            sendNext();
        }
    };

    // ---------------------------------------------------------------------------------------------
    // Answers
    // ---------------------------------------------------------------------------------------------

    private static int number(byte[] frame, int from, int length) {
        int value = 0;
        // Reads from the highest byte down, so the first byte ends up least significant: 0x10,
        // 0x27, 0x00 gives 0x002710 = 10000.
        for (int i = from + length - 1; i >= from; i--) {
            value = (value << 8) | (frame[i] & 0xFF);
        }
        return value;
    }

    /**
     * The date at frame[from] (year, month, day and, with time set, hour, minute and second), or
     * null when the year byte is 0xFF.
     */
    private static Calendar calendar(byte[] frame, int from, boolean time) {
        // A year byte of 0xFF marks a missing record; callers pass the resulting null on to the
        // callbacks.
        if ((frame[from] & 0xFF) == 0xFF) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        // Clearing first zeroes the time and millisecond fields, so a date without time is exactly
        // midnight.
        calendar.clear();
        // The watch counts months from 1 and Calendar from 0, so month byte 1 becomes
        // Calendar.JANUARY.
        calendar.set(2000 + frame[from], frame[from + 1] - 1, frame[from + 2]);
        if (time) {
            calendar.set(Calendar.HOUR_OF_DAY, frame[from + 3]);
            calendar.set(Calendar.MINUTE, frame[from + 4]);
            calendar.set(Calendar.SECOND, frame[from + 5]);
        }
        return calendar;
    }

    @Override
    protected void onReceived(byte[] frame) {
        // Frames of the wrong size or with a wrong checksum are logged and ignored, and they don't
        // release a pending command; only the timeout does then.
        if (frame.length != 16 || checksum(frame) != frame[15]) {
            Log.e(TAG, "Bad frame " + Arrays.toString(frame));
            return;
        }
        // Bit 7 flags an error answer; the low 7 bits are the command it answers. For example 0xC1
        // answers 0x41 with an error.
        int command = frame[0] & 0x7F;
        // A matching answer, whether or not it is an error, frees the queue. The next command is
        // posted so it is sent after this frame is handled.
        if (command == pending) {
            pending = NONE;
            handler.removeCallbacks(replyTimeout);
            handler.post(sendNextRunnable);
        }
        // An error answer reaches no callback, so screens waiting on it see nothing.
        if ((frame[0] & 0x80) != 0) {
            Log.e(TAG, "Error answer to " + command);
            return;
        }
        switch (command) {
            case CMD_GET_TIME:
                dataCallback.getTime(calendar(frame, 1, true));
                break;
            case CMD_GET_PERSONAL:
                // Bytes 6 to 14 hold the nickname. trim removes padding spaces and NUL bytes,
                // since both are at or below U+0020.
                String nickname = new String(frame, 6, 9, StandardCharsets.US_ASCII).trim();
                // Gender is passed as a signed byte; age, height, weight and heart rate are read
                // as 0 to 255.
                dataCallback.getPersonalInformation(frame[1], frame[2] & 0xFF, frame[3] & 0xFF, frame[4] & 0xFF,
                        frame[5] & 0xFF, nickname);
                break;
            case CMD_GET_TARGET:
                // Three bytes, least significant first, so goals up to 16777215 steps.
                dataCallback.getTargetSteps(number(frame, 1, 3));
                break;
            case CMD_GET_SLEEP_MODE:
                dataCallback.getSleepMonitorMode(frame[1] != 0);
                break;
            case CMD_SWITCH_SLEEP_MODE:
                dataCallback.switchSleepMonitorMode();
                break;
            case CMD_GET_CURRENT:
                // Byte layout: steps 1–3, active minutes 4–5, calories 6–8, distance 9–11, steps
                // per minute 12–13.
                dataCallback.getCurrentActivityInformation(number(frame, 1, 3), number(frame, 4, 2), number(frame, 6, 3),
                        number(frame, 9, 3), number(frame, 12, 2));
                break;
            case CMD_REAL_TIME:
                dataCallback.realTimeMeterMode(number(frame, 1, 3), number(frame, 4, 2), number(frame, 6, 3),
                        number(frame, 9, 3), number(frame, 12, 2));
                break;
            case CMD_GET_TOTAL:
                // Part 0: steps, active minutes, calories. Part 1: distance, step goal.
                if (frame[2] == 0) {
                    // Byte 1 is the day index and byte 2 the part, 0 or any other value; the date
                    // starts at byte 3, the counts at byte 6.
                    dataCallback.getTotalActivityData0(frame[1], calendar(frame, 3, false), number(frame, 6, 3),
                            number(frame, 9, 2), number(frame, 11, 3));
                } else {
                    dataCallback.getTotalActivityData1(frame[1], calendar(frame, 3, false), number(frame, 6, 3),
                            number(frame, 9, 2));
                }
                break;
            case CMD_GET_DETAIL:
                receiveDetail(frame);
                break;
            case CMD_GET_ECG:
                // An ECG record puts its date and time at bytes 2 to 7 and its heart rate at byte
                // 8.
                dataCallback.getECGData(calendar(frame, 2, true), frame[8] & 0xFF);
                break;
            case CMD_ECG_MODE:
                // Byte 1 selects the push type: 0 carries 13 raw samples in bytes 2 to 14,
                // anything else a heart rate in byte 2.
                if (frame[1] == 0) {
                    dataCallback.ECGMode(Arrays.copyOfRange(frame, 2, 15));
                } else {
                    dataCallback.ECGMode(frame[2] & 0xFF);
                }
                break;
            case CMD_STOP_ECG:
                dataCallback.stopECGMode();
                break;
            case CMD_ECG_DELETED:
                dataCallback.deleteECGData();
                break;
            case CMD_RESET:
                dataCallback.resetToFactorySettingsResponse();
                break;
            case CMD_BOND_SEND:
                // Only a status byte of exactly 1 counts as success.
                dataCallback.safeBondingSendPassword(frame[1] == 1);
                break;
            case CMD_BOND_SAVE:
                dataCallback.safeBondingSavePassword();
                break;
            case CMD_BOND_STATUS:
                dataCallback.safeBondingStatus(frame[1] == 1);
                break;
        }
    }

    /**
     * Byte 1 is the slot (0 to 95), byte 2 its kind: 0 activity (steps, steps per minute,
     * calories, distance, 2 bytes each from byte 6), 1 sleep (8 movement counts from byte 6), 0xFF
     * no detail for the day. The date follows at byte 3.
     */
    private void receiveDetail(byte[] frame) {
        // The 0xFF marker is checked before the date is read, because such a frame carries no
        // slot.
        if ((frame[2] & 0xFF) == 0xFF) {
            dataCallback.getDetailActivityDataWithOutData();
            return;
        }
        int index = frame[1] & 0xFF;
        Calendar calendar = calendar(frame, 3, false);
        // The slot's start is its index times 15 minutes after midnight: slot 34 starts 510
        // minutes in, at 08:30.
        calendar.add(Calendar.MINUTE, index * 15);
        if (frame[2] == 0) {
            dataCallback.getDetailActivityDataActivityData(index, calendar, number(frame, 6, 2), number(frame, 8, 2),
                    number(frame, 10, 2), number(frame, 12, 2));
        } else {
            HashMap<Calendar, Integer> sleepQualities = new HashMap<>();
            for (int i = 0; i < 8; i++) {
                // Each part needs its own Calendar as a map key; the eight parts start at minutes
                // 0, 2, … 14 of the slot.
                Calendar part = (Calendar) calendar.clone();
                part.add(Calendar.MINUTE, i * 2);
                sleepQualities.put(part, frame[6 + i] & 0xFF);
            }
            dataCallback.getDetailActivityDataSleepQuality(index, calendar, sleepQualities);
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Commands
    // ---------------------------------------------------------------------------------------------

    public void setTime(Calendar calendar, int priority) {
        // The year is sent as an offset from 2000 and the month from 1, matching how calendar()
        // decodes them.
        enqueue(CMD_SET_TIME, priority, calendar.get(Calendar.YEAR) - 2000, calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE),
                calendar.get(Calendar.SECOND));
    }

    public void getTime(int priority) {
        enqueue(CMD_GET_TIME, priority);
    }

    /**
     * Gender 1 for male, height in cm, weight in kg, resting heart rate in beats per minute.
     */
    public void setPersonalInformation(byte gender, byte age, byte height, byte weight, byte heartRate, int priority) {
        enqueue(CMD_SET_PERSONAL, priority, gender, age, height, weight, heartRate);
    }

    public void getPersonalInformation(int priority) {
        enqueue(CMD_GET_PERSONAL, priority);
    }

    public void setTargetSteps(Integer steps, int priority) {
        // Split least significant byte first: 10000 (0x002710) is sent as 0x10, 0x27, 0x00.
        enqueue(CMD_SET_TARGET, priority, steps, steps >> 8, steps >> 16);
    }

    public void getTargetSteps(int priority) {
        enqueue(CMD_GET_TARGET, priority);
    }

    public void getSleepMonitorMode(int priority) {
        enqueue(CMD_GET_SLEEP_MODE, priority);
    }

    public void switchSleepMonitorMode(int priority) {
        enqueue(CMD_SWITCH_SLEEP_MODE, priority);
    }

    public void getCurrentActivityInformation(int priority) {
        enqueue(CMD_GET_CURRENT, priority);
    }

    /**
     * The totals of the day index days ago.
     */
    public void getTotalActivityData(int index, int priority) {
        // Index 0 is today; only its low 8 bits are sent.
        enqueue(CMD_GET_TOTAL, priority, index);
    }

    /**
     * The 96 slots of the day index days ago.
     */
    public void getDetailActivityData(int index, int priority) {
        enqueue(CMD_GET_DETAIL, priority, index);
    }

    public void startRealTimeMeterMode(int priority) {
        // The data byte 1 turns the mode on. The watch then pushes frames with this command byte
        // that reach realTimeMeterMode.
        enqueue(CMD_REAL_TIME, priority, 1);
    }

    /**
     * The index-th stored ECG record, the latest first.
     */
    public void getECGData(int index, int priority) {
        enqueue(CMD_GET_ECG, priority, index);
    }

    public void startECGMode(int priority) {
        enqueue(CMD_ECG_MODE, priority, 1);
    }

    public void stopECGMode(int priority) {
        enqueue(CMD_STOP_ECG, priority);
    }

    public void resetToFactorySettings(int priority) {
        enqueue(CMD_RESET, priority);
    }

    public void safeBondingSendPassword(String password, int priority) {
        enqueue(CMD_BOND_SEND, priority, password(password));
    }

    public void safeBondingSavePassword(String password, int priority) {
        enqueue(CMD_BOND_SAVE, priority, password(password));
    }

    private static byte[] password(String password) {
        // Pads with zero bytes or truncates to the 14 data bytes. The result is a byte[], so the
        // byte-array enqueue is used and no cast to byte is applied.
        return Arrays.copyOf(password.getBytes(StandardCharsets.US_ASCII), 14);
    }
}
