/*
 * Drives a SUOTA firmware update over SPI for one Bluetooth device through a single process-wide
 * instance. startUpdate resets the retry state, registers receivers for step, progress and
 * connection-state broadcasts, and starts a connect task that stores the GATT in
 * BluetoothGattSingleton. initMainScreen must run after that GATT is set: it queues the
 * device-info characteristics, loads the firmware into a fresh SuotaManager and broadcasts step 1.
 * Start, error and success reports are posted to the OtaCallback through the Handler. After a
 * disconnect before success it reconnects up to three times; after success it reboots the device,
 * tears down and later reconnects the bound device.
 */
package com.dialog.suota.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.dialog.suota.BluetoothGattReceiver;
import com.dialog.suota.async.DeviceConnectTask;
import com.dialog.suota.data.File;
import com.dialog.suota.data.Statics;
import com.dramerel.aceband.ble.util.DebugUtil;
import com.dramerel.aceband.sdk.AceBandSDKManager;
import com.dramerel.aceband.sdk.OtaCallback;
import com.dramerel.aceband.sdk.service.AceBandService;

import java.io.IOException;

/**
 * SPI 固件升级工具类
 */
public class SpiUpdateUtil {

    /**
     * The constructor also assigns this, and the receivers and each SuotaManager refer back to it.
     */
    static SpiUpdateUtil spiUpdateUtil;
    /**
     * initMainScreen replaces this with a new SuotaManager and carries over only the device.
     */
    public BluetoothManager bluetoothManager;
    DeviceConnectTask connectTask;
    BroadcastReceiver connectionStateReceiver;
    BroadcastReceiver progressUpdateReceiver;
    BroadcastReceiver bluetoothGattReceiver;
    private OtaCallback otaCallback;
    private Handler mHandler;
    private Context mContext;
    private String filePath;
    /**
     * Set by onUpdateSuccess, after which connectionStateChanged ignores all connection-state
     * broadcasts.
     */
    private boolean isUpdateSuccess;
    /**
     * Reconnect attempts made since startUpdate; compared against 3 in connectionStateChanged.
     */
    private int connectCount;
    static final String TAG = "SpiUpdateUtil";


    private SpiUpdateUtil(Context context, String url, Handler handler, OtaCallback callback) {
        otaCallback = callback;
        mHandler = handler;
        spiUpdateUtil = this;
        mContext = context;
        filePath = url;
        bluetoothManager = new SuotaManager(context, spiUpdateUtil);
    }

    /**
     * Only the first call's arguments take effect. Later calls return the existing instance even
     * when they pass a different context, path, handler or callback.
     */
    public static SpiUpdateUtil createSpiUpdateUtil(Context context, String url, Handler handler, OtaCallback callback) {
        synchronized (SpiUpdateUtil.class) {
            if (spiUpdateUtil == null) {
                spiUpdateUtil = new SpiUpdateUtil(context, url, handler, callback);
            }
        }
        return spiUpdateUtil;
    }

    /**
     * Returns null until createSpiUpdateUtil has run.
     */
    public static SpiUpdateUtil getInstance() {
        return spiUpdateUtil;
    }

    /**
     * Resetting the flag and the counter lets a repeat run on the same instance start fresh before
     * receivers are registered and the connection begins.
     */
    public void startUpdate(BluetoothDevice device) {
        isUpdateSuccess = false;
        connectCount = 0;
        bluetoothManager.setDevice(device);
        init();
    }


