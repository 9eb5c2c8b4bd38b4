/* Stand-in for the Dialog SUOTA library's BluetoothManager (com.dialog.suota.bluetooth): the state of one firmware update. */
package com.dialog.suota.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Intent;

import com.dialog.suota.data.File;

import java.util.ArrayDeque;
import java.util.Queue;

public abstract class BluetoothManager {
    /** 1: the image goes to the external SPI flash */
    public int type;
    /** Device information characteristics still to read. */
    public final Queue<BluetoothGattCharacteristic> characteristicsQueue = new ArrayDeque<>();
    protected BluetoothDevice device;
    protected File file;
    protected boolean finished;
    protected String error;

    public BluetoothDevice getDevice() { return device; }

    public void setDevice(BluetoothDevice device) { this.device = device; }

    public File getFile() { return file; }

    public void setFile(File file) { this.file = file; }

    public boolean isFinished() { return finished; }

    /** Why the update stopped, or null. */
    public String getError() { return error; }

    public abstract void setSPIUpdateWayParams();

    /** Takes the next step on a "BluetoothGattUpdate" broadcast. */
    public abstract void processStep(Intent intent);

    public abstract void sendRebootSignal();

    public void readNextCharacteristic() {
        BluetoothGattCharacteristic c = characteristicsQueue.poll();
        BluetoothGatt gatt = BluetoothGattSingleton.getGatt();
        if (c != null && gatt != null) gatt.readCharacteristic(c);
    }

    public void disconnect() {
        BluetoothGatt gatt = BluetoothGattSingleton.getGatt();
        if (gatt != null) gatt.disconnect();
    }
}
