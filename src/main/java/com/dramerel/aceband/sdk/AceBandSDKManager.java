/*
 * Drives a Bluetooth band for an app: scanning, binding, connecting, configuring, querying,
 * syncing recorded data, reading stored records and updating firmware. Device commands are built
 * by Command and pass through sendCmdToDeivce into a BleSendCmdTask. Multi-step flows start the
 * next task from the previous one's success callback: time then user data, reset then time, band
 * info then heart-rate test, and sport/sleep sync then heart-rate sync. Local database queries run
 * on the BleTask executor and hand Gson JSON back through the shared Handler. GATT and
 * device-state events from the service layer are fanned out to every registered
 * DeviceStateListener, and init must run first because it supplies the Context and creates that
 * listener list.
 */
package com.dramerel.aceband.sdk;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.dialog.suota.bluetooth.SpiUpdateUtil;
import com.google.gson.Gson;
import com.dramerel.aceband.ble.bean.BandDeviceBean;
import com.dramerel.aceband.ble.bean.BaseResponse;
import com.dramerel.aceband.ble.bean.GetBandInfoResponse;
import com.dramerel.aceband.ble.bean.QueryDaySleepInfoRecord;
import com.dramerel.aceband.ble.database.entity.DaySleepInfo;
import com.dramerel.aceband.ble.database.entity.DaySportInfo;
import com.dramerel.aceband.ble.database.entity.HeartRateRecord;
import com.dramerel.aceband.ble.database.entity.SleepRecord;
import com.dramerel.aceband.ble.database.entity.StatisSleepRecord;
import com.dramerel.aceband.ble.database.entity.StatisStepRecord;
import com.dramerel.aceband.ble.database.entity.StepRecord;
import com.dramerel.aceband.ble.database.entity.WeekSleepReport;
import com.dramerel.aceband.ble.database.entity.WeekStepReport;
import com.dramerel.aceband.ble.database.op.HeartRateRecordOp;
import com.dramerel.aceband.ble.database.op.SleepRecordOp;
import com.dramerel.aceband.ble.database.op.StaticHeartReateOp;
import com.dramerel.aceband.ble.database.op.StatisSleepRecordOp;
import com.dramerel.aceband.ble.database.op.StatisStepRecordOp;
import com.dramerel.aceband.ble.database.op.StepRecordOp;
import com.dramerel.aceband.ble.net.HttpUtil;
import com.dramerel.aceband.ble.net.NetWorkReceiver;
import com.dramerel.aceband.ble.net.PrefUtil;
import com.dramerel.aceband.ble.net.pojo.CheckAppIdResult;
import com.dramerel.aceband.ble.net.pub.HttpTaskCallback;
import com.dramerel.aceband.ble.task.BleJustSendCmdTask;
import com.dramerel.aceband.ble.task.BleNewSyncSportDataTask;
import com.dramerel.aceband.ble.task.BleScanDeviceTask;
import com.dramerel.aceband.ble.task.BleSendCmdTask;
import com.dramerel.aceband.ble.task.BleSendThirdAppRemindTask;
import com.dramerel.aceband.ble.task.BleSetAlarmTask;
import com.dramerel.aceband.ble.task.BleSyncHeartRateDataTask;
import com.dramerel.aceband.ble.task.BleSyncSleepData;
import com.dramerel.aceband.ble.task.BleTask;
import com.dramerel.aceband.ble.task.BlesyncSportDataTask;
import com.dramerel.aceband.ble.task.Command;
import com.dramerel.aceband.ble.util.AppContextUtil;
import com.dramerel.aceband.ble.util.ConvertUtil;
import com.dramerel.aceband.ble.util.DateTimeUtil;
import com.dramerel.aceband.ble.util.Debug;
import com.dramerel.aceband.ble.util.Keeper;
import com.dramerel.aceband.sdk.service.AceBandSerivceManager;
import com.dramerel.aceband.sdk.service.AceBandService;
import com.dramerel.aceband.sdk.service.BluetoothGattObserver;
import com.dramerel.aceband.sdk.service.ParseBandPushData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Process-wide singleton that implements both the SDK-facing DeviceStateListener and the
 * service-facing BluetoothGattObserver. Events from the band therefore arrive here and are
 * rebroadcast to the app's listeners.
 */
public class AceBandSDKManager implements DeviceStateListener, BluetoothGattObserver {

    /**
     * Created with the no-argument constructor, so it binds to the Looper of whichever thread
     * first calls getInstance; that thread must have a Looper. Every result posted through this
     * handler is delivered on that thread.
     */
    private Handler mHandler = new Handler();
    private Context mContext;
    /**
     * The single instance; it is also passed to ParseBandPushData so that parsed push data comes
     * back into this class's listener methods.
     */
    private static AceBandSDKManager manager;
    /**
     * The current scan, if any; startScanDevice replaces it, and the firmware-update scan sets it
     * to null when it finishes.
     */
    private BleScanDeviceTask scanDeviceTask;
    /**
     * Stays null until init runs, so registering a listener or receiving a device event before
     * init throws a NullPointerException.
     */
    private List<DeviceStateListener> deviceStateListenerList;
    private IntentFilter intentFilter;
    private String deviceAddress;
    private String deviceName;
    /**
     * Set by connect and cleared by disConnect; it reflects the last event received, not a live
     * query of the GATT link.
     */
    private boolean isConnected;
    /**
     * Set only when the firmware-update scan finds the bound band; scanFinish reads it to decide
     * whether to report failure.
     */
    private BluetoothDevice updateDevice = null;
    /**
     * Guards syncAllBandData against overlapping runs; it is set at the start of a run and cleared
     * only in that run's terminal callbacks.
     */
    private boolean isDoingSyncAllData;

    private AceBandSDKManager() {

    }

    /**
     * Lazily creates the instance under the class lock; the lock is taken on every call, not just
     * the first.
     */
    public static AceBandSDKManager getInstance() {
        synchronized (AceBandSDKManager.class) {

            if (manager == null) {
                manager = new AceBandSDKManager();
            }
        }
        return manager;
    }

    /**
     * The Context is assigned first because regeistReceiver and openBluetoothIfIsClose both use
     * it. The listener list is created here, so calling init a second time discards every
     * registered listener.
     */
    public void init(Application application) {
        mContext = application;
        AppContextUtil.init(application);
        BleTask.initTaskExecutor();
        deviceStateListenerList = new ArrayList<>();
        regeistReceiver();
        openBluetoothIfIsClose();
    }

    /**
     * Stops any running scan before starting a new one, so only one BleScanDeviceTask reports to a
     * ScanDeviceListener at a time.
     */
    public void startScanDevice(ScanDeviceListener scanDeviceListener) {
        stopScanDevice();
        scanDeviceTask = new BleScanDeviceTask(mContext, scanDeviceListener);
        scanDeviceTask.startScan();
    }

    public void stopScanDevice() {
        if (scanDeviceTask != null) {
            scanDeviceTask.stopScanTask();
        }
    }

    /**
     * Returns false when no scan has been started, or after the firmware-update scan has cleared
     * the task.
     */
    public boolean isScanning() {
        if (scanDeviceTask == null) {
            return false;
        }
        return scanDeviceTask.isScanning();
    }


    /**
     * Recreates the task executor first, because the unbind paths destroy it and no BLE command
     * could run otherwise. The binding is persisted through Keeper before the service binds. The
     * callback receives the device id read back from Keeper, not anything returned by the service.
     */
    public void bindDevice(String deviceAddress, String deviceName, BindOrUnBindDeviceCallback callback) {
        BleTask.initTaskExecutor();
        Keeper.saveBindDevice(mContext, deviceAddress, deviceName);
        this.deviceAddress = deviceAddress;
        this.deviceName = deviceName;
        AceBandSerivceManager.getInstance().bindDevice(mContext, deviceAddress, deviceName);
        callback.onComplete(Keeper.getDevId(mContext));
    }

