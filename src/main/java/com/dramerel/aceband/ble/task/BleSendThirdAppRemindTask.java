/*
 * Sends a list of command packets one after another, waiting up to two seconds after each for a
 * reply whose first byte matches that command's first byte. parseData compares each incoming
 * packet with cmd, which doWork updates per command, and counts matches in successCount; success
 * is reported only if that count reaches the list size.
 */
package com.dramerel.aceband.ble.task;

import com.google.gson.Gson;
import com.dramerel.aceband.ble.bean.BaseResponse;
import com.dramerel.aceband.sdk.BleTaskListener;

import java.util.List;

public class BleSendThirdAppRemindTask extends BleTask {
    private List<byte[]> cmdList;
    private byte cmd;
    private int successCount;

    public BleSendThirdAppRemindTask(BleTaskListener bleTasListener, List<byte[]> cmdList) {
        super(bleTasListener);
        this.cmdList = cmdList;
    }

    @Override
    public void doWork() {
        successCount = 0;
        for (byte[] data : cmdList) {
            mDeviceRespondOk = false;
            sendCmdToBleDevice(data);
            // 设置当前等待的目标命令
            cmd = data[0];
            long startTime = System.currentTimeMillis();
            long currentTime = startTime;
            // 等待
            while ((!mDeviceRespondOk) && (currentTime - startTime <= 2000)) {
                currentTime = System.currentTimeMillis();
            }
        }
        // An empty list skips the loop and succeeds, since 0 >= 0; a command answered twice adds
        // two to the count.
        if (successCount >= cmdList.size()) {
            BaseResponse br = new BaseResponse();
            String jsonResult = new Gson().toJson(br);
            sendSuccessResponse(jsonResult);
        } else {
            sendFailedResponse(-1003);
        }
    }

    @Override
    public int parseData(byte[] data) {
        int result = -1000;
        if (data[0] == cmd) {
            // 有数据回来，收到了设备的响应
            result = 0;
            successCount++;
        }
        return result;
    }
}
