/*
 * Shows a live camera preview and takes a picture when the broadcast
 * "android.settings.ACTION_DEVICE_CAMERA_SHOOT" arrives, so the connected device can trigger the
 * shot. The camera is opened in onCreate and onResume and released in onPause. The receiver is
 * registered only between resume and pause. After a shot the preview freezes and the buttons let
 * the user discard it, which restarts the preview, or save it to DCIM/Camera and announce it to
 * the media scanner. Whether a camera is held is reported to AppDeviceManager.setCamera.
 */
package com.mivivio.watches.app.controller.userInterface.main.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.mivivio.watches.R;
import com.mivivio.watches.app.controller.App;
import com.mivivio.watches.app.controller.camera.CameraPreview;
import com.mivivio.watches.app.controller.manager.AppDeviceManager;
import com.mivivio.watches.app.controller.userInterface.main.MainBaseFragment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@SuppressWarnings("deprecation")
public class CameraFragment extends MainBaseFragment {
    private static final String TAG = CameraFragment.class.getSimpleName();

    /**
     * Shared instance created lazily by getInstance, so every caller gets the same fragment and
     * title.
     */
    static CameraFragment instance;
    public static CameraFragment getInstance() {
        if (instance == null) {
            instance = new CameraFragment();
            instance.setTitle(App.getInstance().getString(R.string.TITLE_camera));
        }
        return instance;
    }

    private View view;

    FrameLayout previewFL;
    RelativeLayout buttonsRL;
    Camera camera;
    byte[] imageData;
    CameraPreview preview;
    /**
     * True only between onResume and onPause.
     */
    public boolean isShowing = false;
    /**
     * Set when a picture is requested and cleared by cancel, save and resume. While it is set,
     * further shoot broadcasts are ignored, so a shown picture is not replaced.
     */
    boolean analizingImage = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opened early. onResume opens it again only if it is null, so the first resume reuses
        // this one.
        camera = getCameraInstance(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_camera, container, false);

        previewFL = (FrameLayout) view.findViewById(R.id.previewFL);
        buttonsRL = (RelativeLayout) view.findViewById(R.id.buttonsLL);

        view.findViewById(R.id.cancelB).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Discards the captured picture. imageData keeps the old bytes until the next shot
                // overwrites them.
                buttonsRL.setVisibility(View.GONE);
                preview.startPreview();
                analizingImage = false;
            }
        });
        view.findViewById(R.id.download_installB).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveImage();
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        isShowing = true;
        // From API 33 a receiver flag is passed. RECEIVER_NOT_EXPORTED means only broadcasts from
        // this app are received.
        if (Build.VERSION.SDK_INT >= 33) {
            getActivity().registerReceiver(broadcastReceiver,receiverIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(broadcastReceiver,receiverIntentFilter());
        }
        buttonsRL.setVisibility(View.GONE);
        analizingImage = false;
        // onPause releases the camera and sets it to null, so every later resume opens it again
        // here.
        if (camera == null) {
            camera = getCameraInstance(0);
        }
        preview = new CameraPreview(getActivity(), camera);
        // A new preview view is added on every resume; onPause removes the last one.
        previewFL.addView(preview);
    }

    @Override
    public void onPause() {
        super.onPause();
        isShowing = false;
        // Unregistering and releasing here pairs with onResume. The camera is freed for other apps
        // while the screen is hidden.
        getActivity().unregisterReceiver(broadcastReceiver);
        releaseCamera();
        previewFL.removeView(preview);
    }

    @Override
    public void onDestroy() {
        // Reports to the device that no camera is held once the fragment is destroyed.
        AppDeviceManager.getInstance().setCamera(false);
        super.onDestroy();
    }

    public static Camera getCameraInstance(int cameraId) {
        Camera camera = null;
        // Camera.open(int) exists from API 9 on. It throws when another app holds the camera,
        // which leaves camera null.
        try {
            if (Build.VERSION.SDK_INT >= 9) {
                camera = Camera.open(cameraId);
            } else {
                camera = Camera.open();
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "Camera not available", e);
        }

        // Reports whether a camera was obtained.
        AppDeviceManager.getInstance().setCamera(!(camera == null));

        return camera;
    }

    /**
     * Asks the media scanner to index the new file so it appears in gallery apps.
     */
    private void galleryAddPic(File mediaStorageFile) {
        Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        Uri contentUri = Uri.fromFile(mediaStorageFile);
        mediaScanIntent.setData(contentUri);
        getActivity().sendBroadcast(mediaScanIntent);
    }

    /**
     * Builds DCIM/Camera/IMG_yyyyMMdd_HHmmss.jpg and creates the folder if needed. It returns null
     * only when the folder cannot be created. The name has second resolution, so two saves in the
     * same second use the same path.
     */
    private static File getOutputMediaFile() {
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        if (!mediaStorageDir.exists()){
            if (!mediaStorageDir.mkdirs()){
                Log.d(TAG, "failed to create directory");
                return null;
            }
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        return new File(mediaStorageDir.getPath() + File.separator +
                "IMG_"+ timeStamp + ".jpg");
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    /**
     * Writes the last captured JPEG bytes. On a write error the partial file is removed and the
     * screen stays, with the picture still to keep or discard.
     */
    private void saveImage() {
        File pictureFile = getOutputMediaFile();
        if (pictureFile == null){
            Log.d(TAG,"Error creating media file, check storage permissions: ");
            return;
        }

        try {
            FileOutputStream fos = new FileOutputStream(pictureFile);
            try {
                fos.write(imageData);
            } finally {
                fos.close();
            }
        } catch (FileNotFoundException e) {
            // The stream could not be opened, so there is nothing written to delete.
            Log.d(TAG, "File not found: " + e.getMessage());
            return;
        } catch (IOException e) {
            Log.d(TAG, "Error accessing file: " + e.getMessage());
            pictureFile.delete();
            return;
        }

        galleryAddPic(pictureFile);
        // Cleared before leaving so a later shot is not blocked.
        analizingImage = false;
        getActivity().onBackPressed();
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            switch (action) {
                case "android.settings.ACTION_DEVICE_CAMERA_SHOOT":
                    // Retries opening the camera when an earlier open failed or none was obtained.
                    if (camera == null) {
                        camera = getCameraInstance(0);
                    }

                    if (camera != null && !analizingImage && preview != null) {
                        // Skips the shot until the preview reports it is ready. The broadcast is
                        // then dropped, not queued.
                        if (preview.isCameraReadyToTakePhoto()) {
                            analizingImage = true;
                            camera.takePicture(null, null, mPicture);
                        }
                    }
                    break;
            }
        }
    };

    private Camera.PictureCallback mPicture = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            // Freezes the preview on the shot and keeps its JPEG bytes for saveImage until cancel
            // or save.
            camera.stopPreview();
            buttonsRL.setVisibility(View.VISIBLE);
            imageData = data;
        }
    };

    private static IntentFilter receiverIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.settings.ACTION_DEVICE_CAMERA_SHOOT");
        return intentFilter;
    }
}
