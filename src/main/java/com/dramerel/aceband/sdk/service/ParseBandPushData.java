package com.dramerel.aceband.sdk.service;

import android.os.Handler;

import com.dramerel.aceband.ble.bean.BandSportData;
import com.dramerel.aceband.ble.task.Command;
import com.dramerel.aceband.ble.util.DateTimeUtil;
import com.dramerel.aceband.ble.util.NumberToByteArray;
import com.dramerel.aceband.sdk.AceBandSDKManager;
import com.google.gson.Gson;

import java.util.Arrays;

/**
 * Reads the frames the band sends on its own (and the replies of the same commands) and hands
 * them to the SDK's DeviceStateListeners on its handler:
 * 0x0b battery (byte 1 percent), 0x14 heart rate (byte 1 bpm, 0 = no reading yet),
 * 0x03 the day's totals (the layout BleSendCmdTask reads), 0x06 camera button (byte 1 = 2) or
 * "find phone" (byte 1 = 1).
 */
public class ParseBandPushData {

    public static void parseData(Handler handler, byte[] data, final AceBandSDKManager manager) {
        if (data.length < 2) {
            return;
        }
        final int value = data[1] & 0xFF;
        switch (data[0]) {
            case Command.CMD_POWER_VALUE:
                handler.post(() -> manager.pushBatteryPower(value));
                break;
            case Command.CMD_HEARTRATE_DATA_CMD:
                if (value != 0) {
                    handler.post(() -> manager.pushHeartRateData(String.valueOf(value)));
                }
                break;
            case Command.CMD_GET_REAL_DATA:
                if (data.length >= 20) {
                    final String json = new Gson().toJson(sportData(data));
                    handler.post(() -> manager.pushSportData(json));
                }
                break;
            case Command.CMD_TAKE_PHOTO_OR_FIND_SONETHING:
                if (data[1] == Command.TAKE_PHOTO_CMD_FLAG) {
                    handler.post(manager::takePhoto);
                } else if (data[1] == Command.FIND_SOMETHING_CMD_FLAG) {
                    handler.post(manager::deviceFindPhone);
                }
                break;
            default:
        }
    }

    /** Time at bytes 1-4, steps 5-8, distance 9-12, calories 13-16, sleep 17-19, little endian. */
    private static BandSportData sportData(byte[] data) {
        BandSportData sport = new BandSportData();
        sport.time = DateTimeUtil.getTimeStringByDeviceTimeStamp(le(data, 1, 5));
        sport.steps = le(data, 5, 9);
        sport.distance = le(data, 9, 13);
        sport.calorie = le(data, 13, 17);
        sport.sleep = le(data, 17, 20);
        return sport;
    }

    private static int le(byte[] data, int from, int to) {
        return NumberToByteArray.smallBytesToInt(Arrays.copyOf(Arrays.copyOfRange(data, from, to), 4));
    }
}
