/*
 * Base for band commands that run on a worker thread and talk to the band through the BLE
 * service's TX characteristic. A task is queued with work. run waits for the service and the
 * characteristic, registers the task as a GATT observer, calls the subclass doWork and unregisters
 * afterward. While it is registered, each characteristic notification goes to the subclass
 * parseData, and a PARSE_SUCCESS result sets mDeviceRespondOk, which waitResponse polls from the
 * worker thread. Results reach the listener through the SDK handler, and static helpers hold the
 * shared executors and build command bytes and timestamps.
 */
package com.dramerel.aceband.ble.task;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Handler;

import com.google.gson.Gson;
import com.dramerel.aceband.ble.bean.BaseResponse;
import com.dramerel.aceband.ble.util.DateTimeUtil;
import com.dramerel.aceband.ble.util.Debug;
import com.dramerel.aceband.ble.util.DebugUtil;
import com.dramerel.aceband.ble.util.NumberToByteArray;
import com.dramerel.aceband.sdk.AceBandSDKManager;
import com.dramerel.aceband.sdk.BleTaskListener;
import com.dramerel.aceband.sdk.service.AceBandSerivceManager;
import com.dramerel.aceband.sdk.service.AceBandService;
import com.dramerel.aceband.sdk.service.BluetoothGattObserver;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 *  BLE Task
 * 基类
 *
 * 抽象方法 定义
 *  1.doWork：执行指定任务
 *  2.parseData： 解析响应数据
 *
 */
public abstract class BleTask implements Runnable, BluetoothGattObserver {

    /**
     * 解析数据返回成功
     */
    public static final int PARSE_SUCCESS = 0;
    /**
     * 解析数据失败
     */
    public static final int PARSE_FIAL = -1000;
    /**
     * 等待设备响应超时
     * 5s钟
     */
    public static final int WAIT_DEVICE_RESPONSE_TIMEOUT = 5000;
    /**
     * 等待指令发送超时
     */
    public static final int COMMENT_CMD_TIMEOUT = 2000;

    /**
     * 请先在系统中开启蓝牙功能
     */
    public static final int BLE_DISABLE_ERROE = -1001;
    /**
     * 连接bleservice超时
     */
    public static final int CONNECT_TIMEOUT_ERROR = -1002;
    /**
     * 设备无响应
     */
    public static final int DEVICE_NO_RESPONSE_ERROR  = -1003;
    /**
     * 用户手动停止任务
     */
    public static final int USER_STOP_TASK = -1004;
    /**
     * 还没绑定手环
     */
    public static final int HAS_NOT_BINDED = -1005;
    /**
     * 过于頻繁的同步
     */
    public static final int SYNC_TOO_OFTEN = -1006;

    /**
     * 升级失败
     */
    public static final int UPDATE_FAIL = -1007;
    /**
     * 持久保存线程池
     */
    protected static ExecutorService longTaskExecutorService;
    /**
     * 持久线程池对象
     */
    protected static ExecutorService taskExecutorService;
    /**
     * 线程池
     */
    protected static ExecutorService httpTaskExecutorService;

    public static final String TAG ="AceBandService";

    /**
     * Handler from the SDK manager; every listener callback is posted to it, so callbacks run on
     * that handler's thread, not on the worker.
     */
    protected Handler mHandler;

    protected BleTaskListener taskListener;

    private final long CONNECT_BLESERVICE_TIMEOUT = 10 * 1000;//连接bleservice的超时时间
    /**
     * Limit on how long run waits for the TX characteristic after the service is found.
     */
    private final long CONNECT_BLEDEVICE_TIMEOUT = 8 * 1000;
    /**
     * 蓝牙服务
     */
    protected AceBandService mAceBandService;

    /**
     *  需要任务间 共享 连接状体
     */
    protected volatile boolean isConnected;

    /**
     * 停止同步数据
     */
    protected boolean isStopTask;
    /**
     *设备是否响应成功
     */
    protected volatile boolean mDeviceRespondOk;
    /**
     * 待写成功标志
     */
    protected boolean isWriteSuccess;
    /**
     * 接收数据
     */
    protected byte[] receiveDataArray;

    protected final long TRANSPORT_DATA_TIME = 60000;

    /**
     * The service may still be null here; run retries the lookup before doing any work.
     */
    public BleTask(BleTaskListener listener) {

        this.mHandler = AceBandSDKManager.getInstance().getmHandler();
        this.taskListener = listener;
        this.mAceBandService = AceBandSerivceManager.getInstance().getAceBandService();
    }

    @Override
    public void bandConnected() {

    }

    @Override
    public void bandDisConnect() {
        isConnected = false;
        // shutdownNow interrupts the long-task executor's running task and drops its queued ones.
        longTaskExecutorService.shutdownNow();
    }

