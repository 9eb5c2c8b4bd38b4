/*
 * Base for tasks that run on a background executor: work() hands the task itself to
 * longTaskExecutorService, and subclasses put their logic in doWork.
 */
package com.dramerel.aceband.ble.task;

import com.dramerel.aceband.sdk.BleTaskListener;

/**
 * 长时间后台执行的任务
 * 
 */
public class BleLongTask extends BleTask {

	public BleLongTask(BleTaskListener taskListener) {
		super(taskListener);
	}

	@Override
	public void work() {
		// The executor is created on the first call to work() and reused by later calls.
		if (longTaskExecutorService == null) {
			initTaskExecutor();
		}
		longTaskExecutorService.execute(this);
	}

	@Override
	public void doWork() {
	}

	@Override
	public int parseData(byte[] data) {
		return 0;
	}

}
