/* Stand-in for the MediaTek SDK's DataSyncController (com.mediatek.ctrl.sync): the bulk data channel (camera preview frames). */
package com.mediatek.ctrl.sync;

import android.content.Context;

import com.mediatek.wearable.Controller;
import com.mediatek.wearable.WearableManager;

import standin.SimulatedWatch;

public class DataSyncController extends Controller {
    private static DataSyncController instance;

    private DataSyncController() { super("DataSyncController", 8); }

    public static synchronized DataSyncController getInstance(Context context) {
        if (instance == null) instance = new DataSyncController();
        return instance;
    }

    /** A preview frame for the watch's screen; dropped when no watch is connected. */
    public void sendPreviewData(byte[] frame) {
        if (WearableManager.getInstance().isAvailable()) SimulatedWatch.get().record("sendPreviewData", frame);
    }
}