    protected void init() {
        bluetoothGattReceiver = new BluetoothGattReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                super.onReceive(context, intent);
                // The manager is read when each broadcast arrives, so after initMainScreen swaps
                // managers the step intents go to the new one.
                bluetoothManager.processStep(intent);
            }
        };

        progressUpdateReceiver = new BluetoothGattReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                super.onReceive(context, intent);
                // The extra key must match the sender's key exactly; if the extra is missing,
                // progress 0 is reported.
                int progress = intent.getIntExtra("progess", 0);
                otaCallback.onProgress(progress);
            }
        };

        connectionStateReceiver = new BluetoothGattReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                super.onReceive(context, intent);
                // A missing state defaults to disconnected, which takes the reconnect path.
                int state = intent.getIntExtra("state", BluetoothGatt.STATE_DISCONNECTED);
                spiUpdateUtil.connectionStateChanged(state);
            }
        };

        // Actions are matched by these plain strings; sendStartUpdate broadcasts the same
        // "BluetoothGattUpdate" action.
        registerAppReceiver(bluetoothGattReceiver, "BluetoothGattUpdate");
        registerAppReceiver(progressUpdateReceiver, "ProgressUpdate");
        registerAppReceiver(connectionStateReceiver, "ConnectionState");

        // The task hands over the connected GATT through onProgressUpdate. Storing it in the
        // singleton is what lets initMainScreenItems read the services later.
        connectTask = new DeviceConnectTask(mContext, bluetoothManager.getDevice()) {
            @Override
            protected void onProgressUpdate(BluetoothGatt... values) {
                BluetoothGattSingleton.setGatt(values[0]);
            }
        };
        connectTask.execute();
    }

    private void registerAppReceiver(BroadcastReceiver receiver, String action) {
        IntentFilter filter = new IntentFilter(action);
        // From Android 13 (TIRAMISU) a receiver registered at runtime needs an export flag;
        // RECEIVER_NOT_EXPORTED keeps out broadcasts from other apps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(receiver, filter);
        }
    }


    public void onDestroy() {
        Log.d(TAG, "ondestroy");
        bluetoothManager.disconnect();
        // An IllegalArgumentException from unregistering a receiver that is not registered is
        // caught and printed.
        try {
            mContext.unregisterReceiver(bluetoothGattReceiver);
            mContext.unregisterReceiver(progressUpdateReceiver);
            mContext.unregisterReceiver(connectionStateReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }


    public void initMainScreen() {

        // The characteristics are queued and read on the current manager before it is replaced
        // below.
        initMainScreenItems();
        BluetoothDevice device = bluetoothManager.getDevice();
        // The fresh manager gets only the device, so any other state of the previous manager is
        // dropped.
        bluetoothManager = new SuotaManager(mContext, spiUpdateUtil);
        bluetoothManager.setDevice(device);
        try {
            // If loading the file or setting the SPI parameters throws IOException, the failure is
            // reported and no start broadcast is sent.
            bluetoothManager.setFile(File.getByAbsoutFilePath(filePath));
            bluetoothManager.setSPIUpdateWayParams();
        } catch (IOException e) {
            e.printStackTrace();
            onUpdateError("read firmware file fail");
            return;
        }
        sendStartUpdate();
    }


    private void initMainScreenItems() {
        Log.d(TAG, "initMainScreenItems");
        // Requires BluetoothGattSingleton to already hold a GATT with its services; a null GATT
        // would throw here.
        for (BluetoothGattService service : BluetoothGattSingleton.getGatt().getServices()) {
            for (BluetoothGattCharacteristic chara : service.getCharacteristics()) {
                // The four device-info strings are queued for reading, while the memory-info
                // characteristic is kept separately in the singleton.
                if (chara.getUuid().equals(Statics.ORG_BLUETOOTH_CHARACTERISTIC_MANUFACTURER_NAME_STRING)) {
                    bluetoothManager.characteristicsQueue.add(chara);
                } else if (chara.getUuid().equals(Statics.ORG_BLUETOOTH_CHARACTERISTIC_MODEL_NUMBER_STRING)) {
                    bluetoothManager.characteristicsQueue.add(chara);
                } else if (chara.getUuid().equals(Statics.ORG_BLUETOOTH_CHARACTERISTIC_FIRMWARE_REVISION_STRING)) {
                    bluetoothManager.characteristicsQueue.add(chara);
                } else if (chara.getUuid().equals(Statics.ORG_BLUETOOTH_CHARACTERISTIC_SOFTWARE_REVISION_STRING)) {
                    bluetoothManager.characteristicsQueue.add(chara);
                } else if (chara.getUuid().equals(Statics.SPOTA_MEM_INFO_UUID)) {
                    BluetoothGattSingleton.setSpotaMemInfoCharacteristic(chara);
                }
            }
        }
        bluetoothManager.readNextCharacteristic();
    }


    public void sendStartUpdate() {
        Intent intent = new Intent();
        // SPI update (type 1) uses 240-byte blocks
        int blockSize = bluetoothManager.type == 1 ? 240 : 1;
        bluetoothManager.getFile().setFileBlockSize(blockSize);
        intent.setAction("BluetoothGattUpdate");
        // Step 1 reaches bluetoothGattReceiver, which passes the intent to processStep on the
        // current manager.
        intent.putExtra("step", 1);
        mContext.sendBroadcast(intent);
        // onStart runs on the Handler's thread rather than the caller's.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                otaCallback.onStart("开始升级");
            }
        });
    }

    /**
     * Posting keeps failure callbacks on the Handler's thread. This is used both for the file-load
     * failure and for the reconnect limit.
     */
    public void onUpdateError(final String errorMsg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                otaCallback.onFailed(errorMsg);
            }
        });
    }

    public void onUpdateProgress(final int progress) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                otaCallback.onProgress(progress);
            }
        });
    }

    /**
     * Timeline: the flag is set at once; at 1 s the reboot signal is sent; at 3 s receivers are
     * unregistered and onSuccess fires; at 11 s auto-reconnect is enabled and the bound device is
     * reconnected.
     */
    public void onUpdateSuccess() {
        isUpdateSuccess = true;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                bluetoothManager.sendRebootSignal();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Any exception from onDestroy or onSuccess is caught and discarded here.
                        try {
                            onDestroy();
                            otaCallback.onSuccess();
                        }catch (Exception e){
                            return;
                        }

                    }
                }, 2000);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AceBandService.setAutoReConnect(true);
                        AceBandSDKManager.getInstance().connectBindDevice();
                    }
                }, 10000);
            }
        }, 1000);
    }


    /**
     * Runs on every connection-state broadcast, but only acts on a disconnect that happens before
     * success.
     */
    private void connectionStateChanged(int connectionState) {
        if (isUpdateSuccess) {
            return;
        }
        if (connectionState == BluetoothGatt.STATE_DISCONNECTED) {
            Log.v(TAG, "device disconnected");
            // The old GATT is closed before a new connect task opens another.
            if (BluetoothGattSingleton.getGatt() != null) {
                BluetoothGattSingleton.getGatt().close();
            }
            // If the manager reports that it has not finished, getError is invoked before the
            // reconnect decision.
            if (!bluetoothManager.isFinished()) {
                bluetoothManager.getError();
            }
            // With counts 0, 1 and 2 a reconnect starts and the counter rises. The fourth
            // disconnect sees 3 and reports failure instead.
            if (connectCount >= 3) {
                onUpdateError("try connect device more than 3 time connect fail");
            } else {
                connectTask = new DeviceConnectTask(mContext, bluetoothManager.getDevice()) {
                    @Override
                    protected void onProgressUpdate(BluetoothGatt... values) {
                        BluetoothGattSingleton.setGatt(values[0]);
                    }
                };
                connectTask.setReConnect(true);
                connectTask.execute();
                connectCount++;
            }


        }
    }

    /**
     * Decodes a packed int: bits 16–23 give the patch count and bits 0–7 the patch size in bytes,
     * also shown in 4-byte words rounded up. For example, 0x00030009 gives 3 patches and 9 bytes,
     * and ceil(2.25) gives 3 words.
     */
    public void logMemInfoValue(int value) {
        int numPatches = (value >> 16) & 0xFF;
        int sizePatches = value & 0xFF;
        log("Patch Memory Info:\n\tNumber of patches = " + numPatches + "\n\tSize of patches = " + (int) Math.ceil((sizePatches / 4.0)) + " words (" + sizePatches + " bytes)");
    }

    /**
     * All log output from this class goes through DebugUtil.logBle.
     */
    public void log(String msg) {
        DebugUtil.logBle(msg);
    }


}
