/*
 * Turns camera events from CMtkCameraAPService into traffic for the phone. Opened, closed, crashed
 * and picture events go through CRemoteCameraController, while preview frames go through
 * DataSyncController.
 */
package com.mivivio.watches.mediatek.controller.camera;

import android.content.Context;
import android.util.Log;

import com.mediatek.ctrl.sync.DataSyncController;

/**
 * When camera data is coming, need send to smart phone.
 */
class RemoteCameraListener implements MtkCameraListener {

    /**
     * Used only to obtain the DataSyncController for preview frames.
     */
    private Context mContext;
    private CRemoteCameraController controller;
    private static final String TAG = "AppManager/Camera/Listener";

    public RemoteCameraListener(Context context) {
        // The controller singleton is fetched once and reused for every event.
        controller = CRemoteCameraController.getInstance();
        this.mContext = context;
    }

    @Override
    public void onMtkCameraApOpened() {
        Log.i("Camera Listener", "RemoteCameraListener#onMtkCameraApOpened");
        controller.sendOnStart(true);
    }

    @Override
    public void onMtkCameraApClosed() {
        Log.i("Camera Listener", "RemoteCameraListener#onMtkCameraApClosed");
        controller.sendOnDestory();
    }

    @Override
    public void onMtkCameraApCrashed() {
        Log.i("Camera Listener", "RemoteCameraListener#onMtkCameraApCrashed");
        controller.sendOnApCrashed();
    }

    @Override
    public void onPreviewFrame(byte[] previewData) {
        // Preview frames bypass CRemoteCameraController, so no RemoteCameraCommand header is built
        // for them.
        Log.i("Camera Listener", "RemoteCameraListener#onPreviewFrame");
        // Send preview frame to smart phone.
        DataSyncController.getInstance(mContext).sendPreviewData(previewData);
    }

    @Override
    public void onPictureTaken(byte[] pictureData) {
        Log.i("Camera Listener", "RemoteCameraListener#onPictureTaken");
        // The picture is sent as the command "2 1 <length> " followed by its bytes.
        controller.sendPicture(pictureData);
    }

}
