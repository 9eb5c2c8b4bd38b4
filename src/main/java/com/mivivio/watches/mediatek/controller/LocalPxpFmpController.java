package com.mivivio.watches.mediatek.controller;

import android.content.Context;

import com.mediatek.leprofiles.PxpFmStatusRegister;
import com.mediatek.leprofiles.bas.BatteryChangeListener;
import com.mediatek.leprofiles.fmppxp.CalibrateListener;
import com.mivivio.watches._library.util.SharedPreferencesUtil;
import com.mivivio.watches.app.controller.userInterface.main.device.AlertFragment;

/**
 * The MediaTek watch's LE profiles: find me (FMP), the proximity alert (PxP) with the settings of
 * AlertFragment, and the battery level (BAS).
 */
public class LocalPxpFmpController {
    /** Path-loss thresholds of the near and far range sizes, and their tolerance, until calibrated. */
    private static final int[] DEFAULT_THRESHOLDS = {70, 90};
    private static final int DEFAULT_TOLERANCE = 5;

    public static void initPxpFmpFunctions(Context context) {
        updatePxpParams(context);
    }

    /**
     * Alert level 0 (stop), 1 (mild) or 2 (high).
     */
    public static void findTargetDevice(int level) {
        PxpFmStatusRegister.getInstance().setFindMeStatus(level);
    }

    /**
     * Pushes the stored alert settings: a calibrated threshold and tolerance for the range type when
     * there is one, else those of the range size.
     */
    public static void updatePxpParams(Context context) {
        boolean alert = (Boolean) SharedPreferencesUtil.get(context, AlertFragment.ALERT_ENABLER_PREFERENCE, AlertFragment.DEFAULT_ALERT_ENABLE);
        boolean range = (Boolean) SharedPreferencesUtil.get(context, AlertFragment.RANGE_ALERT_CHECK_PREFERENCE, AlertFragment.DEFAULT_RANGE_ALERT_ENABLE);
        int type = Integer.parseInt(SharedPreferencesUtil.get(context, AlertFragment.RANGE_TYPE_PREFERENCE, String.valueOf(AlertFragment.DEFAULT_RANGE_TYPE)).toString());
        int size = Integer.parseInt(SharedPreferencesUtil.get(context, AlertFragment.RANGE_SIZE_PREFERENCE, String.valueOf(AlertFragment.DEFAULT_RANGE_SIZE)).toString());
        int threshold = DEFAULT_THRESHOLDS[Math.max(0, Math.min(size, DEFAULT_THRESHOLDS.length - 1))];
        threshold = Integer.parseInt(SharedPreferencesUtil.get(context, AlertFragment.RANGE_CALIBRATED_THRESHOLD_PREFERENCE + type, String.valueOf(threshold)).toString());
        int tolerance = Integer.parseInt(SharedPreferencesUtil.get(context, AlertFragment.RANGE_CALIBRATED_TOLERANCE_PREFERENCE + type, String.valueOf(DEFAULT_TOLERANCE)).toString());
        PxpFmStatusRegister.getInstance().setPxpParams(alert, range, type, threshold, tolerance);
    }

    /**
     * Measures the path loss for timeMillis and reports the threshold and tolerance found.
     */
    public static void calibrateAlertThreshold(CalibrateListener listener, int timeMillis) {
        PxpFmStatusRegister.getInstance().calibrate(listener, timeMillis);
    }

    public static void registerBatteryLevelListener(BatteryChangeListener listener) {
        PxpFmStatusRegister.getInstance().setBatteryChangeListener(listener);
    }

    public static void unregisterBatteryLevelListener() {
        PxpFmStatusRegister.getInstance().setBatteryChangeListener(null);
    }
}
