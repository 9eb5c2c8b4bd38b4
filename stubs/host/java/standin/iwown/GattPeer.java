/* Stand-in for the GATT server of a watch (no radio here): plugs into Robolectric's Bluetooth shadows,
 * shows the simulated watch to scans and takes the app's connection; IwownPeer and FitnessPeer put
 * their watch's protocol on it. */
package standin.iwown;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.Arrays;
import java.util.UUID;

import standin.SimulatedWatch;

public abstract class GattPeer implements ShadowBluetoothDevice.BluetoothGattConnectionInterceptor {
    private static final UUID CCCD_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final UUID serviceUuid, writeUuid, notifyUuid;
    private final Handler main = new Handler(Looper.getMainLooper());
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic notifyCharacteristic;
    private boolean notifying;

    protected GattPeer(UUID serviceUuid, UUID writeUuid, UUID notifyUuid) {
        this.serviceUuid = serviceUuid;
        this.writeUuid = writeUuid;
        this.notifyUuid = notifyUuid;
    }

    protected static SimulatedWatch watch() {
        return SimulatedWatch.get();
    }

    /** One write of the app, as the watch received it. */
    protected abstract void onWrite(byte[] value);

    /**
     * Turns the phone's Bluetooth on and makes the watch reachable: named as the simulated watch,
     * found by LE scans while it is in range, answering connections.
     */
    public void attach() {
        BluetoothAdapter adapter = ((BluetoothManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(watch().address);
        shadowOf(device).setName(watch().name);
        shadowOf(device).setGattConnectionInterceptor(this);
        if (watch().inRange) {
            // The scan result carries no advertising record and a fixed signal strength of -60,
            // where a real LE advertisement brings the device's advertised data and a measured
            // signal.
            shadowOf(adapter.getBluetoothLeScanner())
                    .addScanResult(new ScanResult(device, null, -60, SystemClock.elapsedRealtimeNanos()));
        }
    }

    @Override
    public void onNewGattConnection(BluetoothGatt newGatt) {
        BluetoothGattService service = new BluetoothGattService(serviceUuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(writeUuid,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(notifyUuid,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(CCCD_UUID,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(write);
        service.addCharacteristic(notify);

        final ShadowBluetoothGatt shadow = shadowOf(newGatt);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(notify);
        gatt = newGatt;
        app = shadow.getGattCallback();
        notifyCharacteristic = notify;
        notifying = false;
        shadow.setGattCallback(new Link(app));
        if (watch().inRange) {
            main.post(() -> shadow.notifyConnection(watch().address));
        }
    }

    /** Sends one notification to the app, after what is already on the way. */
    protected void notifyApp(final byte[] value) {
        final BluetoothGatt target = gatt;
        main.post(() -> {
            if (notifying && target == gatt) {
                notifyCharacteristic.setValue(value);
                app.onCharacteristicChanged(gatt, notifyCharacteristic, value);
            }
        });
    }

    /** Between the app's gatt and its callback: sees the connection, the CCCD and every write. */
    private class Link extends BluetoothGattCallback {
        private final BluetoothGattCallback app;

        Link(BluetoothGattCallback app) {
            this.app = app;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            watch().connected = newState == BluetoothProfile.STATE_CONNECTED;
            if (!watch().connected) {
                notifying = false;
            }
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            notifying = Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            app.onDescriptorWrite(g, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            byte[] value = characteristic.getValue().clone();
            app.onCharacteristicWrite(g, characteristic, status);
            onWrite(value);
        }
    }
}
