/*
 * Syncs step and sleep history from the band day by day and stores it in the database. doWork
 * first sends a query whose reply is a bit string, one character per day counting back from today,
 * then walks back through the days. For each day flagged '1' and not earlier than the last sync
 * date, it requests that day and waits for frames. parseData runs as frames arrive and collects
 * them in oneDateDataList. handerSportData turns each day's frames into per-minute records and one
 * daily summary. The summaries are saved together at the end, the sync date is stored and an
 * upload is started.
 */
package com.dramerel.aceband.ble.task;

import com.google.gson.Gson;
import com.dramerel.aceband.ble.bean.UnDefineResponse;
import com.dramerel.aceband.ble.database.entity.SleepRecord;
import com.dramerel.aceband.ble.database.entity.StatisSleepRecord;
import com.dramerel.aceband.ble.database.entity.StatisStepRecord;
import com.dramerel.aceband.ble.database.entity.StepRecord;
import com.dramerel.aceband.ble.database.op.SleepRecordOp;
import com.dramerel.aceband.ble.database.op.StaticHeartReateOp;
import com.dramerel.aceband.ble.database.op.StatisSleepRecordOp;
import com.dramerel.aceband.ble.database.op.StatisStepRecordOp;
import com.dramerel.aceband.ble.database.op.StepRecordOp;
import com.dramerel.aceband.ble.net.PrefUtil;
import com.dramerel.aceband.ble.net.pub.UploadDataTask;
import com.dramerel.aceband.ble.util.AppContextUtil;
import com.dramerel.aceband.ble.util.ByteUtil;
import com.dramerel.aceband.ble.util.DateTimeUtil;
import com.dramerel.aceband.ble.util.Debug;
import com.dramerel.aceband.ble.util.DebugUtil;
import com.dramerel.aceband.ble.util.Helper;
import com.dramerel.aceband.ble.util.Keeper;
import com.dramerel.aceband.ble.util.NumberToByteArray;
import com.dramerel.aceband.sdk.BleSyncProgressListener;
import com.dramerel.aceband.sdk.BleTaskListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * 新同步方法，在后台逐天同步步数和睡眠数据
 * 
 * 1.查询设备数据分布，每一位代表一天（从今天往前），1为需要同步
 * 
 * 2.对需要同步的那一天发送查询指令，接收该天的数据帧（0x10为步数，0x11为睡眠）
 * 
 * 3.统计后保存到数据库
 * 
 */

public class BleNewSyncSportDataTask extends BleLongTask {

	/**
	 * Filled by parseData and copied and read by doWork through handerSportData, so it is a
	 * synchronized list; doWork clears it before each day's request.
	 */
	private List<byte[]> oneDateDataList = Collections.synchronizedList(new ArrayList<byte[]>());
	private BleSyncProgressListener progressListener;// 进度条监听器
	// 判断这天的数据完毕
	private volatile boolean oneDayDataOver;
	/**
	 * The most recent frame passed to parseData; doWork reads it as the day-flag reply after the
	 * first query.
	 */
	private byte[] resultArray;

	private String uid;
	private int userStaticHeartRate; // 用户的静息心率
	/**
	 * Midnight of the day being synced, in Unix seconds; handerSportData stamps every record and
	 * summary with it.
	 */
	private int dateUnixStamp; // unix格式化后当天的时间戳
	private String devid;

	/**
	 * Per-minute records for the current day only; handerSportData clears and refills them for
	 * each day.
	 */
	List<StepRecord> steprecordList = new ArrayList<StepRecord>();
	List<SleepRecord> sleepRecordList = new ArrayList<SleepRecord>();

	/**
	 * Daily summaries that build up across all synced days and are saved together once the loop
	 * ends.
	 */
	List<StatisStepRecord> statisStepRecordList = new ArrayList<StatisStepRecord>();
	List<StatisSleepRecord> statisSleepRecordList = new ArrayList<StatisSleepRecord>();

	public BleNewSyncSportDataTask(BleSyncProgressListener progressListener) {
		super(progressListener);
		this.progressListener = progressListener;
		devid = Keeper.getDevId(AppContextUtil.getInstance());
	}

	public BleNewSyncSportDataTask(BleTaskListener taskListener) {
		super(taskListener);
		devid = Keeper.getDevId(AppContextUtil.getInstance());
	}

