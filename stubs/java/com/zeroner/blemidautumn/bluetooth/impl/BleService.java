/* Stand-in for the Zeroner SDK's BleService (com.zeroner.blemidautumn.bluetooth.impl): the bound service holding the link (declared in the manifest). */
package com.zeroner.blemidautumn.bluetooth.impl;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.zeroner.blemidautumn.bluetooth.IBle;
import com.zeroner.blemidautumn.bluetooth.SuperBleSDK;

public class BleService extends Service {
    private final IBinder binder = new LocalBinder();

    public class LocalBinder extends Binder {
        public BleService getService() { return BleService.this; }
    }

    @Override
    public IBinder onBind(Intent intent) { return binder; }

    public IBle getBle() { return SuperBleSDK.createInstance(this); }
}