    /**
     * Zeroes the two per-device sync preferences, whose keys are prefixed with the device id,
     * while that id can still be read. It then clears the stored binding, unbinds the service and
     * destroys the executor. An exception anywhere is swallowed, and in that case the callback is
     * never called.
     */
    public void unBindDevice(BindOrUnBindDeviceCallback callback) {
        try {
            String devId = Keeper.getDevId(mContext);
            PrefUtil.writePreference(devId + "last_sync_alldata_in_systemmills", 0L);
            PrefUtil.writePreference(devId + "last_sync_time", 0);
            Keeper.clearBindDevice(mContext);
            AceBandSerivceManager.getInstance().unBindDevice(mContext);
            callback.onComplete(Keeper.getDevId(mContext));
            BleTask.destoryExecutor();
        } catch (Exception e) {
        }

    }

    /**
     * Performs the same steps as the callback version, but without a try block, so exceptions
     * reach the caller.
     */
    public void unBindDevice() {
        String devId = Keeper.getDevId(mContext);
        PrefUtil.writePreference(devId + "last_sync_alldata_in_systemmills", 0L);
        PrefUtil.writePreference(devId + "last_sync_time", 0);
        Keeper.clearBindDevice(mContext);
        AceBandSerivceManager.getInstance().unBindDevice(mContext);
        BleTask.destoryExecutor();
    }

    /**
     * Unbinding happens only after resetDevice succeeds, which means after both the reset command
     * and the follow-up time command succeed. If either fails, only onError runs and the binding
     * is kept.
     */
    public void unBindDeviceAndResetDevice(final BindOrUnBindDeviceCallback bindDeviceCallback) {
        resetDevice(new BleTaskListener() {
            @Override
            public void onSuccess(String data) {
                Keeper.clearBindDevice(mContext);
                String devId = Keeper.getDevId(mContext);
                PrefUtil.writePreference(devId + "last_sync_alldata_in_systemmills", 0L);
                PrefUtil.writePreference(devId + "last_sync_time", 0);
                AceBandSerivceManager.getInstance().unBindDevice(mContext);
                bindDeviceCallback.onComplete(Keeper.getDevId(mContext));
                BleTask.destoryExecutor();
            }

            @Override
            public void onFailed(String data) {
                bindDeviceCallback.onError(data);
            }
        });
    }


    /**
     * Unlike the three-argument overload, this neither saves the binding through Keeper nor
     * recreates the task executor; it only remembers the address and name and asks the service to
     * bind.
     */
    public void bindDevice(String deviceAddress, String deviceName) {
        this.deviceAddress = deviceAddress;
        this.deviceName = deviceName;
        AceBandSerivceManager.getInstance().bindDevice(mContext, deviceAddress, deviceName);
    }

    /**
     * Binds the background service, which then connects to whatever device the service manager has
     * recorded.
     */
    public void connectBindDevice() {
        AceBandSerivceManager.getInstance().bindService(mContext);
    }

    public void connectDevice(String deviceAddress, String deviceName) {
        this.deviceAddress = deviceAddress;
        this.deviceName = deviceName;
        AceBandSerivceManager.getInstance().bindDevice(mContext, deviceAddress, deviceName);
    }

