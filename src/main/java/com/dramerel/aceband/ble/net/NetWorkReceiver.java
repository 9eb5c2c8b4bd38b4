package com.dramerel.aceband.ble.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dramerel.aceband.ble.net.pub.UploadDataTask;

/**
 * Registered by AceBandSDKManager for connectivity changes: once the phone is online again, the
 * records the SDK could not upload are sent.
 */
public class NetWorkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (network != null && network.isConnected())
            UploadDataTask.doUpoadDevTask((String) PrefUtil.readPreference("", ""));
    }
}
