/* Stand-in for the CRP watch SDK (com.caltenex.ble), answering from the simulated watch (standin.SimulatedWatch). */
package com.caltenex.ble.trans.upgrade;

import android.os.Environment;

public class UpgradeConstants {
    public static final String UPGRADE_FILE_DIR = Environment.getExternalStorageDirectory().getPath() + "/crp/upgrade";
}
