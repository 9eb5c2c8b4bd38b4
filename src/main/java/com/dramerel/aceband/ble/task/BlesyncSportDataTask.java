/*
 * Syncs minute-level step and sleep data for recent days from the band, stores it and reports it
 * as JSON. doWork sends a day-distribution query and waits for parseData to capture the reply. For
 * each flagged day not yet synced, it sends a detail query and spins until parseData signals that
 * the day's packets are complete. The packets are grouped by day-start timestamp in allDatamap,
 * and handerSportData then decodes them into step and sleep records, saves them and serialises
 * them. Afterwards the sync marker is written to preferences and an upload is started.
 */
package com.dramerel.aceband.ble.task;

import android.util.Log;

import com.google.gson.Gson;
import com.dramerel.aceband.ble.bean.GetSportDataResponse;
import com.dramerel.aceband.ble.bean.UnDefineResponse;
import com.dramerel.aceband.ble.database.entity.SleepRecord;
import com.dramerel.aceband.ble.database.entity.StepRecord;
import com.dramerel.aceband.ble.database.op.SleepRecordOp;
import com.dramerel.aceband.ble.database.op.StaticHeartReateOp;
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
import com.dramerel.aceband.sdk.BleTaskListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取运动数据任务<br/>
 *
 */
public class BlesyncSportDataTask extends BleLongTask{
	public BlesyncSportDataTask(BleTaskListener taskListener) {
		super(taskListener);
	}
	private String uid;	//用户id
	private int userStaticHeartRate;	//用户安静心率
	/**
	 * parseData appends to this list while doWork polls its size. That is why the reference is
	 * volatile and the list is replaced by a synchronized one before each day's request.
	 */
	private volatile List<byte []> oneDateDataList = new ArrayList<>();	//每天的数据包含List<byte[]>
	/**
	 * Keyed by the Unix second of a local midnight, so a later put for the same day replaces the
	 * earlier packets.
	 */
	private HashMap<Integer,List<byte []>> allDatamap = new HashMap<>();	//前七天的所有数据，Integer表示每天开始计算的时间戳
	List<StepRecord> steprecordList = new ArrayList<>();	//封装的步数数据
	List<SleepRecord> sleepRecordList = new ArrayList<>();	//封装的睡眠数据
	private String devid = Keeper.getDevId(AppContextUtil.getInstance());	//设备ID
	/**
	 * Holds the last packet passed to parseData. After the distribution query it is the reply
	 * decoded in doWork, and whether it is null selects the failure code.
	 */
	private byte[] resultArray;	//解析蓝牙数据结果
	/**
	 * parseData sets this when the 23:45 packet arrives. It is volatile so the polling loop in
	 * doWork sees the change.
	 */
	private volatile boolean oneDayDataOver ;	//某天的数据接收完成标志
	@Override
	public void doWork() {
		super.doWork();
		uid = (String) PrefUtil.readPreference("", "");
		// handerSportData uses this resting heart rate as the threshold for keeping or dropping
		// each sleep packet.
		userStaticHeartRate  = StaticHeartReateOp.getUserStaticHeartRate(uid);
		Log.v("BlesyncSportDataTask","静息心率为:"+userStaticHeartRate);
		long startTime = System.currentTimeMillis();
		byte[] queryDateDataCount = Command.createQueryDateDataCountCmd();		//获取数据分布
		Gson gson = new Gson();
		sendCmdToBleDevice(queryDateDataCount);
		waitResponse(2000);
		int code=0;
		String json = null;
		if(mDeviceRespondOk){
			// Each character is one day's flag. Index 0 is today, index i is i days earlier, and
			// '1' means the day needs syncing.
			String hexresult = ByteUtil.byteArrayToBitString(resultArray);
			UnDefineResponse queryresponse = new UnDefineResponse();
			queryresponse.code = 0;
			queryresponse.hexString = ByteUtil.byteArrayToBitString(resultArray);
			json = gson.toJson(queryresponse);
			DebugUtil.logBle("查询数据分布结果:"+queryresponse.hexString);
			DebugUtil.logBle("查询数据分布长度:"+queryresponse.hexString.length());
			int lasyncTimeUnitStamp= (int) PrefUtil.readPreference(devid+"last_sync_time",0);
			DebugUtil.logBle("上次同步时间为lasyncTimeUnitStamp = "+lasyncTimeUnitStamp);
			DebugUtil.logBle("上次同步时间为:"+DateTimeUtil.getDateTimeByTimeStamp(lasyncTimeUnitStamp));
			int lastFulfilledDateunix= 0;
			// The calendar starts at today's local midnight. The milliseconds are not reset, but
			// dividing by 1000 truncates them away.
			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.HOUR_OF_DAY, 0);	//把小时设置为0
			calendar.set(Calendar.MINUTE,0);	//把分钟设置为00
			calendar.set(Calendar.SECOND, 0);	//把秒设置为00
			for (int i = 0; i < hexresult.length(); i++) {	//解析查询数据结果，获取每天数据，存入allDataList。
				//forstartstamp 表示每天的开始时间好的时间戳
				int forstartstamp = (int) (calendar.getTimeInMillis()/1000);
				if(i==0)
					lastFulfilledDateunix = forstartstamp;
				else{
					// The calendar steps back before the skip check, so days skipped by continue
					// still move it one day back.
					calendar.add(Calendar.DAY_OF_YEAR,-1);
					forstartstamp = (int) (calendar.getTimeInMillis()/1000);
				}
				//如果最后同步的日期大于这天，则跳过这天
				if(lasyncTimeUnitStamp>forstartstamp){
					DebugUtil.logBle(DateTimeUtil.getDateTimeByTimeStamp(forstartstamp)+"的数据已经同步过了");
					continue;
				}
				// codePointAt returns 49 for the character '1'.
				int flag = hexresult.codePointAt(i);
				if(flag == 49){	//需要同步
					DebugUtil.logBle("flag=1");
					mDeviceRespondOk = false;
					oneDateDataList = Collections.synchronizedList(new ArrayList<byte []>());
					// The detail command addresses the day by its index i, not by timestamp.
					byte[] queryOneDateData = Command.createQueryDateDataInfoCmd(i);//获取某天详情数据
					sendCmdToBleDevice(queryOneDateData);
					DebugUtil.logBle("发送获取某天详情数据指令:"+ Helper.bytesToHexString(queryOneDateData));
					long dayStartTime = System.currentTimeMillis();
					oneDayDataOver = false;
					// Busy-waits until one of three things happens: parseData flags the 23:45
					// packet, 96 packets arrive (96 × 15 minutes is one day), or 60 seconds pass.
					// A day that times out is still stored with whatever packets arrived.
					while (!oneDayDataOver	&& oneDateDataList.size() < 96	&& System.currentTimeMillis() - dayStartTime < 60000) {
					}
					DebugUtil.logBle("某天数据长度:"+oneDateDataList.size());
					//数据组响应完成后则存起来,此处需要注意:同一天可能多次同步,所以只能以覆盖的方式重新记录
					allDatamap.put(forstartstamp,oneDateDataList);
				}
			}
			String jsonresult = handerSportData();
			long endtime = System.currentTimeMillis();
			DebugUtil.logBle("任务总耗时:"+(endtime-startTime)/1000+"秒");
			DebugUtil.logBle("jsonresult:"+jsonresult);
			// lastFulfilledDateunix is today's midnight, taken at i==0. The next run therefore
			// refetches today but skips all earlier days.
			int lastSyncTimeUnixStamp = lastFulfilledDateunix;
			PrefUtil.writePreference(devid+"last_sync_time",lastSyncTimeUnixStamp);
			PrefUtil.writePreference(devid+"last_sync_time_in_systemmills",endtime);
			sendSuccessResponse(jsonresult);
			//上传手环数据
			UploadDataTask.doUpoadDevTask(uid);
			return;
		}else{
			// -1000 means some packet was received without a successful reply; -1003 means nothing
			// was received at all.
			code = (resultArray != null) ? -1000 : -1003;
		}
		sendFailedResponse(code);
	}

	@Override
	public int parseData(byte[] responseArray) {
		this.resultArray = responseArray;
		if (responseArray[0] == 0x0F) { //此包为查询最后同步的日期，前七天哪些需要同步
			DebugUtil.logBle("最近7天结果:"+ByteUtil.byteToBitString(responseArray[1]));
			return 0;
		}
		if(responseArray[0] == 0x10 || responseArray[0] == 0x11) { //此包为每天的详细数据
			oneDateDataList.add(responseArray);
			// Bytes 1 to 4 carry the packet's device timestamp, converted with smallBytesToInt.
			byte[] temps = new byte[] { responseArray[1], responseArray[2], responseArray[3], responseArray[4]};
			int t = NumberToByteArray.smallBytesToInt(temps);
			String datatime = DateTimeUtil.getTimeStringByDeviceTimeStamp(t);
			DebugUtil.logBle("当前数据时间戳:"+datatime);
			// Each packet covers fifteen minutes, so the packet starting at 23:45:00 is the last
			// one of the day.
			if (datatime.endsWith("23:45:00")) {
				oneDayDataOver = true;
			}
		}
		// Returns 0 only for the distribution reply and -1000 for every other packet. BleLongTask
		// interprets the value.
		return -1000;
	}

	/**
	 * 处理运动数据
	 * @return 步数和睡眠数据的json结果
	 */
	private String handerSportData() {
		// Clearing both lists keeps records from an earlier run of this method out of the
		// response.
		steprecordList.clear();
		sleepRecordList.clear();
		Calendar calendar = Calendar.getInstance();
		for (Map.Entry<Integer, List<byte[]>> map : allDatamap.entrySet()) {	//遍历每天的数据，map.getkey表示每天开始计算的时间戳
			int dateUnixStamp = map.getKey();	//遍历第几天。存暂未入库的数据时一起存入每天的时间戳
			List<byte[]> dayBytesList = map.getValue();
			int sumdaystep = 0;	//一天总步数
			int sumdaysleep = 0;	//一天总睡眠时间
			for (byte[] datas : dayBytesList) {
				byte[] newdatas = new byte[] { datas[1], datas[2], datas[3], datas[4] };
				// Subtracting the offset turns the device timestamp into Unix seconds.
				int detailstarttime = NumberToByteArray.smallBytesToInt(newdatas)-DateTimeUtil.timeOffSet;	//此处有偏移量数据因为设备时间戳
				String dateTimeByTimeStamp = DateTimeUtil.getTimeStringByUnitStamp(detailstarttime);
				if (datas[0] == (byte) 0x10) {	//步数包头
					// Bytes 5 to 19 are fifteen one-minute step counts, masked to 0–255. Example:
					// with detailstarttime 1000 and i=2, the record spans 1120 to 1180 and its id
					// is uid + "1120".
					for (int i = 0; i < 15; i++) {
						int stepcount = datas[i + 5] & 0xFF;
						int appstarttime = detailstarttime+ i * 60;
						int appendtime = detailstarttime+ (i + 1) * 60;
						String id = uid +String.valueOf(appstarttime);
						StepRecord steprecord  = new StepRecord(id,devid,dateUnixStamp,appstarttime,appendtime,stepcount,0,uid);
						steprecordList.add(steprecord);
						sumdaystep = sumdaystep + stepcount;
					}
					StepRecordOp.saveStepRecordList(steprecordList);//保存到数据库
				} else if (datas[0] == (byte) 0x11) //睡眠包头
				{
					int i2heartratetotal = 0;	//睡眠期间的心率总和
					int heartratenum = 0;		//有心率数据的间隔个数
					List<SleepRecord> oneDaySleepRecordList = new ArrayList<>();
					for (int j = 0; j < 15; j++) {
						String s = ByteUtil.byteToBitString(datas[j + 5]);
						String sleeptype = s.substring(0, 2);
						// The first two bit characters give the sleep mode 0–3, and the next six
						// give a heart value 0–63, which is then multiplied by 4. Example:
						// "10011000" gives mode 2 and heart value 24×4=96.
						int sleepmodelint = Integer.parseInt(sleeptype.substring(0, 1)) * 2+ Integer.parseInt(sleeptype.substring(1, 2));
						String heartrate = s.substring(2);
						int heralerelateint = Integer.parseInt(heartrate.substring(0, 1)) * 2 * 2 * 2 * 2* 2+ Integer.parseInt(heartrate.substring(1, 2)) * 2 * 2* 2 * 2+ Integer.parseInt(heartrate.substring(2, 3)) * 2* 2 * 2+ Integer.parseInt(heartrate.substring(3, 4)) * 2* 2+ Integer.parseInt(heartrate.substring(4, 5)) * 2* 1+ Integer.parseInt(heartrate.substring(5, 6)); // 一个间隔的心率值，根据算法要求，需要将心率值乘以4，但是需要过滤掉0值
						heralerelateint = heralerelateint * 4;
						// Minutes with mode 0 produce no record and do not enter the heart-rate
						// average.
						if (sleepmodelint != 0) { // 计算每天睡眠期间的平均心率
							i2heartratetotal = i2heartratetotal + heralerelateint; // 求一段时间内的睡眠心率总和
							if (heralerelateint > 0) {	//为零则代表无心率数据，不计入个数
								heartratenum++;
							}
							int appstarttime = detailstarttime + j * 60;
							int appendtime = detailstarttime + (j + 1) * 60;
							String id = uid +String.valueOf(appstarttime);
							SleepRecord sleepRecord = new SleepRecord(id, devid, dateUnixStamp, appstarttime, appendtime, sleepmodelint, 0, uid);
							oneDaySleepRecordList.add(sleepRecord);
						}
					}
					// Zero readings add nothing to the total and are not counted. Example:
					// readings 60, 0 and 64 give 124/2=62, which is kept if the resting rate is
					// 65. With no readings, the average equals the resting rate, so the packet is
					// kept.
					int heartrateavg = userStaticHeartRate ;	//初始化平均心率设置为用户静息心率
					if(heartratenum > 0){
						heartrateavg = i2heartratetotal/heartratenum;
					}
					Debug.logV("userStaticHeartRate",userStaticHeartRate+"");
					if(heartrateavg<=userStaticHeartRate){
						sumdaysleep = sumdaysleep+oneDaySleepRecordList.size();
						sleepRecordList.addAll(oneDaySleepRecordList);
					}else{
						// This branch needs heartratenum > 0, so the list holds at least one
						// record and get() has an element.
						Debug.logV("SleepDataTask","心率过高丢弃该睡眠数据"+DateTimeUtil.getTimeStringByUnitStamp(oneDaySleepRecordList.get(oneDaySleepRecordList.size()-1).getStart_ts()));
					}
					SleepRecordOp.saveSleepRecordList(sleepRecordList);
				}
			}

			Debug.logV("同步得到数据的日期","dateUnixStamp:"+DateTimeUtil.getDateTimeByTimeStamp(dateUnixStamp)+"总步数:"+sumdaystep+"总睡眠时间:"+sumdaysleep+"分钟");
		}
		// The response carries the records of every synced day together.
		Gson gson = new Gson();
		GetSportDataResponse response = new GetSportDataResponse();
		response.code = 0;
		response.sleeps = sleepRecordList;
		response.steps = steprecordList;
		String json = gson.toJson(response);
		return json;
	}
}
