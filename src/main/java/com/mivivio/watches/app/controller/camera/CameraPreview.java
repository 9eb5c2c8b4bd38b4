package com.mivivio.watches.app.controller.camera;

import android.app.Activity;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Shows what the camera sees, turned to match the screen. The camera is the one CameraFragment
 * opens (id 0) and releases.
 */
@SuppressWarnings("deprecation")
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = CameraPreview.class.getSimpleName();
    private static final int CAMERA_ID = 0;

    private final Activity activity;
    private final Camera camera;
    private boolean previewing = false;

    public CameraPreview(Activity activity, Camera camera) {
        super(activity);
        this.activity = activity;
        this.camera = camera;
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (previewing) {
            camera.stopPreview();
            previewing = false;
        }
        startPreview();
    }

    /** The camera is released by its owner, so it is not touched here. */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        previewing = false;
    }

    /** Starts (or restarts after a picture) the preview once the surface exists. */
    public void startPreview() {
        if (camera == null || getHolder().getSurface() == null || !getHolder().getSurface().isValid())
            return;
        try {
            camera.setPreviewDisplay(getHolder());
            camera.setDisplayOrientation(displayOrientation());
            camera.startPreview();
            previewing = true;
        } catch (IOException | RuntimeException e) {
            previewing = false;
            Log.e(TAG, "No se pudo iniciar la vista previa", e);
        }
    }

    /** A picture can be taken while the preview runs. */
    public boolean isCameraReadyToTakePhoto() {
        return previewing;
    }

    private int displayOrientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(CAMERA_ID, info);
        int degrees = activity.getWindowManager().getDefaultDisplay().getRotation() * 90;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
            return (360 - (info.orientation + degrees) % 360) % 360;
        return (info.orientation - degrees + 360) % 360;
    }
}
