/* Stand-in for the IDO watch SDK (com.ido.ble), answering from the simulated watch (standin.SimulatedWatch). */
package com.ido.ble.callback;

import com.ido.ble.data.manage.database.HealthActivity;
import com.ido.ble.data.manage.database.HealthHeartRateSecond;
import com.ido.ble.data.manage.database.HealthPressure;
import com.ido.ble.data.manage.database.HealthPressureItem;
import com.ido.ble.data.manage.database.HealthSpO2;
import com.ido.ble.data.manage.database.HealthSpO2Item;
import com.ido.ble.data.manage.database.HealthSwimming;
import java.util.List;

public class SyncV3CallBack {
    public interface ICallBack {
        void onStart();
        void onStop();
        void onSuccess();
        void onFailed();
        void onProgress(int progress);
        void onGetHealthActivityV3Data(HealthActivity activity);
        void onGetHealthHeartRateSecondData(HealthHeartRateSecond data, boolean more);
        void onGetHealthPressureData(HealthPressure pressure, List<HealthPressureItem> items, boolean more);
        void onGetHealthSpO2Data(HealthSpO2 spo2, List<HealthSpO2Item> items, boolean more);
        void onGetHealthSwimmingData(HealthSwimming swimming);
    }
}
