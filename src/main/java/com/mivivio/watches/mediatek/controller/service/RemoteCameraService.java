/*
 * Maps the watch's camera remote events to app broadcasts: start opens the camera screen, take
 * picture shoots, and either exit code closes it.
 */
package com.mivivio.watches.mediatek.controller.service;

import android.content.Context;
import android.content.Intent;

import com.mivivio.watches.mediatek.controller.camera.CRemoteCameraEventListener;

/**
 * What the watch's camera remote asks (CRemoteCameraController's listener), passed to the app as the
 * broadcasts the camera screen answers: open, shoot, close.
 */
public class RemoteCameraService implements CRemoteCameraEventListener {
    private final Context context;

    public RemoteCameraService(Context context) {
        this.context = context;
    }

    @Override
    public void notifyRemoteCameraEvent(int action) {
        // Unknown action codes leave this null and send nothing.
        String broadcast = null;
        switch (action) {
            case ACTION_START_ACTIVITY:
                broadcast = "com.mivivio.watches.ACTION_OPEN_CAMERA";
                break;
            case ACTION_TAKE_PICTURE:
                broadcast = "android.settings.ACTION_DEVICE_CAMERA_SHOOT";
                break;
            case ACTION_EXIT_ACTIVITY:
            // Both exit codes fall through to the same close broadcast.
            case ACTION_EXIT_FROM_SP:
                broadcast = "com.mivivio.watches.ACTION_CLOSE_CAMERA";
                break;
        }
        if (broadcast != null) {
            // The intent names no package, so every receiver registered for the action gets it.
            context.sendBroadcast(new Intent(broadcast));
        }
    }
}
