package com.mivivio.watches.app.controller.userInterface.main;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.mivivio.watches.R;
import com.mivivio.watches._library.CUserInterface.BaseActivity;
import com.mivivio.watches._library.util.ImageUtil;
import com.mivivio.watches._library.util.PermisionUtil;
import com.mivivio.watches._library.util.SharedPreferencesUtil;
import com.mivivio.watches.app.controller.AppDialog;
import com.mivivio.watches.app.controller.AppManager;
import com.mivivio.watches.app.controller.AppParameters;
import com.mivivio.watches.app.controller.manager.GoogleFitManager;
import com.mivivio.watches.app.controller.userInterface.main.device.CameraFragment;
import com.mivivio.watches.app.controller.userInterface.main.device.DeviceFragment;
import com.mivivio.watches.app.controller.userInterface.main.device.FotaFragment;
import com.mivivio.watches.app.controller.userInterface.main.historic.HistoricDayFragment;
import com.mivivio.watches.app.controller.userInterface.main.more.MoreFragment;
import com.mivivio.watches.app.controller.userInterface.main.profile.ProfileFragment;
import com.mivivio.watches.app.controller.userInterface.main.today.TodayFragment;
import com.mivivio.watches.app.model.database.Customer;
import com.zendesk.sdk.model.access.AnonymousIdentity;
import com.zendesk.sdk.network.impl.ZendeskConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The main screen after login: the five root screens (Today, Historic, Device, Profile, More) behind
 * a bottom navigation, each opening the rest of its screens on the back stack; the action bar shows
 * the front screen's title and the customer's name. At start it asks for the permissions the call
 * notifications need and for notification access, then shows the connect popup once.
 */
public class MainActivity extends BaseActivity {
    private static final String TAG = MainActivity.class.getSimpleName();

    private static final int REQUEST_PERMISSIONS = 11000;
    private static final int REQUEST_BLUETOOTH_SCAN = 11001;
    private static final int REQUEST_TAKE_PHOTO_PERMISSION = 11003;
    private static final int REQUEST_CAMERA_PERMISSION = 11004;
    private static final int REQUEST_SELECT_PICTURE = 100;
    private static final int REQUEST_TAKE_PICTURE = 101;
    private static final int REQUEST_GOOGLE_SIGN_IN = 50000;
    private static final int REQUEST_GOOGLE_FIT_PERMISSIONS = 50001;

