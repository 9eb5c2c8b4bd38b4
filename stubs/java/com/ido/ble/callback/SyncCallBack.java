/* Stand-in for the IDO watch SDK (com.ido.ble), answering from the simulated watch (standin.SimulatedWatch). */
package com.ido.ble.callback;

import com.ido.ble.data.manage.database.HealthActivity;
import com.ido.ble.data.manage.database.HealthBloodPressed;
import com.ido.ble.data.manage.database.HealthBloodPressedItem;
import com.ido.ble.data.manage.database.HealthHeartRate;
import com.ido.ble.data.manage.database.HealthHeartRateItem;
import com.ido.ble.data.manage.database.HealthSleep;
import com.ido.ble.data.manage.database.HealthSleepItem;
import com.ido.ble.data.manage.database.HealthSport;
import com.ido.ble.data.manage.database.HealthSportItem;
import java.util.List;

public class SyncCallBack {
    public interface IConfigCallBack {
        void onStart();
        void onStop();
        void onSuccess();
        void onFailed();
    }

    public interface IActivityCallBack {
        void onStart();
        void onStop();
        void onSuccess();
        void onFailed();
        void onGetActivityData(HealthActivity activity);
    }

    public interface IHealthCallBack {
        void onStart();
        void onStop();
        void onSuccess();
        void onFailed();
        void onProgress(int progress);
        void onGetSportData(HealthSport sport, List<HealthSportItem> items, boolean more);
        void onGetSleepData(HealthSleep sleep, List<HealthSleepItem> items);
        void onGetHeartRateData(HealthHeartRate heartRate, List<HealthHeartRateItem> items, boolean more);
        void onGetBloodPressureData(HealthBloodPressed pressure, List<HealthBloodPressedItem> items, boolean more);
    }
}