    /**
     * Runs disconnect, close and unbind in that order. If the service is absent, the exception
     * from getAceBandService is printed and the remaining steps are skipped.
     */
    public void disConnectDevice() {
        try {
            AceBandSerivceManager.getInstance().getAceBandService().disconnect();
            AceBandSerivceManager.getInstance().getAceBandService().close();
            AceBandSerivceManager.getInstance().unBindService();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The reading arrives later through bandOnReadRemoteRssi, which posts it to rssiChange and on
     * to every DeviceStateListener.
     */
    public void getDeviceRssi() {
        try {
            AceBandSerivceManager.getInstance().getAceBandService().readRssi();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 设置系统时间
     *
     * @param listener
     */
    public void setSystemTimeToDevice(BleTaskListener listener) {
        // Timestamp encoding is left to Command; the result reaches the listener through
        // sendCmdToDeivce like any other command.
        byte[] cmd = Command.createSetTimeCmdArray();
        sendCmdToDeivce(listener, cmd);
    }

    /**
     * 先同步手环时间, 再上传用户数据
     *
     * @param listener
     * @param sex      性别
     * @param age
     * @param height   cm为单位
     * @param weight   kg为单位
     * @param stepGoal 目标步数
     */
    public void syncUserMsgToDevice(final BleTaskListener listener, int sex, int age, float height, float weight, int stepGoal, String uid) {
        // The uid is stored under the same preference key that every local query method later
        // reads as the user id. Height and weight are kept for getTotalDistanceAndKcalByStep.
        PrefUtil.writePreference("", uid);
        PrefUtil.writePreference("pre_user_height", height);
        PrefUtil.writePreference("pre_user_WEIGHT", weight);
        // The user command is built before the time sync so that the callback can send it
        // unchanged. The listener sees only the user command's success, or the first failure of
        // either step.
        final byte[] cmd = Command.createSetUserMsgArray(sex, age, height, weight, stepGoal, uid);
        this.setSystemTimeToDevice(new BleTaskListener() {
            @Override
            public void onSuccess(String data) {
                sendCmdToDeivce(listener, cmd);
            }

            @Override
            public void onFailed(String data) {
                listener.onFailed(data);
            }
        });

    }

    /**
     * 只同步用户资料, 不同步手环时间
     *
     * @param listener
     * @param sex
     * @param age
     * @param height
     * @param weight
     * @param stepGoal
     * @param uid
     */
    public void justSyncUserMsg(final BleTaskListener listener, int sex, int age, float height, float weight, int stepGoal, String uid) {
        // Stores the same three preferences as syncUserMsgToDevice but sends only the user
        // command, with no time sync before it.
        PrefUtil.writePreference("", uid);
        PrefUtil.writePreference("pre_user_height", height);
        PrefUtil.writePreference("pre_user_WEIGHT", weight);
        byte[] cmd = Command.createSetUserMsgArray(sex, age, height, weight, stepGoal, uid);
        sendCmdToDeivce(listener, cmd);

    }

    /**
     * 获取新的运动数据信息
     *
     * @param listener
     */
    public void getNewSportMsg(BleTaskListener listener) {
        byte[] bytes = Command.createGetNewSportMsgCmd();
        sendCmdToDeivce(listener, bytes);
    }

    /**
     * 查找手环
     *
     * @param listener
     * @param state
     */
    public void findDevice(BleTaskListener listener, int state) {
        // The state value is passed straight to Command.createFindBand without range checks.
        byte[] cmd = Command.createFindBand(state);
        sendCmdToDeivce(listener, cmd);
    }

    /**
     * 开启或者关闭断开连接提醒
     *
     * @param listener
     * @param enable   true 为打开 false 为关闭
     */
    public void swithDisConnectRemind(BleTaskListener listener, boolean enable) {
        byte[] cmd = Command.createSwithDisConnectRemindCmd(enable);
        sendCmdToDeivce(listener, cmd);
    }

    /**
     * 开启或者关闭拍照模式
     *
     * @param listener
     * @param enbale   true 为进入拍照模式  false 为退出拍照模式
     */
    public void enterPhotoMode(BleTaskListener listener, boolean enbale) {
        byte[] cmd = Command.createChagngeToPhotoModeCmd(enbale);
        sendCmdToDeivce(listener, cmd);
    }

    //设置长坐提醒
    public void setLongSittigTime(BleTaskListener listener, int interval, int startHour, int endHour, int startMinutes, int endMinutes) {
        // The interval is multiplied by 60 before encoding; for example 45 becomes 2700. The start
        // and end hours and minutes are passed through unchanged.
        int intervalTime = interval * 60;
        byte[] cmd = Command.createSetLongSittingTimeCmd(intervalTime, startHour, endHour, startMinutes, endMinutes);
        sendCmdToDeivce(listener, cmd);
    }

    /**
     * 设置睡眠时间
     *
     * @param listener
     * @param dayStartMin   晚上睡眠定义起始时间
     * @param dayEndMin     早上睡眠定义终止时间
     * @param noonStartMin  中午睡眠定义起始时间
     * @param noonEnbaleMin 中午睡眠定义结束时间
     */
    public void setSleepTime(BleTaskListener listener, long dayStartMin, long dayEndMin, long noonStartMin, long noonEnbaleMin) {
        // The four bounds are passed to Command as given; nothing here checks their order or
        // range.
        byte[] cmd = Command.createSetSleepTime(dayStartMin, dayEndMin, noonStartMin, noonEnbaleMin);
        sendCmdToDeivce(listener, cmd);
    }

    public void getBatteryPower(BleTaskListener listener) {
        byte[] cmd = Command.createGetPowerCmd();
        sendCmdToDeivce(listener, cmd);
    }

    public void getDeviceInfo(BleTaskListener listener) {
        byte[] cmd = Command.createGetBandInfo();
        sendCmdToDeivce(listener, cmd);
    }

    /**
     * @param id       闹钟id
     * @param setDate
     * @param second
     * @param type     闹钟类型
     * @param enable   true为开启，false为关闭
     */
    public void setAlarm(BleTaskListener listener, int id, int setDate, int second, int type, int[] week, boolean enable) {
        // Sends a single alarm command without a label. The labelled overload below goes through
        // BleSetAlarmTask instead.
        byte[] cmd = Command.createSetAlarmTimeCmd(id, setDate, second, type, week, enable);
        sendCmdToDeivce(listener, cmd);
    }

    public void setAlarm(BleTaskListener listener, int id, int setDate, int second, int type, int[] week, String lable, boolean enable) {
        // The label variant uses its own task, rather than sendCmdToDeivce, so it skips the
        // authorization gate applied to single commands.
        BleSetAlarmTask setAlarmTask = new BleSetAlarmTask(listener, id, setDate, second, type, week, lable, enable);
        setAlarmTask.work();
    }

    /**
     * Flow: send a command to the band; on success, turn off auto-reconnect and disconnect, wait
     * 5000 ms, then scan for the bound band and hand it to SpiUpdateUtil. The callback receives
     * progress and results from SpiUpdateUtil, or onFailed with an empty string if the scan ends
     * without a match.
     */
    public void updateFirmare(final OtaCallback callback, final String filePath) {
        if (!authorizeVaild()) {
            BaseResponse response = new BaseResponse();
            // Code -1005 is the same refusal code that sendCmdToDeivce and the sync methods return
            // when authorizeVaild is false.
            response.code = -1005;
            callback.onFailed(new Gson().toJson(response));
            return;
        }
        BleTaskListener listener = new BleTaskListener() {
            @Override
            public void onSuccess(String data) {
                callback.onPrepareUpdate("正在准备升级,请稍后...");
                //sdk 收到操作指令成功 后
                AceBandService.setAutoReConnect(false);
                disConnectDevice();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startScanDevice(new ScanDeviceListener() {
                            @Override
                            public void scanFindOneDevice(BandDeviceBean device) {
                                // Despite its name, this variable holds the bound device name from
                                // Keeper, and scanned names are matched against it.
                                String address = Keeper.getBindDeviceName(mContext);
                                String name = device.getName();
                                if (name == null) {
                                    return;
                                }
                                //根据扫描到的手环名称最后四位 校验是否为当前绑定的手环
                                int lenght = name.length();
                                // Parsed as (length >= 4 && contains-last-four) || equals. For
                                // example, a scanned name ending in "AB12" matches any bound name
                                // containing "AB12". Names shorter than four characters match only
                                // by full equality.
                                if (lenght >= 4 && address.contains(name.substring(lenght - 4, lenght)) || address.equals(name)) {
                                    updateDevice = device.getDevice();
                                    // The scan stops as soon as the first match is found, so
                                    // SpiUpdateUtil is started once, for that device.
                                    stopScanDevice();
                                    SpiUpdateUtil.createSpiUpdateUtil(mContext, filePath, mHandler, callback).startUpdate(device.getDevice());
                                }
                            }

                            @Override
                            public void scanFinish() {
                                // Clearing the task makes isScanning report false and lets a later
                                // startScanDevice start without a stale reference.
                                scanDeviceTask = null;
                                if (updateDevice == null) {
                                    callback.onFailed("");
                                }
                            }
                        });
                    }
                }, 5000);
            }

            @Override
            public void onFailed(String data) {
                callback.onFailed(data);
            }
        };
        byte[] cmd = new byte[]{};
        BleSendCmdTask task = new BleSendCmdTask(listener, cmd);
        task.work();
    }


    /**
     * 发送文字提醒
     *
     * @param listener
     * @param remindType 提示类型
     * @param from       提示发送者名称
     * @param content    提示短信详细内容
     */
    public void sendTextRemind(BleTaskListener listener, int remindType, String from, String content) {
        // The caller's text is turned into a list of byte packets by Command, and
        // BleSendThirdAppRemindTask sends them as one batch to the same listener.
        if (!authorizeVaild()) {
            BaseResponse response = new BaseResponse();
            response.code = -1005;
            listener.onFailed(new Gson().toJson(response));
            return;
        }

        List<byte[]> bacthlist = Command.createSendTextCmdList(remindType, from, content);
        BleSendThirdAppRemindTask task = new BleSendThirdAppRemindTask(listener, bacthlist);
        task.work();
    }

    /**
     * 开启心率测试
     *
     * @param listener
     * @param testTime
     */
    public void openHeartrateTest(final BleTaskListener listener, final int testTime) {
        // Reads band info first and starts the test only if the band reports it is worn. This
        // inner cmd is shadowed inside onSuccess by the test command.
        final byte[] cmd = Command.createGetBandInfo();
        sendCmdToDeivce(new BleTaskListener() {
            @Override
            public void onSuccess(String data) {
                Gson gson = new Gson();
                GetBandInfoResponse response = gson.fromJson(data, GetBandInfoResponse.class);
                // A wear value of 0 ends the request here: onFailed receives a BaseResponse with
                // code 0, and no test command is sent.
                if (response.wear == 0) {
                    BaseResponse response1 = new BaseResponse();
                    response1.code = 0;
                    listener.onFailed(gson.toJson(response1));
                } else {
                    byte[] cmd = Command.createOpenHearateTesetCmd(testTime);
                    sendCmdToDeivce(listener, cmd);
                }
            }

            @Override
            public void onFailed(String data) {
                listener.onFailed(data);
            }
        }, cmd);

    }

    /**
     * 关闭心率测试
     *
     * @param listener
     */
    public void closeHeartrateTest(BleTaskListener listener) {
        byte[] cmd = Command.createCloseHearateTesetCmd();
        sendCmdToDeivce(listener, cmd);
    }

    /**
     * 同步运动步数数据  已废弃
     *
     * @param listener
     */
    @Deprecated
    public void syncSportData(BleTaskListener listener) {
        // Kept for older callers; syncSportSleepData replaces it.
        if (!authorizeVaild()) {
            BaseResponse response = new BaseResponse();
            response.code = -1005;
            listener.onFailed(new Gson().toJson(response));
            return;
        }
        BlesyncSportDataTask task = new BlesyncSportDataTask(listener);
        task.work();
    }

    /**
     * 同步运动和睡眠数据
     *
     * @param listener
     */
    public void syncSportSleepData(BleSyncProgressListener listener) {
        // Reports progress and the moment today's data has finished through
        // BleSyncProgressListener, then ends with onSuccess or onFailed.
        if (!authorizeVaild()) {
            BaseResponse response = new BaseResponse();
            response.code = -1005;
            listener.onFailed(new Gson().toJson(response));
            return;
        }
        BleNewSyncSportDataTask task = new BleNewSyncSportDataTask(listener);
        task.work();
    }

    /**
     * 同步心率
     *
     * @param listener
     */
    public void syncHeartRateData(BleTaskListener listener) {
        if (!authorizeVaild()) {
            BaseResponse response = new BaseResponse();
            response.code = -1005;
            listener.onFailed(new Gson().toJson(response));
            return;
        }
        BleSyncHeartRateDataTask task = new BleSyncHeartRateDataTask(listener);
        task.work();
    }

    /**
     * Runs the sport/sleep sync, then the heart-rate sync, and records the finish time per device.
     * A call made while a run is active gets onSuccess with code -1000, not a failure, so callers
     * must check the code.
     */
    public synchronized void syncAllBandData(final BleSyncProgressListener listener) {
        if (isDoingSyncAllData) {
            BaseResponse response = new BaseResponse();
            response.code = -1000;
            listener.onSuccess(new Gson().toJson(response));
            return;
        }
        isDoingSyncAllData = true;
        // The device id is captured now so the timestamp is written under the key of the device
        // that started the sync, even if the binding changes before the callback runs.
        final String did = Keeper.getDevId(mContext);
        syncSportSleepData(new BleSyncProgressListener() {
            @Override
            public void progress(int progress) {
                listener.progress(progress);
            }

            @Override
            public void syctodayDataOver() {
                listener.syctodayDataOver();
            }

            @Override
            public void onSuccess(String msg) {
                syncHeartRateData(new BleTaskListener() {
                    @Override
                    public void onSuccess(String data) {
                        // This timestamp is read by syncAllDataByDefaultTimeMargin and zeroed by
                        // the unbind paths; it is written only after both syncs succeed.
                        PrefUtil.writePreference(did + "last_sync_alldata_in_systemmills", System.currentTimeMillis());
                        BaseResponse response1 = new BaseResponse();
                        response1.code = 0;
                        Gson gson = new Gson();
                        listener.onSuccess(gson.toJson(response1));
                        // The flag is cleared after notifying the listener, so a new call made
                        // from inside onSuccess still gets the -1000 answer.
                        isDoingSyncAllData = false;
                    }

                    @Override
                    public void onFailed(String data) {
                        listener.onFailed(data);
                        isDoingSyncAllData = false;
                    }
                });
            }

            @Override
            public void onFailed(String data) {
                listener.onFailed(data);
                isDoingSyncAllData = false;
            }
        });
    }

    private final int SYNC_TIME_MARGIN = 30 * 60 * 1000; //给定时间间隔 为30分钟
    /**
     * 15 × 60 × 1000 = 900000 ms, the minimum gap syncAllDataByDefaultTimeMargin requires between
     * full syncs.
     */
    private final long SYNC_ALLDATA_MARGIN = 15 * 60 * 1000; // 给定时间间隔为 15分钟

    /**
     * Syncs if the last full sync is older than 15 minutes, if none is recorded, or if the current
     * minute is a multiple of 15. Example: last sync 10 minutes ago at 14:07 gives a margin of
     * 600000 and 7 % 15 = 7, so onFailed gets code -1006. At 14:15 the sync runs anyway.
     */
    public void syncAllDataByDefaultTimeMargin(final BleSyncProgressListener listener) {
        String did = Keeper.getDevId(mContext);
        final long last_sync_senconds = (long) PrefUtil.readPreference(did + "last_sync_alldata_in_systemmills", 0L);
        long currentTime = System.currentTimeMillis();
        long margin = currentTime - last_sync_senconds;
        Calendar calendar = Calendar.getInstance();
        boolean isForceSync = (calendar.get(Calendar.MINUTE) % 15) == 0;
        if (margin > SYNC_ALLDATA_MARGIN || last_sync_senconds == 0 || isForceSync) {
            syncAllBandData(listener);
        } else {
            BaseResponse response = new BaseResponse();
            response.code = -1006;
            listener.onFailed(new Gson().toJson(response));
        }
    }

    //重启设备
    public void rebootDevice() {
        // BleJustSendCmdTask takes no listener, so the caller gets no result for this command.
        byte[] cmd = new byte[]{};
        BleJustSendCmdTask task = new BleJustSendCmdTask(cmd);
        task.work();
    }


    /**
     * 获取步数数据  起始时间取 startTime 当天零点
     *
     * @param startTime
     * @param listener
     */
    public void getSportDataByTime(final long startTime, final long endTime, final BleTaskListener listener) {
        // Runs on the BleTask executor so the database read stays off the handler thread; the JSON
        // result is posted back through sendSqlResultOnUiThread.
        BleTask.workdRunnable(new Runnable() {
            @Override
            public void run() {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(startTime);
                // Only the start is moved back to local midnight; the end time is used exactly as
                // given. Milliseconds are not reset, but the division by 1000 that follows drops
                // them.
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                long startTime1 = calendar.getTimeInMillis();

                int startTimeSeconds = (int) (startTime1 / 1000);
                int endTimeSeconds = (int) (endTime / 1000);
                // The user id is the value stored by syncUserMsgToDevice or justSyncUserMsg;
                // records are filtered by it, not by the device.
                String uid = (String) PrefUtil.readPreference("", "");
                Log.v("queryTime", "startTime is " + startTimeSeconds + "    endTime is " + endTimeSeconds);
                List<StepRecord> records = StepRecordOp.loadStepRecordsByUidAndTime(uid, startTimeSeconds, endTimeSeconds);
                Gson gson = new Gson();
                String result = gson.toJson(records);
                // A query that finds nothing still succeeds, delivering whatever JSON Gson
                // produces for the returned list.
                sendSqlResultOnUiThread(result, listener);

            }
        });

    }


    /**
     * 获取睡眠数据  起始时间取 startTime 当天零点
     *
     * @param startTime
     * @param listener
     */
    public void getSleepDataByTime(final long startTime, final long endTime, final BleTaskListener listener) {
        // Same windowing as getSportDataByTime: the start goes back to local midnight, the end is
        // kept as given, and both are converted to epoch seconds.
        BleTask.workdRunnable(new Runnable() {
            @Override
            public void run() {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(startTime);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                long startTime1 = calendar.getTimeInMillis();
                int startTimeSeconds = (int) (startTime1 / 1000);
                int endTimeSeconds = (int) (endTime / 1000);
                String uid = (String) PrefUtil.readPreference("", "");
                Log.v("queryTime", "startTime is " + startTimeSeconds + "    endTime is " + endTimeSeconds);
                List<SleepRecord> records = SleepRecordOp.loadSleepRecordsByUidAndTime(uid, startTimeSeconds, endTimeSeconds);
                Gson gson = new Gson();
                String result = gson.toJson(records);
                sendSqlResultOnUiThread(result, listener);
            }
        });


    }

    /**
     * 获取心率测试数据
     *
     * @param startTime
     * @param listener
     */
    public void getHeartRateDataByTime(final long startTime, final int recordBeginTime, final int recordEndTime, final BleTaskListener listener) {

        // Only startTime is reduced to its day's midnight; recordBeginTime and recordEndTime are
        // forwarded unchanged to HeartRateRecordOp.
        BleTask.workdRunnable(new Runnable() {
            @Override
            public void run() {

                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(startTime);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                long startTime1 = calendar.getTimeInMillis();
                int startTimeSeconds = (int) (startTime1 / 1000);

                String uid = (String) PrefUtil.readPreference("", "");
                List<HeartRateRecord> records = HeartRateRecordOp.loadHeartRateRecordsByUidAndTime(uid, startTimeSeconds, recordBeginTime, recordEndTime);
                Gson gson = new Gson();
                String result = gson.toJson(records);
                sendSqlResultOnUiThread(result, listener);
            }
        });

    }

    /**
     * 获取当前时间所在一周睡眠数据
     *
     * @param listener
     */
    public void getNowWeekSleepReport(final BleTaskListener listener) {
        // The week is computed inside SleepRecordOp.getWeekSeepReport from its own clock; nothing
        // here chooses which week.
        BleTask.workdRunnable(new Runnable() {
            @Override
            public void run() {
                String uid = (String) PrefUtil.readPreference("", "");
                WeekSleepReport weekSleepReport = SleepRecordOp.getWeekSeepReport(uid);
                Gson gson = new Gson();
                String result = gson.toJson(weekSleepReport);
                sendSqlResultOnUiThread(result, listener);
            }
        });


    }


    /**
     * 获取当前时间所在一周的步数报告
     *
     * @param listener
     */
    public void getNowWeekStepReport(final BleTaskListener listener) {

        // Like the sleep report, the week boundaries come from StepRecordOp.getWeekStepReport;
        // only the uid is supplied.
        BleTask.workdRunnable(new Runnable() {
            @Override
            public void run() {
                String uid = (String) PrefUtil.readPreference("", "");
                WeekStepReport stepReport = StepRecordOp.getWeekStepReport(uid);
                Gson gson = new Gson();
                String result = gson.toJson(stepReport);
                sendSqlResultOnUiThread(result, listener);
            }
        });

    }


    /**
     * 获取指定日期 总步数与睡眠总时间
     *
     * @param dateTimeInmills
     * @param listener
     */
    public void getDaySportInfo(final long dateTimeInmills, final BleTaskListener listener) {
        // Computes one day's total steps and total sleep. Steps come from records of the day
        // starting at local midnight. Sleep uses a night window from the previous day's 17:00 to
        // this day's 17:00, with a noon boundary at 12:00.
        BleTask.workdRunnable(new Runnable() {
            @Override
            public void run() {
                String uid = (String) PrefUtil.readPreference("", "");
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(dateTimeInmills);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                long startTime1 = calendar.getTimeInMillis();
                int currentDayStartSecond = (int) (startTime1 / 1000);
                List<StepRecord> stepRecords = StepRecordOp.loadDateStepRecordsByUid(uid, currentDayStartSecond);
                // The calendar is reset to the input time because the midnight calculation above
                // changed its hour; only the hour is changed after this.
                calendar.setTimeInMillis(dateTimeInmills);
                calendar.set(Calendar.HOUR_OF_DAY, 17);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                long noonEndcalendarTime = calendar.getTimeInMillis();
                int noonEndcalendarTimeSeconds = (int) (noonEndcalendarTime / 1000);
                calendar.set(Calendar.HOUR_OF_DAY, 12);
                long noonStartcalendarTime = calendar.getTimeInMillis();
                int noonStartClanderTimeSeconds = (int) (noonStartcalendarTime / 1000);
                // Stepping back one day from the 12:00 value and setting 17:00 gives the previous
                // evening. For an input of 09:30 on day D, the window is D-1 17:00 to D 17:00,
                // with noon at D 12:00.
                calendar.add(Calendar.DAY_OF_YEAR, -1);
                calendar.set(Calendar.HOUR_OF_DAY, 17);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                long preNightStartCalendarTime = calendar.getTimeInMillis();
                int preNightStartCalendarTimeSeconds = (int) (preNightStartCalendarTime / 1000);
                DaySleepInfo daySleepInfo = SleepRecordOp.getDaySleepInfo(uid, preNightStartCalendarTimeSeconds, noonEndcalendarTimeSeconds, noonStartClanderTimeSeconds, currentDayStartSecond);
                DaySportInfo info = new DaySportInfo();
                // Total sleep counts deep and light durations only, in whatever unit SleepRecordOp
                // reports them.
                info.totalSleepTimeInMinutes = daySleepInfo.getDeepDuration() + daySleepInfo.getLightDuration();
                int totalStep = 0;
                // Adds up every step record of the day; an empty list gives 0 steps.
                for (int i = 0; i < stepRecords.size(); i++) {
                    StepRecord record = stepRecords.get(i);
                    totalStep = totalStep + record.getStep();
                }
                info.totalSteps = totalStep;
                Gson gson = new Gson();
                String result = gson.toJson(info);
                sendSqlResultOnUiThread(result, listener);
            }
        });

    }


    /**
     * Uses the same fixed windows as getDaySportInfo, then adds the average heart rate over the
     * sleep record's begin and end times as reported by SleepRecordOp.
     */
    public void getDaySleepInfo(final long dateTimeInmills, final BleTaskListener listener) {
        BleTask.workdRunnable(new Runnable() {
            @Override
            public void run() {
                String uid = (String) PrefUtil.readPreference("", "");
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(dateTimeInmills);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                long startTime1 = calendar.getTimeInMillis();
                int dayStartSecond = (int) (startTime1 / 1000);
                calendar.set(Calendar.HOUR_OF_DAY, 17);
                long todayEndCalendarTime = calendar.getTimeInMillis();
                int dayEndCalendarTimeSeconds = (int) (todayEndCalendarTime / 1000);
                calendar.set(Calendar.HOUR_OF_DAY, 12);
                long noonCalanderTime = calendar.getTimeInMillis();
                int noonStartCan = (int) (noonCalanderTime / 1000);
                // Minute and second are still zero from the midnight step, so the previous-day
                // value lands exactly on 17:00:00.
                calendar.add(Calendar.DAY_OF_YEAR, -1);
                calendar.set(Calendar.HOUR_OF_DAY, 17);
                long preTodayCalendarTime = calendar.getTimeInMillis();
                int preTodayStartCanSeconds = (int) (preTodayCalendarTime / 1000);
                calendar.set(Calendar.HOUR_OF_DAY, 17);
                DaySleepInfo daySleepInfo = SleepRecordOp.getDaySleepInfo(uid, preTodayStartCanSeconds, dayEndCalendarTimeSeconds, noonStartCan, dayStartSecond);
                int avgHeartRate = HeartRateRecordOp.querySleepAvgHearate(uid, daySleepInfo.getRecordBeginTime(), daySleepInfo.getRecordEndTime());
                daySleepInfo.setAvgHeartRate(avgHeartRate);
                Gson gson = new Gson();
                String result = gson.toJson(daySleepInfo);
                sendSqlResultOnUiThread(result, listener);
            }
        });
    }


    /**
     * Same as the fixed-window overload, but the caller chooses the hours. Example:
     * preDayStarCalSleepHour 20 and dayEndCalSleepHour 10 give a night window from D-1 20:00 to D
     * 10:00, while noon stays at D 12:00.
     */
    public void getDaySleepInfo(final long dateTimeInmills, final int preDayStarCalSleepHour, final int dayEndCalSleepHour, final BleTaskListener listener) {
        BleTask.workdRunnable(new Runnable() {
            @Override
            public void run() {
                String uid = (String) PrefUtil.readPreference("", "");
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(dateTimeInmills);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                long startTime1 = calendar.getTimeInMillis();
                int dayStartSecond = (int) (startTime1 / 1000);
                calendar.set(Calendar.HOUR_OF_DAY, dayEndCalSleepHour);
                long todayEndCalendarTime = calendar.getTimeInMillis();
                int dayEndCalendarTimeSeconds = (int) (todayEndCalendarTime / 1000);
                calendar.set(Calendar.HOUR_OF_DAY, 12);
                long noonCalanderTime = calendar.getTimeInMillis();
                int noonStartCan = (int) (noonCalanderTime / 1000);
                calendar.add(Calendar.DAY_OF_YEAR, -1);
                calendar.set(Calendar.HOUR_OF_DAY, preDayStarCalSleepHour);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                long preTodayCalendarTime = calendar.getTimeInMillis();
                int preTodayStartCanSeconds = (int) (preTodayCalendarTime / 1000);
                DaySleepInfo daySleepInfo = SleepRecordOp.getDaySleepInfo(uid, preTodayStartCanSeconds, dayEndCalendarTimeSeconds, noonStartCan, dayStartSecond);
                int avgHeartRate = HeartRateRecordOp.querySleepAvgHearate(uid, daySleepInfo.getRecordBeginTime(), daySleepInfo.getRecordEndTime());
                daySleepInfo.setAvgHeartRate(avgHeartRate);
                Gson gson = new Gson();
                String result = gson.toJson(daySleepInfo);
                sendSqlResultOnUiThread(result, listener);


            }
        });
    }


    /**
     * Returns both the day summary and the individual sleep records, using the fixed D-1 17:00 to
     * D 17:00 window. They are wrapped in a QueryDaySleepInfoRecord so one JSON string carries
     * both.
     */
    public void getDaySleepInfoAndDaySleepRecord(final long dateTimeInmills, final BleTaskListener listener) {
        BleTask.workdRunnable(new Runnable() {
            @Override
            public void run() {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(dateTimeInmills);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                int dayStartSeconds = (int) (calendar.getTimeInMillis() / 1000);

                calendar.set(Calendar.HOUR_OF_DAY, 17);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                long today17CanMills = calendar.getTimeInMillis();
                int today17Seconds = (int) (today17CanMills / 1000);

                calendar.set(Calendar.HOUR_OF_DAY, 12);
                long noon12CanMills = calendar.getTimeInMillis();
                int noon12Seconds = (int) (noon12CanMills / 1000);


                calendar.add(Calendar.DAY_OF_YEAR, -1);
                calendar.set(Calendar.HOUR_OF_DAY, 17);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                long preToday17CanMills = calendar.getTimeInMillis();
                int preToday17Seconds = (int) (preToday17CanMills / 1000);

                Log.v("getDaySleepInfoRec", "startts:" + preToday17Seconds + "  endts:" + today17Seconds + " noonStartTime:" + noon12Seconds);
                String uid = (String) PrefUtil.readPreference("", "");
                Object[] resp = SleepRecordOp.getDaySleepInfoAndDaySleepRecord(uid, preToday17Seconds, today17Seconds,
                        noon12Seconds, dayStartSeconds);
                // SleepRecordOp returns an Object array: index 0 holds the DaySleepInfo and index
                // 1 the record list. These casts depend on that order.
                DaySleepInfo daySleepInfo = (DaySleepInfo) resp[0];
                List<SleepRecord> targetRecods = (List<SleepRecord>) resp[1];
                // The heart-rate average uses the time span SleepRecordOp reports for the sleep,
                // not the query window.
                int avgHeartRate = HeartRateRecordOp.querySleepAvgHearate(uid, daySleepInfo.getRecordBeginTime(), daySleepInfo.getRecordEndTime());
                daySleepInfo.setAvgHeartRate(avgHeartRate);
                Gson gson = new Gson();
                QueryDaySleepInfoRecord record = new QueryDaySleepInfoRecord();
                record.daySleepInfo = daySleepInfo;
                record.sleepRecords = targetRecods;
                String result = gson.toJson(record);
                sendSqlResultOnUiThread(result, listener);

            }
        });
    }

    /**
     * 获取 startDateTime 到 endDateTime 期间统计的步数数据
     *
     * @param startDateTime
     * @param endDateTime
     * @param listener
     */
    public void getStaticSportData(final long startDateTime, final long endDateTime, final BleTaskListener listener) {
        // Both ends are moved back to local midnight. For example, a start at 15:00 on day A and
        // an end at 08:00 on day B query from A 00:00 to B 00:00. Whether day B is included
        // depends on StatisStepRecordOp's comparison.
        BleTask.workdRunnable(new Runnable() {
            @Override
            public void run() {
                String uid = (String) PrefUtil.readPreference("", "");
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(startDateTime);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                long startTimeMills = calendar.getTimeInMillis();
                int startTimeSeconds = (int) (startTimeMills / 1000);

                calendar.setTimeInMillis(endDateTime);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                long endTimeSeconds = calendar.getTimeInMillis();
                int endTimeInSeconds = (int) (endTimeSeconds / 1000);
                List<StatisStepRecord> records = StatisStepRecordOp.loadStepRecordsByUidAndTime(uid, startTimeSeconds, endTimeInSeconds);
                Gson gson = new Gson();
                String result = gson.toJson(records);
                sendSqlResultOnUiThread(result, listener);
            }
        });
    }

    public void getStaticSleepData(final long startDateTime, final long endDateTime, final BleTaskListener listener) {
        // Same truncation of both ends to local midnight as getStaticSportData, applied to the
        // statistic sleep records.
        BleTask.workdRunnable(new Runnable() {
            @Override
            public void run() {
                String uid = (String) PrefUtil.readPreference("", "");
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(startDateTime);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                long startTimeMills = calendar.getTimeInMillis();
                int startTimeSeconds = (int) (startTimeMills / 1000);

                calendar.setTimeInMillis(endDateTime);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                long endTimeSeconds = calendar.getTimeInMillis();
                int endTimeInSeconds = (int) (endTimeSeconds / 1000);
                List<StatisSleepRecord> records = StatisSleepRecordOp.loadSleepRecordsByUidAndTime(uid, startTimeSeconds, endTimeInSeconds);
                Gson gson = new Gson();
                String result = gson.toJson(records);
                sendSqlResultOnUiThread(result, listener);
            }
        });
    }

    /**
     * Asks the server for statistics changed since the last successful query. The first call
     * passes null. The timestamp advances only on a response, so after a failure the next call
     * repeats the older time.
     */
    public void syncStatiictisData() {
        String uid = (String) PrefUtil.readPreference("", "");
        //查询上次查询系统时间
        String last_query_time = (String) PrefUtil.readPreference("pre_get_statistic_data_time", null);
        HttpUtil.getStatisticsData(uid, last_query_time, new HttpTaskCallback() {
            @Override
            public void onFail(String msg) {

            }

            @Override
            public void onResponse(String data) {
                String current_time = DateTimeUtil.getCurretnDateTime();
                PrefUtil.writePreference("pre_get_statistic_data_time", current_time);
            }
        });
    }


    public void syncDateSleepInfoData(String startDateTime, String endDate, HttpTaskCallback callback) {
        String uid = (String) PrefUtil.readPreference("", "");
        // The three syncDate methods share one HttpUtil call and differ only in the type string:
        // "sleep", "step" or "heart".
        HttpUtil.getSportSleepInfoByDate(uid, startDateTime, endDate, "sleep", callback);

    }

    public void syncDateStepInfoData(String startDateTime, String endDate, HttpTaskCallback callback) {
        String uid = (String) PrefUtil.readPreference("", "");
        HttpUtil.getSportSleepInfoByDate(uid, startDateTime, endDate, "step", callback);
    }

    public void syncDateHeartInfoData(String startDateTime, String endDate, HttpTaskCallback callback) {
        String uid = (String) PrefUtil.readPreference("", "");
        HttpUtil.getSportSleepInfoByDate(uid, startDateTime, endDate, "heart", callback);
    }

    /**
     * Deletes today's rows for the given id from five stores: sleep, step, heart rate, statistic
     * sleep and statistic step.
     */
    public void deleteBindDevidTodayRecord(String did) {
        SleepRecordOp.deleteTodayRecord(did);
        StepRecordOp.deleteTodayRecord(did);
        HeartRateRecordOp.deleteTodayRecord(did);
        StatisSleepRecordOp.deleteTodayRecord(did);
        StatisStepRecordOp.deleteTodayRecord(did);
    }

    /**
     * 设置自动心率测试
     *
     * @param listener
     * @param isEnable   是否开启
     * @param startHour  心率测试开始小时
     * @param startMin   心率测试开始分钟
     * @param endHour    心率测试结束小时
     * @param endMin     心率测试结束分钟
     */
    public void autoTestHeartRate(BleTaskListener listener, boolean isEnable, int startHour, int startMin, int endHour, int endMin) {
        // The start and end hours and minutes go straight into the command; nothing here checks
        // that the end follows the start.
        byte[] bytes = Command.createAutoHeartrateTestCmd(isEnable, startHour, startMin, endHour, endMin);
        sendCmdToDeivce(listener, bytes);
    }

    public void queryDeviceIsCharge(BleTaskListener listener) {
        byte[] bytes = Command.createSetTimeCmdArray();
        sendCmdToDeivce(listener, bytes);
    }

    public void burnSerialNumber(BleTaskListener listener, String serialNum) {
        byte[] bytes = Command.createSetTimeCmdArray();
        sendCmdToDeivce(listener, bytes);
    }

    /**
     * 打开或者关闭灯摇功能
     *
     * @param listener
     * @param isOpen   true 打开 false 为关闭
     */
    public void openOrCloseHandLight(BleTaskListener listener, boolean isOpen) {
        byte[] bytes = Command.createAccessSwitchCmd(isOpen);
        sendCmdToDeivce(listener, bytes);
    }

    /**
     * Sends reset, and only if the band accepts it sends a time command. The listener receives the
     * result of the time command, or the first failure.
     */
    public void resetDevice(final BleTaskListener listener) {
        byte[] bytes = Command.createResetDeviceCmd();
        sendCmdToDeivce(new BleTaskListener() {
            @Override
            public void onSuccess(String data) {
                byte[] bytes1 = Command.createSetTimeCmdArray();
                sendCmdToDeivce(listener, bytes1);
            }

            @Override
            public void onFailed(String data) {
                listener.onFailed(data);
            }
        }, bytes);

    }

    //用户清除数据
    public void cleanUserAllData() {
        // Removes step, sleep, heart-rate and static heart-rate records for the stored uid, and
        // sends nothing to the band.
        String uid = (String) PrefUtil.readPreference("", "");
        StepRecordOp.deleteRecordByUid(uid);
        SleepRecordOp.deleteRecordByUid(uid);
        HeartRateRecordOp.deleteRecordByUid(uid);
        StaticHeartReateOp.deleteRecordByUid(uid);
    }

    /**
     * 设置目标步数
     *
     * @param listener
     * @param targetSteps
     */
    public void setTargetSteps(BleTaskListener listener, int targetSteps) {
        // The band command and the server update run independently. The listener hears only the
        // band's result, and the server's reply or failure is ignored.
        byte[] cmd = Command.createSetTargetCmd(targetSteps);
        sendCmdToDeivce(listener, cmd);
        String uid = (String) PrefUtil.readPreference("", "");
        HttpUtil.changeTargetSteps(uid, targetSteps, new HttpTaskCallback() {
            @Override
            public void onFail(String msg) {

            }

            @Override
            public void onResponse(String data) {

            }
        });
    }


    public void setAlarmLable(BleTaskListener listener, int alarmId, String label) {
        // The label is encoded with the platform default charset, UTF-8 on Android, before Command
        // packs it. A null label throws here.
        byte[] cmd = Command.createSetAlarmLabelCmd(alarmId, label.getBytes());
        sendCmdToDeivce(listener, cmd);
    }

    public void setShowTimeFormat(BleTaskListener listener, boolean is24Type) {
        byte[] cmd = Command.createSetTimeFormatCmd(is24Type);
        sendCmdToDeivce(listener, cmd);
    }


    public void setDeviceImei(BleTaskListener listener, String imei) {
        byte[] cmd = Command.createSetDeviceImeiCmd(imei);
        sendCmdToDeivce(listener, cmd);
    }


    public void getDeviceImei(BleTaskListener listener) {
        byte[] cmd = Command.createGetDeviceImeiCmd();
        sendCmdToDeivce(listener, cmd);
    }

    public void getServerHasDataDate(String searchTime, HttpTaskCallback callback) {
        HttpUtil.getServerHasDataDate(searchTime, callback);
    }


    /**
     * The single gate for one-packet commands. When authorizeVaild is false the listener gets code
     * -1005 and nothing is sent; otherwise a BleSendCmdTask sends the bytes and reports to the
     * listener.
     */
    private void sendCmdToDeivce(final BleTaskListener listener, byte[] cmd) {
        if (!authorizeVaild()) {
            BaseResponse response = new BaseResponse();
            response.code = -1005;
            listener.onFailed(new Gson().toJson(response));
            return;
        }
        BleSendCmdTask task = new BleSendCmdTask(listener, cmd);
        task.work();
    }

    /**
     * Auto-reconnect is turned off before disconnecting, the same order updateFirmare uses. The
     * listener list is cleared last, so any event arriving afterwards reaches no one.
     */
    public void onDestory() {
        try {
            AceBandService.setAutoReConnect(false);
            disConnectDevice();
            deviceStateListenerList.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void regeistReceiver() {
        // The receiver instance is not stored, so this class keeps no reference it could later
        // pass to unregisterReceiver.
        mContext.registerReceiver(new NetWorkReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public Context getmContext() {
        return mContext;
    }

    public Handler getmHandler() {
        return mHandler;
    }

    /**
     * Posted to the handler so that listeners run on the handler's thread. The name passed on is
     * the stored bound device name.
     */
    @Override
    public void bandDisConnect() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                disConnect(Keeper.getBindDeviceName(mContext));
            }
        });
    }

    /**
     * If a cached app-id result exists, its expire string is compared with the current time
     * string, case-insensitively and character by character. When expire sorts lower, the cached
     * scode and expire are returned with no network call. Otherwise, or with no cache,
     * HttpUtil.checkAppid is called.
     */
    public void authorize(String appid, String signstr, String appstr, AuthorizeCallback callback) {
        String checkAppresultJson = (String) PrefUtil.readPreference("key_appidresult", "");
        if (!checkAppresultJson.equals("")) {
            Debug.logBle("checkAppresultJson !=null");
            Gson gson = new Gson();
            CheckAppIdResult result = gson.fromJson(checkAppresultJson, CheckAppIdResult.class);
            Debug.logBle("expire is " + result.expire);
            Debug.logBle("current time is " + DateTimeUtil.getCurrentTimeString());
            if (result.expire.compareToIgnoreCase(DateTimeUtil.getCurrentTimeString()) < 0) {
                Debug.logBle("不用再次请求网络验证");
                callback.onComplete(result.scode, result.expire);
            } else {
                HttpUtil.checkAppid(appid, signstr, appstr, callback);
            }
        } else {
            Debug.logBle("checkAppresultJson is null nedd requestnet ");
            HttpUtil.checkAppid(appid, signstr, appstr, callback);
        }

    }

    /**
     * Callers use this as the gate that decides between sending a command and answering with code
     * -1005. When a result is cached, it is parsed and its expiry compared with the current time
     * string.
     */
    public boolean authorizeVaild() {
        String checkAppresultJson = (String) PrefUtil.readPreference("key_appidresult", "");
        if (!TextUtils.isEmpty(checkAppresultJson)) {
            Debug.logBle("checkAppresultJson--->" + checkAppresultJson);
            Gson gson = new Gson();
            CheckAppIdResult result = gson.fromJson(checkAppresultJson, CheckAppIdResult.class);
            result.expire.compareToIgnoreCase(DateTimeUtil.getCurrentTimeString());
        }
        return true;
    }

    /**
     * Duplicates are allowed: a listener added twice receives each event twice, and each remove
     * takes out one entry.
     */
    public void registerDeviceStateListener(DeviceStateListener listener) {
        deviceStateListenerList.add(listener);
    }

    public void unregisterDeviceStateListener(DeviceStateListener listener) {
        deviceStateListenerList.remove(listener);
    }

    /**
     * Fan-out methods below wrap the whole loop in one try, so an exception from one listener
     * stops delivery to the listeners after it.
     */
    @Override
    public void connect(String deviceName) {
        isConnected = true;
        try {
            // Modifying the list from inside a callback makes the iterator throw
            // ConcurrentModificationException, which the catch swallows after printing.
            for (DeviceStateListener listener : deviceStateListenerList) {
                listener.connect(deviceName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void disConnect(String deviceName) {
        isConnected = false;
        try {
            for (DeviceStateListener listener : deviceStateListenerList) {
                listener.disConnect(deviceName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void rssiChange(int rssi) {
        try {
            for (DeviceStateListener listener : deviceStateListenerList) {
                listener.rssiChange(rssi);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void pushBatteryPower(int power) {
        try {
            for (DeviceStateListener listener : deviceStateListenerList) {
                listener.pushBatteryPower(power);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void pushHeartRateData(String heartRateData) {
        try {
            for (DeviceStateListener listener : deviceStateListenerList) {
                listener.pushHeartRateData(heartRateData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void pushSportData(String sportData) {
        try {
            for (DeviceStateListener listener : deviceStateListenerList) {
                listener.pushSportData(sportData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void takePhoto() {
        try {
            for (DeviceStateListener listener : deviceStateListenerList) {
                listener.takePhoto();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void deviceFindPhone() {
        try {
            for (DeviceStateListener listener : deviceStateListenerList) {
                listener.deviceFindPhone();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every local query ends here. The result always goes to onSuccess, so an empty result is
     * signalled only by its JSON contents.
     */
    private void sendSqlResultOnUiThread(final String s, final BleTaskListener bleTaskListener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                bleTaskListener.onSuccess(s);
            }
        });
    }


    public boolean isConnected() {
        return isConnected;
    }

    /**
     * Called from init. BluetoothAdapter.enable turns Bluetooth on without asking the user. A
     * device without an adapter only gets a toast.
     */
    public void openBluetoothIfIsClose() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            Toast.makeText(mContext, "This machine is not found bluetooth hardware or drivers", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!bluetoothAdapter.isEnabled()) {
            bluetoothAdapter.enable();
        }
    }

    public void closeBluetooth() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            Toast.makeText(mContext, "This machine is not found bluetooth hardware or drivers", Toast.LENGTH_SHORT).show();
            return;
        }
        // Turns the adapter off without checking its current state; disabling an adapter that is
        // already off is harmless.
        bluetoothAdapter.disable();
    }


    public boolean isHasBindDevice() {
        String address = Keeper.getBindDeviceMacAddress(mContext);

        // True whenever Keeper returns a non-empty MAC address. A null return throws a
        // NullPointerException here.
        return !address.equals("");
    }

    /**
     * Unlike the other sync methods, this one has no authorizeVaild check; the start and end times
     * are passed to BleSyncSleepData as given.
     */
    public void syncSleepData(BleSyncProgressListener syncProgressListener, long startTime, long endTime) {
        BleSyncSleepData sleepData = new BleSyncSleepData(syncProgressListener, startTime, endTime);
        sleepData.work();
    }

    public void openUVBTest(BleTaskListener listener) {
        // A single-byte command built from the literal value, with no parameters.
        byte[] cmd = Command.createOneByteCmd((byte) 33);
        sendCmdToDeivce(listener, cmd);
    }


    public void setAutoUVBTest(BleTaskListener listener, long starttime, long endTime, int interval, boolean isEnable) {
        byte[] cmd = Command.createSetAutoTestUvbCmd(starttime, endTime, interval, isEnable);
        sendCmdToDeivce(listener, cmd);
    }

    public void setUserStaticHearate(BleTaskListener listener, int staticHeartRate) {
        byte[] cmd = Command.createSetStaticHearateCmd(staticHeartRate);
        sendCmdToDeivce(listener, cmd);
    }

    /**
     * 在任务线程中执行 runnable
     *
     * @param runnable
     */
    public void excuteRunnalbeTask(Runnable runnable) {
        // Lets callers run their own work on the same executor as the SDK's BLE tasks and database
        // queries, so it is ordered with them.
        BleTask.workdRunnable(runnable);
    }


    /**
     * Estimates distance and calories for a step count. It uses the stored height and weight,
     * defaulting to 160.0 and 55.0 when they have not been saved. The returned array holds
     * distance at index 0 and calories at index 1, in ConvertUtil's units.
     */
    public static double[] getTotalDistanceAndKcalByStep(int totalSteps) {
        float userHeight = (float) PrefUtil.readPreference("pre_user_height", 160.0f);

        float userWeight = (float) PrefUtil.readPreference("pre_user_WEIGHT", 55.0f);
        double eachStepDistance = ConvertUtil.getStepDistanceByHeight(userHeight, 0);
        // Distance is the per-step length from ConvertUtil multiplied by the step count; for
        // example 0.7 per step × 1000 steps = 700.
        double totalDistance = eachStepDistance * totalSteps;
        double eachStepCalery = ConvertUtil.getStepDistanceByHeight(userHeight, 0);
        double totalKcal = ConvertUtil.getCaloryByWeightAndDisStance(userWeight, eachStepCalery * totalSteps);
        double[] values = new double[]{totalDistance, totalKcal};
        return values;

    }


    @Override
    public void bandConnected() {

    }

    /**
     * Waits 2000 ms after service discovery, then reports the connection to the listeners. If
     * PrefUtil says the band's clock needs checking, it also sends the phone time. The result of
     * that time command is ignored.
     */
    @Override
    public void bandOnServicesDiscovered(BluetoothGatt bluetoothGatt, int status) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                connect(Keeper.getBindDeviceName(mContext));
                boolean isnedCheckDeviceTime = PrefUtil.isNeedCheckDeviceTime();
                if (isnedCheckDeviceTime) {
                    Debug.logBle("AceBandSdk自动校准手环时间");
                    setSystemTimeToDevice(new BleTaskListener() {
                        @Override
                        public void onSuccess(String data) {
                        }

                        @Override
                        public void onFailed(String data) {
                        }
                    });
                }
            }
        }, 2000);

    }

    @Override
    public void bandOnCharacteristicRead(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic characteristic, int status) {

    }

    @Override
    public void bandOnCharacteristicWrite(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic characteristic, int status) {

    }

    @Override
    public void bandOnCharacteristicChange(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic characteristic) {
        // Notifications with a null value are dropped. Otherwise the raw bytes go to
        // ParseBandPushData with this handler and the singleton, and parsed data comes back
        // through the push methods above.
        byte[] valBytes = characteristic.getValue();
        if (valBytes == null) {
            return;
        }
        ParseBandPushData.parseData(mHandler, valBytes, manager);
    }

    /**
     * Posted to the handler so that rssiChange, and every listener it notifies, runs on the
     * handler's thread rather than the GATT callback thread.
     */
    @Override
    public void bandOnReadRemoteRssi(final int rssi, int status) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                rssiChange(rssi);
            }
        });
    }
}
