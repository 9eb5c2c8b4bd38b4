/*
 * Keeps one process-wide binding to AceBandService and steers its link. bindDevice records an
 * address, then either connects the live service at once or binds it. onServiceConnected then
 * registers the SDK manager as observer, publishes the service and connects. unBindDevice drops
 * the address, ends the link and releases the binding, so getAceBandService returns null until the
 * next bind.
 */
package com.dramerel.aceband.sdk.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dramerel.aceband.ble.util.Keeper;
import com.dramerel.aceband.sdk.AceBandSDKManager;

/**
 * Binds AceBandService and points it at the band: the address given to bindDevice, else the band
 * kept by Keeper. AceBandSDKManager observes the service from the moment it is bound.
 */
public class AceBandSerivceManager {

    private static AceBandSerivceManager instance;
    private volatile AceBandService aceBandService;
    private Context context;
    private String deviceAddress;
    private boolean bound;

    /**
     * The service is only reachable through this connection, and it is stored here and cleared on
     * disconnection, so callers must check getAceBandService for null.
     */
    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            AceBandService service = ((AceBandService.LocalBinder) binder).getService();
            // Registering before the service is published and connected means the manager sees the
            // very first connection event.
            service.registerObserver(AceBandSDKManager.getInstance());
            aceBandService = service;
            // A null deviceAddress (nothing passed to bindDevice, or cleared by unBindDevice)
            // falls back to the stored bound band.
            service.connect(deviceAddress != null ? deviceAddress : Keeper.getBindDeviceMacAddress(context));
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            aceBandService = null;
        }
    };

    /**
     * Lazily created; synchronized so concurrent first calls still share one instance and one
     * binding.
     */
    public static synchronized AceBandSerivceManager getInstance() {
        if (instance == null) {
            instance = new AceBandSerivceManager();
        }
        return instance;
    }

    /** Null until the service is bound. */
    public AceBandService getAceBandService() {
        return aceBandService;
    }

    /**
     * With a live service the new address is connected directly; otherwise it is kept for
     * onServiceConnected to use once binding completes.
     */
    public void bindDevice(Context context, String deviceAddress, String deviceName) {
        this.deviceAddress = deviceAddress;
        if (aceBandService != null) {
            aceBandService.connect(deviceAddress);
        } else {
            bindService(context);
        }
    }

    /**
     * Clearing the address first makes a later bindService fall back to Keeper's band.
     */
    public void unBindDevice(Context context) {
        deviceAddress = null;
        if (aceBandService != null) {
            aceBandService.disconnect();
            aceBandService.close();
        }
        unBindService();
    }

    /**
     * The application context is kept so the binding does not hold on to the caller.
     */
    public void bindService(Context context) {
        this.context = context.getApplicationContext();
        // The bound flag stops a second bindService. If binding started but the service has not
        // arrived yet, nothing happens here, since onServiceConnected connects anyway.
        if (!bound) {
            bound = this.context.bindService(new Intent(this.context, AceBandService.class), connection, Context.BIND_AUTO_CREATE);
        } else if (aceBandService != null) {
            aceBandService.connect(deviceAddress != null ? deviceAddress : Keeper.getBindDeviceMacAddress(this.context));
        }
    }

    public void unBindService() {
        // unbindService is only called after a successful bind.
        if (bound) {
            context.unbindService(connection);
            bound = false;
        }
        aceBandService = null;
    }
}
