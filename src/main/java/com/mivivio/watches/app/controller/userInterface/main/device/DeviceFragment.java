/*
 * Builds and refreshes the watch device screen: a connection card, a grid of setting rows, a list
 * of previously paired watches read from Realm, a firmware-update marker and a sync progress bar.
 * onCreateView inflates the layout, wires each row to a sub-screen or device command, and collects
 * the rows whose visibility changes into views. Between onResume and onPause the fragment listens
 * to sync and firmware broadcasts and to AppDeviceManager connection changes. Every refresh goes
 * through updateUI, which hides all collected views and then shows only those that fit the stored
 * SKU, the device's SDK and the connection state. Connecting runs through tryToConnect's chain of
 * checks.
 */
package com.mivivio.watches.app.controller.userInterface.main.device;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.mivivio.watches.R;
import com.mivivio.watches._library.util.PermisionUtil;
import com.mivivio.watches._library.util.SharedPreferencesUtil;
import com.mivivio.watches.app.controller.App;
import com.mivivio.watches.app.controller.AppCallback;
import com.mivivio.watches.app.controller.AppDialog;
import com.mivivio.watches.app.controller.AppManager;
import com.mivivio.watches.app.controller.AppParameters;
import com.mivivio.watches.app.controller.AppUtil;
import com.mivivio.watches.app.controller.manager.AppDeviceManager;
import com.mivivio.watches.app.controller.manager.EntityManager;
import com.mivivio.watches.app.controller.userInterface.main.MainBaseFragment;
import com.mivivio.watches.app.controller.userInterface.main.device.alarm.AlarmFragment;
import com.mivivio.watches.app.controller.userInterface.main.device.schedule.ScheduleFragment;
import com.mivivio.watches.app.controller.userInterface.main.device.sportList.SportListFragment;
import com.mivivio.watches.app.controller.userInterface.main.today.TodayFragment;
import com.mivivio.watches.app.model.database.PreviouslyConnectedDevice;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;

public class DeviceFragment extends MainBaseFragment {

    private static final String TAG = DeviceFragment.class.getSimpleName();
    private View view;
    /**
     * Every view added here is set to GONE by hideAllViews at the start of each updateUI, so a row
     * is visible only if updateUI or showSettings shows it again afterwards. A row left out of
     * this list keeps whatever visibility the layout gives it.
     */
    private ArrayList<View> views = new ArrayList<>();
    private Button newConnectionB, connectB, disconnectB, unlinkB;
    private CardView newConnectionCV, connectionStateCV, previousDeviceCV, noPreviousDeviceCV,
            noSettingsCV, settingsCV;
    private TextView deviceNameTV, connectionStateTV;
    /**
     * Shown by showProgressBar on resume and by updateSyncProgress while sync broadcasts arrive.
     * It is hidden again one second after progress reaches 100.
     */
    ProgressBar syncPB;
    private ImageView connectionStateIV, newFirmwareIndicatorIV;
    private LinearLayout previousDeviceLL, notificationLL, sportsLL, gestureLL, sedentaryLL,
            sedentarySwitchLL, sleepRangeLL, sleepModeLL, cameraLL, scheduleLL, noDisturbLL,
            autoCardioLL, alarmLL, gestureSwitchLL, resetLL, fotaLL, customDisplayLL, findLL,
            changeAlertLL, changeColorLL, alertLL, menstrualCycleLL;
    private Switch sleepS, gestureS, sedentaryS;

    /**
     * Holds the view returned by AppDialog.showConnecting in tryToConnect, so that appCallback can
     * restyle the same dialog once the watch reports STATE_CONNECTED. It stays null until the
     * first connect attempt and afterwards keeps the most recent dialog.
     */
    private View connectionDialogView;
    /**
     * Fetched again on every hasBluetooth call rather than once, so Bluetooth being switched on or
     * off between attempts is picked up.
     */
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Set only when a previously connected device row is tapped. tryToConnect reads these only
     * when AppDeviceManager has no current device; in that case they pick which watch to connect
     * and which model to set.
     */
    String address, serialNumber;
    private String SKU;

    /**
     * Request codes that onActivityResult matches. REQUEST_LOCATION_BT is the code passed with the
     * location settings intent in tryToConnect.
     */
    private final static int REQUEST_ENABLE_BT = 1;
    private static final int REQUEST_LOCATION_BT = 2;


    //region init
    public static DeviceFragment newInstance() {
        // The title is taken from the application instance, because the fragment is not yet
        // attached and has no context of its own here.
        DeviceFragment fragment = new DeviceFragment();
        fragment.setTitle(App.getInstance().getString(R.string.TITLE_device));
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_device, container, false);

        syncPB = view.findViewById(R.id.syncPB);

