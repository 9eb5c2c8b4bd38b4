/* Stand-in for the UTE watch SDK (com.yc.pedometer), answering from the simulated watch (standin.SimulatedWatch). */
package com.yc.pedometer.sdk;

import android.content.Context;

public class DataProcessing {
    private static DataProcessing instance;
    private SleepChangeListener sleepListener;
    // Live readings the watch raises itself; the simulated watch raises none.
    private RateChangeListener rateListener;
    private BloodPressureChangeListener pressureListener;

    public static synchronized DataProcessing getInstance(Context context) {
        if (instance == null) instance = new DataProcessing();
        return instance;
    }

    public void setOnSleepChangeListener(SleepChangeListener l) { sleepListener = l; }
    public void setOnRateListener(RateChangeListener l) { rateListener = l; }
    public void setOnBloodPressureListener(BloodPressureChangeListener l) { pressureListener = l; }

    /** Tells the app that a sleep sync changed the stored sleep. */
    void sleepChanged() {
        BLEServiceOperate.post(() -> { if (sleepListener != null) sleepListener.onSleepChange(); });
    }
}
