/*
 * Runs a bound Android service that links the watch's remote-camera commands to the gallery app's
 * camera service. Binding installs a RemoteCameraListener and binds to CIMtkCameraService.
 * MtkCameraServiceConnection then stores cameraService, opens the camera and fills the feature
 * list. MtkCameraClientCallback pushes frames and pictures to the listener while serviceAlive is
 * true. Unbinding releases the camera, reports the close and clears the listener. The last bound
 * instance is kept in a static field for CMtkCameraLocalBinder.
 */
package com.mivivio.watches.mediatek.controller.camera;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.mivivio.watches.R;
import com.mivivio.watches._library.util.PermisionUtil;
import com.mivivio.watches.app.controller.AppParameters;
import com.mivivio.watches.mediatek.controller.camera.addition.CICameraClientCallback;
import com.mivivio.watches.mediatek.controller.camera.addition.CIMtkCameraService;

import java.util.ArrayList;
import java.util.List;

/**
 * Mtk Camera Service, connect with Mtk Camera APP Service.
 */
public class CMtkCameraAPService extends Service {

    private static final String TAG = CMtkCameraAPService.class.getSimpleName();
    /**
     * Assigned by MtkCameraServiceConnection on connect and null before that. While it is null,
     * takePicture and setPreviewFrameRate skip the remote call.
     */
    public CIMtkCameraService cameraService;
    /**
     * Set by start and cleared by release. The callback and connection classes read it directly
     * and skip their notice when it is null.
     */
    public MtkCameraListener listener;
    private MtkCameraServiceConnection serviceConnection = new MtkCameraServiceConnection(this);
    public CICameraClientCallback cameraCallback = new MtkCameraClientCallback(this);
    private final Binder binder = new CMtkCameraLocalBinder();
    /**
     * True only between onCreate and onDestroy. MtkCameraClientCallback drops frames, pictures and
     * exit notices while it is false.
     */
    protected boolean serviceAlive = false;
    /**
     * Holds the bindService result, meaning the bind request was accepted. It does not mean
     * onServiceConnected has already run.
     */
    private boolean bound;
    /**
     * Holds the comma-separated entries parsed by initializeFeatures. takePicture looks in it for
     * "Capture".
     */
    private ArrayList features = new ArrayList();
    private static final String SUPPORTED_FEATURES_KEY = "supported-features=";
    private static final String CAPTURE_FEATURE = "Capture";
    // For Mtk Service
    private static CMtkCameraAPService instance;

    public boolean isMTKCameraLaunched() {
        return bound;
    }

    @Override
    public IBinder onBind(final Intent intent) {
        Log.i(TAG, "onBind");
        // The listener must exist before binding so that onServiceConnected's onMtkCameraApOpened
        // reaches it and sends the start command.
        start();
        connectMtkCameraAp(getApplicationContext());
        // Published only on bind. CMtkCameraLocalBinder.getService returns null before the first
        // bind, and it keeps returning this object after unbind.
        instance = this;
        return binder;
    }

    @Override
    public boolean onUnbind(final Intent intent) {
        Log.i(TAG, "onUnbind");
        // Disconnect runs before release because release nulls the listener, and
        // onMtkCameraApClosed would otherwise be lost.
        disconnectMtkCameraAp(getApplicationContext());
        release();
        return super.onUnbind(intent);
    }