	@Override
	public void doWork() {
		super.doWork();
		// uid is needed before any record is built, because record ids are uid plus a timestamp.
		uid = (String) PrefUtil.readPreference("", "");
		userStaticHeartRate = StaticHeartReateOp.getUserStaticHeartRate(uid);
		Debug.logV("BleNewSyncDataTask", "静息心率为:" + userStaticHeartRate);
		long startTime = System.currentTimeMillis();

		byte[] queryDateCountCmd = Command.createQueryDateDataCountCmd();
		Gson gson = new Gson();
		sendCmdToBleDevice(queryDateCountCmd);
		// Waits up to 2000 ms for the flag reply; if none arrives, the else branch at the end
		// reports failure.
		waitResponse(2000);
		if (mDeviceRespondOk) {
			int flag;// 1为需要同步，0为不需要同步
			int dayIndex; // 天索引
			String flagHexString = ByteUtil.byteArrayToBitString(resultArray);
			UnDefineResponse unDefineResponse = new UnDefineResponse();
			unDefineResponse.code = 0;
			unDefineResponse.hexString = ByteUtil
					.byteArrayToBitString(resultArray);
			gson.toJson(unDefineResponse);
			DebugUtil.logBle("查询数据分布结果:" + unDefineResponse.hexString);
			DebugUtil.logBle("查询数据分布长度:" + unDefineResponse.hexString.length());
			// Midnight stamp saved by the last successful sync of this device, or 0 if this device
			// has never synced, which lets every flagged day through.
			int lasyncTimeUnitStamp = (Integer) PrefUtil.readPreference(devid+"last_sync_time",
					0);
			DebugUtil.logBle("上次同步时间为lasyncTimeUnitStamp = " + lasyncTimeUnitStamp);
			DebugUtil.logBle("上次同步时间为:"
					+ DateTimeUtil.getDateTimeByTimeStamp(lasyncTimeUnitStamp));

			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			int lastSyncDate = 0; // 同步数据起始天的时间戳

			// 从当天往前逐天同步,flag为0代表已经同步过的数据,dayIndex为0代表当天
			for (dayIndex = 0; dayIndex < flagHexString.length(); dayIndex++) {
				dateUnixStamp = (int) (calendar.getTimeInMillis() / 1000);
				if (dayIndex == 0) {
					// Today's midnight is kept so it can be stored as the new last_sync_time once
					// the loop finishes.
					lastSyncDate = dateUnixStamp;
				} else {
					calendar.add(Calendar.DATE, -1);
					dateUnixStamp = (int) (calendar.getTimeInMillis() / 1000);
				}
				// 早于上次同步那天的数据已经同步过，停止同步
				if (dateUnixStamp < lasyncTimeUnitStamp) {
					DebugUtil.logBle(DateTimeUtil
							.getDateTimeByTimeStamp(dateUnixStamp)
							+ "的数据已经同步过了");
					break;
				}
				flag = flagHexString.codePointAt(dayIndex);
				// 49 is the character '1'; days flagged '0' are skipped without sending a query.
				if (flag != 49) {
					continue;
				} else {
					DebugUtil.logBle("flag=1");
					mDeviceRespondOk = false;
					oneDateDataList.clear();
					// 查询某一天的数据
					byte[] queryOneDateDatacmdArray = Command
							.createQueryDateDataInfoCmd(dayIndex);
					sendCmdToBleDevice(queryOneDateDatacmdArray);
					DebugUtil.logBle("发送获取某天详情数据指令:"
							+ Helper.bytesToHexString(queryOneDateDatacmdArray));
					long startTime1 = System.currentTimeMillis();
					oneDayDataOver = false;
					// Waits until the link drops, the 23:45 frame arrives, or 96 frames are
					// collected (96 frames of 15 one-minute slots make 1440 minutes, one full
					// day), with a 60 s limit on top.
					while (isConnected && !oneDayDataOver
							&& oneDateDataList.size() < 96) {
						// 超过60秒数据还没接收完毕，则跳出循环
						long curTime = System.currentTimeMillis();
						long timeDif = curTime - startTime1;
						if (timeDif >= 60 * 1000) {
							break;
						}
					}
					DebugUtil.logBle("某天数据长度:" + oneDateDataList.size());
					handerSportData();
					if (progressListener != null) {
						// 每同步完一天更新一次进度
						sendProgressResponse((dayIndex + 1) * 100
								/ flagHexString.length());
						// 通知当天数据已同步完毕
						if (lasyncTimeUnitStamp != 0 && dayIndex == 0) {
							sendTodayOVerResponse();
						} else if (dayIndex == 1 && lasyncTimeUnitStamp == 0) {
							sendTodayOVerResponse();
						}
					}

					// A lost link stops the loop, but the summaries collected so far are still
					// saved and the sync date is still written below.
					if (!isConnected) {
						break;
					}
				}
			}
			StatisStepRecordOp.saveStepRecordList(statisStepRecordList);
			StatisSleepRecordOp.saveSleepRecordList(statisSleepRecordList);
			long endTime = System.currentTimeMillis();
			DebugUtil.logBle("任务总耗时:" + (endTime - startTime) / 1000 + "秒");
			PrefUtil.writePreference(devid + "last_sync_time", lastSyncDate); // 保存上次同步的时间戳
			PrefUtil.writePreference(devid + "last_sync_time_in_systemmills", endTime);
			sendSuccessResponse();
			// 上传数据
			UploadDataTask.doUpoadDevTask(uid);
		} else {
			// 蓝牙指令返回的resultArray 可能为空
			sendFailedResponse(resultArray != null ? -1000
					: -1003);
		}
	}

