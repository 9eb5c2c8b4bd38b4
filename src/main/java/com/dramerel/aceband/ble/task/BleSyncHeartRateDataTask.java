/*
 * Downloads heart rate history from the band, stores it as per-sample records, derives a resting
 * heart rate from the samples just after the morning wake-up, and returns all decoded samples as
 * JSON. doWork queries day 0, waits for a reply, then spins in waitForPackets while parseData
 * updates the counters and collects data packets; saveData decodes them and saveStaticHearate
 * computes the resting value. If the last sync was not today, the counters are reset and the same
 * steps run for day 1 with a date offset of -1. The counters and startTime are volatile, and
 * parseData writes them while doWork's loops read them.
 */
package com.dramerel.aceband.ble.task;

import android.util.Log;

import com.google.gson.Gson;
import com.dramerel.aceband.ble.database.entity.HeartRateRecord;
import com.dramerel.aceband.ble.database.entity.StaticHeartRateRecord;
import com.dramerel.aceband.ble.database.op.HeartRateRecordOp;
import com.dramerel.aceband.ble.database.op.SleepRecordOp;
import com.dramerel.aceband.ble.database.op.StaticHeartReateOp;
import com.dramerel.aceband.ble.net.PrefUtil;
import com.dramerel.aceband.ble.net.pub.UploadDataTask;
import com.dramerel.aceband.ble.util.AppContextUtil;
import com.dramerel.aceband.ble.util.DateTimeUtil;
import com.dramerel.aceband.ble.util.Debug;
import com.dramerel.aceband.ble.util.Keeper;
import com.dramerel.aceband.ble.util.NumberToByteArray;
import com.dramerel.aceband.sdk.BleTaskListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BleSyncHeartRateDataTask extends BleLongTask {

    private List<byte[]> receDataList = Collections.synchronizedList(new ArrayList<byte[]>());
    // 手环返回的心率数据总条数,默认给1，最后会赋值为实际的条数，若值为0，则说明没有数据
    private volatile int testCount = 1;
    // 数据集包的开始时间戳
    private int dateUnitTimeStamp;
    // 结束命令包中应接收到的正式数据包个数
    private volatile int lastDataCout = 1;
    // 接收到的正式数据包个数
    private volatile int recelastDataCount;
    // 接收到的结束命令包个数
    private volatile int receCount;
    // Time of the last packet from the band; the waits below give up after a quiet gap.
    private volatile long startTime;
    /**
     * Morning wake-up time in Unix seconds from the day's sleep info; it also becomes the id of
     * the stored resting heart rate record.
     */
    private int morningWakeUptime;
    /**
     * Samples from every saveData call in this task; it is not cleared between the two days, so it
     * holds both when serialized as the success JSON.
     */
    private List<HeartRateRecord> recordList = new ArrayList<HeartRateRecord>();
    /**
     * User id read from preferences at the start of doWork; it prefixes record ids and scopes the
     * resting heart rate query.
     */
    private String uid;

    public BleSyncHeartRateDataTask(BleTaskListener bleTasListener) {
        super(bleTasListener);
    }

    @Override
    public void doWork() {
        Debug.logBle("BleSyncHeartRateDataTask:dowork");
        uid = (String) PrefUtil.readPreference("", "");
        // With the targets at 1, waitForPackets keeps waiting for at least one end packet and one
        // data packet, unless parseData replaces these values first.
        initCount();
        sendCmdToBleDevice(Command.createQueryHeartrateDataInfoCmd(0));
        // 等待
        waitResponse(2 * 1000);
        // The flag only confirms that the band answered; packets may still be arriving, so
        // waitForPackets must return true before anything is saved.
        if (mDeviceRespondOk) {
            Debug.logBle("mDeviceRespondOk:true");
            if (!waitForPackets()) {
                sendFailedResponse(WAIT_DEVICE_RESPONSE_TIMEOUT);
                return;
            }
        } else {
            Debug.logBle("mDeviceRespondOk:false");
            sendFailedResponse(-1003);
            return;
        }
        saveData();
        saveStaticHearate(0);
        // Packets and counters are reset before the second query so day 1's packets are not mixed
        // with day 0's; recordList is kept.
        receDataList.clear();
        initCount();

        // 上次同步时间不是今天时，再查询前一天的数据
        if (!DateTimeUtil.lastSyncTimeIsToday()) {
            sendCmdToBleDevice(Command.createQueryHeartrateDataInfoCmd(1));

            waitResponse(2 * 1000);
            if (mDeviceRespondOk) {
                Debug.logBle("mDeviceRespondOk:true");
                if (!waitForPackets()) {
                    sendFailedResponse(WAIT_DEVICE_RESPONSE_TIMEOUT);
                    return;
                }
            } else {
                Debug.logBle("mDeviceRespondOk:false");
                sendFailedResponse(-1003);
                return;
            }
            saveData();
            saveStaticHearate(-1);
        }
        Gson gson = new Gson();
        String jsonResult = gson.toJson(recordList);
        sendSuccessResponse(jsonResult);
        PrefUtil.writePreference("last_sync_hearate_in_systemmills", System.currentTimeMillis());
        UploadDataTask.doUpoadDevTask(uid);

    }

    /**
     * Spins until the announced end and data packets have come, the connection is lost, or
     * WAIT_DEVICE_RESPONSE_TIMEOUT passes without a packet. Only the last returns false.
     */
    private boolean waitForPackets() {
        startTime = System.currentTimeMillis();
        while (((receCount < testCount) || (recelastDataCount < lastDataCout)) && (isConnected)
                && System.currentTimeMillis() - startTime <= WAIT_DEVICE_RESPONSE_TIMEOUT) {

        }
        // On disconnect this returns true even with packets missing, so doWork goes on to save
        // whatever arrived.
        return !isConnected || ((receCount >= testCount) && (recelastDataCount >= lastDataCout));
    }

    private void initCount() {
        testCount = 1;
        receCount = 0;
        lastDataCout = 1;
        recelastDataCount = 0;
        // dateUnitTimeStamp stays 0 if no header packet arrives, as when the band reports no
        // history.
        dateUnitTimeStamp = 0;
    }

    private void saveData() {
        String devId = Keeper.getDevId(AppContextUtil.getInstance());
        for (int i = 0; i < receDataList.size(); i++) {
            byte[] dataArray = receDataList.get(i);
            // 数据包的开始时间戳，减去设备时间偏移
            int startTimeStamp = NumberToByteArray.smallBytesToInt(new byte[] { dataArray[2], dataArray[3], dataArray[4], dataArray[5] })
                    - DateTimeUtil.timeOffSet;

            Calendar calendar = Calendar.getInstance();
            for (int j = 0; j < 6; j++) {
                // First six samples, bytes 8 to 13, at 0 to 50 s; with start T, j = 3 reads byte
                // 11 for time T + 30.
                int realtimeStamp = startTimeStamp + j * 10;// 数据的真实时间戳

                long resultTime = realtimeStamp;
                // Seconds are widened to long before multiplying by 1000, since any int above
                // 2,147,483 would overflow when multiplied as int.
                calendar.setTimeInMillis(resultTime * 1000);

                // Seconds since local midnight of the sample: 08:30:20 gives 8*3600 + 30*60 + 20 =
                // 30620.
                int deviceTimeStamp = (calendar.get(Calendar.HOUR_OF_DAY) * 60 * 60) + (calendar.get(Calendar.MINUTE) * 60)
                        + (calendar.get(Calendar.SECOND) * 1);

                int heartRate = dataArray[8 + j] & 0xFF;
                // The id joins uid, the header start time and the seconds of day as text, so two
                // samples at the same second under the same header date share an id.
                String id = uid + String.valueOf(dateUnitTimeStamp) + deviceTimeStamp;
                HeartRateRecord hrr = new HeartRateRecord(id, devId, dateUnitTimeStamp, deviceTimeStamp, heartRate, 0, uid, realtimeStamp);

                recordList.add(hrr);
            }
            for (int j = 0; j < 6; j++) {

                // Second six samples, bytes 14 to 19, start 60 s after the packet start, so j = 2
                // reads byte 16 at T + 80.
                int realtimeStamp = startTimeStamp + 60 + j * 10;// 数据的真实时间戳

                long resultTime = realtimeStamp;
                calendar.setTimeInMillis(resultTime * 1000);

                int deviceTimeStamp = (calendar.get(Calendar.HOUR_OF_DAY) * 60 * 60) + (calendar.get(Calendar.MINUTE) * 60)
                        + (calendar.get(Calendar.SECOND) * 1);

                int heartRate = dataArray[14 + j] & 0xFF;
                String id = uid + String.valueOf(dateUnitTimeStamp) + deviceTimeStamp;
                HeartRateRecord hrr = new HeartRateRecord(id, devId, dateUnitTimeStamp, deviceTimeStamp, heartRate, 0, uid, realtimeStamp);

                recordList.add(hrr);
            }

        }
        // The whole recordList is passed each time, so on the second call day 0's samples are
        // passed again along with day 1's.
        HeartRateRecordOp.saveHeartRateRecordList(recordList);
    }

    @Override
    public int parseData(byte[] data) {
        int result = -1000;

        // The second byte selects the packet kind, and every handled packet restarts the quiet-gap
        // timer that waitForPackets checks.
        if (data[0] == 22) {
            // 有数据回来，收到了设备的响应

            result = 0;
            startTime = System.currentTimeMillis();

            if (data[1] == (byte) 0xff) {
                // 没有任何历史数据
                receCount = 0;
                // No history: all targets drop to 0, so waitForPackets ends at once.
                testCount = 0;
                lastDataCout = 0;
            } else if (data[1] == (byte) 0xf0) {
                // 指令头，包括接收到数据的条数
                testCount = NumberToByteArray.bytesToInt(new byte[] { 0, 0, data[7], data[6] });
                // 数据集包的开始时间
                dateUnitTimeStamp = (NumberToByteArray.smallBytesToInt(new byte[] { data[2], data[3], data[4], data[5] }))
                        - DateTimeUtil.timeOffSet;

            } else if (data[1] == (byte) 0xaa) {
                // 结束命令，至少应该要有这么多的数据包
                lastDataCout = NumberToByteArray.bytesToInt(new byte[] { 0, 0, data[8], data[7] });
                // Each end packet restarts the data packet count, so lastDataCout, read from bytes
                // 7 and 8, is compared only with data packets after the latest end packet, while
                // receCount must reach testCount from the header's bytes 6 and 7.
                recelastDataCount = 0;
                receCount++;
            } else if (data[1] == (byte) 0xa0) {
                // Every data packet is kept for saveData, including those counted before a later
                // end packet reset the count.
                receDataList.add(data);
                recelastDataCount++;
                Debug.logBle("当前心率数据时间:"
                        + DateTimeUtil.getTimeStringByUnitStamp(NumberToByteArray.smallBytesToInt(new byte[] { data[2], data[3], data[4], data[5] })
                                - DateTimeUtil.timeOffSet));
                byte i1 = data[8];
                byte i2 = data[9];
                byte i3 = data[10];
                byte i4 = data[11];
                byte i5 = data[12];
                byte i6 = data[13];

                StringBuilder sb = new StringBuilder();
                // Logs sample bytes 8 to 19 as signed values, so readings above 127 show as
                // negative here although saveData masks them.
                for (int i = 0; i < 12; i++) {
                    sb.append(data[8 + i]);
                    sb.append("  ");
                }
                Debug.logBle("两分钟心率数据:" + sb.toString());
            }
        }
        return result;
    }

    /**
     * startDateOffset is 0 for today and -1 for yesterday; the calendar is moved by that many days
     * before the boundaries are computed.
     */
    private void saveStaticHearate(int startDateOffset) {
        final Calendar calendar = Calendar.getInstance();
        if (startDateOffset != 0) {
            calendar.add(Calendar.DAY_OF_YEAR, startDateOffset);
        }
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        // Boundaries in Unix seconds: midnight of the target day, 17:00 and 12:00 of that day, and
        // 17:00 of the day before, all passed to SleepRecordOp.getDaySleepInfo to get the morning
        // wake-up time.
        int startTimeStamp = (int) (calendar.getTimeInMillis() / 1000);
        calendar.set(Calendar.HOUR_OF_DAY, 17);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        int startSleepTimeTimestamp = (int) (calendar.getTimeInMillis() / 1000);
        calendar.set(Calendar.HOUR_OF_DAY, 12);
        int endSleepTimeStamp = (int) (calendar.getTimeInMillis() / 1000);
        calendar.add(Calendar.DAY_OF_YEAR, -1);
        calendar.set(Calendar.HOUR_OF_DAY, 17);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        int startSleepTimeTimestampLasttoday = (int) (calendar.getTimeInMillis() / 1000);

        calendar.set(Calendar.HOUR_OF_DAY, 17);
        morningWakeUptime = SleepRecordOp.getDaySleepInfo(uid, startSleepTimeTimestampLasttoday, startSleepTimeTimestamp, endSleepTimeStamp,
                startTimeStamp).getMorningWakeUpTime();

        // 1000L keeps the multiplication in long so the Unix seconds do not overflow int.
        calendar.setTimeInMillis(morningWakeUptime * 1000L);

        // The query window is the 15 minutes starting at the wake-up time, as seconds of day:
        // waking at 06:40:00 gives start 24000 and end 24900.
        int timeStampEnd = (calendar.get(Calendar.HOUR_OF_DAY) * 60 * 60) + (calendar.get(Calendar.MINUTE) * 60) + (calendar.get(Calendar.SECOND)) + 15
                * 60;
        int timeStampStart = timeStampEnd - 15 * 60;
        Log.v("wakeupTime", DateTimeUtil.getTimeStringByUnitStamp(morningWakeUptime));
        Log.v("statichearetequery", "dateTime:" + dateUnitTimeStamp + "  startts:" + timeStampStart + "  endts:" + timeStampEnd);
        // Samples are selected by uid, by dateUnitTimeStamp from the last query's header, and by
        // the seconds-of-day window.
        List<HeartRateRecord> heartRateRecordList = HeartRateRecordOp.loadHeartRateRecordsByUidAndTime(uid, dateUnitTimeStamp, timeStampStart,
                timeStampEnd);

        // 按心率大小排序
        Collections.sort(heartRateRecordList, new Comparator<HeartRateRecord>() {

            @Override
            public int compare(HeartRateRecord lhs, HeartRateRecord rhs) {
                int heart1 = lhs.getHeart();
                int heart2 = rhs.getHeart();
                return heart1 - heart2;
            }
        });

        // With more than three samples the lowest and highest are dropped; with three or fewer all
        // are averaged. E.g. 60, 62, 65, 70, 90 leaves 62, 65, 70, averaging 197 / 3 = 65 by
        // integer division.
        if (heartRateRecordList.size() > 3) {
            // 多于3条时去掉最大和最小的心率数据
            heartRateRecordList.remove(heartRateRecordList.size() - 1);
            heartRateRecordList.remove(0);
        }

        // With no samples in the window no resting record is written.
        if (heartRateRecordList.size() > 0) {

            int heartRate = 0;
            int totalHeartRate = 0;
            for (HeartRateRecord hrr : heartRateRecordList) {
                heartRate = hrr.getHeart();
                totalHeartRate = totalHeartRate + heartRate;
            }
            heartRate = totalHeartRate / heartRateRecordList.size();
            // The record is keyed by the wake-up time as text and marked unsynced with 0.
            StaticHeartRateRecord staticHeartRateRecord = new StaticHeartRateRecord(String.valueOf(morningWakeUptime));
            staticHeartRateRecord.setDate(dateUnitTimeStamp);
            staticHeartRateRecord.setSheart(heartRate);
            staticHeartRateRecord.setUid(uid);
            staticHeartRateRecord.setIsSync(0);
            StaticHeartReateOp.insertStaticHeartRate(staticHeartRateRecord);
        }

    }
}