    @Override
    public void onCreate() {
        Log.i(TAG, "onCreate");
        this.serviceAlive = true;
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy");
        this.serviceAlive = false;
        super.onDestroy();
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Looks for the gallery3d package and checks whether it declares the camera service by class
     * name. The method returns false at once if that package has no services, and it returns true
     * on the first match.
     */
    public static boolean isCanLaunchMtkCameraAp(final Context paramContext) {
        List<PackageInfo> packageInfos = paramContext.getPackageManager()
                .getInstalledPackages(PackageManager.GET_SERVICES);
        int packageCount = packageInfos.size();
        if (packageCount <= 0) {
            return false;
        }

        for (int i = 0; i < packageCount; i++) {
            PackageInfo packageInfo = packageInfos.get(i);
            if ("com.android.gallery3d".equals(packageInfo.packageName)) {
                ServiceInfo[] serviceInfos = packageInfo.services;
                if (serviceInfos == null || serviceInfos.length <= 0) {
                    return false;
                }
                int serviceCount = serviceInfos.length;
                for (int j = 0; j < serviceCount; j++) {
                    if (("com.mediatek.camera.service.MtkCameraService".equals(serviceInfos[j].name))) {
                        Log.i(TAG, "isCanLaunchMtkCameraAp true");
                        return true;
                    }
                }
            }
        }
        return false;
    }


    public void setListener(MtkCameraListener listener) {
        this.listener = listener;
    }

    public void start() {
        setListener(new RemoteCameraListener(getApplicationContext()));
    }

    public void release() {
        setListener(null);
    }

    public boolean takePicture() {
        Log.i(TAG, "takePicture begin");
        // Check if can take picture.
        if (features.size() <= 0 || !features.contains(CAPTURE_FEATURE)) {
            Log.i(TAG, "features.size() = " + features.size() + " features.contains(CAPTURE) = "
                    + features.contains(CAPTURE_FEATURE));
            return false;
        }
        try {
            if (cameraService != null) {
                cameraService.capture();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG, "takePicture exception = " + e);
            return false;
        }
        Log.i(TAG, "takePicture end");
        return true;
    }

    /**
     * The interval is passed straight to the service's setFrameRate. onServiceConnected has
     * already set it to 3 on connect.
     */
    public boolean setPreviewFrameRate(int interval) {
        try {
            if (cameraService != null) {
                cameraService.setFrameRate(interval);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * connect mtk camera ap.
     *
     * @param context The context
     * @return Return true if connect with mtk camera ap successful
     */
    private boolean connectMtkCameraAp(final Context context) {
        Log.i(TAG, "connectMtkCameraAp");
        // Without the photo permission, a toast is shown and bound keeps its previous value, which
        // is then returned.
        if (PermisionUtil.allPermissionGranted(getApplicationContext(), AppParameters.PERMISION_TAKE_PHOTO)) {
            Intent intent = new Intent(getApplicationContext(), CIMtkCameraService.class);
            // BIND_AUTO_CREATE starts the target service if it is not already running.
            bound = bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        } else {
            Toast.makeText(getApplicationContext(), R.string.TEXT_permision_take_photo, Toast.LENGTH_LONG).show();
        }
        return bound;
    }

    /**
     * disconnect mtk camera ap.
     *
     * @param context The context
     */
    private void disconnectMtkCameraAp(final Context context) {
        Log.i(TAG, "disconnectMtkCameraAp");
        try {
            // The callback is unregistered before releasing so no frames arrive for a released
            // camera. cameraService itself is not cleared.
            if (cameraService != null) {
                cameraService.unregisterCallback(cameraCallback);
                cameraService.releaseCamera();
                if (listener != null) {
                    listener.onMtkCameraApClosed();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only a connection whose bindService returned true is unbound, since Android throws
        // IllegalArgumentException for an unregistered connection.
        if (bound) {
            unbindService(serviceConnection);
        }
    }

    protected static CMtkCameraAPService getService() {
        return instance;
    }

    /**
     * Initialize supported features.
     *
     * @param featuresInfo supported features, in the format
     *                     "supported-features=XX,Capture".
     */
    public void initializeFeatures(String featuresInfo) {
        // The text after the last key is kept. For example, "supported-features=XX,Capture" gives
        // "XX,Capture", which splits into "XX" and "Capture". If the key is missing, lastIndexOf
        // gives -1, so parsing starts at index 18 of the input.
        StringBuilder spFeatures = new StringBuilder(featuresInfo);
        String features = spFeatures.substring(
                spFeatures.lastIndexOf(SUPPORTED_FEATURES_KEY)
                        + SUPPORTED_FEATURES_KEY.length(), spFeatures.length());
        TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(',');
        splitter.setString(features);
        // Clearing first means each reconnect replaces the previous feature list rather than
        // appending to it.
        this.features.clear();
        for (final String feature : splitter) {
            this.features.add(feature);
            Log.i(TAG, "intializeFeatures add feature =  " + feature);
        }
        Log.i(TAG, "intializeFeatures end");
    }

}