	@Override
	public int parseData(byte[] dataFrame) {
		// 0x0F is the day-flag reply; only this frame returns 0, while step (0x10) and sleep
		// (0x11) frames and all other frames return -1000.
		byte reslutId = 0x0F;
		resultArray = dataFrame;
		if (dataFrame[0] == reslutId) {
			DebugUtil.logBle("最近7天结果:"
					+ ByteUtil.byteToBitString(dataFrame[1]));
		} else {
			if (dataFrame[0] == 0x10 || dataFrame[0] == 0x11) {
				oneDateDataList.add(dataFrame);

				// Bytes 1 to 4 are the frame's start time, decoded by smallBytesToInt; each frame
				// covers 15 minutes, so the 23:45:00 frame is the last one of the day.
				byte[] dataTimeBytes = new byte[] { dataFrame[1], dataFrame[2],
						dataFrame[3], dataFrame[4] };

				int dateTimeStamp = NumberToByteArray.smallBytesToInt(dataTimeBytes);
				String timeStr = DateTimeUtil
						.getTimeStringByDeviceTimeStamp(dateTimeStamp);
				DebugUtil.logBle("当前数据时间戳:" + timeStr);
				if (timeStr.endsWith("23:45:00")) {
					oneDayDataOver = true;
				}
			}
			return -1000;
		}
		return 0;
	}

