package com.mivivio.watches._library;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.mivivio.watches.app.controller.App;
import com.mivivio.watches.app.controller.manager.AppDeviceManager;

import java.util.ArrayList;
import java.util.UUID;

/**
 * What the GATT watch drivers share: the scan, the link to the device AppDeviceManager keeps, and a
 * service with one write and one notify characteristic, whose notifications are switched on before
 * the link counts as connected. Every event reaches the subclass on the main looper.
 */
public abstract class GattDevice {
    private static final UUID CCCD_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final String tag = getClass().getSimpleName();
    private final UUID serviceUuid, writeUuid, notifyUuid;

    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected final ArrayList<BluetoothDevice> found = new ArrayList<>();
    protected BluetoothGatt gatt;
    protected BluetoothGattCharacteristic writeCharacteristic;
    private boolean connected;
    private ScanCallback scanCallback;
    private String target;

    protected GattDevice(UUID serviceUuid, UUID writeUuid, UUID notifyUuid) {
        this.serviceUuid = serviceUuid;
        this.writeUuid = writeUuid;
        this.notifyUuid = notifyUuid;
    }

    /** A device seen for the first time in this scan. */
    protected abstract void onFound(BluetoothDevice device);

    /** The scan has ended, after its time or when stopped; targetMissed when findToConnect did not find its device. */
    protected void onScanEnded(boolean targetMissed) {
    }

    /** Notifications are on: the link is ready for commands. */
    protected abstract void onConnected();

    protected abstract void onDisconnected();

    /** The watch has taken the last write. */
    protected void onWritten() {
    }

    /** A notification from the watch. */
    protected abstract void onReceived(byte[] value);

    public boolean isConnected() {
        return connected;
    }

    protected BluetoothAdapter adapter() {
        return ((BluetoothManager) App.getInstance().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    // ---------------------------------------------------------------------------------------------
    // Scan and connection
    // ---------------------------------------------------------------------------------------------

    /**
     * Each device found goes to onFound once; the scan ends after timeoutMillis. A new scan drops
     * the device findToConnect was looking for.
     */
    public void startLeScan(long timeoutMillis) {
        stopScan();
        target = null;
        BluetoothLeScanner scanner = adapter().getBluetoothLeScanner();
        if (scanner == null) {
            return;
        }
        found.clear();
        scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, final ScanResult result) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onDeviceFound(result.getDevice());
                    }
                });
            }
        };
        scanner.startScan(null, new ScanSettings.Builder().build(), scanCallback);
        handler.postDelayed(scanTimeout, timeoutMillis);
    }

    private final Runnable scanTimeout = new Runnable() {
        @Override
        public void run() {
            stopLeScan();
        }
    };

    public void stopLeScan() {
        boolean scanning = scanCallback != null, targetMissed = target != null;
        stopScan();
        target = null;
        if (scanning) {
            onScanEnded(targetMissed);
        }
    }

    private void stopScan() {
        handler.removeCallbacks(scanTimeout);
        if (scanCallback != null) {
            BluetoothLeScanner scanner = adapter().getBluetoothLeScanner();
            if (scanner != null) {
                scanner.stopScan(scanCallback);
            }
            scanCallback = null;
        }
    }

    private void onDeviceFound(BluetoothDevice device) {
        if (scanCallback == null || found.contains(device)) {
            return;
        }
        found.add(device);
        onFound(device);
        if (device.getAddress().equals(target)) {
            target = null;
            stopScan();
            connect(device);
        }
    }

    /**
     * Connects to the device AppDeviceManager keeps (the one the user chose).
     */
    public void connect() {
        connect(AppDeviceManager.getInstance().getDevice());
    }

    /**
     * Scans for the kept device for up to timeoutMillis and connects when it shows up.
     */
    public void findToConnect(int timeoutMillis) {
        BluetoothDevice device = AppDeviceManager.getInstance().getDevice();
        if (device != null && !connected) {
            startLeScan(timeoutMillis);
            target = device.getAddress();
        }
    }

    private void connect(BluetoothDevice device) {
        if (device == null) {
            return;
        }
        close();
        gatt = device.connectGatt(App.getInstance(), false, gattCallback);
    }

    public void disconnect() {
        stopScan();
        target = null;
        if (gatt != null) {
            // A connected gatt answers with the disconnection, which closes it.
            gatt.disconnect();
            if (!connected) {
                close();
            }
        }
    }

    /** Ends the link; subclasses also drop what was waiting to be sent or received. */
    protected void close() {
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
        connected = false;
        writeCharacteristic = null;
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(final BluetoothGatt g, int status, final int newState) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (g != gatt) {
                        return;
                    }
                    if (newState == BluetoothProfile.STATE_CONNECTED) {
                        g.discoverServices();
                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                        close();
                        onDisconnected();
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt g, int status) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    BluetoothGattService service = g == gatt ? g.getService(serviceUuid) : null;
                    if (service == null) {
                        Log.e(tag, "Service not found");
                        g.disconnect();
                        return;
                    }
                    writeCharacteristic = service.getCharacteristic(writeUuid);
                    BluetoothGattCharacteristic notify = service.getCharacteristic(notifyUuid);
                    g.setCharacteristicNotification(notify, true);
                    BluetoothGattDescriptor cccd = notify.getDescriptor(CCCD_UUID);
                    cccd.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    g.writeDescriptor(cccd);
                }
            });
        }

        @Override
        public void onDescriptorWrite(final BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (g == gatt && !connected) {
                        connected = true;
                        onConnected();
                    }
                }
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onWritten();
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            final byte[] value = characteristic.getValue().clone();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onReceived(value);
                }
            });
        }
    };
}
