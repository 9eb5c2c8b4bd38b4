/*
 * Sends one command packet to the band, waits up to two seconds for a reply whose first byte
 * matches the command's first byte, and turns that reply into a JSON response for the listener.
 * doWork sends and waits, while parseData receives incoming packets and keeps a matching one in
 * resultArray. doWork then picks a decoder by the command byte: commands 11, 12, 31 and 3 read
 * fixed byte offsets from the reply, command 1 also stores a timestamp preference, and any other
 * command yields a plain success object. With no reply the listener gets a failure code instead.
 */
package com.dramerel.aceband.ble.task;

import com.google.gson.Gson;
import com.dramerel.aceband.ble.bean.BandSportData;
import com.dramerel.aceband.ble.bean.BaseResponse;
import com.dramerel.aceband.ble.bean.GetBandImeiResponse;
import com.dramerel.aceband.ble.bean.GetBandInfoResponse;
import com.dramerel.aceband.ble.bean.GetPowerResponse;
import com.dramerel.aceband.ble.bean.UnDefineResponse;
import com.dramerel.aceband.ble.net.PrefUtil;
import com.dramerel.aceband.ble.util.AppContextUtil;
import com.dramerel.aceband.ble.util.DateTimeUtil;
import com.dramerel.aceband.ble.util.DebugUtil;
import com.dramerel.aceband.ble.util.Helper;
import com.dramerel.aceband.ble.util.Keeper;
import com.dramerel.aceband.ble.util.NumberToByteArray;
import com.dramerel.aceband.sdk.BleTaskListener;

import java.io.UnsupportedEncodingException;

public class BleSendCmdTask extends BleTask {
    private byte[] cmdArray;
    /**
     * First byte of the command; a reply counts only if its first byte equals this value, and
     * doWork's switch picks the decoder by it.
     */
    private byte cmd;
    private Gson gson;
    private String jsonResult;
    /**
     * Last reply whose first byte matched cmd; whether it is null selects the failure code when
     * the wait times out.
     */
    private byte[] resultArray;

    public BleSendCmdTask(BleTaskListener bleTasListener) {
        super(bleTasListener);
    }

    public BleSendCmdTask(BleTaskListener bleTasListener, byte[] cmdArray) {
        super(bleTasListener);
        // cmdArray must hold at least one byte, since index 0 is read here.
        this.cmd = cmdArray[0];
        this.cmdArray = cmdArray;
    }

