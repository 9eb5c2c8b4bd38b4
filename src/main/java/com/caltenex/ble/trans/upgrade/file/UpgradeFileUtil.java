/*
 * Static helpers for the firmware upgrade flow. One checks whether the connection manager holds a
 * device that also has a live connection object. The other picks the first file in the upgrade
 * directory whose name contains the current device model name. The two methods keep no state and
 * do not depend on each other.
 */
package com.caltenex.ble.trans.upgrade.file;

import com.caltenex.ble.conn.device.BleConnectionManager;
import com.caltenex.ble.conn.device.BleDevice;
import com.caltenex.ble.device.info.DeviceInfoHelper;
import com.caltenex.ble.trans.upgrade.UpgradeConstants;

import java.io.File;

/**
 * 升级文件工具类
 */
public class UpgradeFileUtil {

    private UpgradeFileUtil() {
    }

    /**
     * 判断设备是否已经连接
     *
     * @return 连接状态
     */
    public static boolean isDeviceConnected() {
        BleDevice crpBleDevice = BleConnectionManager.getInstance().getConnectedDevice();
        if (crpBleDevice == null) {
            return false;
        }
        // A device object that has no connection still counts as not connected.
        return crpBleDevice.getConnection() != null;
    }

    /**
     * 寻找升级文件
     *
     * @return 升级文件
     */
    public static File findUpgradeFile() {
        File upgradeDir = new File(UpgradeConstants.UPGRADE_FILE_DIR);
        if (!upgradeDir.exists()) {
            return null;
        }

        File[] files = upgradeDir.listFiles();
        // listFiles returns null when the path is not a directory or cannot be read, and an empty
        // directory also ends with null here.
        if (files == null || files.length == 0) {
            return null;
        }

        String deviceModelName = DeviceInfoHelper.getDeviceModelName();
        // Matching is a substring test in listing order, which File.listFiles does not fix. With
        // model "X5", both "X5.bin" and "X5Pro.bin" match, and whichever is listed first wins.
        for (File file : files) {
            if (file.getName().contains(deviceModelName)) {
                return file;
            }
        }
        return null;
    }
}
