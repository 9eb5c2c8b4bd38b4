/*
 * Sends a list of commands one after another, in list order, pausing after each until the band
 * answers or 2000 ms pass. doWork resets mDeviceRespondOk, sends a command and remembers its first
 * byte in cmd, then spins until that flag is set. parseData compares each incoming frame against
 * cmd.
 */
package com.dramerel.aceband.ble.task;

import com.dramerel.aceband.sdk.BleTaskListener;

import java.util.List;

/**
 * 依次发送多条指令，每条指令等待设备响应或超时后再发送下一条
 * 
 */
public class BleJustSendMutiCmdTask extends BleTask {

	private List<byte[]> cmdList;
    /**
     * First byte of the command just sent, written by doWork and read by parseData to match the
     * reply to the request.
     */
    private byte cmd;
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
	public BleJustSendMutiCmdTask(List<byte[]> cmdList) {
		super(taskListener);
		this.cmdList = cmdList;
	}

	@Override
	public void doWork() {
	    
	    for (byte[] cmdArray : cmdList)
	    {
	        // Cleared before each send so a reply to the previous command cannot end the wait for
	        // this one.
	        mDeviceRespondOk = false;
            sendCmdToBleDevice(cmdArray);
            cmd = cmdArray[0];
            long lastTime = System.currentTimeMillis();
            // Busy-wait that ends either when mDeviceRespondOk becomes true or after the timeout
            // below; a timeout moves on to the next command without reporting a failure.
            while (!mDeviceRespondOk)
            {
                long curTime = System.currentTimeMillis();
                long timeDif = curTime - lastTime;
                // 2秒超时
                if (timeDif > 2000)
                {
                    break;
                }
            }
	    }
	}

	@Override
	public int parseData(byte[] data) {
	    // A reply whose first byte equals the sent command byte returns 0; any other frame returns
	    // -1000.
	    if (data[0] == cmd)
	    {
	        return 0;
	    }
		return -1000;
	}

}
