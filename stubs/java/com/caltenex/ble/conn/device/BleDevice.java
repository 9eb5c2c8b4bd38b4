/* Stand-in for the CRP watch SDK (com.caltenex.ble), answering from the simulated watch (standin.SimulatedWatch). */
package com.caltenex.ble.conn.device;

import com.caltenex.ble.conn.CRPBleConnection;

/** The SDK's inner device: the one connected now is known to BleConnectionManager. */
public class BleDevice {
    protected static BleDevice connected;
    protected CRPBleConnection connection;

    public CRPBleConnection getConnection() { return connection; }
}
