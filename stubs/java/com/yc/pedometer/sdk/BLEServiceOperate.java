/* Stand-in for the UTE watch SDK (com.yc.pedometer), answering from the simulated watch (standin.SimulatedWatch). */
package com.yc.pedometer.sdk;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import standin.SimulatedWatch;

/** Starts the SDK's service (reported through the status callback), scans, connects. */
public class BLEServiceOperate {
    private static final int SERVICE_STARTED = 1, DISCONNECT_STATUS = 19, CONNECTED_STATUS = 20;
    private static BLEServiceOperate instance;
    private final Context context;
    private ServiceStatusCallback statusCallback;
    private DeviceScanInterfacer scanListener;
    private BluetoothLeService service;
    private boolean scanning;

    private BLEServiceOperate(Context context) {
        this.context = context;
        post(() -> {
            service = new BluetoothLeService();
            if (statusCallback != null) statusCallback.OnServiceStatuslt(SERVICE_STARTED);
        });
    }

    public static synchronized BLEServiceOperate getInstance(Context context) {
        if (instance == null) instance = new BLEServiceOperate(context);
        return instance;
    }

    static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }

    /** Hands a result code to the service's callback, later on the main looper. */
    static void result(boolean success, int code) {
        post(() -> {
            BluetoothLeService s = instance == null ? null : instance.service;
            if (s != null && s.callback != null) s.callback.OnResult(success, code);
        });
    }

    public boolean isSupportBle4_0() { return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE); }

    public void setServiceStatusCallback(ServiceStatusCallback callback) { statusCallback = callback; }

    /** Null until the service has started. */
    public BluetoothLeService getBleService() { return service; }

    public void setDeviceScanListener(DeviceScanInterfacer listener) { scanListener = listener; }

    public void startLeScan() {
        scanning = true;
        post(() -> {
            SimulatedWatch w = SimulatedWatch.get();
            // Reports only the simulated watch, once per call, at a fixed RSSI of -60, whereas a
            // real BLE scan reports each advertising device it hears with its measured signal
            // strength.
            if (scanning && w.inRange && scanListener != null)
                scanListener.LeScanCallback(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(w.address), -60);
        });
    }

    public void stopLeScan() { scanning = false; }

    public void connect(String address) {
        SimulatedWatch w = SimulatedWatch.get();
        // Decided at once by range and address match, with no radio link attempted, so it cannot
        // time out as a real BLE connection can.
        boolean ok = w.inRange && w.address.equalsIgnoreCase(address);
        if (ok) w.connected = true;
        result(ok, ok ? CONNECTED_STATUS : DISCONNECT_STATUS);
    }

    public void disConnect() {
        SimulatedWatch w = SimulatedWatch.get();
        if (!w.connected) return;
        w.connected = false;
        result(true, DISCONNECT_STATUS);
    }
}
