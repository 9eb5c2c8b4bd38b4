/*
 * Receives the bands found during a scan, then one call when it ends.
 */
package com.dramerel.aceband.sdk;

import com.dramerel.aceband.ble.bean.BandDeviceBean;

public interface ScanDeviceListener {
    void scanFindOneDevice(BandDeviceBean device);

    void scanFinish();
}
