/*
 * Implemented by whatever reacts to the band link; AceBandSerivceManager registers
 * AceBandSDKManager.
 */
package com.dramerel.aceband.sdk.service;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

/**
 * GATT events of AceBandService, passed to every registered observer on the Bluetooth callback
 * thread.
 */
public interface BluetoothGattObserver {
    void bandConnected();

    void bandDisConnect();

    /**
     * Arrives only once RX notifications are enabled; TX can be written from then on.
     */
    void bandOnServicesDiscovered(BluetoothGatt gatt, int status);

    void bandOnCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status);

    void bandOnCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status);

    void bandOnCharacteristicChange(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic);

    void bandOnReadRemoteRssi(int rssi, int status);
}
