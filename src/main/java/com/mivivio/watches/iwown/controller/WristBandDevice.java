package com.mivivio.watches.iwown.controller;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.util.Log;

import com.mivivio.watches._library.GattDevice;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.UUID;

/**
 * The Iwown wristband over GATT. Both ways a frame is a 4-byte header (FRAME_START, the command or
 * data type, the payload length low and high byte) and its payload, cut into writes and
 * notifications of at most 20 bytes. Reads are asked with the data type as command and answered
 * with frames of that type (CallbackHandler.DATA_FLAG, parsed by the iwown models); settings are
 * that type with the SET bit. Everything reaches the CallbackHandler on the main looper.
 */
public class WristBandDevice extends GattDevice {
    private static final String TAG = WristBandDevice.class.getSimpleName();

    private static final UUID SERVICE_UUID = UUID.fromString("0000ff20-0000-1000-8000-00805f9b34fb");
    private static final UUID WRITE_UUID = UUID.fromString("0000ff21-0000-1000-8000-00805f9b34fb");
    private static final UUID NOTIFY_UUID = UUID.fromString("0000ff22-0000-1000-8000-00805f9b34fb");

    private static final byte FRAME_START = 0x5A;
    private static final int CHUNK = 20;

    private static final int CMD_DEVICE_INFO = 0x00;
    private static final int CMD_DATE = 0x08;
    private static final int CMD_ALARM = 0x15;
    private static final int CMD_SEDENTARY = 0x17;
    private static final int CMD_OPTIONS = 0x19;
    private static final int CMD_SPORTS = 0x1A;
    private static final int CMD_SPORT_GOALS = 0x1C;
    private static final int CMD_USER = 0x21;
    private static final int CMD_SEGMENTS = 0x28;
    private static final int CMD_CURRENT = 0x29;
    private static final int CMD_SCHEDULE = 0x30;
    private static final int CMD_SCHEDULE_CLOSE = 0x31;
    private static final int CMD_SCHEDULE_CLEAR = 0x32;
    private static final int CMD_CAMERA = 0x40;
    private static final int CMD_HEART_RATE = 0x51;
    private static final int CMD_TEXT = 0x60;
    private static final int SET = 0x80;

    private static WristBandDevice instance;

    private CallbackHandler callbackHandler;
    private boolean writing;
    private final LinkedList<byte[]> writes = new LinkedList<>();
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();

    public static synchronized WristBandDevice getInstance() {
        if (instance == null) {
            instance = new WristBandDevice();
        }
        return instance;
    }

    private WristBandDevice() {
        super(SERVICE_UUID, WRITE_UUID, NOTIFY_UUID);
    }

    public void setCallbackHandler(CallbackHandler callbackHandler) {
        this.callbackHandler = callbackHandler;
    }

    public BluetoothDevice getRemoteDevice(String address) {
        return adapter().getRemoteDevice(address);
    }

    /**
     * Every device found is reported once per scan (SCAN_FLAG).
     */
    @Override
    protected void onFound(BluetoothDevice device) {
        notifyHandler(CallbackHandler.SCAN_FLAG, device);
    }

    @Override
    protected void close() {
        super.close();
        writes.clear();
        writing = false;
        received.reset();
    }

    @Override
    protected void onConnected() {
        notifyHandler(CallbackHandler.CONNECT_FLAG, true);
    }

    @Override
    protected void onDisconnected() {
        notifyHandler(CallbackHandler.CONNECT_FLAG, false);
    }

    @Override
    protected void onWritten() {
        writing = false;
        notifyHandler(CallbackHandler.CHARACTIC_FLAG);
        writeNext();
    }

    /**
     * Joins notifications into frames; a chunk that does not start a frame while none is open is
     * dropped.
     */
    @Override
    protected void onReceived(byte[] chunk) {
        if (received.size() == 0 && (chunk.length < 4 || chunk[0] != FRAME_START)) {
            return;
        }
        received.write(chunk, 0, chunk.length);
        byte[] data = received.toByteArray();
        int length = 4 + ((data[2] & 0xFF) | (data[3] & 0xFF) << 8);
        if (data.length >= length) {
            received.reset();
            notifyHandler(CallbackHandler.DATA_FLAG, data[1], Arrays.copyOf(data, length));
        }
    }

    private void notifyHandler(int what, Object... obj) {
        if (callbackHandler != null) {
            callbackHandler.obtainMessage(what, obj).sendToTarget();
        }
    }

    private void send(int command, byte[] payload) {
        if (!isConnected()) {
            return;
        }
        byte[] frame = new byte[4 + payload.length];
        frame[0] = FRAME_START;
        frame[1] = (byte) command;
        frame[2] = (byte) payload.length;
        frame[3] = (byte) (payload.length >> 8);
        System.arraycopy(payload, 0, frame, 4, payload.length);
        for (int i = 0; i < frame.length; i += CHUNK) {
            writes.add(Arrays.copyOfRange(frame, i, Math.min(frame.length, i + CHUNK)));
        }
        writeNext();
    }

