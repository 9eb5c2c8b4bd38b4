/* Stand-in for the CRP watch SDK (com.caltenex.ble), answering from the simulated watch (standin.SimulatedWatch). */
package com.caltenex.ble;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.caltenex.ble.conn.CRPBleDevice;
import com.caltenex.ble.scan.bean.CRPScanDevice;
import com.caltenex.ble.scan.callback.CRPScanCallback;

import java.util.ArrayList;
import java.util.List;

import standin.SimulatedWatch;

/** The SDK's entry point: scans and hands out devices by address. */
public class CRPBleClient {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static CRPBleClient create(Context context) { return new CRPBleClient(); }

    /** Reports the watch if it is in range, then the whole find once the time is up. */
    public void scanDevice(CRPScanCallback callback, long millis) {
        cancelScan();
        List<CRPScanDevice> found = new ArrayList<>();
        SimulatedWatch w = SimulatedWatch.get();
        if (w.inRange) {
            CRPScanDevice device = new CRPScanDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(w.address));
            found.add(device);
            handler.post(() -> callback.onScanning(device));
        }
        handler.postDelayed(() -> callback.onScanComplete(found), millis);
    }

    public void cancelScan() { handler.removeCallbacksAndMessages(null); }

    public CRPBleDevice getBleDevice(String address) { return new CRPBleDevice(address); }
}
