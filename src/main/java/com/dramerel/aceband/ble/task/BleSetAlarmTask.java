/*
 * Sets one alarm in two steps: it sends the alarm time command and, only if the band answers
 * within two seconds, sends the alarm label command and waits two more seconds. Both packets are
 * built in the constructor by Command. parseData marks a reply as matching when its first byte
 * equals cmd, which doWork switches to the label command's first byte before the second send.
 */
package com.dramerel.aceband.ble.task;

import com.google.gson.Gson;
import com.dramerel.aceband.ble.bean.BaseResponse;
import com.dramerel.aceband.sdk.BleTaskListener;

public class BleSetAlarmTask extends BleTask {
    private byte[] alarmlabelCmdArray;
    private int alarmIndex;
    private byte[] cmdArray;
    private byte cmd;
    private Gson gson;
    private String jsonResult;
    private byte[] resultArray;

    public BleSetAlarmTask(BleTaskListener bleTasListener, int alarmIndex, int hour, int minute, int second,
            int[] weekNum, String remark, boolean isOn) {
        super(bleTasListener);
        cmdArray = Command.createSetAlarmTimeCmd(alarmIndex, hour, minute, second, weekNum, isOn);
        cmd = cmdArray[0];
        // remark is encoded with the platform default charset; a null remark throws here, before
        // the task is run.
        this.alarmlabelCmdArray = Command.createSetAlarmLabelCmd(alarmIndex, remark.getBytes());

    }

    @Override
    public void doWork() {
        sendCmdToBleDevice(cmdArray);
        long startTime = System.currentTimeMillis();
        long currentTime = startTime;
        mDeviceRespondOk = false;
        // 等待
        while ((!mDeviceRespondOk) && (currentTime - startTime <= 2000)) {
            currentTime = System.currentTimeMillis();
        }
        if (mDeviceRespondOk) {
            cmd = alarmlabelCmdArray[0];
            sendCmdToBleDevice(alarmlabelCmdArray);
            startTime = System.currentTimeMillis();
            currentTime = startTime;
            mDeviceRespondOk = false;
            // 等待
            while ((!mDeviceRespondOk) && (currentTime - startTime <= 2000)) {
                currentTime = System.currentTimeMillis();
            }
            if (mDeviceRespondOk) {
                BaseResponse rsp = new BaseResponse();
                rsp.code = 0;
                gson = new Gson();
                jsonResult = gson.toJson(rsp);
                sendSuccessResponse(jsonResult);
            } else {
                // resultArray is set by every incoming packet, matching or not, so -1000 means
                // some packet arrived and -1003 means none did.
                sendFailedResponse(resultArray != null ? -1000 : -1003);
            }
        } else {
            sendFailedResponse(resultArray != null ? -1000 : -1003);
        }

    }

    @Override
    public int parseData(byte[] data) {
        int result = -1000;
        resultArray = data;
        if (data[0] == cmd) {
            // 有数据回来，收到了设备的响应
            result = 0;
        }
        return result;
    }
}
