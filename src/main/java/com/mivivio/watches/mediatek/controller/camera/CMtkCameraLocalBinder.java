package com.mivivio.watches.mediatek.controller.camera;

import android.os.Binder;

public class CMtkCameraLocalBinder extends Binder {

    /**
     * Get the bound CMtkCameraAPService object.
     *
     * @return Return the CMtkCameraAPService
     */
    public CMtkCameraAPService getService() {
        // Null until the service has been bound at least once.
        return CMtkCameraAPService.getService();
    }

    protected CMtkCameraLocalBinder() {}
}
