/* Stand-in for the Zeroner SDK's AbsBle (com.zeroner.blemidautumn.bluetooth.impl): the link to the simulated watch (standin.SimulatedWatch). */
package com.zeroner.blemidautumn.bluetooth.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.zeroner.blemidautumn.bean.WristBand;
import com.zeroner.blemidautumn.bluetooth.IBle;
import com.zeroner.blemidautumn.bluetooth.IDataReceiveHandler;
import com.zeroner.blemidautumn.bluetooth.SuperBleSDK;

import java.util.function.Consumer;

import standin.SimulatedWatch;

/** Link events reach the IDataReceiveHandlers on the main looper. The last watch connected is kept in the app's default preferences. */
public abstract class AbsBle implements IBle {
    private static final String NAME = "com.zeroner.app.ACTION_DEVICE_NAME", ADDRESS = "com.zeroner.app.ACTION_DEVICE_ADDRESS";
    protected final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private WristBand wristBand;
    private boolean connected;

    protected AbsBle(Context context) { this.context = context; }

    public void setWristBand(WristBand wristBand) { this.wristBand = wristBand; }

    public WristBand getWristBand() { return wristBand; }

    private SharedPreferences prefs() { return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE); }

    /** Reports the watch when it is in range. */
    public void startScan(boolean all) {
        SimulatedWatch w = SimulatedWatch.get();
        if (!w.inRange) return;
        WristBand found = new WristBand(w.name, w.address);
        each(h -> h.onScanResult(found));
    }

    /** Scan results are reported at once, so nothing is pending. */
    public void stopScan() {}

    /** The link drops only when the app disconnects, so there is never anything to reconnect. */
    public void setNeedReconnect(boolean on) {}

    /** Connects to the wristband set, when it is the watch and the watch is in range. */
    public void connect() {
        SimulatedWatch w = SimulatedWatch.get();
        if (wristBand == null || isConnected()) return;
        boolean found = connected = w.inRange && w.address.equalsIgnoreCase(wristBand.getAddress());
        if (found) {
            w.connected = w.bound = true;
            prefs().edit().putString(NAME, w.name).putString(ADDRESS, w.address).apply();
        }
        each(h -> h.connectStatue(found));
    }

    public boolean isConnected() { return connected && SimulatedWatch.get().connected; }

    public void disconnect(String address, boolean byUser) {
        if (!isConnected()) return;
        connected = SimulatedWatch.get().connected = false;
        each(h -> h.connectStatue(false));
    }

    /** The watch forgets the phone and the SDK the watch. */
    public void unbindDevice() {
        if (isConnected()) {
            SimulatedWatch.get().record("unbindDevice", null);
            SimulatedWatch.get().bound = false;
        }
        prefs().edit().remove(NAME).remove(ADDRESS).apply();
        disconnect(null, true);
    }

    /** Stand-in hook: the watch sends a packet of its own accord, e.g. type 64 {"keyCode":1} for its shutter key. */
    public void watchSends(int type, String json) {
        if (isConnected()) each(h -> h.onDataArrived(SuperBleSDK.SDK_Mtk, type, json));
    }

    protected void each(Consumer<IDataReceiveHandler> call) {
        handler.post(() -> { for (IDataReceiveHandler h : SuperBleSDK.listeners()) call.accept(h); });
    }
}
