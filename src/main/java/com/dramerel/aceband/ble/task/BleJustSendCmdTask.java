/*
 * Sends one command to the band and ignores the outcome: doWork only sends the stored bytes, the
 * shared listener does nothing on either callback, and parseData returns 0 for any reply.
 */
package com.dramerel.aceband.ble.task;

import com.dramerel.aceband.sdk.BleTaskListener;

/**
 * 只发送指令、不处理返回结果的任务
 * 
 */
public class BleJustSendCmdTask extends BleTask
{

    private byte[] cmdArray;
    
    /**
     * One listener with empty callbacks is shared by every instance, because the base constructor
     * takes a listener but this task reports nothing.
     */
    private static BleTaskListener taskListener = new BleTaskListener()
    {
        @Override
        public void onSuccess(String hexString)
        {
        }
        
        @Override
        public void onFailed(String errorMsg)
        {
        }
    };
    public BleJustSendCmdTask(byte[] cmdArray)
    {
        super(taskListener);
        this.cmdArray = cmdArray;
    }
    
    @Override
    public void doWork()
    {
        sendCmdToBleDevice(cmdArray);
    }

    @Override
    public int parseData(byte[] data)
    {
        return 0;
    }
}