    @Override
    public void doWork() {
        sendCmdToBleDevice(cmdArray);
        long startTime = System.currentTimeMillis();
        long currentTime = startTime;
        // Cleared before the loop; the loop spins on the clock until the flag turns true or more
        // than 2000 ms have passed since the send.
        mDeviceRespondOk = false;
        // 等待

        while ((!mDeviceRespondOk) && (currentTime - startTime <= 2000)) {
            currentTime = System.currentTimeMillis();
        }
        if (mDeviceRespondOk) {
            gson = new Gson();
            // Each decoding case reads the stored reply at fixed offsets, so it must be at least
            // as long as the highest index used: 3 bytes for 11, 10 for 12, 16 for 31 and 20 for
            // 3.
            switch (cmd) {
                case 4:
                    BaseResponse rsp = new BaseResponse();
                    jsonResult = gson.toJson(rsp);
                    break;
                // This case records when the time was last set, keyed by device id, and returns a
                // plain base response.
                case 1:
                    PrefUtil.writePreference(Keeper.getDevId(AppContextUtil.getInstance()) + "last_set_time_to_device",
                            System.currentTimeMillis());
                    // 不做信息获取的处理
                    jsonResult = gson.toJson(new BaseResponse());
                    break;
                case 11:
                    GetPowerResponse gpr = new GetPowerResponse();
                    gpr.code = 0;
                    // 获取电量
                    int power = resultArray[1] & 0xFF;
                    gpr.power = power;
                    int charging = resultArray[2] & 0xFF;
                    gpr.chargingState = charging;
                    jsonResult = gson.toJson(gpr);
                    break;

                case 12:
                    GetBandInfoResponse info = new GetBandInfoResponse();
                    info.code = 0;
                    // Slots 2 and 3 are zero, so only reply bytes 1 and 2 affect the version.
                    byte[] btVersion = new byte[4];
                    btVersion[0] = resultArray[1];
                    btVersion[1] = resultArray[2];
                    btVersion[2] = 0x00;
                    btVersion[3] = 0x00;
                    int version = NumberToByteArray.smallBytesToInt(btVersion);
                    info.version = version;

                    // Reply bytes 3 to 8 are copied in reverse, so byte 8 is the first byte given
                    // to Helper.bytesToDeviceId and byte 3 the last.
                    byte[] btMac = new byte[6];
                    btMac[0] = resultArray[8];
                    btMac[1] = resultArray[7];
                    btMac[2] = resultArray[6];
                    btMac[3] = resultArray[5];
                    btMac[4] = resultArray[4];
                    btMac[5] = resultArray[3];
                    info.wear = resultArray[9];
                    String deviceId = Helper.bytesToDeviceId(btMac);
                    info.deviceId = deviceId;

                    jsonResult = gson.toJson(info);

                    break;
                case 31:
                    GetBandImeiResponse response = new GetBandImeiResponse();
                    response.code = 0;

                    // The IMEI is the 15 bytes at reply offsets 1 to 15, read as US-ASCII; if the
                    // charset lookup threw, imei would stay null.
                    byte[] btImeiArray = new byte[15];
                    for (int i = 0; i < 15; i++) {
                        btImeiArray[i] = resultArray[i + 1];
                    }
                    String imei = null;
                    try {
                        imei = new String(btImeiArray, "US-ASCII");
                    } catch (UnsupportedEncodingException e1) {
                        e1.printStackTrace();
                    }
                    response.imei = imei;
                    jsonResult = gson.toJson(response);
                    break;

                case 3:
                    BandSportData data = new BandSportData();
                    int time = 0;
                    // btArray is reused for every field; each field overwrites all four slots, and
                    // sleep zeroes the last slot because it has only three bytes, 17 to 19.
                    byte[] btArray = new byte[4];
                    btArray[0] = resultArray[1];
                    btArray[1] = resultArray[2];
                    btArray[2] = resultArray[3];
                    btArray[3] = resultArray[4];
                    time = NumberToByteArray.smallBytesToInt(btArray);
                    DebugUtil.logBle("时间戳：" + time);
                    data.time = DateTimeUtil.getTimeStringByDeviceTimeStamp(time);

                    btArray[0] = resultArray[5];
                    btArray[1] = resultArray[6];
                    btArray[2] = resultArray[7];
                    btArray[3] = resultArray[8];
                    int steps = NumberToByteArray.smallBytesToInt(btArray);
                    data.steps = steps;

                    btArray[0] = resultArray[9];
                    btArray[1] = resultArray[10];
                    btArray[2] = resultArray[11];
                    btArray[3] = resultArray[12];
                    int distance = NumberToByteArray.smallBytesToInt(btArray);
                    data.distance = distance;

                    btArray[0] = resultArray[13];
                    btArray[1] = resultArray[14];
                    btArray[2] = resultArray[15];
                    btArray[3] = resultArray[16];

                    int calorie = NumberToByteArray.smallBytesToInt(btArray);
                    data.calorie = calorie;

                    btArray[0] = resultArray[17];
                    btArray[1] = resultArray[18];
                    btArray[2] = resultArray[19];
                    btArray[3] = 0x00;
                    int sleep = NumberToByteArray.smallBytesToInt(btArray);
                    data.sleep = sleep;

                    jsonResult = gson.toJson(data);
                    break;
                default:
                    // 其他指令只返回成功状态
                    BaseResponse baseRsp = new UnDefineResponse();
                    baseRsp.code = 0;
                    jsonResult = gson.toJson(baseRsp);

            }
            DebugUtil.logBle("bletask jsonresult:" + jsonResult + " cmd is " + cmd);
            sendSuccessResponse(jsonResult);
        } else {
            // -1000 if resultArray already holds a matching reply, -1003 if it is still null.
            sendFailedResponse(resultArray != null ? -1000 : -1003);
        }

    }

    @Override
    public int parseData(byte[] data) {
        int result = -1000;

        // Packets whose first byte differs from cmd return -1000 and leave resultArray unchanged;
        // an empty array would throw, since index 0 is read.
        if (data[0] == cmd) {
            // 有数据回来，收到了设备的响应
            result = 0;
            resultArray = data;
        }
        return result;
    }
}