    private void send(int command, int... values) {
        byte[] payload = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            payload[i] = (byte) values[i];
        }
        send(command, payload);
    }

    private void writeNext() {
        if (writing || gatt == null || writeCharacteristic == null || writes.isEmpty()) {
            return;
        }
        writeCharacteristic.setValue(writes.peek());
        writing = gatt.writeCharacteristic(writeCharacteristic);
        if (writing) {
            writes.poll();
        }
        if (!writing) {
            Log.e(TAG, "Write failed");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    writeNext();
                }
            });
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Commands
    // ---------------------------------------------------------------------------------------------

    public void getDeviceInfo() {
        send(CMD_DEVICE_INFO);
    }

    /**
     * The phone's time; month and day go zero-based, as in the data frames.
     */
    public void setDate() {
        Calendar c = Calendar.getInstance();
        send(SET | CMD_DATE, c.get(Calendar.YEAR) - 2000, c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH) - 1,
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
    }

    /**
     * Written in DeviceOptions' byte order; backgroundColor is sent as its inverse_color negated.
     */
    public void setOptions(boolean ledSwitch, boolean gestureSwitch, boolean imperialUnits, boolean hour12, boolean sleepSwitch,
                           boolean advSwitch, int backlightStart, int backlightEnd, int language, boolean backgroundColor,
                           boolean disconnectTip) {
        send(SET | CMD_OPTIONS, ledSwitch ? 1 : 0, gestureSwitch ? 1 : 0, imperialUnits ? 1 : 0, hour12 ? 1 : 0,
                sleepSwitch ? 1 : 0, advSwitch ? 1 : 0, backlightStart, backlightEnd, backgroundColor ? 0 : 1, language,
                disconnectTip ? 1 : 0);
    }

    public void getSupportSports() {
        send(CMD_SPORTS);
    }

    public void getUserInfo() {
        send(CMD_USER);
    }

    /**
     * Height in cm, weight in kg, goal in steps (at most 65535).
     */
    public void setUserInfo(int height, int weight, Boolean male, Integer age, int goal) {
        send(SET | CMD_USER, height, weight, male ? 1 : 0, age, goal, goal >> 8);
    }

    public void getAlarm(int index) {
        send(CMD_ALARM, index);
    }

    /**
     * weekdays as ByteUtil.getByteFromDays gives it; all zero clears the slot.
     */
    public void setAlarm(int index, Integer weekdays, Integer hour, Integer minute) {
        send(SET | CMD_ALARM, index, weekdays, hour, minute);
    }

    public void getSedentaryReminder() {
        send(CMD_SEDENTARY);
    }

    /**
     * All zero switches the reminder off.
     */
    public void setSedentaryReminder(Integer startHour, Integer endHour, Integer weekdays) {
        send(SET | CMD_SEDENTARY, startHour, endHour, weekdays);
    }

    public void getSportGoles(int day) {
        send(CMD_SPORT_GOALS, day);
    }

    /**
     * The bytes as IwownDeviceManager.setSports builds them.
     */
    public void setSportGole(ArrayList<Byte> bytes) {
        byte[] payload = new byte[bytes.size()];
        for (int i = 0; i < payload.length; i++) {
            payload[i] = bytes.get(i);
        }
        send(SET | CMD_SPORT_GOALS, payload);
    }

    /**
     * Month and day one-based, as the schedule screens give them; the title's length goes first,
     * then the title and the text in UTF-8.
     */
    public void setSchedule(Integer year, Integer month, Integer day, Integer hour, Integer minute, String title, String text) {
        byte[] titleBytes = title.getBytes(StandardCharsets.UTF_8);
        byte[] textBytes = text.getBytes(StandardCharsets.UTF_8);
        byte[] payload = new byte[6 + titleBytes.length + textBytes.length];
        System.arraycopy(scheduleDate(year, month, day, hour, minute), 0, payload, 0, 5);
        payload[5] = (byte) titleBytes.length;
        System.arraycopy(titleBytes, 0, payload, 6, titleBytes.length);
        System.arraycopy(textBytes, 0, payload, 6 + titleBytes.length, textBytes.length);
        send(SET | CMD_SCHEDULE, payload);
    }

    public void closeSchedule(int year, int month, int day, int hour, int minute) {
        send(SET | CMD_SCHEDULE_CLOSE, scheduleDate(year, month, day, hour, minute));
    }

    public void clearAllSchedules() {
        send(SET | CMD_SCHEDULE_CLEAR);
    }

    public void getSchedule() {
        send(CMD_SCHEDULE);
    }

    public void getSchedule(Integer year, Integer month, Integer day, Integer hour, Integer minute) {
        send(CMD_SCHEDULE, scheduleDate(year, month, day, hour, minute));
    }

    private static byte[] scheduleDate(int year, int month, int day, int hour, int minute) {
        return new byte[]{(byte) (year - 2000), (byte) (month - 1), (byte) (day - 1), (byte) hour, (byte) minute};
    }

    /**
     * While on, the wristband's key takes photos (a CMD_MANUAL_MODE_CONTROL frame with key 1).
     */
    public void setCameraControl(boolean on) {
        send(SET | CMD_CAMERA, on ? 1 : 0);
    }

    /**
     * A text for the wristband to show with its font library: type 1 for calls and SMS, 2 for app
     * notifications.
     */
    public void writeWristBandFontLibrary(Context context, int type, String text) {
        byte[] textBytes = text.getBytes(StandardCharsets.UTF_8);
        byte[] payload = new byte[1 + textBytes.length];
        payload[0] = (byte) type;
        System.arraycopy(textBytes, 0, payload, 1, textBytes.length);
        send(SET | CMD_TEXT, payload);
    }

    /**
     * With start set the wristband sends its day totals (CMD_DIALY_CURR_DATA frames).
     */
    public void syncCurrentData(boolean start) {
        send(CMD_CURRENT, start ? 1 : 0);
    }

    /**
     * With start set the wristband sends its sleep and activity segments (CMD_SEGMENT_DATA frames).
     */
    public void syncActivityData(boolean start) {
        send(CMD_SEGMENTS, start ? 1 : 0);
    }

    /**
     * With start set the wristband sends its heart-rate records and per-minute details
     * (CMD_HEARTRATE_DATA and CMD_HEARTRATE_DETAIL frames).
     */
    public void syncHeartRateData(boolean start) {
        send(CMD_HEART_RATE, start ? 1 : 0);
    }
}
