/* Stand-in for the MediaTek wearable SDK's WearableManager (com.mediatek.wearable), answering from the simulated watch (standin.SimulatedWatch). */
package com.mediatek.wearable;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.os.Handler;
import android.os.Looper;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import standin.SimulatedWatch;

/** The link to the watch; listeners and controllers are called on the main looper. */
public class WearableManager {
    private static final int NONE = 0, CONNECTING = 2, CONNECTED = 3, CONNECT_FAIL = 4;
    private static WearableManager instance;

    /** Stand-in hook: whoever plays the watch's side of the channels (a run or a test) gets what the controllers send. */
    public interface Peer { void onData(Controller from, String command, byte[] data); }
    public static Peer peer;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<WearableListener> listeners = new ArrayList<>();
    private final HashSet<Controller> controllers = new HashSet<>();
    private BluetoothDevice remote;
    private int state = NONE, mode = 1;

    public static synchronized WearableManager getInstance() {
        if (instance == null) instance = new WearableManager();
        return instance;
    }

    /** Reads the working mode (attribute mode: 0 SPP, 1 DOGP, the default) from the config xml; false when it can't be read. */
    public boolean init(boolean autoConnect, Context context, String name, int config) {
        try {
            mode = readMode(context, config, mode);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** The value of the first mode attribute in the xml resource, else the given default. */
    public static int readMode(Context context, int config, int mode) throws Exception {
        try (XmlResourceParser p = context.getResources().getXml(config)) {
            for (int e; (e = p.next()) != XmlPullParser.END_DOCUMENT; ) {
                String v = e == XmlPullParser.START_TAG ? p.getAttributeValue(null, "mode") : null;
                if (v != null) return Integer.parseInt(v);
            }
        }
        return mode;
    }

    public int getWorkingMode() { return mode; }

    public synchronized void registerWearableListener(WearableListener l) { if (!listeners.contains(l)) listeners.add(l); }

    public synchronized void unregisterWearableListener(WearableListener l) { listeners.remove(l); }

    private synchronized List<WearableListener> listeners() { return new ArrayList<>(listeners); }

    public void scanDevice(boolean on) {
        SimulatedWatch w = SimulatedWatch.get();
        if (!on || !w.inRange) return;
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(w.address);
        handler.post(() -> { for (WearableListener l : listeners()) l.onDeviceScan(device); });
    }

    public void setRemoteDevice(BluetoothDevice device) {
        remote = device;
        handler.post(() -> { for (WearableListener l : listeners()) l.onDeviceChange(device); });
    }

    public BluetoothDevice getRemoteDevice() { return remote; }

    /** Connects to the remote device when it is the watch and the watch is in range. */
    public void connect() {
        if (remote == null || state == CONNECTED || state == CONNECTING) return;
        SimulatedWatch w = SimulatedWatch.get();
        setState(CONNECTING);
        boolean found = w.inRange && w.address.equalsIgnoreCase(remote.getAddress());
        if (found) w.connected = w.bound = true;
        setState(found ? CONNECTED : CONNECT_FAIL);
    }

    public void disconnect() {
        if (state == CONNECTED) SimulatedWatch.get().connected = false;
        if (state != NONE) setState(NONE);
    }

    private void setState(int newState) {
        int old = state;
        state = newState;
        handler.post(() -> {
            for (WearableListener l : listeners()) l.onConnectChange(old, newState);
            for (Controller c : getControllers()) c.onConnectionStateChange(newState);
        });
    }

    public int getConnectState() { return state; }

    public boolean isAvailable() { return state == CONNECTED && SimulatedWatch.get().connected; }

    public synchronized HashSet<Controller> getControllers() { return new HashSet<>(controllers); }

    public void addController(Controller c) {
        synchronized (this) { if (!controllers.add(c)) return; }
        c.init();
    }

    public void removeController(Controller c) {
        synchronized (this) { if (!controllers.remove(c)) return; }
        c.tearDown();
    }

    /** A controller's data reaches the watch: noted in its record as the command text followed by the data's text. */
    void send(Controller from, String command, byte[] data) {
        if (!isAvailable()) throw new IllegalStateException("no watch connected");
        SimulatedWatch.get().record(command + (data == null ? "" : new String(data)), data);
        Peer p = peer;
        if (p != null) handler.post(() -> p.onData(from, command, data));
    }

    /** Stand-in hook: the watch sends data on a command type; every controller of that type gets it, on the main looper. */
    public void receive(int cmdType, byte[] data) {
        handler.post(() -> {
            if (!isAvailable()) return;
            for (Controller c : getControllers()) if (c.getCmdType() == cmdType) c.onReceive(data);
        });
    }
}
