/*
 * Shows a list of nearby Bluetooth LE devices whose advertised names fit the chosen watch model,
 * lets the user tap one to connect, and pops back once the connection succeeds. onCreateView
 * builds the list, registers appCallback with AppDeviceManager, seeds the list with devices that
 * are already connected and starts a scan. scanDevice checks in turn that Bluetooth is on, that
 * the scan permissions are granted and that location is enabled before it asks the manager to scan
 * for SCAN_PERIOD. Scan results come back through appCallback and are filtered by the adapter, a
 * broadcast receiver starts or stops scanning as the adapter state changes, and mScanning decides
 * whether the menu shows the scan or the refresh item.
 */
package com.mivivio.watches.app.controller.userInterface.main.device;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.snackbar.Snackbar;
import com.mivivio.watches.R;
import com.mivivio.watches._library.util.DateUtil;
import com.mivivio.watches._library.util.PermisionUtil;
import com.mivivio.watches._library.util.SharedPreferencesUtil;
import com.mivivio.watches.app.controller.App;
import com.mivivio.watches.app.controller.AppCallback;
import com.mivivio.watches.app.controller.AppDialog;
import com.mivivio.watches.app.controller.AppParameters;
import com.mivivio.watches.app.controller.AppUtil;
import com.mivivio.watches.app.controller.manager.AppDeviceManager;
import com.mivivio.watches.app.controller.userInterface.main.MainActivity;
import com.mivivio.watches.app.controller.userInterface.main.MainBaseFragment;

import java.util.ArrayList;

public class DeviceListFragment extends MainBaseFragment {

    /**
     * True from a start that passed every check until a stop, a discovery-finished broadcast or
     * Bluetooth turning off; onCreateOptionsMenu reads it to choose which item to show.
     */
    private boolean mScanning;

    /**
     * Joins the activity and fragment simple names so this fragment's log lines can be filtered
     * under the activity's tag.
     */
    private static final String TAG = MainActivity.class.getSimpleName() + "/" + DeviceListFragment.class.getSimpleName();
    /**
     * Request codes passed to startActivityForResult; onActivityResult uses them to tell the two
     * system screens apart.
     */
    private static final int REQUEST_ENABLE_BT = 1;
    private static final int REQUEST_LOCATION_BT = 2;
    /**
     * Thirty times DateUtil.SECOND_TIME; it is both the postDelayed delay for mStopRunnable, which
     * postDelayed reads as milliseconds, and the duration passed to AppDeviceManager.scan.
     */
    private static final long SCAN_PERIOD = DateUtil.SECOND_TIME * 30L;