    /** What the call notifications need: the call state, the caller's number and contact name; and showing notifications. */
    private static final String[] PERMISSIONS = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
            ? new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_CONTACTS, Manifest.permission.POST_NOTIFICATIONS}
            : new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_CONTACTS};

    /** The root screens in the order of the navigation's items. */
    private static final Class<?>[] ROOTS = {TodayFragment.class, HistoricDayFragment.class, DeviceFragment.class, ProfileFragment.class, MoreFragment.class};

    private static MainActivity instance;

    // Read by TodayFragment before it shows the "let's move" popup
    public boolean permisionsChecked = false;
    public boolean notificationListenerChecked = false;
    public boolean isLetsMovePopUpShowed = false;

    /** The cropped picture CropFragment hands to CustomDisplayFragment. */
    private Bitmap customBackground;
    private BottomNavigationView navigationBNV;

    public static MainActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_main);
        setContainer(findViewById(R.id.mainFL));

        navigationBNV = findViewById(R.id.navigationBNV);
        navigationBNV.setOnItemSelectedListener(item -> openRoot(item.getItemId()));
        getSupportFragmentManager().addOnBackStackChangedListener(this::onBackStackChanged);
        ContextCompat.registerReceiver(this, cameraReceiver, cameraIntentFilter(), ContextCompat.RECEIVER_NOT_EXPORTED);
        updateCustomerView();

        if (savedInstanceState == null) {
            if (AppManager.getInstance().isOpenedByNewFirmwareNotification()) {
                AppManager.getInstance().setOpenedByNewFirmwareNotification(false);
                navigationBNV.setSelectedItemId(R.id.navigation_device);
                // The device screen is in place first, so the firmware screen replaces it.
                getSupportFragmentManager().executePendingTransactions();
                openFragment(FotaFragment.newInstance());
            } else {
                openFragment(TodayFragment.newInstance());
            }
            // After the first screen is up, so its receivers hear the outcome.
            getContainer().post(this::checkPermissions);
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(cameraReceiver);
        if (instance == this)
            instance = null;
        super.onDestroy();
    }

    /** Opens the screen with its title as the back stack name, so it can be returned to by title. */
    public void openFragment(MainBaseFragment fragment) {
        openFragment(fragment, fragment.getTitle());
    }

    /** Empties the back stack and opens the root screen of the navigation item. */
    private boolean openRoot(int itemId) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.isStateSaved())
            return false;
        fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        if (itemId == R.id.navigation_historic)
            openFragment(HistoricDayFragment.newInstance());
        else if (itemId == R.id.navigation_device)
            openFragment(DeviceFragment.newInstance());
        else if (itemId == R.id.navigation_profile)
            openFragment(ProfileFragment.getInstance());
        else if (itemId == R.id.navigation_more)
            openFragment(MoreFragment.newInstance());
        else
            openFragment(TodayFragment.newInstance());
        return true;
    }

    /** Up shows above the root screen; a root screen reached another way marks its item. */
    private void onBackStackChanged() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(getSupportFragmentManager().getBackStackEntryCount() > getInitIndex());
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.mainFL);
        for (int i = 0; i < ROOTS.length; i++) {
            if (ROOTS[i].isInstance(current))
                navigationBNV.getMenu().getItem(i).setChecked(true);
        }
    }

    public void setActionBarTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    /** Shows the logged customer's name under the title, and makes the customer the help desk's requester. */
    public void updateCustomerView() {
        Customer customer = AppManager.getInstance().getCustomer();
        if (customer == null)
            return;
        String name = ((customer.getName() == null ? "" : customer.getName()) + " " + (customer.getLastname() == null ? "" : customer.getLastname())).trim();
        getSupportActionBar().setSubtitle(name);
        ZendeskConfig.INSTANCE.setIdentity(new AnonymousIdentity.Builder().withNameIdentifier(name).withEmailIdentifier(customer.getEmail()).build());
    }

    public Bitmap getCustomBackground() {
        return customBackground;
    }

    public void setCustomBackground(Bitmap customBackground) {
        this.customBackground = customBackground;
    }

    // Start checks: permissions, then notification access, then the connect popup or "let's move"

    private void checkPermissions() {
        if (PermisionUtil.allPermissionGranted(this, PERMISSIONS))
            onPermissionsChecked();
        else
            ActivityCompat.requestPermissions(this, PERMISSIONS, REQUEST_PERMISSIONS);
    }

    /** The watch gets the phone's notifications through AppNotificationListenerService, which needs notification access. */
    private void onPermissionsChecked() {
        permisionsChecked = true;
        if (NotificationManagerCompat.getEnabledListenerPackages(this).contains(getPackageName())) {
            onNotificationListenerChecked();
        } else {
            AppDialog.showQueryMessage(this, getString(R.string.TITLE_notification), getString(R.string.TEXT_main_notification_access),
                    getString(R.string.B_accept), view -> {
                        AppDialog.hide();
                        startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
                        onNotificationListenerChecked();
                    }, getString(R.string.B_cancel), view -> {
                        AppDialog.hide();
                        onNotificationListenerChecked();
                    });
        }
    }

    /** The first time, the popup that leads to linking a watch; later, TodayFragment may show "let's move". */
    private void onNotificationListenerChecked() {
        notificationListenerChecked = true;
        if (!(Boolean) SharedPreferencesUtil.get(this, "connect_pop_up_showed", false)) {
            SharedPreferencesUtil.put(this, "connect_pop_up_showed", true);
            AppDialog.showConnect(this, getString(R.string.TEXT_connect_to_device_to_sync), view -> {
                AppDialog.hide();
                navigationBNV.setSelectedItemId(R.id.navigation_device);
            }, view -> AppDialog.hide());
        } else {
            sendBroadcast(new Intent("com.mivivio.watches.ACTION_SHOW_LETS_MOVE"));
        }
    }

    // Profile photo: from the gallery or the camera, kept as photo.jpg, which ProfileFragment shows, and sent to the fitness server

    public void selectPicture() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        startActivityForResult(Intent.createChooser(intent, getString(R.string.TEXT_select_image)), REQUEST_SELECT_PICTURE);
    }

    public void requestTakePhoto() {
        if (PermisionUtil.allPermissionGranted(this, AppParameters.PERMISION_TAKE_PHOTO))
            takePhoto();
        else
            ActivityCompat.requestPermissions(this, AppParameters.PERMISION_TAKE_PHOTO, REQUEST_TAKE_PHOTO_PERMISSION);
    }

    private void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getPackageManager()) != null)
            startActivityForResult(intent, REQUEST_TAKE_PICTURE);
    }

    private void savePhoto(Bitmap bitmap) {
        if (bitmap == null)
            return;
        Bitmap photo = ImageUtil.resizeBitmapSaveAspectRatio(bitmap, 512, 512);
        try (FileOutputStream out = new FileOutputStream(new File(getFilesDir(), "photo.jpg"))) {
            photo.compress(Bitmap.CompressFormat.JPEG, 85, out);
            AppManager.getInstance().postPhoto(photo);
        } catch (IOException e) {
            Log.e(TAG, "No se pudo guardar la foto", e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super hands the fragments' own requests back to them.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            // No Google account gave access: no Google Fit answer follows, so the profile's message closes here.
            if (requestCode == REQUEST_GOOGLE_SIGN_IN || requestCode == REQUEST_GOOGLE_FIT_PERMISSIONS)
                AppDialog.hide();
            return;
        }
        switch (requestCode) {
            case REQUEST_GOOGLE_SIGN_IN:
            case REQUEST_GOOGLE_FIT_PERMISSIONS:
                GoogleFitManager.getInstance().getUserData();
                break;
            case REQUEST_SELECT_PICTURE:
                try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                    savePhoto(BitmapFactory.decodeStream(in));
                } catch (IOException | RuntimeException e) {
                    Log.e(TAG, "No se pudo leer la imagen", e);
                }
                break;
            case REQUEST_TAKE_PICTURE:
                // Without EXTRA_OUTPUT the camera hands back a small picture in "data".
                if (data != null && data.getExtras() != null)
                    savePhoto((Bitmap) data.getExtras().get("data"));
                break;
        }
    }

    /** Fragments ask through the activity, so their answers are handed on to every fragment. */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean granted = grantResults.length > 0 && PermisionUtil.requestPermissionResult(grantResults);
        switch (requestCode) {
            case REQUEST_PERMISSIONS:
                onPermissionsChecked();
                break;
            case REQUEST_BLUETOOTH_SCAN:
                if (granted)
                    sendBroadcast(new Intent("com.mivivio.watches.START_BLUETOOTH_SCAN"));
                break;
            case REQUEST_TAKE_PHOTO_PERMISSION:
                if (granted)
                    takePhoto();
                else
                    Toast.makeText(this, R.string.TEXT_permision_take_photo, Toast.LENGTH_LONG).show();
                break;
            case REQUEST_CAMERA_PERMISSION:
                if (granted)
                    openFragment(CameraFragment.getInstance());
                break;
        }
        for (Fragment fragment : getSupportFragmentManager().getFragments())
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    // The watch opens and closes the remote camera

    private final BroadcastReceiver cameraReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            CameraFragment cameraFragment = CameraFragment.getInstance();
            if ("com.mivivio.watches.ACTION_OPEN_CAMERA".equals(intent.getAction())) {
                if (!PermisionUtil.allPermissionGranted(MainActivity.this, AppParameters.PERMISION_TAKE_PHOTO))
                    ActivityCompat.requestPermissions(MainActivity.this, AppParameters.PERMISION_TAKE_PHOTO, REQUEST_CAMERA_PERMISSION);
                else if (!cameraFragment.isShowing)
                    openFragment(cameraFragment);
            } else if (cameraFragment.isShowing && !getSupportFragmentManager().isStateSaved()) {
                getSupportFragmentManager().popBackStack(cameraFragment.getTitle(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        }
    };

    private static IntentFilter cameraIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.mivivio.watches.ACTION_OPEN_CAMERA");
        intentFilter.addAction("com.mivivio.watches.ACTION_CLOSE_CAMERA");
        return intentFilter;
    }
}
