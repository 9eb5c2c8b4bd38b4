/* Stand-in for the CRP watch SDK (com.caltenex.ble), answering from the simulated watch (standin.SimulatedWatch). */
package com.caltenex.ble.device.info;

import standin.SimulatedWatch;

public class DeviceInfoHelper {
    public static String getDeviceModelName() { return SimulatedWatch.get().name; }
}
