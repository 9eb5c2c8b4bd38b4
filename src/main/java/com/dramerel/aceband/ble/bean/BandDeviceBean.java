/*
 * Wraps a Bluetooth device found in a scan together with its signal strength (rssi), and sorts
 * stronger signals first. Because BluetoothDevice is transient, serialization writes the device
 * address after the default fields, and deserialization looks the device up again by that address
 * through the default adapter.
 */
package com.dramerel.aceband.ble.bean;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 设备类
 */
public class BandDeviceBean implements Serializable, Comparable<BandDeviceBean> {
    private transient BluetoothDevice device;
    private int rssi;

    /**
     * The device must be non-null here, or getAddress throws. The address is written after
     * defaultWriteObject, and readObject must read it back in that same order.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeUTF(device.getAddress());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // Only the address survives serialization, so the device is rebuilt from the adapter on
        // the receiving side rather than copied.
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(in.readUTF());
    }

    /**
     * 设备构造方法
     * @param device
     * @param rssi
     */
    public BandDeviceBean(BluetoothDevice device, int rssi) {
        this.device = device;
        this.rssi = rssi;
    }

    /**
     * 获取设备地址
     * @return 设备地址
     */
    public String getAddress() {
        return this.device.getAddress();
    }

    /**
     * 获取设备名称
     * @return 设备名称
     */
    public String getName() {
        // A device without a name gets a fixed placeholder, so callers never receive null from
        // this method.
        if(this.device.getName()==null){
            return "unknow device";
        }else{
            return this.device.getName();
        }
    }

    /**
     * 获取蓝牙设备类
     * @return  蓝牙设备
     */
    public BluetoothDevice getDevice() {
        return device;
    }

    /**
     * 获取设备的rssi
     * @return 设备的rssi
     */
    public int getRssi() {
        return rssi;
    }

    @Override
    public int compareTo(BandDeviceBean another) {
        // This sorts in descending rssi order. For example, with this at -50 and another at -70,
        // it gives -(-50 - -70) = -20, so -50 sorts before -70.
        return -(this.rssi - another.rssi);
    }
}
