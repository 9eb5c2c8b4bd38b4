/* Stand-in for the Dialog SUOTA library's BluetoothGattSingleton (com.dialog.suota.bluetooth): the update's GATT connection. */
package com.dialog.suota.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

public class BluetoothGattSingleton {
    private static BluetoothGatt gatt;
    private static BluetoothGattCharacteristic spotaMemInfo;

    public static synchronized BluetoothGatt getGatt() { return gatt; }

    public static synchronized void setGatt(BluetoothGatt g) { gatt = g; }

    public static synchronized BluetoothGattCharacteristic getSpotaMemInfoCharacteristic() { return spotaMemInfo; }

    public static synchronized void setSpotaMemInfoCharacteristic(BluetoothGattCharacteristic c) { spotaMemInfo = c; }
}