	private int handerSportData() {
		steprecordList.clear();
		sleepRecordList.clear();
		int stepTotal = 0;// 步数总值
		int stepCountPeriod = 0;// 步数总时间长度
		int stepNumertInMinu;

		int sleepTotal = 0;// 睡眠总时间长度
		int dsleepCount = 0;// 深睡时间长度
		int lsleepCount = 0;// 浅睡时间长度

		// 遍历这一天的数据帧，进行转换
		List<byte[]> dayFrames;
		// The frames are copied while holding the list's lock, so the loop below reads a fixed
		// snapshot even if parseData adds more frames.
		synchronized (oneDateDataList) {
			dayFrames = new ArrayList<byte[]>(oneDateDataList);
		}
		for (byte[] temp : dayFrames) {
			byte typeCode = temp[0];
			byte[] dataTimeBytes = new byte[] { temp[1], temp[2], temp[3],
					temp[4] };

			// 4字节时间戳
			int dateTimeStamp = NumberToByteArray
					.smallBytesToInt(dataTimeBytes) - DateTimeUtil.timeOffSet;

			if (typeCode == 0x10) {
				// Bytes 5 to 19 hold steps for 15 one-minute slots, read as unsigned values 0 to
				// 255; only non-zero minutes become records and count as active time.
				for (int k = 0; k < 15; k++) {
					stepNumertInMinu = (temp[5 + k] & 0xFF);
					if (stepNumertInMinu != 0) {
						int start_ts = dateTimeStamp + k * 60;
						stepCountPeriod++;

						String record_id = uid+String.valueOf(start_ts);
						StepRecord steprecord = new StepRecord(record_id, devid,
								dateUnixStamp, //
								start_ts, // 开始时间戳
								dateTimeStamp + (k + 1) * 60, // 结束时间
								stepNumertInMinu, // 1分钟内步数
								0, // 0 永远代表未上传
								uid // 用户id
						);

						steprecordList.add(steprecord);
						stepTotal += stepNumertInMinu;
					} // end
				} // enf for
			} else if (typeCode == 0x11) {
				// 这一次睡眠数据
				List<SleepRecord> sleepRecordList = new ArrayList<SleepRecord>();
				int avvHeatRate = 0;
				int activitedHeatRateCount = 0;
				int deepSleepMinute = 0;
				int heatRateTotal = 0;
				for (int k = 0; k < 15; k++)
				{

					String heartRateBitString = ByteUtil.byteToBitString(temp[5 + k]);
					// 高2位为睡眠质量
					String sleepQualityString = heartRateBitString
							.substring(0, 2);
					// The top two bits give sleep quality 0 to 3, and the low six bits give a
					// value from 0 to 63 that is multiplied by 4. For example, bits 10 001111 give
					// quality 2 and heart rate 15*4 = 60.
					int sleepQuality = 2
							* (Integer.parseInt(sleepQualityString
									.substring(0, 1)))
							+ (Integer.parseInt(sleepQualityString.substring(1,
									2)));

					// 低6位为心率
					String heartRateDataString = heartRateBitString
							.substring(2);
					int heartRate = Integer.parseInt(heartRateDataString
							.substring(0, 1))
							* 32
							+ Integer.parseInt(heartRateDataString.substring(
									1, 2))
							* 16
							+ Integer.parseInt(heartRateDataString.substring(
									2, 3))
							* 8
							+ Integer.parseInt(heartRateDataString.substring(
									3, 4))
							* 4
							+ Integer.parseInt(heartRateDataString.substring(
									4, 5))
							* 2

							+ Integer.parseInt(heartRateDataString.substring(
									5, 6));
					// 心率值按4倍换算
					heartRate = heartRate * 4;

					// Quality 0 minutes are not recorded; quality 2 and above counts as deep
					// sleep, and a heart rate of 0 adds nothing to the average.
					if (sleepQuality != 0) {
						if (sleepQuality > 1) {
							deepSleepMinute++;
						}
						heatRateTotal += heartRate;
						if (heartRate > 0) {
							activitedHeatRateCount++;
						}
						int start_ts = dateTimeStamp + k * 60;
						//
						SleepRecord sleepRecord = new SleepRecord(uid+String.valueOf(start_ts),devid,dateUnixStamp,
								// 开始时间
								start_ts,
								// 结束时间
								dateTimeStamp + (k + 1) * 60,
								sleepQuality,
								0, // 0 代表未上传
								uid // 用户id
						);
						sleepRecordList.add(sleepRecord);
						Debug.logV("睡眠心率值:", heartRate + "   "
								+ DateTimeUtil.getTimeStringByUnitStamp(start_ts));
					} // end
				} // end for

				// If no minute had a non-zero rate, the average equals the resting rate, so the
				// frame is kept.
				avvHeatRate = userStaticHeartRate;
				if (activitedHeatRateCount > 0) {
					avvHeatRate = heatRateTotal / activitedHeatRateCount;
				}
				Debug.logV("深度睡眠分钟:", deepSleepMinute + "");
				// The frame is kept only if its average heart rate is at or below the user's
				// resting rate; otherwise all its minutes are dropped and left out of the deep and
				// light totals.
				if (avvHeatRate <= userStaticHeartRate) {
					this.sleepRecordList.addAll(sleepRecordList);
					for (SleepRecord sleepRecord : sleepRecordList) {
						if (sleepRecord.getQuality() >= 2) // 深睡
						{
							dsleepCount++;
						} else {
							lsleepCount++;
						}
					}
				} else {
					SleepRecord startRecord = sleepRecordList.get(sleepRecordList.size() - 1);
					Debug.logV("SleepDataTask", "心率过高丢弃该睡眠数据心率值:"
							+ avvHeatRate
							+ DateTimeUtil
									.getTimeStringByUnitStamp(startRecord.getStart_ts()));
				}
			}
		}
		// 这里做一次批量保存和统计，也可以每次循环都进行一次
		StepRecordOp.saveStepRecordList(steprecordList);
		// Per-minute rows are saved once per day; the daily summaries below are only added to the
		// lists and saved by doWork after the loop.
		SleepRecordOp.saveSleepRecordList(this.sleepRecordList);
		sleepTotal = dsleepCount + lsleepCount;
		Debug.logV("同步得到数据的日期", "dateUnixStamp:"
				+ DateTimeUtil.getDateTimeByTimeStamp(dateUnixStamp) + "总步数:"
				+ stepTotal + "总睡眠时间:" + sleepTotal + "分钟");
		// 生成数据该条件下的统计记录
		StatisStepRecord statisStepRecord = new StatisStepRecord(uid+dateUnixStamp,
				devid,
				dateUnixStamp, // 伪时间戳，这天开始时刻的时间戳,
				stepTotal, // 单日步数
				stepCountPeriod, // 活动时间 分钟
				0, // 0 代表未上传
				uid // 用户id
		);

		statisStepRecordList.add(statisStepRecord);

		StatisSleepRecord statisSleepRecord = new StatisSleepRecord(uid+dateUnixStamp,
				devid,
				dateUnixStamp, // 伪时间戳，这天开始时刻的时间戳
				dsleepCount, // 单日深睡时间
				lsleepCount, // 单日浅睡时间
				0, // 0 代表未上传
				uid, 0);
		this.statisSleepRecordList.add(statisSleepRecord);
		return stepTotal;
	}

	public void sendProgressResponse(final int progress) {
		// Progress and today-done callbacks are posted to mHandler so the listener is not called
		// on the sync thread.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (progressListener != null) {
					progressListener.progress(progress);
				}
			}
		});
	}

	public void sendTodayOVerResponse() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (progressListener != null) {
					progressListener.syctodayDataOver();
				}
			}
		});
	}
}
