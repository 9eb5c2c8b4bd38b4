/*
 * Registers a singleton wearable controller for command type 9. Incoming payloads go to
 * MediatekDeviceManager unless a registered type-9 controller lists the payload's second
 * space-separated token among its receiver tags. Any connection state other than 3 resets the
 * device manager's sync process. Sends go through the library unchanged, but their exceptions are
 * printed and dropped.
 */
package com.mivivio.watches.mediatek.controller;

import android.util.Log;

import com.mediatek.wearable.Controller;
import com.mediatek.wearable.WearableManager;
import com.mivivio.watches.app.controller.manager.MediatekDeviceManager;

import java.util.HashSet;

public class EXCDController extends Controller {

    private static final String TAG = EXCDController.class.getSimpleName();

    private static final String CONTROLLER_TAG = "EXCDController";
    private static EXCDController instance;

    private EXCDController() {
        super(CONTROLLER_TAG, 9);
    }

    /**
     * Created on the first call and returned on every later call, so each caller shares one
     * controller registered under CONTROLLER_TAG.
     */
    public static EXCDController getInstance(){
        if (instance == null){
            instance = new EXCDController();
        }
        return instance;
    }

    @Override
    public void init() {
        super.init();
    }

    @Override
    public void tearDown() {
        super.tearDown();
    }

    @Override
    public void onConnectionStateChange(int connectionState) {
        super.onConnectionStateChange(connectionState);
        Log.d(TAG, "------> onConnectionStateChange: " + connectionState);
        // Any state other than connected resets the sync process.
        if (connectionState != 3) {
            MediatekDeviceManager.getInstance().resetSyncProcess();
        }
    }

    @Override
    public void send(String command, byte[] data, boolean encrypted,
                     boolean foreground, int transRequired) {
        // A failing library send is only printed, so callers never learn that the command was not
        // delivered.
        try {
            super.send(command, data, encrypted, foreground, transRequired);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceive(byte[] param) {
        super.onReceive(param);
        // The payload is decoded with the platform default charset, and the second token,
        // strings[1], is treated as the receiver tag. A payload with no space yields a single
        // token, so that index would be out of range.
        String[] strings = new String(param).split(" ");
        HashSet<Controller> controllers = WearableManager
                .getInstance().getControllers();
        // The loop also visits this controller, because it is type 9 too, so its own receiver tags
        // can claim a payload as well.
        for (Controller controller : controllers) {
            if (controller.getCmdType() == 9) {
                HashSet<String> receivers = controller.getReceiverTags();
                if (receivers != null && receivers.size() > 0
                        && receivers.contains(strings[1])) {
                    // A claimed payload is left to the controllers named by that tag and never
                    // reaches MediatekDeviceManager.
                    return;
                }
            }
        }

        MediatekDeviceManager.getInstance(). onReceive(param);
    }
}
