/*
 * Owns one BluetoothGatt for the band and relays its callbacks. connect opens or reuses a link. On
 * connection, services are discovered and RX's CCCD is written. Only when that write completes is
 * characteristicMap filled and observers get bandOnServicesDiscovered, so TX should not be written
 * before then. A non-null address also means the link should stay up: disconnect clears it, which
 * cancels the delayed reconnect. close releases the gatt and empties the map, and unbinding the
 * service calls it.
 */
package com.dramerel.aceband.sdk.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.dramerel.aceband.ble.util.Debug;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The band's GATT link. It connects to one address, finds the band's service, turns on the
 * notifications of RX and then offers TX for the commands (one 20-byte frame per write). Every
 * GATT event goes to the registered observers on the Bluetooth callback thread. A link the band
 * drops is opened again after RECONNECT_DELAY while auto-reconnect is on; disconnect() ends it.
 */
public class AceBandService extends Service {

    /**
     * Looked up after discovery; a band without this service never reaches the ready state.
     */
    public static final UUID UUID_BLE_SHIELD_SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    /** Written by the app: command frames. */
    public static final UUID UUID_BLE_SHIELD_TX = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    /** Notified by the band: replies and the frames it sends on its own. */
    public static final UUID UUID_BLE_SHIELD_RX = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    /**
     * The standard Client Characteristic Configuration descriptor; writing
     * ENABLE_NOTIFICATION_VALUE to it makes the band send RX notifications.
     */
    public static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * Milliseconds to wait after a drop before calling gatt.connect() again.
     */
    private static final long RECONNECT_DELAY = 5000;
    /**
     * Static, so one switch covers every instance. It is volatile because it is set from any
     * thread and read on the Bluetooth callback thread.
     */
    private static volatile boolean autoReConnect = true;

    /**
     * TX and RX by UUID, once notifications are on; empty while the band is not connected.
     */
    public final Map<UUID, BluetoothGattCharacteristic> characteristicMap = new ConcurrentHashMap<>();
    /**
     * Copy-on-write, so observers can be added or removed while the callback thread is iterating
     * over them.
     */
    private final List<BluetoothGattObserver> observers = new CopyOnWriteArrayList<>();
    /**
     * Runs the delayed reconnect on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final IBinder binder = new LocalBinder();
    private BluetoothGatt gatt;
    /**
     * Volatile: disconnect clears it on the caller's thread, while the callback thread and the
     * reconnect runnable read it.
     */
    private volatile String address;

    /**
     * In-process binder; AceBandSerivceManager casts to it to get this instance.
     */
    public class LocalBinder extends Binder {
        public AceBandService getService() {
            return AceBandService.this;
        }
    }

    public static void setAutoReConnect(boolean enable) {
        autoReConnect = enable;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        close();
        return super.onUnbind(intent);
    }

    /**
     * Returns false when there is no adapter or address. Otherwise it returns whether the connect
     * request was issued, not whether the link is up; that arrives in onConnectionStateChange.
     */
    public boolean connect(String address) {
        BluetoothAdapter adapter = ((BluetoothManager) getSystemService(BLUETOOTH_SERVICE)).getAdapter();
        if (adapter == null || address == null || address.isEmpty()) {
            return false;
        }
        // Same address with a gatt still open: the existing gatt reconnects instead of opening a
        // second one.
        if (address.equals(this.address) && gatt != null) {
            return gatt.connect();
        }
        // A different address closes the previous gatt first, so only one link is ever open.
        close();
        this.address = address;
        gatt = adapter.getRemoteDevice(address).connectGatt(this, false, callback);
        return gatt != null;
    }

    /** Ends the link for good: no reconnect follows. */
    public void disconnect() {
        address = null;
        if (gatt != null) {
            gatt.disconnect();
        }
    }

    public void close() {
        // Emptied first, so anyone reading the map after close finds no characteristics.
        characteristicMap.clear();
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
    }

    public boolean readRssi() {
        // Returns false without a gatt; the RSSI arrives later in onReadRemoteRssi.
        return gatt != null && gatt.readRemoteRssi();
    }

    /**
     * The caller sets the frame on the characteristic beforehand; the result only says whether the
     * write was queued.
     */
    public boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        return gatt != null && gatt.writeCharacteristic(characteristic);
    }

    public void registerObserver(BluetoothGattObserver observer) {
        // The contains check keeps repeated registrations, such as one on each onServiceConnected,
        // from delivering events twice.
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void unRegisterObserver(BluetoothGattObserver observer) {
        observers.remove(observer);
    }

    private final Runnable reconnect = new Runnable() {
        @Override
        public void run() {
            // Does nothing if close or disconnect ran during the delay.
            if (gatt != null && address != null) {
                Debug.logBle("AceBandService reconnect " + address);
                gatt.connect();
            }
        }
    };

    private final BluetoothGattCallback callback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // Observers hear of the connection before discovery, while characteristicMap is
                // still empty.
                for (BluetoothGattObserver o : observers) o.bandConnected();
                g.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Cleared so nothing writes to characteristics of a dropped link.
                characteristicMap.clear();
                for (BluetoothGattObserver o : observers) o.bandDisConnect();
                // A drop after disconnect() has address null and is not retried.
                if (autoReConnect && address != null) {
                    handler.postDelayed(reconnect, RECONNECT_DELAY);
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            BluetoothGattService service = g.getService(UUID_BLE_SHIELD_SERVICE);
            // On failure the link stays connected but the map stays empty, and observers never get
            // bandOnServicesDiscovered.
            if (status != BluetoothGatt.GATT_SUCCESS || service == null) {
                Debug.logBle("AceBandService: no band service, status " + status);
                return;
            }
            BluetoothGattCharacteristic rx = service.getCharacteristic(UUID_BLE_SHIELD_RX);
            g.setCharacteristicNotification(rx, true);
            BluetoothGattDescriptor cccd = rx.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
            cccd.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            // Completion of this write arrives in onDescriptorWrite, which makes the link usable.
            g.writeDescriptor(cccd);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            BluetoothGattService service = g.getService(UUID_BLE_SHIELD_SERVICE);
            characteristicMap.put(UUID_BLE_SHIELD_RX, service.getCharacteristic(UUID_BLE_SHIELD_RX));
            characteristicMap.put(UUID_BLE_SHIELD_TX, service.getCharacteristic(UUID_BLE_SHIELD_TX));
            for (BluetoothGattObserver o : observers) o.bandOnServicesDiscovered(g, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            for (BluetoothGattObserver o : observers) o.bandOnCharacteristicRead(g, c, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            for (BluetoothGattObserver o : observers) o.bandOnCharacteristicWrite(g, c, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            // RX notifications land here: the band's replies and the frames it sends unasked,
            // carried in the characteristic's value.
            for (BluetoothGattObserver o : observers) o.bandOnCharacteristicChange(g, c);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
            for (BluetoothGattObserver o : observers) o.bandOnReadRemoteRssi(rssi, status);
        }
    };
}