        newConnectionCV = view.findViewById(R.id.newConnectionCV);
        // Collected so that hideAllViews can reset it on every updateUI; the same holds for each
        // views.add call below.
        views.add(newConnectionCV);
        newConnectionB = view.findViewById(R.id.newConnectionB);
        newConnectionB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFragment(DeviceScanInfoFragment.newInstance());
            }
        });

        connectionStateCV = view.findViewById(R.id.connectionStateCV);
        views.add(connectionStateCV);
        deviceNameTV = view.findViewById(R.id.deviceNameTV);
        connectionStateIV = view.findViewById(R.id.connectionStateIV);
        connectionStateTV = view.findViewById(R.id.connectionStateTV);
        connectB = view.findViewById(R.id.connectB);
        views.add(connectB);
        connectB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tryToConnect();
            }
        });
        disconnectB = view.findViewById(R.id.disconnectB);
        views.add(disconnectB);
        disconnectB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike unlinkB, this does not call updateUI itself. The screen keeps its current
                // state until another updateUI call, such as the one appCallback makes on a
                // connection change.
                AppDeviceManager.getInstance().disconnect();
                AppDeviceManager.getInstance().removeBond();
            }
        });
        unlinkB = view.findViewById(R.id.unlinkB);
        views.add(unlinkB);
        unlinkB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs the same disconnect and removeBond pair as disconnectB, then rebuilds the
                // screen straight away from the manager's current state.
                AppDeviceManager.getInstance().disconnect();
                AppDeviceManager.getInstance().removeBond();
                updateUI();
            }
        });

        noPreviousDeviceCV = view.findViewById(R.id.noPreviousDeviceCV);
        views.add(noPreviousDeviceCV);
        previousDeviceCV = view.findViewById(R.id.previousDeviceCV);
        views.add(previousDeviceCV);
        // Not added to views, because its visibility follows previousDeviceCV. Its children are
        // cleared and rebuilt on each showPreviousConnectedDevices call.
        previousDeviceLL = view.findViewById(R.id.previousDeviceLL);


        noSettingsCV = view.findViewById(R.id.noSettingsCV);
        views.add(noSettingsCV);
        settingsCV = view.findViewById(R.id.settingsCV);
        views.add(settingsCV);
        notificationLL = view.findViewById(R.id.notificationLL);
        views.add(notificationLL);
        notificationLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFragment(NotificationAppListFragment.getInstance());
            }
        });

        findLL = view.findViewById(R.id.findLL);
        views.add(findLL);
        findLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppDeviceManager.getInstance().findDevice();
            }
        });

        alertLL = view.findViewById(R.id.alertLL);
        views.add(alertLL);
        alertLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFragment(AlertFragment.getInstance());
            }
        });

        changeColorLL = view.findViewById(R.id.changeColorLL);
        views.add(changeColorLL);
        changeColorLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppDeviceManager.getInstance().changeBackgroundColor();
            }
        });

        sportsLL = view.findViewById(R.id.sportsLL);
        views.add(sportsLL);
        sportsLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFragment(SportListFragment.getInstance());
            }
        });

        cameraLL = view.findViewById(R.id.cameraLL);
        views.add(cameraLL);
        cameraLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFragment(CameraFragment.getInstance());
            }
        });

        alarmLL = view.findViewById(R.id.alarmLL);
        views.add(alarmLL);
        alarmLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFragment(AlarmFragment.newInstance());
            }
        });

        changeAlertLL = view.findViewById(R.id.changeAlertLL);
        views.add(changeAlertLL);
        changeAlertLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFragment(ChangeAlertFragment.newInstance());
            }
        });

        scheduleLL = view.findViewById(R.id.scheduleLL);
        views.add(scheduleLL);
        scheduleLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFragment(ScheduleFragment.getInstance());
            }
        });

        sedentaryLL = view.findViewById(R.id.sedentaryLL);
        views.add(sedentaryLL);
        sedentaryLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFragment(SedentaryReminderFragment.newInstance());
            }
        });

        sedentarySwitchLL = view.findViewById(R.id.sedentarySwitchLL);
        views.add(sedentarySwitchLL);
        // The switch's change listener is not attached here. showSettings attaches it only after
        // setting the stored state, so restoring that state never sends a command to the watch.
        // The same applies to sleepS and gestureS.
        sedentaryS = view.findViewById(R.id.sedentaryS);

        sleepRangeLL = view.findViewById(R.id.sleepRangeLL);
        views.add(sleepRangeLL);
        sleepRangeLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFragment(SleepRangeFragment.newInstance());
            }
        });

        sleepModeLL = view.findViewById(R.id.sleepModeLL);
        views.add(sleepModeLL);
        sleepS = view.findViewById(R.id.sleepS);

        autoCardioLL = view.findViewById(R.id.autoCardioLL);
        views.add(autoCardioLL);
        autoCardioLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFragment(AutoCardioFragment.newInstance());
            }
        });

        noDisturbLL = view.findViewById(R.id.noDisturbLL);
        views.add(noDisturbLL);
        noDisturbLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFragment(NoDisturbFragment.newInstance());
            }
        });

        gestureLL = view.findViewById(R.id.gestureLL);
        views.add(gestureLL);
        gestureLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFragment(GestureFragment.newInstance());
            }
        });

        gestureSwitchLL = view.findViewById(R.id.gestureSwitchLL);
        views.add(gestureSwitchLL);
        gestureS = view.findViewById(R.id.gestureS);

        customDisplayLL = view.findViewById(R.id.customDisplayLL);
        views.add(customDisplayLL);
        customDisplayLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFragment(CustomDisplayFragment.newInstance());
            }
        });

        customDisplayLL = view.findViewById(R.id.customDisplayLL);
        views.add(customDisplayLL);
        customDisplayLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFragment(CustomDisplayFragment.newInstance());
            }
        });

        menstrualCycleLL = view.findViewById(R.id.menstrualCycleLL);
        views.add(menstrualCycleLL);
        menstrualCycleLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFragment(MenstrualCycleFragment.newInstance());
            }
        });

        resetLL = view.findViewById(R.id.resetLL);
        views.add(resetLL);
        resetLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Factory reset runs only from the accept button of the confirmation dialog. Both
                // buttons hide the dialog afterwards.
                AppDialog.showQueryMessage(getContext(), getResources().getString(R.string.TEXT_reset_device),
                        getResources().getString(R.string.TEXT_reset_question), getString(R.string.B_accept),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                AppDeviceManager.getInstance().resetToFactorySettings();
                                AppDialog.hide();
                            }
                        }, getString(R.string.B_cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                AppDialog.hide();
                            }
                        });

            }
        });

        fotaLL = view.findViewById(R.id.fotaLL);
        views.add(fotaLL);
        fotaLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFragment(FotaFragment.newInstance());
            }
        });

        newFirmwareIndicatorIV = view.findViewById(R.id.newFirmwareIndicatorIV);

        // Fades the new-firmware marker from fully opaque to transparent over 500 ms after a 100
        // ms offset. REVERSE with INFINITE repeats then fades it back in, so it blinks about once
        // a second for as long as it exists. The animation starts here whatever the marker's
        // visibility; showSettings and the firmware broadcast decide whether the marker can be
        // seen.
        Animation alphaAnim = new AlphaAnimation(1.0f, 0.0f);
        alphaAnim.setDuration(500);
        alphaAnim.setStartOffset(100);
        alphaAnim.setRepeatMode(Animation.REVERSE);
        alphaAnim.setRepeatCount(Animation.INFINITE);
        newFirmwareIndicatorIV.startAnimation(alphaAnim);

        return view;
    }

    /**
     * Checks Bluetooth, then the scan permissions, then location services, in that order, and
     * connects only when all three pass. Each failed check leads to its own follow-up. Turning
     * Bluetooth on retries after 1000 ms. The location settings screen retries through
     * onActivityResult. The permission request goes through getActivity(), so its result is
     * delivered to the activity and not to this fragment.
     */
    private void tryToConnect() {
        if (hasBluetooth()) {
            if (hasPermisions()) {
                if (hasLocation()) {
                    // The connecting dialog is opened before the branch below, and its view is
                    // kept so appCallback can later switch it to the connected look.
                    connectionDialogView = AppDialog.showConnecting(getActivity());

                    // If the manager still holds a device, that device is reconnected. Otherwise
                    // the address and serial number stored by a tapped previous-device row are
                    // used.
                    if (AppDeviceManager.getInstance().getDevice() != null) {
                        AppDeviceManager.getInstance().reconnect();
                    } else if (address != null && serialNumber != null) {
                        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                        // getRemoteDevice builds a device object from the stored hardware address
                        // without scanning.
                        BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
                        AppDeviceManager.getInstance().setModel(serialNumber);
                        // The model is set from the serial number and the callback is registered
                        // before connect, so the first state change of this connection already
                        // reaches appCallback.
                        AppDeviceManager.getInstance().registerDeviceCallback(appCallback);
                        AppDeviceManager.getInstance().connect(device);
                    }
                } else {
                    AppDialog.showQueryMessage(getActivity(), getString(R.string.TEXT_ubicacion_title), getString(R.string.TEXT_ubicacion),
                            getString(R.string.B_activate), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    AppDialog.hide();
                                    // When the user comes back from the location settings screen,
                                    // onActivityResult matches REQUEST_LOCATION_BT and calls
                                    // tryToConnect again, which runs every check again.
                                    startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_LOCATION_BT);
                                    AppDialog.hide();
                                }
                            }, getString(R.string.B_cancel), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    AppDialog.hide();
                                }
                            });
                }

            } else {
                ActivityCompat.requestPermissions(getActivity(), AppParameters.PERMISION_BLUETOOTH_SCAN, 11001);
            }
        } else {
            AppDialog.showQueryMessage(getActivity(), getString(R.string.TEXT_bluetooth_title), getString(R.string.TEXT_bluetooth),
                    getString(R.string.B_activate), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AppDialog.hide();
                            // enable() only requests the change and returns before the adapter is
                            // on. The 1000 ms delay gives it time; if Bluetooth is still off when
                            // tryToConnect runs again, the same prompt is shown again.
                            final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                            if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled()) {
                                bluetoothAdapter.enable();
                            }

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    AppDialog.hide();
                                    tryToConnect();
                                }
                            }, 1000);
                        }
                    }, getString(R.string.B_cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AppDialog.hide();
                        }
                    });
        }
    }

    private boolean hasLocation() {
        // Uses the application context, so the result does not depend on the fragment being
        // attached.
        if (AppUtil.isLocationEnabled(App.getInstance().getApplicationContext())) {
            return true;
        }

        return false;
    }

    private boolean hasPermisions() {
        // True only when every permission in AppParameters.PERMISION_BLUETOOTH_SCAN is granted;
        // one missing entry sends tryToConnect to the permission request.
        if (PermisionUtil.allPermissionGranted(getActivity(), AppParameters.PERMISION_BLUETOOTH_SCAN)) {
            return true;
        }

        return false;
    }

    private boolean hasBluetooth() {
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // Checks if Bluetooth is supported and enabled on the device.
        if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
            return true;
        }

        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so sync and firmware broadcasts are handled
        // only while the fragment is resumed. Broadcasts sent while it is paused are missed, which
        // is why showProgressBar reads the current progress from the manager just below.
        getContext().registerReceiver(broadcastReceiver, receiverIntentFilter());


        showActionBar(true);

        // Paired with unregisterDeviceCallback in onPause, so connection changes never reach a
        // paused fragment.
        AppDeviceManager.getInstance().registerDeviceCallback(appCallback);
        updateUI();
        showProgressBar();

    }

    /**
     * Restores the bar from AppDeviceManager's own state: visible with the manager's current
     * progress while a sync runs, GONE otherwise.
     */
    private void showProgressBar() {
        if ( AppDeviceManager.getInstance().isSyncing()){
            syncPB.setVisibility(View.VISIBLE);
            syncPB.setProgress(AppDeviceManager.getInstance().getProgress());
        }else{
            syncPB.setVisibility(View.GONE);
        }


    }

    @Override
    public void onDestroy() {
        // Nothing is released here; the receiver and device callback were already removed in
        // onPause.
        super.onDestroy();
    }
    //endregion

    //region broackastReceiver
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // An intent with no action is ignored.
            if (action == null) {
                return;
            }

            // The action string is first mapped to an int. An action that matches none of the four
            // cases keeps -1 and falls through the second switch without effect.
            int actionInt = -1;
            switch (action) {
                case "com.mivivio.watches.ACTION_NEW_FIRMWARE_CHECKED":
                    actionInt = 0;
                    break;
                case "com.mivivio.watches.ACTION_DEVICE_SYNC_START": //start
                    actionInt = 1;
                    break;
                case "com.mivivio.watches.ACTION_DEVICE_SYNC_PROGRESS": //progress
                    actionInt = 2;
                    break;
                case "com.mivivio.watches.ACTION_DEVICE_SYNC_END": //end
                    actionInt = 3;
                    break;
            }

            switch (actionInt) {
                case 0:
                    // A missing extra reads as false, so the marker is hidden unless the broadcast
                    // says a new firmware was found.
                    boolean hasNewFirmware = intent.getBooleanExtra("fotaNewFirmwareChecked", false);
                    if (hasNewFirmware) {
                        newFirmwareIndicatorIV.setVisibility(View.VISIBLE);
                    } else {
                        newFirmwareIndicatorIV.setVisibility(View.GONE);
                    }
                    break;
                case 1: //start
                    // Start resets the bar to 0. End forces 100, which makes updateSyncProgress
                    // hide the bar a second later.
                    updateSyncProgress(0);
                    break;
                case 2: //progress
                    // A missing extra reads as 0. A progress broadcast that carries exactly 100
                    // also starts the delayed hide, because updateSyncProgress treats 100 as
                    // completion.
                    int progress = intent.getIntExtra("progress", 0);
                    updateSyncProgress(progress);
                    break;
                case 3: //end
                    updateSyncProgress(100);
                    break;
            }
        }
    };


    /**
     * Lists the same four action strings that onReceive matches; a new action has to be added both
     * here and in that switch.
     */
    private static IntentFilter receiverIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.mivivio.watches.ACTION_NEW_FIRMWARE_CHECKED");
        intentFilter.addAction("com.mivivio.watches.ACTION_DEVICE_SYNC_START");
        intentFilter.addAction("com.mivivio.watches.ACTION_DEVICE_SYNC_PROGRESS");
        intentFilter.addAction("com.mivivio.watches.ACTION_DEVICE_SYNC_END");
        return intentFilter;
    }
    //endregion

    //region updateUI
    private void updateUI() {
        // Rebuilds the whole screen from scratch. The stored SKU, read with "" as the default, is
        // kept in the field for showSettings. All collected views are hidden first, then shown
        // according to three cases: a connected device, a known but disconnected device, or no
        // device. The previous-device list is refreshed in every case. The name is "" when no
        // AppDeviceModel has the stored SKU, for example when the stored value is empty.
        String sku = SharedPreferencesUtil.get(getContext(), "sku", "").toString();
        SKU = sku;
        hideAllViews();

        String name = "";

        if (AppDeviceManager.getInstance().getDevice() != null) {
            connectionStateCV.setVisibility(View.VISIBLE);
            SKU = SharedPreferencesUtil.get(getContext(), "sku", "").toString();
            for (AppDeviceManager.AppDeviceModel l : AppDeviceManager.getAppDeviceModels()) {
                if (l.getSKU().equals(SKU)) {
                    name = l.getName();
                    break;
                }
            }
            deviceNameTV.setText(name);
            // 3 is the connected state reported by AppDeviceManager
            if (AppDeviceManager.getInstance().getConnectState() == AppDeviceManager.STATE_CONNECTED) {
                // Connected case: the first-use popup, the connected label and icon, the
                // disconnect button and the settings rows suited to the device.
                showInitPopUp();
                connectionStateTV.setText(getString(R.string.B_connected));
                connectionStateIV.setImageDrawable(ContextCompat.getDrawable(App.getInstance(), R.drawable.bubble_connected));
                disconnectB.setVisibility(View.VISIBLE);

                showSettings();

            } else { //not connected
                // Known device that is not connected: the connect and unlink buttons are offered,
                // and the settings card is replaced by its no-settings card.
                connectionStateTV.setText(getString(R.string.B_disconnected));
                connectionStateIV.setImageDrawable(ContextCompat.getDrawable(App.getInstance(), R.drawable.bubble_disconnected));
                connectB.setVisibility(View.VISIBLE);
                unlinkB.setVisibility(View.VISIBLE);
                noSettingsCV.setVisibility(View.VISIBLE);
            }
        } else {
            // No device in the manager: only the new-connection card and the no-settings card are
            // shown.
            newConnectionCV.setVisibility(View.VISIBLE);
            noSettingsCV.setVisibility(View.VISIBLE);
        }

        showPreviousConnectedDevices();

    }

    private void showInitPopUp() {
        // The flag is written before the dialog is shown, so the popup appears at most once while
        // the stored value stays true, even if it is dismissed without using its button. The
        // button opens TodayFragment.
        boolean showed = ((boolean) SharedPreferencesUtil.get(App.getInstance(), "init_pop_up_showed", false));
        if (!showed) {
            SharedPreferencesUtil.put(App.getInstance(), "init_pop_up_showed", true);
            AppDialog.showInit(getActivity(), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openFragment(TodayFragment.newInstance());
                    AppDialog.hide();
                }
            });
        }
    }

    /**
     * Called only from updateUI after hideAllViews, so it only turns rows on. Rows not named for
     * the current SDK stay hidden. The fota row appears for SKUs in devicesWithFota and also in
     * every SDK_CRP case. An SDK string that matches no case leaves only the settings card, the
     * fota row if its SKU qualifies, and the firmware marker.
     */
    private void showSettings() {
        settingsCV.setVisibility(View.VISIBLE);

        if (AppDeviceManager.devicesWithFota.contains(SKU)) {
            fotaLL.setVisibility(View.VISIBLE);
        }

        switch (AppDeviceManager.getInstance().getSDK()) {
            case "SDK_CRP":
                notificationLL.setVisibility(View.VISIBLE);
                findLL.setVisibility(View.VISIBLE);
                cameraLL.setVisibility(View.VISIBLE);
                alarmLL.setVisibility(View.VISIBLE);
                sedentarySwitchLL.setVisibility(View.VISIBLE);
                noDisturbLL.setVisibility(View.VISIBLE);
                autoCardioLL.setVisibility(View.VISIBLE);
                gestureLL.setVisibility(View.VISIBLE);
                fotaLL.setVisibility(View.VISIBLE);
                customDisplayLL.setVisibility(View.VISIBLE);

                // Switches
                boolean isSedentaryActiveON = (boolean) SharedPreferencesUtil.get(App.getInstance(), "sedentary", true);
                // The listener is detached while the stored value is applied and then attached
                // again, so setChecked does not send a sedentary change to the watch. An unset
                // preference counts as on.
                sedentaryS.setOnCheckedChangeListener(null);
                sedentaryS.setChecked(isSedentaryActiveON);
                sedentaryS.setOnCheckedChangeListener(sedentarySOnCheckedChangeListener);

                break;
            case "SDK_UTE":
                notificationLL.setVisibility(View.VISIBLE);
                findLL.setVisibility(View.VISIBLE);
                cameraLL.setVisibility(View.VISIBLE);
                alarmLL.setVisibility(View.VISIBLE);
                sedentaryLL.setVisibility(View.VISIBLE);
                autoCardioLL.setVisibility(View.VISIBLE);
                noDisturbLL.setVisibility(View.VISIBLE);
                gestureSwitchLL.setVisibility(View.VISIBLE);
                resetLL.setVisibility(View.VISIBLE);

                // Same detach, set, reattach order as the sedentary switch. An unset "gesture"
                // preference counts as on.
                boolean isGestureActiveON = (boolean) SharedPreferencesUtil.get(App.getInstance(), "gesture", true);
                gestureS.setOnCheckedChangeListener(null);
                gestureS.setChecked(isGestureActiveON);
                gestureS.setOnCheckedChangeListener(gestureSOnCheckedChangeListener);

                break;
            case "SDK_MEDIATEK":
                // Only "9621" is compared without regard to case; the other SKUs must match
                // exactly. Models not in this list get only the notification, find and alert rows.
                if (SKU.equals("9625") || SKU.equals("9621SM1") || SKU.equalsIgnoreCase("9621") || SKU.equals("9620")) {

                    alarmLL.setVisibility(View.VISIBLE);

                    notificationLL.setVisibility(View.VISIBLE);
                    findLL.setVisibility(View.VISIBLE);
                    sedentaryLL.setVisibility(View.VISIBLE);
                    sleepRangeLL.setVisibility(View.VISIBLE);
                    changeAlertLL.setVisibility(View.VISIBLE);
                    resetLL.setVisibility(View.VISIBLE);
                } else {
                    notificationLL.setVisibility(View.VISIBLE);
                    findLL.setVisibility(View.VISIBLE);
                    alertLL.setVisibility(View.VISIBLE);
                }

                break;
            case "SDK_ZERONER_MEDIATEK":
                notificationLL.setVisibility(View.VISIBLE);
                sedentaryLL.setVisibility(View.VISIBLE);
                cameraLL.setVisibility(View.VISIBLE);
                alarmLL.setVisibility(View.VISIBLE);
                scheduleLL.setVisibility(View.VISIBLE);
                break;
            case "SDK_IWOWN":
                notificationLL.setVisibility(View.VISIBLE);
                alarmLL.setVisibility(View.VISIBLE);
                sedentaryLL.setVisibility(View.VISIBLE);
                sportsLL.setVisibility(View.VISIBLE);
                cameraLL.setVisibility(View.VISIBLE);
                // Within SDK_IWOWN, the colour row is shown only for SKU 9616, and the schedule
                // row for every SKU except 9614.
                if (SKU.equals("9616")) {
                    changeColorLL.setVisibility(View.VISIBLE);
                }
                if (!SKU.equals("9614")) {
                    scheduleLL.setVisibility(View.VISIBLE);
                }
                break;
            case "SDK_ACEBAND":
                notificationLL.setVisibility(View.VISIBLE);
                sedentaryLL.setVisibility(View.VISIBLE);
                sleepRangeLL.setVisibility(View.VISIBLE);
                cameraLL.setVisibility(View.VISIBLE);
                findLL.setVisibility(View.VISIBLE);
                break;
            case "SDK_FITNESS":
                resetLL.setVisibility(View.VISIBLE);
                if (SKU.equals("9603")) {
                    sleepModeLL.setVisibility(View.VISIBLE);
                    // Unlike the other switches, an unset "sleepMonitorMode" preference counts as
                    // off.
                    boolean isSleepModeActiveON = (boolean) SharedPreferencesUtil.get(App.getInstance(), "sleepMonitorMode", false);
                    sleepS.setOnCheckedChangeListener(null);
                    sleepS.setChecked(isSleepModeActiveON);
                    sleepS.setOnCheckedChangeListener(sleepSOnCheckedChangeListener);
                }
                break;
            case "SDK_IDO":
                notificationLL.setVisibility(View.VISIBLE);
                autoCardioLL.setVisibility(View.VISIBLE);
                alarmLL.setVisibility(View.VISIBLE);
                sedentaryLL.setVisibility(View.VISIBLE);
                gestureLL.setVisibility(View.VISIBLE);
                noDisturbLL.setVisibility(View.VISIBLE);
                // Within SDK_IDO, the reset row is shown only for SKU 9634; the other rows are
                // shown for every SKU.
                if (SKU.equals("9634")){
                    resetLL.setVisibility(View.VISIBLE);
                }

                sportsLL.setVisibility(View.VISIBLE);
                menstrualCycleLL.setVisibility(View.VISIBLE);

                break;
        }

        // Sets the marker from the manager's state on each refresh; the firmware broadcast can
        // change it between refreshes.
        if (AppDeviceManager.getInstance().isNewFirmwareAvailable()) {
            newFirmwareIndicatorIV.setVisibility(View.VISIBLE);
        } else {
            newFirmwareIndicatorIV.setVisibility(View.GONE);
        }

    }

    /**
     * Opens its own Realm instance and closes it at the end. Only address and serial number
     * strings are handed to showPreviousConnectedDevice, so no Realm object is used after close.
     */
    private void showPreviousConnectedDevices() {
        Realm realm = Realm.getDefaultInstance();

        RealmResults<PreviouslyConnectedDevice> previouslyConnectedDevices = EntityManager.getInstance().previouslyConnectedDeviceRepository.getNotDeletedPreviouslyConnectedDevices(realm);

        // True when the only saved device is the one currently in the manager. The row loop would
        // then skip it and leave an empty list, so the no-previous-device card is shown instead.
        // Example: one saved device whose address equals the current device's address gives true.
        // Two saved devices, one of them current, give false and a list with one row.
        boolean allIsConected = previouslyConnectedDevices.size() == 1 &&
                AppDeviceManager.getInstance().getDevice() != null &&
                previouslyConnectedDevices.get(0).getAddress().equals(AppDeviceManager.getInstance().getDevice().getAddress());

        if (previouslyConnectedDevices.size() == 0 || allIsConected) {
            noPreviousDeviceCV.setVisibility(View.VISIBLE);
        } else {
            previousDeviceCV.setVisibility(View.VISIBLE);
            // The container is cleared first so that repeated updateUI calls do not stack
            // duplicate rows.
            previousDeviceLL.removeAllViews();


            for (PreviouslyConnectedDevice previouslyConnectedDevice : previouslyConnectedDevices) {
                // The device currently held by the manager is left out of the list.
                if (AppDeviceManager.getInstance().getDevice() != null && previouslyConnectedDevice.getAddress().equals(AppDeviceManager.getInstance().getDevice().getAddress())) {
                    continue;
                }
                showPreviousConnectedDevice(previouslyConnectedDevice.getAddress(), previouslyConnectedDevice.getSerialNumber());
            }
        }

        realm.close();
    }

    private void showPreviousConnectedDevice(final String address, final String serialNumber) {
        Log.i(TAG, "showPreviousConnectedDevice: " + address + " --- " + serialNumber);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.list_line_previous_connected_device, null);
        // The serial number must have at least four characters. The SKU is its first four, except
        // that a serial starting with "9621SM1" or "9621sm1" uses its first seven, uppercased. For
        // example "9621sm1X" gives "9621SM1", which matches the SKU compared in showSettings.
        String sku = serialNumber.substring(0, 4);

        if (serialNumber.length() > 4) {
            if (serialNumber.startsWith("9621SM1") || serialNumber.startsWith("9621sm1")) {
                sku = serialNumber.substring(0, 7).toUpperCase();
            }
        }

        String name = "";
        for (AppDeviceManager.AppDeviceModel l : AppDeviceManager.getAppDeviceModels()) {
            if (l.getSKU().equals(sku)) {
                name = l.getName();
                break;
            }
        }

        // Connecting to a listed device is refused while the manager holds a device. Otherwise the
        // row's address and serial number go into the fields, where tryToConnect's second branch
        // reads them.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppDeviceManager.getInstance().getDevice() != null) {
                    AppDialog.showMessage(getActivity(), getString(R.string.TEXT_disconnect_to_connect));
                } else {
                    DeviceFragment.this.address = address;
                    DeviceFragment.this.serialNumber = serialNumber;
                    tryToConnect();
                }
            }
        };

        TextView nameTV = view.findViewById(R.id.nameTV);
        nameTV.setText(name);
        nameTV.setOnClickListener(clickListener);
        TextView serialNumberTV = view.findViewById(R.id.serialNumberTV);
        serialNumberTV.setText(serialNumber);
        serialNumberTV.setOnClickListener(clickListener);

        // Deletion asks for confirmation first. The accept button removes the record by address in
        // a short-lived Realm instance, then updateUI rebuilds the list without it.
        ImageView deleteIV = view.findViewById(R.id.deleteIV);
        deleteIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppDialog.showQueryMessage(getActivity(), null, getString(R.string.TEXT_delete_device), getString(R.string.B_accept),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Realm realm = Realm.getDefaultInstance();
                                EntityManager.getInstance().previouslyConnectedDeviceRepository.deletePreviouslyConnectedDevice(realm, address);

                                realm.close();

                                // Called after the Realm instance is closed, before the screen is
                                // rebuilt.
                                AppManager.getInstance().postPreviouslyConnectedDevices();
                                updateUI();

                                AppDialog.hide();
                            }
                        }, getString(R.string.B_cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AppDialog.hide();
                            }
                        });


            }
        });

        previousDeviceLL.addView(view);
    }

    private void hideAllViews() {
        // Resets every collected view to GONE, the starting point that updateUI and showSettings
        // build on.
        for (View view : views) {
            view.setVisibility(View.GONE);
        }
    }
    //endregion

    //region checks

    private Switch.OnCheckedChangeListener sleepSOnCheckedChangeListener = new Switch.OnCheckedChangeListener() {
        // This listener does not write "sleepMonitorMode", and switchSleepMonitorMode takes no
        // argument. A command is sent only when the switch's new state differs from the stored
        // value.
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked != ((boolean) SharedPreferencesUtil.get(App.getInstance(), "sleepMonitorMode", false))) {
                AppDeviceManager.getInstance().switchSleepMonitorMode();
            }
        }
    };

    private Switch.OnCheckedChangeListener gestureSOnCheckedChangeListener = new Switch.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The new state is stored under "gesture" first; setGesture is called without an
            // argument.
            SharedPreferencesUtil.put(App.getInstance(), "gesture", isChecked);
            AppDeviceManager.getInstance().setGesture();
        }
    };


    private Switch.OnCheckedChangeListener sedentarySOnCheckedChangeListener = new Switch.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Same store-then-call order as the gesture switch: the flag goes under "sedentary"
            // before the reminder call.
            SharedPreferencesUtil.put(App.getInstance(), "sedentary", isChecked);

            AppDeviceManager.getInstance().setSedentaryReminder(0, 0, 0, 0);
        }
    };
    //endregion

    //region AppDeciceManager Callback
    private AppCallback appCallback = new AppCallback() {
        // Only newState is read. Posting to the main looper runs the UI work on the main thread
        // whatever thread delivers the callback. isAdded keeps updateUI and getActivity from
        // running on a fragment that is no longer attached.
        @Override
        public void onConnectChange(int state, final int newState) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (isAdded()) {
                        updateUI();

                        // STATE_CONNECTED, as in updateUI(). The connecting dialog is
                        // switched to its connected look and then hidden 2000 ms later.
                        // connectionDialogView is null if tryToConnect() never opened the dialog;
                        // then only the delayed hide runs.
                        if (newState == AppDeviceManager.STATE_CONNECTED) {
                            // Stuff that updates the UI
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    if (connectionDialogView != null) {
                                        ImageView imageView = connectionDialogView.findViewById(R.id.connectingIV);
                                        imageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.img_conexion_5));
                                        imageView = connectionDialogView.findViewById(R.id.connectedIV);
                                        imageView.setBackgroundResource(R.drawable.animation_conected);
                                        ((AnimationDrawable) imageView.getBackground()).start();
                                        ((Button) connectionDialogView.findViewById(R.id.download_installB)).setText(getString(R.string.B_connected));
                                        connectionDialogView.findViewById(R.id.download_installB).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.green));
                                    }

                                    handler.postDelayed(runnable, 2000);
                                }
                            });
                        }


                    }
                }
            });
        }

    };

    /**
     * Built with the no-argument constructor, so it is tied to the looper of the thread that
     * creates the fragment. The shared runnable hides whatever AppDialog is showing; each
     * connected event schedules one more hide.
     */
    private Handler handler = new Handler();
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            AppDialog.hide();
        }
    };
    //endregion

    @Override
    public void onPause() {
        super.onPause();
        // Mirrors onResume: the receiver and the device callback are removed together.
        getContext().unregisterReceiver(broadcastReceiver);
        AppDeviceManager.getInstance().unregisterDeviceCallback(appCallback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The Bluetooth request retries only when the user accepted. The location request retries
        // in every case, because tryToConnect checks location again and prompts again if it is
        // still off.
        switch (requestCode) {
            case REQUEST_ENABLE_BT:
                if (resultCode == Activity.RESULT_OK) {
                    AppDialog.hide();
                    tryToConnect();
                }
                break;
            case REQUEST_LOCATION_BT:
                AppDialog.hide();
                tryToConnect();
                break;
        }
    }

    /**
     * Makes the bar visible and moves it to the given value, with animation from API 24 on.
     * Exactly 100 also schedules a reset one second later. Example: the END broadcast passes 100,
     * the bar stays full for about 1000 ms, then it is hidden and set back to 0 so the next sync
     * starts empty.
     */
    private void updateSyncProgress(int progress) {

        syncPB.setVisibility(View.VISIBLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            syncPB.setProgress(progress, true);
        } else {
            syncPB.setProgress(progress);
        }

        if (progress == 100) { //si termino close.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    syncPB.setVisibility(View.GONE);
                    syncPB.setProgress(0);
                }
            }, 1000);
        }

    }
}