    private DeviceListAdapter deviceListAdapter;
    private Handler mHandler;
    private BluetoothAdapter mBluetoothAdapter;
    private View view;
    /**
     * The connecting dialog's view, set when a row is tapped, so the STATE_CONNECTED callback can
     * restyle it; it stays null until then.
     */
    private View connectionDialogView;
    /**
     * Set only by newInstance; while it is null, addDevice rejects every device and the list stays
     * empty.
     */
    private AppDeviceManager.AppDeviceModel appDeviceModel;
    private Snackbar snackbar;
    /**
     * Set when the pop-back runnable finds the fragment manager's state saved; onResume reposts
     * the runnable while it is true.
     */
    private boolean needToPopBack = false;
    /**
     * Guards against registering the receiver twice and against unregistering it when it was never
     * registered.
     */
    private boolean mDeviceScanReceiverRegistered = false;
    /**
     * STATE_ON starts a scan and STATE_OFF stops one; the default EXTRA_STATE of 0 matches neither
     * case, so that intent is ignored.
     */
    private final BroadcastReceiver mDeviceScanReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0)) {
                        case BluetoothAdapter.STATE_ON:
                            scanDevice(true);
                            break;
                        case BluetoothAdapter.STATE_OFF:
                            // Drops the queued stop so it cannot fire a second stop after this
                            // one.
                            mHandler.removeCallbacks(mStopRunnable);
                            scanDevice(false);
                            break;
                    }

                    break;
                case BluetoothAdapter.ACTION_DISCOVERY_FINISHED:
                    mHandler.removeCallbacks(mStopRunnable);
                    // Discovery ended on its own, so the flag is cleared and the menu rebuilt to
                    // bring the scan item back.
                    mScanning = false;
                    getActivity().supportInvalidateOptionsMenu();
                    break;
                case "com.mivivio.watches.START_BLUETOOTH_SCAN":
                    scanDevice(true);
                    break;
            }
        }
    };

    /**
     * Creates the fragment, takes its title from the app's strings and stores the model directly
     * in a field.
     */
    public static DeviceListFragment newInstance(AppDeviceManager.AppDeviceModel appDeviceModel) {
        DeviceListFragment f = new DeviceListFragment();
        f.setTitle(App.getInstance().getString(R.string.TITLE_devices));
        f.appDeviceModel = appDeviceModel;
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are never called for this
        // fragment.
        setHasOptionsMenu(true);
        mHandler = new Handler();
        if (!getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            // Stays on screen with no timeout until onPause dismisses it.
            snackbar = Snackbar.make(((MainActivity) getActivity()).getContainer(), R.string.TEXT_ble_not_supported, Snackbar.LENGTH_INDEFINITE);
            snackbar.show();
        }

        // Null on hardware without Bluetooth; hasBluetooth fetches it again before each use.
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_device_list, container, false);
        ListView devicesLV = view.findViewById(R.id.scannedDevicesLV);
        this.deviceListAdapter = new DeviceListAdapter();
        devicesLV.setAdapter(this.deviceListAdapter);
        // Tapping a row stops the scan, shows the connecting dialog and keeps its view, then asks
        // the manager to connect; any exception from these steps is printed and otherwise
        // swallowed.
        devicesLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View itemView, final int pos, final long id) {
                // The position comes from the list itself, so it indexes the adapter's device list
                // directly.
                final BluetoothDevice device = deviceListAdapter.getDevice(pos);
                if (device == null) {
                    return;
                }

                try {
                    scanDevice(false);
                    connectionDialogView = AppDialog.showConnecting(getActivity());
                    AppDeviceManager.getInstance().connect(device);
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The callback is registered before the scan starts so that no scan result arrives before
        // the fragment is listening.
        AppDeviceManager.getInstance().registerDeviceCallback(appCallback);
        // Devices the manager already reports as connected go through the same name filter as scan
        // results.
        this.deviceListAdapter.addConnectedDevice();
        scanDevice(true);

        return view;
    }

    /**
     * Stops scanning and empties the list; onResume does not start a new scan, so the list refills
     * only after a start from the menu, a broadcast or an activity result.
     */
    @Override
    public void onPause() {
        super.onPause();
        scanDevice(false);
        this.deviceListAdapter.clear();

        if (snackbar != null)
            snackbar.dismiss();
    }

    @Override
    public void onDestroyView() {
        // Undoes the callback registration made in onCreateView; the flag is cleared only when
        // unregistering succeeds.
        super.onDestroyView();
        AppDeviceManager.getInstance().unregisterDeviceCallback(appCallback);
        if (mDeviceScanReceiverRegistered) {
            try {
                getContext().unregisterReceiver(mDeviceScanReceiver);
                mDeviceScanReceiverRegistered = false;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // While scanning, the scan item is hidden and the refresh item shows an indeterminate
        // progress view; the supportInvalidateOptionsMenu calls in scanDevice rebuild the menu
        // whenever the state changes.
        inflater.inflate(R.menu.scan, menu);
        if (!mScanning) {
            menu.findItem(R.id.menu_scan).setVisible(true);
            menu.findItem(R.id.menu_refresh).setVisible(false);
        } else {
            menu.findItem(R.id.menu_scan).setVisible(false);
            menu.findItem(R.id.menu_refresh).setVisible(true);
            menu.findItem(R.id.menu_refresh).setActionView(R.layout.actionbar_indeterminate_progress);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The scan item starts a scan and the refresh item, shown only while scanning, stops it.
        switch (item.getItemId()) {
            case R.id.menu_scan:
                scanDevice(true);
                break;
            case R.id.menu_refresh:
                scanDevice(false);
                break;
        }
        // Every item, known or not, is reported as handled.
        return true;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Enabling Bluetooth retries only on RESULT_OK; the location screen retries whatever the
        // result, and scanDevice checks location again and reshows its dialog if it is still off.
        switch (requestCode) {
            case REQUEST_ENABLE_BT:
                if (resultCode == Activity.RESULT_OK) {
                    AppDialog.hide();
                    scanDevice(true);
                }
                break;
            case REQUEST_LOCATION_BT:
                scanDevice(true);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The filter is built on every resume but used only on the first registration.
        IntentFilter bluetoothFilter = new IntentFilter();
        bluetoothFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        bluetoothFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        bluetoothFilter.addAction("com.mivivio.watches.START_BLUETOOTH_SCAN");
        // Registered once; it stays while paused, as a scan granted from the permission dialog
        // arrives before onResume.
        if (!mDeviceScanReceiverRegistered) {
            getContext().registerReceiver(mDeviceScanReceiver, bluetoothFilter);
            mDeviceScanReceiverRegistered = true;
        }

        // Replays a pop-back that was deferred because the state had been saved when the
        // connection succeeded.
        if (needToPopBack) {
            handler.post(runnable);
        }
    }

    /**
     * Answers the manager's connection and scan events, moving UI work onto the main thread with
     * runOnUiThread; isAdded skips connection events once the fragment is detached.
     */
    private AppCallback appCallback = new AppCallback() {
        public void onConnectChange(int oldState, int connectState) {
            if (isAdded()) {
                switch (connectState) {
                    case AppDeviceManager.STATE_CONNECT_FAIL:
                        break;
                    // STATE_CONNECTED gets the connected look in the dialog, then pops back after
                    // 2000 ms so the animation can be seen. Every other state, including
                    // STATE_CONNECT_FAIL, does nothing.
                    case AppDeviceManager.STATE_CONNECTED:
                        getActivity().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                if (connectionDialogView != null) {
                                    ImageView viewConnecting = connectionDialogView.findViewById(R.id.connectingIV);
                                    // Sets the connecting image to its final frame, starts the
                                    // frame animation on the connected image and turns the button
                                    // green with the connected label.
                                    viewConnecting.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.img_conexion_5));
                                    ImageView viewImage = connectionDialogView.findViewById(R.id.connectedIV);
                                    viewImage.setBackgroundResource(R.drawable.animation_conected);
                                    AnimationDrawable frameAnimation = (AnimationDrawable) viewImage.getBackground();
                                    frameAnimation.start();
                                    Button button = connectionDialogView.findViewById(R.id.download_installB);
                                    button.setText(getString(R.string.B_connected));
                                    connectionDialogView.findViewById(R.id.download_installB).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.green));
                                }
                                // Two seconds later the pop-back runnable closes the dialog and
                                // leaves this screen.
                                handler.postDelayed(runnable, 2000);
                            }
                        });
                        break;
                }
            }
        }

        // Adding to the adapter calls notifyDataSetChanged, so it is posted to the main thread; a
        // detached fragment has no activity and drops the result.
        public void onDeviceScan(final BluetoothDevice result) {
            Log.d(TAG, "onDeviceScan");
            if (getActivity() != null)
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        deviceListAdapter.addDevice(result);
                    }
                });

        }
    };

    /**
     * Both the delayed pop after connecting and the pop replayed from onResume are posted here.
     */
    private Handler handler = new Handler();
    /**
     * Pops every entry above the back-stack entry named with the device title, leaving that entry
     * in place because the flag is 0. Popping after the state is saved throws, so in that case
     * only needToPopBack is set. The dialog is hidden in every case.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (getActivity() != null) {
                if (getActivity().getSupportFragmentManager() != null) {
                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    if (!fm.isStateSaved()) {
                        needToPopBack = false;
                        fm.popBackStack(getString(R.string.TITLE_device), 0);
                    } else {
                        needToPopBack = true;
                    }
                }
            }
            AppDialog.hide();
        }
    };

    /**
     * Queued by each scan start to end the scan after SCAN_PERIOD.
     */
    private Runnable mStopRunnable = new Runnable() {
        @Override
        public void run() {
            scanDevice(false);
        }
    };

    /**
     * A start must pass three checks in order: Bluetooth on, permissions granted, location on. A
     * missing permission is requested through the activity with code 11001, so the result goes to
     * the activity and not to onActivityResult here. Location off shows a dialog that opens
     * location settings. A stop only clears the flag. Whenever Bluetooth is on and an activity is
     * attached, the menu is rebuilt and AppDeviceManager.scan is called with the given flag.
     */
    private void scanDevice(boolean enable) {

        if (this.hasBluetooth()) {

            if (enable) {

                if (hasPermisions()) {
                    if (hasLocation()) {
                        // Each start queues its own stop after SCAN_PERIOD. Stops queued by
                        // earlier starts are removed first, so each scan runs its full period.
                        mHandler.removeCallbacks(mStopRunnable);
                        mHandler.postDelayed(mStopRunnable, SCAN_PERIOD);
                        mScanning = true;
                        // With the stored SDK preference equal to "SDK_FITNESS", each start
                        // replaces the snackbar field with a migration notice that has a close
                        // action; onPause dismisses whichever snackbar the field holds.
                        if ("SDK_FITNESS".equals(SharedPreferencesUtil.get(App.getInstance(), "SDK", ""))) {
                            snackbar = Snackbar.make(((MainActivity) getActivity()).getContainer(), R.string.TEXT_fitness_migration, Snackbar.LENGTH_INDEFINITE)
                                    .setActionTextColor(ContextCompat.getColor(getContext(), R.color.white));

                            TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
                            // Raises the line limit to five so the long notice is not cut short.
                            textView.setMaxLines(5);
                            snackbar.setAction(getString(R.string.B_close),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            snackbar.dismiss();
                                        }
                                    });
                            snackbar.show();
                        }
                    } else {

                        AppDialog.showQueryMessage(getActivity(), getString(R.string.TEXT_ubicacion_title), getString(R.string.TEXT_ubicacion), getString(R.string.B_activate), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                AppDialog.hide();
                                // Returns through REQUEST_LOCATION_BT, which starts a new scan
                                // attempt.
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
                mScanning = false;
            }

            if (getActivity() != null) {
                getActivity().supportInvalidateOptionsMenu();
                AppDeviceManager.getInstance().scan(enable, SCAN_PERIOD);
            }

        } else {
            // Also reached from the receiver and handler callbacks, so the dialog is shown only
            // while the fragment is attached.
            if (isAdded()) {
                AppDialog.showQueryMessage(getActivity(), getString(R.string.TEXT_bluetooth_title), getString(R.string.TEXT_bluetooth), getString(R.string.B_activate), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppDialog.hide();
                        // Returns through REQUEST_ENABLE_BT; turning Bluetooth on also sends
                        // STATE_ON, which starts a scan through the receiver as well.
                        startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
                        AppDialog.hide();
                    }
                }, getString(R.string.B_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppDialog.hide();
                    }
                });
            }
        }
    }

    private boolean hasLocation() {
        // Uses the application context, so the check works even when getActivity is null.
        return AppUtil.isLocationEnabled(App.getInstance().getApplicationContext());
    }

    private boolean hasPermisions() {
        // True only when every permission in PERMISION_BLUETOOTH_SCAN is granted.
        return PermisionUtil.allPermissionGranted(getActivity(), AppParameters.PERMISION_BLUETOOTH_SCAN);
    }

    private boolean hasBluetooth() {
        // Fetched again on each call, so no Bluetooth hardware (null adapter) and Bluetooth turned
        // off both count as unavailable.
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return mBluetoothAdapter != null && mBluetoothAdapter.isEnabled();
    }

    // Adapter for holding devices found through scanning.
    private class DeviceListAdapter extends BaseAdapter {
        /**
         * Devices in the order they passed the filter, with no repeats, because contains compares
         * BluetoothDevice objects by address.
         */
        private ArrayList<BluetoothDevice> devices;
        private LayoutInflater inflator;


        public DeviceListAdapter() {
            super();
            devices = new ArrayList<BluetoothDevice>();
            // Taken from the activity, so the adapter must be built while the fragment is
            // attached.
            inflator = getActivity().getLayoutInflater();
        }


        /**
         * A device is added once, only when its name matches one of the model's names, ignoring
         * case. For SKU "9610" the whole name must match; for every other SKU it is enough for the
         * name to contain it, so "ABC-12" is accepted for the name "abc". The loop stops at the
         * first match, and a device without a name never matches.
         */
        public void addDevice(BluetoothDevice device) {
            if (device != null) {
                if (!devices.contains(device) && appDeviceModel != null) {
                    boolean isDevice = false;
                    for (String validDeviceName : appDeviceModel.getNames()) {
                        if (appDeviceModel.getSKU().equals("9610")) {
                            isDevice = device.getName() != null && device.getName().toLowerCase().equals(validDeviceName.toLowerCase());
                        } else {
                            isDevice = device.getName() != null && device.getName().toLowerCase().contains(validDeviceName.toLowerCase());
                        }
                        if (isDevice) {
                            break;
                        }
                    }

                    if (isDevice) {
                        devices.add(device);
                        notifyDataSetChanged();
                    }
                }
            }
        }
        public BluetoothDevice getDevice(int position) {
            // Positions come from the list view and stay within the size reported by getCount.
            return devices.get(position);
        }

        public void clear() {
            devices.clear();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return devices.size();
        }

        @Override
        public Object getItem(int i) {
            return devices.get(i);
        }

        /**
         * Each connected device goes through addDevice, so the name filter and duplicate check
         * apply to it as well.
         */
        public void addConnectedDevice() {
            for (BluetoothDevice device : AppDeviceManager.getInstance().getConnectedDevices()) {
                addDevice(device);
            }
        }

        @Override
        public long getItemId(int i) {
            // The row position is used as its id, so ids are not stable across changes to the
            // list.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // General ListView optimization code.
            if (view == null) {
                view = inflator.inflate(R.layout.list_line_device, viewGroup, false);
                viewHolder = new ViewHolder();
                viewHolder.deviceAddress = view.findViewById(R.id.device_address);
                viewHolder.deviceName = view.findViewById(R.id.device_name);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            BluetoothDevice device = null;
            // Bounds check so a stale position renders as an unknown device instead of throwing.
            if (i < devices.size()) {
                device = devices.get(i);
            }
            if (device != null) {
                String deviceName = device.getName();

                String barCodeFromSerialNumber = "";
                // Under the fitness SDK the advertised name holds a serial number; a bar code is
                // derived from it, and the display name is taken from that bar code.
                if (AppDeviceManager.getInstance().getSDK().equals("SDK_FITNESS")) {
                    barCodeFromSerialNumber = AppUtil.getBarCodeFromSerialNumber(deviceName);
                    deviceName = AppUtil.getNameFromBarCode(barCodeFromSerialNumber);
                }
                if (deviceName != null && deviceName.length() > 0) {
                    // Advertised names containing one of these fragments get a fixed display name.
                    // The checks run in order and the first hit wins, so a name containing two
                    // fragments takes the earlier mapping. Names that match none are shown
                    // unchanged.
                    if (deviceName.contains("Braceli5")) {
                        deviceName = "SPC FIT PRO";
                    } else if (deviceName.contains("Bracel05")) {
                        deviceName = "SPC FIT PULSE";
                    } else if (deviceName.contains("Bracel03")) {
                        deviceName = "SPC SMARTEE TRAINING";
                    } else if (deviceName.contains("Bracel15")) {
                        deviceName = "SPC SMARTEE ACTIVE";
                    } else if (deviceName.contains("Bracel13") || deviceName.contains("Bracel16")) {
                        deviceName = "SPC SMARTEE ACTIVE HR";
                    } else if (deviceName.contains("SPC CIRCLE MAX")) {
                        deviceName = "SPC Smartee Circle Max";
                    } else if (deviceName.contains("SPC SPORT-")) {
                        deviceName = "SPC SMARTEE SPORT 4";
                    }
                    viewHolder.deviceName.setText(deviceName);
                } else
                    viewHolder.deviceName.setText(R.string.TEXT_unknown_device);
                // A bar code derived under the fitness SDK takes the place of the hardware
                // address; otherwise the address is shown.
                if (!barCodeFromSerialNumber.equals(""))
                    viewHolder.deviceAddress.setText(barCodeFromSerialNumber);
                else
                    viewHolder.deviceAddress.setText(device.getAddress());
            } else {
                // Clears the address too, so a recycled row does not keep the previous device's
                // text.
                viewHolder.deviceName.setText(R.string.TEXT_unknown_device);
                viewHolder.deviceAddress.setText("");
            }
            return view;
        }


        /**
         * Cached in each row's tag so getView looks up the two text views only when the row is
         * first inflated.
         */
        class ViewHolder {
            TextView deviceName;
            TextView deviceAddress;
        }
    }
}