    @Override
    public void bandOnCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {

    }

    /**
     * Records only the latest write status; nothing here waits for it.
     */
    @Override
    public void bandOnCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            isWriteSuccess = true;
        }else {
            isWriteSuccess = false;
        }
    }
    @Override
    public void bandOnCharacteristicChange(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
         // Runs on the GATT callback thread while doWork runs on the worker thread; only a
         // PARSE_SUCCESS result changes the response flag, and other results are ignored.
         receiveDataArray = characteristic.getValue();
         int parseResult = parseData(receiveDataArray);
         if (parseResult == BleTask.PARSE_SUCCESS) {
            mDeviceRespondOk = true;
         }
        return;
    }

    @Override
    public void bandOnReadRemoteRssi(int rssi, int status) {

    }

    @Override
    public void bandOnServicesDiscovered(BluetoothGatt gatt, int status) {

    }

    /**
     * 发送指令给手环
     * @param data
     */
    public void sendCmdToBleDevice(byte[] data) {
        // The TX characteristic is looked up on each call; if it is missing, the task reports
        // HAS_NOT_BINDED, nothing is written, and the caller continues.
        BluetoothGattCharacteristic bTxCha = mAceBandService.characteristicMap.get(AceBandService.UUID_BLE_SHIELD_TX);
        if (bTxCha == null) {
            Debug.logBleByTag(TAG,"characteristic tx is null can not send data to device");
            sendFailedResponse(HAS_NOT_BINDED);
            return;
        }
        bTxCha.setValue(data);
        // Only queues the write; its outcome arrives later in bandOnCharacteristicWrite.
        mAceBandService.writeCharacteristic(bTxCha);
    }
    /**
     * Each executor is created only if absent, so repeated calls keep the existing ones; the long
     * and normal executors are single-threaded, so their tasks run one at a time in submission
     * order.
     */
    public static void initTaskExecutor() {
        if (taskExecutorService == null) {
            taskExecutorService =  Executors.newSingleThreadExecutor();
        }
        if (longTaskExecutorService == null) {
            longTaskExecutorService =  Executors.newSingleThreadExecutor();
        }
        if (httpTaskExecutorService == null) {
            httpTaskExecutorService = Executors.newFixedThreadPool(3);
        }
    }
    /**
     * Shuts down and clears the two single-thread executors so that initTaskExecutor or work can
     * create new ones; the HTTP pool is left as it is.
     */
    public static void destoryExecutor(){
        if (taskExecutorService != null) {
            taskExecutorService.shutdownNow();
            taskExecutorService = null;
        }
        if (longTaskExecutorService != null) {
            longTaskExecutorService.shutdownNow();
            longTaskExecutorService = null;
        }
    }
    @Override
    public void run() {
        //等待bleservice可用
        long connectStartTime = System.currentTimeMillis();
        // Busy loop without sleep that polls for up to 10 s; on timeout the task fails with
        // CONNECT_TIMEOUT_ERROR before doWork runs.
        while (this.mAceBandService == null) {
            this.mAceBandService = AceBandSerivceManager.getInstance().getAceBandService();

            if (System.currentTimeMillis() - connectStartTime > CONNECT_BLESERVICE_TIMEOUT) {
                Debug.logBle("连接bleservice，超时，任务失败");
                unregisterObserver();
                sendFailedResponse(CONNECT_TIMEOUT_ERROR);
                return;
            }
        }
        BluetoothGattCharacteristic bTxCha = mAceBandService.characteristicMap.get(AceBandService.UUID_BLE_SHIELD_TX);


        long connectStartTime1 = System.currentTimeMillis();
        // Second busy loop, up to 8 s, waiting for the characteristic map to contain the TX entry.
        while (bTxCha == null) {
            bTxCha =  mAceBandService.characteristicMap.get(AceBandService.UUID_BLE_SHIELD_TX);
            if (bTxCha == null && System.currentTimeMillis() - connectStartTime1 > CONNECT_BLEDEVICE_TIMEOUT) {
                Debug.logBle("获取读写服务超时，任务失败");
                sendFailedResponse(CONNECT_TIMEOUT_ERROR);
                isConnected = false;
                unregisterObserver();
                return;
            }
        }
        isConnected = true;
        // Registered only after both waits, so notifications reach parseData only while doWork
        // runs; finally removes the observer even if doWork throws.
        registerObserver();
        try {
            doWork();
        } finally {
            unregisterObserver();
        }
    }

    /**
     * do some work
     */
    public abstract void doWork();

    /**
     * parse data
     */
    public abstract int parseData(byte[] value);

    /**
     * Lazily creates the single-thread executor and queues this task, so tasks submitted here run
     * one after another.
     */
    public void work(){
        if (null == taskExecutorService && null == taskExecutorService) {
            taskExecutorService = Executors.newSingleThreadExecutor();
        }
        taskExecutorService.execute(this);
    }
    /**
     * Runs arbitrary runnables on the three-thread HTTP pool, creating the pool if needed.
     */
    public static void workdRunnable(Runnable runnable){
        if (null == httpTaskExecutorService) {
            httpTaskExecutorService = Executors.newFixedThreadPool(3);
        }
        httpTaskExecutorService.execute(runnable);
    }

    /**
     * 失敗的异步通知
     * @param errorcode
     */
    public void sendFailedResponse(final int errorcode){
        // Failures are reported as JSON of a BaseResponse that holds only the code; with a null
        // listener the result is dropped silently.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (taskListener != null) {
                    BaseResponse baseResponse = new BaseResponse();
                    baseResponse.code = errorcode;
                    Gson gson = new Gson();
                    taskListener.onFailed(gson.toJson(baseResponse));
                }
            }
        });
    }
    /**
     * 成功的异步通知
     * @param dataObject
     */
    public void sendSuccessResponse(final String dataObject){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (taskListener != null) {
                    taskListener.onSuccess(dataObject);
                }
            }
        });
    }
    public void sendSuccessResponse(){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (taskListener != null) {
                    BaseResponse baseResponse = new BaseResponse();
                    baseResponse.code = 0;
                    Gson gson = new Gson();
                    taskListener.onSuccess(gson.toJson(baseResponse));
                }
            }
        });
    }

    /**
     * 等待设备响应
     * 成功返回true 失败返回false
     * @param timeout
     * @return
     */
    public boolean waitResponse(int timeout){
        // Polls every 10 ms, and the pre-decrement gives timeout/10 − 1 checks. For 2000 the count
        // is 200, so at most 199 sleeps, about 1.99 s. Breaking early leaves count above 0 and
        // returns true; running out leaves 0 and returns false. A timeout under 20 never polls and
        // returns false.
        int count = timeout / 10;
        e:while (--count > 0){
            if (mDeviceRespondOk != true) {
                try {
                    // An interrupt is printed, the interrupt status is restored and the wait ends with false.
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                    return false;
                }
            }else {
                break e;
            }
        }
        return count>0;
    }
    /**
     * Holds the registered observer so that unregisterObserver removes the same object that
     * registerObserver added.
     */
    private BleTask bleTask;

    /**
     * 注册蓝牙监听
     */
    public void registerObserver(){
        bleTask = this;
        if (mAceBandService != null) {
            mAceBandService.registerObserver(bleTask);
        }
    }

    public void unregisterObserver() {
        if (mAceBandService != null) {
            mAceBandService.unRegisterObserver(bleTask);
        }
    }

    /**
     * sdk接口调用
     * 停止数据同步
     */
    public void stopSyncTask(){

        // Only sets the flag and stops notifications; the running doWork is not interrupted here.
        isStopTask = true;

        unregisterObserver();
    }

    /**
     * 设置检验和
     * @param commandArray
     * @return
     */
    public byte[] getCommandArray(byte[] commandArray) {
        // Adds the signed bytes, last slot included, and keeps the low eight bits, which equals
        // the unsigned sum mod 256. Example {0xF0, 0x20, 0x00}: −16 + 32 = 16, stored as 0x10 in
        // the last byte. The slot must be zero for the sum to cover only the other bytes, and the
        // array is changed in place.
        int checkSum = 0;
        for (int i = 0; i < commandArray.length; i++) {
            checkSum += commandArray[i];
        }
        checkSum = checkSum & 0xFF;
        commandArray[commandArray.length - 1]  = (byte) (checkSum);
        return  commandArray;
    }


    public static byte[] getUnitTimeByteArray(long currentTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentTime);
        // setTimeZone does not change the instant, so getTimeInMillis still returns the input.
        calendar.setTimeZone(TimeZone.getDefault());
        // Adds the raw offset of DateTimeUtil.getCurrentTimeZone in seconds, which excludes
        // daylight saving; for UTC+8 that is 28800. This also overwrites the static
        // DateTimeUtil.timeOffSet.
        TimeZone tz = TimeZone.getTimeZone(DateTimeUtil.getCurrentTimeZone());
        DateTimeUtil.timeOffSet = tz.getRawOffset()/1000;
        DebugUtil.logBle("timeOffset is " + DateTimeUtil.timeOffSet);
        // The seconds are cast to int before intToBytesSmall turns them into the array sent in
        // commands.
        int unix = (int) (calendar.getTimeInMillis() / 1000 + DateTimeUtil.timeOffSet);
        return NumberToByteArray.intToBytesSmall(unix);
    }
}
