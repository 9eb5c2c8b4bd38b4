/* Stand-in for the MediaTek LE profiles' PxpFmStatusRegister (com.mediatek.leprofiles): find me (FMP), proximity (PxP) and battery (BAS) of the simulated watch (standin.SimulatedWatch). */
package com.mediatek.leprofiles;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;

import com.mediatek.leprofiles.bas.BatteryChangeListener;
import com.mediatek.leprofiles.fmppxp.CalibrateListener;
import com.mediatek.wearable.WearableListener;
import com.mediatek.wearable.WearableManager;

import standin.SimulatedWatch;

/** Profile answers come on the main looper; the battery level is read on every connection. */
public class PxpFmStatusRegister {
    private static final int CONNECTED = 3, TOLERANCE = 5;
    private static PxpFmStatusRegister instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int findMeStatus;
    private BatteryChangeListener batteryListener;

    private PxpFmStatusRegister() {
        WearableManager.getInstance().registerWearableListener(new WearableListener() {
            @Override
            public void onConnectChange(int oldState, int newState) {
                if (newState == CONNECTED) readBattery();
                else findMeStatus = 0;
            }

            @Override
            public void onDeviceChange(BluetoothDevice device) {}

            @Override
            public void onDeviceScan(BluetoothDevice device) {}

            @Override
            public void onModeSwitch(int mode) {}
        });
    }

    public static synchronized PxpFmStatusRegister getInstance() {
        if (instance == null) instance = new PxpFmStatusRegister();
        return instance;
    }

    private static boolean linked() { return WearableManager.getInstance().isAvailable(); }

    /** The alert level the watch is ringing at: 0 none, 1 mild, 2 high. */
    public int getFindMeStatus() { return findMeStatus; }

    /** Makes the watch ring at the level (0 stops it); nothing without a link. */
    public void setFindMeStatus(int level) {
        if (!linked()) return;
        SimulatedWatch w = SimulatedWatch.get();
        w.record("setFindMeStatus", level);
        if (level > 0 && findMeStatus == 0) w.findDevice++;
        findMeStatus = level;
    }

    /** The proximity alert: on/off, range alert on/off, range type, path-loss threshold (dB) and its tolerance; sent when linked. */
    public void setPxpParams(boolean alert, boolean rangeAlert, int rangeType, int threshold, int tolerance) {
        if (linked()) SimulatedWatch.get().record("setPxpParams", new int[]{alert ? 1 : 0, rangeAlert ? 1 : 0, rangeType, threshold, tolerance});
    }

    /** Measures the path loss (0 dBm sent, so it is -rssi) for timeMillis, then reports it as the threshold. */
    public void calibrate(CalibrateListener listener, int timeMillis) {
        handler.postDelayed(() -> {
            boolean ok = linked();
            listener.onCalibrateFinished(ok, ok ? -SimulatedWatch.get().rssi : 0, ok ? TOLERANCE : 0);
        }, Math.max(0, timeMillis));
    }

    public void setBatteryChangeListener(BatteryChangeListener listener) {
        batteryListener = listener;
        if (linked()) readBattery();
    }

    private void readBattery() {
        int level = SimulatedWatch.get().battery;
        handler.post(() -> {
            BatteryChangeListener l = batteryListener;
            if (l != null) l.onBatteryValueChanged(level, true);
        });
    }
}
