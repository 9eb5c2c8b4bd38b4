/*
 * Downloads sleep records for a time range from the band and saves them. doWork sends a 20-byte
 * request with command byte 0x11 and the two range times, waits for a reply, then spins until the
 * number of data packets reaches the total announced by the header, allowing a 5-second gap after
 * each packet. parseData tells the header, first byte 17 with second byte 0x0f, apart from data
 * packets, which also start with 17; handlerAndSaveSleepData then splits each data packet into two
 * records and saves them.
 */
package com.dramerel.aceband.ble.task;

import com.dramerel.aceband.ble.database.entity.SleepRecord;
import com.dramerel.aceband.ble.database.op.SleepRecordOp;
import com.dramerel.aceband.ble.net.PrefUtil;
import com.dramerel.aceband.ble.util.AppContextUtil;
import com.dramerel.aceband.ble.util.ByteUtil;
import com.dramerel.aceband.ble.util.DebugUtil;
import com.dramerel.aceband.ble.util.Keeper;
import com.dramerel.aceband.ble.util.NumberToByteArray;
import com.dramerel.aceband.sdk.BleSyncProgressListener;
import com.dramerel.aceband.sdk.BleTaskListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BleSyncSleepData extends BleLongTask {
    private byte[] startTimeInUnixArray;
    private byte[] endTimeInUnixArray;
    private BleSyncProgressListener progressListener;
    /**
     * Total announced by the header; doWork compares it with the number of data packets, and each
     * packet yields two records.
     */
    private volatile int totalRecordCount;
    private List<byte[]> dataList = Collections.synchronizedList(new ArrayList<byte[]>());
    volatile long startTime;

    public BleSyncSleepData(BleTaskListener bleTasListener) {
        super(bleTasListener);
    }

    public BleSyncSleepData(BleSyncProgressListener progressListener, long startTime, long endTime) {
        super(progressListener);
        // The range times are converted by getUnitTimeByteArray and later copied into the request
        // after the command byte.
        startTimeInUnixArray = getUnitTimeByteArray(startTime);
        endTimeInUnixArray = getUnitTimeByteArray(endTime);
    }

    @Override
    public void doWork() {

        // 要发送的指令
        byte[] data = new byte[20];
        data[0] = (byte) 0x11;
        // Start time bytes go from index 1 and end time bytes from index 5; unfilled bytes stay 0.
        for (int i = 0; i < startTimeInUnixArray.length; i++) {
            data[i + 1] = startTimeInUnixArray[i];
        }
        for (int i = 0; i < endTimeInUnixArray.length; i++) {
            data[i + 5] = endTimeInUnixArray[i];
        }
        // Cleared before sending so packets from an earlier run are not counted.
        dataList.clear();
        sendCmdToBleDevice(data);
        waitResponse(2 * 1000);
        if (mDeviceRespondOk) {
            // 每收到一条数据重新计时，最多等待5秒
            startTime = System.currentTimeMillis();
            while (dataList.size() < totalRecordCount && System.currentTimeMillis() - startTime <= 5 * 1000) {

            }

        }

        // totalRecordCount is 0 until a header arrives, so success also requires that the device
        // responded.
        if (mDeviceRespondOk && dataList.size() == totalRecordCount) {
            DebugUtil.logBle("同步睡眠数据成功");
            // 处理时间戳并保存到数据库
            handlerAndSaveSleepData();

            sendSuccessResponse();
        } else {
            // No response, a timeout or a packet count different from the header's total all
            // report 5000.
            sendFailedResponse(5000);
        }

    }

    @Override
    public int parseData(byte[] data) {
        int result = -1000;

        // 17 is the request's command byte 0x11. Only the header returns 0; data packets return
        // -1000 but are still stored and restart the gap timer.
        if ((data[0] == 17) && (data[1] == (byte) 0x0f)) {
            // 表示从手环获取到睡眠数据的总条数
            // 有数据回来，收到了设备的响应
            result = 0;
            // 保存睡眠数据的总条数
            totalRecordCount = NumberToByteArray.smallBytesToInt(new byte[] { data[2], data[3], data[4], 0 });
            String contnet = ByteUtil.byteToBitString(data[1]);
            DebugUtil.logBle("睡眠数据总条数:" + contnet);
        } else if (data[0] == 17) {
            dataList.add(data);
            startTime = System.currentTimeMillis();
        }
        return result;
    }

    private void handlerAndSaveSleepData() {
        // 每个数据包包含两条睡眠记录
        String uid = (String) PrefUtil.readPreference("", "");
        String devId = Keeper.getDevId(AppContextUtil.getInstance());
        List<SleepRecord> sleepRecordList = new ArrayList<SleepRecord>();
        for (byte[] data : dataList) {
            // First record: start in bytes 2 to 5, length in minutes in bytes 6 to 8, type in byte
            // 9; a length of 90 ends the record at start + 5400 s.
            int startTimeSleep1 = NumberToByteArray.smallBytesToInt(new byte[] { data[2], data[3], data[4], data[5] });
            int lengthSleep1 = NumberToByteArray.smallBytesToInt(new byte[] { data[6], data[7], data[8], (byte) 0x00 });
            byte typeSleep1 = data[9];
            // The id is uid followed by the start time as text, so two records with the same start
            // share an id.
            SleepRecord sleepRecord1 = new SleepRecord(uid + String.valueOf(startTimeSleep1), devId, startTimeSleep1, startTimeSleep1, startTimeSleep1 + lengthSleep1 * 60,
                    typeSleep1, 0, uid);

            sleepRecordList.add(sleepRecord1);

            // The second record uses the same layout at bytes 10 to 17.
            int startTimeSleep2 = NumberToByteArray.smallBytesToInt(new byte[] { data[10], data[11], data[12], data[13] });
            int lengthSleep2 = NumberToByteArray.smallBytesToInt(new byte[] { data[14], data[15], data[16], (byte) 0x00 });
            byte typeSleep2 = data[17];
            SleepRecord sleepRecord2 = new SleepRecord(uid + String.valueOf(startTimeSleep2), devId, startTimeSleep2, startTimeSleep2, startTimeSleep2 + lengthSleep2 * 60,
                    typeSleep2, 0, uid);
            sleepRecordList.add(sleepRecord2);

        }

        SleepRecordOp.saveSleepRecordList(sleepRecordList);

    }
}
