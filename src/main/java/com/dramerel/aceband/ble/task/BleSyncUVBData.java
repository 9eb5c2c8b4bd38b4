/*
 * Requests stored records for a time range from the band, collects the notification packets that
 * answer it, and saves them as sleep records. doWork sends the request and then blocks its worker
 * thread. Meanwhile parseData, reached through the base class's GATT callback, stores the
 * announced total and appends each record packet to dataList. The two sides share
 * totalRecordCount, dataList and startTime, which is why these are volatile or synchronized. Once
 * the count is reached, each packet is split into two SleepRecord rows and stored.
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

/**
 *
 *
 * 同步紫外辐射数据
 */
public class BleSyncUVBData extends BleLongTask {

    /**
     * 数据列表
     */
    private List<byte[]> dataList = Collections.synchronizedList(new ArrayList<byte[]>());
    /**
     * 请求数据的开始时间
     */
    private byte[] startTimeInUnixArray;
    /**
     * 请求数据的结束时间
     */
    private byte[] endTimeInUnixArray;

    /**
     * 数据总条数
     */
    private volatile int totalRecordCount;
    /**
     * Time the last record packet arrived; parseData resets it, so doWork's wait measures idle
     * time since the last packet rather than total time.
     */
    volatile long startTime;
    private BleSyncProgressListener progressListener;

    /**
     * Both bounds go through getUnitTimeByteArray, so they reach the band as local-time seconds.
     */
    public BleSyncUVBData(BleSyncProgressListener listener, long startTime, long endTime) {
        super(listener);
        this.startTimeInUnixArray = getUnitTimeByteArray(startTime);
        this.endTimeInUnixArray = getUnitTimeByteArray(endTime);
    }

    public BleSyncUVBData(BleTaskListener listener) {
        super(listener);

    }

    @Override
    public void doWork() {
        // Request layout: byte 0 is the command 0x11, the start time is copied from index 1 and
        // the end time from index 5; the rest of the 20 bytes stay zero.
        byte[] requestTime = new byte[20];
        requestTime[0] = 0x11;
        for (int i = 0; i < startTimeInUnixArray.length; i++) {
            requestTime[i + 1] = startTimeInUnixArray[i];
        }

        for (int i = 0; i < endTimeInUnixArray.length; i++) {
            requestTime[i + 5] = endTimeInUnixArray[i];
        }
        // Cleared before sending so that packets from an earlier run do not count toward the new
        // total.
        dataList.clear();
        sendCmdToBleDevice(requestTime);

        // Returns once parseData has accepted the total-count packet and set mDeviceRespondOk; the
        // boolean result is not used, and the flag is checked instead.
        waitResponse(COMMENT_CMD_TIMEOUT);
        if (mDeviceRespondOk) {
            startTime = System.currentTimeMillis();
            // Busy loop with no sleep; it ends when enough packets have arrived or when no packet
            // has come for 5 s. Example: with a total of 3 and packets at 1 s and 2 s but none
            // after, it stops at about 7 s with 2 stored, and the task then fails.
            while (dataList.size() < totalRecordCount) {
                if (System.currentTimeMillis() - startTime > WAIT_DEVICE_RESPONSE_TIMEOUT) {
                    break;
                }

            }
        }

        // Success needs an exact match, so more packets than announced also fails.
        if (mDeviceRespondOk && dataList.size() == totalRecordCount) {
            DebugUtil.logBle("同步睡眠数据成功");
            handlerAndSaveSleepData();
            sendSuccessResponse();
        } else {
            sendFailedResponse(WAIT_DEVICE_RESPONSE_TIMEOUT);
        }
        return;
    }

    @Override
    public int parseData(byte[] value) {
        int result = PARSE_SUCCESS;
        if (value == null || value.length < 2) {
            return PARSE_FIAL;
        }
        if (value[0] == 0x11) {
            // A second byte of 0x0F marks the total-count packet; any other 0x11 packet is treated
            // as a record.
            if (value[1] == 0x0F) {//返回总条数
                if (value.length < 5) {
                    return PARSE_FIAL;
                }
                // The total is read from the three bytes starting at index 2.
                totalRecordCount = NumberToByteArray.smallBytesToInt(new byte[]{value[2], value[3], value[4], 0});
                DebugUtil.logBle("睡眠数据总条数:" + ByteUtil.byteToBitString(value[1]));
                return result;
            } else if (value[0] == 0x11) {
                // Record packets are stored whole and fall through to PARSE_FIAL, so only the
                // count packet sets mDeviceRespondOk.
                dataList.add(value);
                startTime = System.currentTimeMillis();
            }
        }
        return PARSE_FIAL;
    }

    private void handlerAndSaveSleepData() {
        String userId = (String) PrefUtil.readPreference("", "");
        String deviceId = Keeper.getDevId(AppContextUtil.getInstance());
        List<SleepRecord> sleepRecordList = new ArrayList<>();


        // Each packet of at least 18 bytes carries two eight-byte records starting at index 2;
        // shorter packets are skipped.
        for (byte[] sleepRecordData : dataList) {
            if (sleepRecordData == null || sleepRecordData.length < 18) {
                continue;
            }
            //第0条睡眠数据
            int firstStartUnix = NumberToByteArray.smallBytesToInt(new byte[]{sleepRecordData[2], sleepRecordData[3], sleepRecordData[4], sleepRecordData[5]});
            // The start is four bytes at 2–5, the duration is three bytes at 6–8 padded with a
            // zero, and the type is at 9.
            byte[] firstDurationArray = new byte[]{sleepRecordData[6], sleepRecordData[7], sleepRecordData[8], 0};
            int firstDuration = NumberToByteArray.smallBytesToInt(firstDurationArray);
            byte firstSleepType = sleepRecordData[9];
            // Duration is in minutes: a start of 1000 with a duration of 30 gives an end of 1000 +
            // 1800 = 2800.
            int firstEndUnix = firstStartUnix + firstDuration * 60;
            // The id is the user id followed by the start seconds, so two records with the same
            // start get the same id.
            String firstRecordId = userId + String.valueOf(firstStartUnix);
            SleepRecord firstSleep = new SleepRecord(firstRecordId, deviceId, firstStartUnix, firstStartUnix, firstEndUnix, firstSleepType, 0, userId);
            sleepRecordList.add(firstSleep);
            //第1条睡眠数据
            int secodeStartUnix = NumberToByteArray.smallBytesToInt(new byte[]{sleepRecordData[10], sleepRecordData[11], sleepRecordData[12], sleepRecordData[13]});
            // The second record uses the same layout shifted by eight: 10–13, 14–16 and 17.
            byte[] secondDurationArray = new byte[]{sleepRecordData[14], sleepRecordData[15], sleepRecordData[16], 0};
            int secondDuration = NumberToByteArray.smallBytesToInt(secondDurationArray);
            byte secodeSleepType = sleepRecordData[17];
            int secondEndUnix = secodeStartUnix + secondDuration * 60;
            String secondRecordId = userId + String.valueOf(secodeStartUnix);
            SleepRecord secondSleep = new SleepRecord(secondRecordId, deviceId, secodeStartUnix, secodeStartUnix, secondEndUnix, secodeSleepType, 0, userId);
            sleepRecordList.add(secondSleep);
        }
        // Records from every packet are saved in a single call after the loop.
        SleepRecordOp.saveSleepRecordList(sleepRecordList);
    }
}
