/* Stand-in for the Dialog SUOTA library's DeviceConnectTask (com.dialog.suota.async): opens the GATT connection for the update. */
package com.dialog.suota.async;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

/**
 * Publishes the connection as progress; GATT events go out as app broadcasts: "ConnectionState" (extra state),
 * "BluetoothGattUpdate" with step 0 (services found), step 2 (a write done, extra status) or characteristic/value (a read).
 */
public class DeviceConnectTask extends AsyncTask<Void, BluetoothGatt, Boolean> {
    private final Context context;
    private final BluetoothDevice device;
    private boolean reconnect;

    public DeviceConnectTask(Context context, BluetoothDevice device) {
        this.context = context.getApplicationContext();
        this.device = device;
    }

    /** A reconnection waits for the device to come back (autoConnect). */
    public void setReConnect(boolean reconnect) { this.reconnect = reconnect; }

    private void send(Intent intent) { context.sendBroadcast(intent.setPackage(context.getPackageName())); }

    @Override
    protected Boolean doInBackground(Void... none) {
        BluetoothGatt gatt = device.connectGatt(context, reconnect, new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int state) {
                send(new Intent("ConnectionState").putExtra("state", state));
                if (state == BluetoothProfile.STATE_CONNECTED) g.discoverServices();
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                send(new Intent("BluetoothGattUpdate").putExtra("step", 0));
            }

            @Override
            public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                send(new Intent("BluetoothGattUpdate").putExtra("characteristic", c.getUuid().toString()).putExtra("value", c.getValue()));
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                send(new Intent("BluetoothGattUpdate").putExtra("step", 2).putExtra("status", status));
            }
        });
        publishProgress(gatt);
        return gatt != null;
    }
}
