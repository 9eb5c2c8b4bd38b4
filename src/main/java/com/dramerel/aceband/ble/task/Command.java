/*
 * Builds the fixed 20-byte command frames that are sent to a BLE band. Most builders allocate a
 * new 20-byte array, put one of the command constants below in byte 0 and pack their arguments
 * into the next bytes. Java zero-fills new arrays, so every byte that is not written is sent as 0.
 * The builders share no state, with two exceptions: createSetTimeCmdArray also stores the zone
 * offset in DateTimeUtil.timeOffSet, and createSendTextCmdList increments the shared msg_id and
 * returns several frames whose list order matches their sequence numbers.
 */
package com.dramerel.aceband.ble.task;

import com.dramerel.aceband.ble.util.DateTimeUtil;
import com.dramerel.aceband.ble.util.DebugUtil;
import com.dramerel.aceband.ble.util.Helper;
import com.dramerel.aceband.ble.util.NumberToByteArray;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * BLE 指令转换
 */
public class Command {
/**
 * Message counter shared by every call to createSendTextCmdList; it is incremented before use, so
 * the first message gets id 1.
 */
private static int msg_id = 0;


    /**
     * 指令头
     */
    public static final byte CMD_SET_TIME = 0x01;
    public static final byte CMD_SET_USERMSG = 0x02;
    public static final byte CMD_GET_REAL_DATA = 0x03;
    public static final byte CMD_FINE_BAND = 0x04;
    public static final byte CMD_SET_DISCONNECT_REMIND = 0x05; 
    public static final byte CMD_TAKE_PHOTO_OR_FIND_SONETHING = 0X06;
    public static final byte CMD_SET_TO_PHOTO_MODE = 0X07;
    public static final byte CMD_SET_SITTING_TIME = 0X08;
    public static final byte CMD_SET_SLEEP_TIME = 0x09;
    public static final byte CMD_SET_ANCS_STATE = 0X0a;
    public static final byte CMD_POWER_VALUE = 0X0b;
    public static final byte CMD_GET_BAND_INFO = 0X0c;
    public static final byte CMD_SET_ALARM = 0X0d;
    public static final byte CMD_UPDATE_FIRMARE = 0X0e;
    public static final byte CMD_QUERY_DAYCOUNT = 0x0f;
    public static final byte CMD_QUERY_DATE_DATAINFO = 0x10;
    public static final byte CMD_SLEEP_DATA = 0x11;
    public static final byte TEXT_TRANS_CMD = 0x12;
    public static final byte CMD_GET_REAL_DATA2 = 0x13;
    public static final byte CMD_HEARTRATE_DATA_CMD = 0x14;
    public static final byte CMD_HEARTRATE_ON = 0x14;
    public static final byte CMD_HEARTRATE_OFF = 0x15;
    public static final byte CMD_NO_HEARTRATE_DATA = (byte)0xff;
    public static final byte CMD_HAS_HEARTRATE_DATA = (byte)0xf0;
    public static final byte CMD_GET_HEARTRATE_INFO = 0x16;
    public static final byte CMD_SET_TIME_FORMAT = 0x1d;
    public static final byte CMD_ACCESS_CMD = 0x1b;
    public static final byte CMD_AUTO_TEST_HEARATE = 0x19;
    public static final byte CMD_SET_TARGET = 0x1a;
    public static final byte CMD_SET_ALARM_CONTENT = 0x1c;
    public static final byte CMD_SET_DEVICE_IMEI = 0X1e;
    public static final byte CMD_GET_DEVICE_IMEI = 0X1f;
    
    public static final byte CMD_OPEN_UVB_TEST = 0x21;
    public static final byte CMD_SET_USER_STATIC_HEARSTE = 0x20;
    public static final byte CMD_SET_AUTO_UVB_TEST = 0x22;
    public static final byte CMD_SYNC_UVB_DATA = 0x23;
    public static final byte CMD_OWN_DEFINE_OTA = 0x50;
    
    public static final byte CMD_TEST_FONT = 0X30;
    public static final byte CMD_TEST_GENSOR = 0X31;
    public static final byte CMD_UVB_TEST = 0X32;
    public static final byte CMD_POWEN_DOWN = 0X33;
    
    
    /**
     * Written into byte 1 of the disconnect-remind frame; only the open flag is ever written, and
     * the closed value relies on the zero default.
     */
    public static final byte OPEN_DISCONNECT_REMIND_FLAG = 0x01;
    public static final byte CLOSE_DISCONNECT_REMIND_FLAG = 0x00;
    
    public static final byte FIND_SOMETHING_CMD_FLAG = 0x01;
    public static final byte TAKE_PHOTO_CMD_FLAG = 0x02;

    /**
     * 时间设置指令
     * 第一个字节为指令头,第2-5个字节其它为小端模式的秒时间；
     * @return 设置时间指令
     */
    public static byte[] createSetTimeCmdArray() {
        byte[] cmdArray = new byte[20];
        int index = 0;
        cmdArray[index++] = CMD_SET_TIME;

        // getTimeInMillis returns the UTC epoch whatever zone is set, so currentTime is UTC
        // seconds; the local offset is added below.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getDefault());
        long currentTime = calendar.getTimeInMillis() / 1000;

        //calculate the time zone bias
        Date now = new Date();
        int dstBias = 0;
        // DST savings are added only while the default zone is in daylight time at this moment;
        // otherwise the raw offset is used alone.
        if (TimeZone.getDefault().inDaylightTime(now)) {
            dstBias = TimeZone.getDefault().getDSTSavings();
        }
        // Example: a UTC+8 zone without DST gives 28,800,000 ms, so timeOffset is 28800 seconds.
        int zoneBias = TimeZone.getDefault().getRawOffset() + dstBias;
        int timeOffset = zoneBias / 1000;
        // Stored in the shared DateTimeUtil.timeOffSet field, and overwritten on each call.
        DateTimeUtil.timeOffSet = timeOffset;
        DebugUtil.logBle("timeOffset is "+DateTimeUtil.timeOffSet);

        // The band is sent local wall-clock seconds, e.g. UTC 1,700,000,000 plus 28800 gives
        // 1,700,028,800. The sum is cast to int and every byte from intToBytesSmall is copied from
        // byte 1 on.
        byte[] timeArray = NumberToByteArray.intToBytesSmall((int)(currentTime + timeOffset));
        for (byte aTimeArray : timeArray) {
            cmdArray[index++] = aTimeArray;
        }
        DebugUtil.logBle(Helper.bytesToHexString(cmdArray));

        return cmdArray;
    }
    
    /**
     * 设置用户信息
     * @param sex 性别：1为男；0为女；
     * @param age 年龄 
     * @param height 身高
     * @param weight 体重
     * @param sensitive 敏感度
     * @param satatus satatus：工作状态/学生状态；1为上班；0为上学；
     * @return
     */
    public static byte[] createSetUserMsgArray(int sex,int age,float height,float weight,int sensitive,String satatus) {
        byte[] cmdArray = new byte[20];
        int index = 0;
        cmdArray[index++] = CMD_SET_USERMSG;

        // Age fills the low 7 bits and bit 7 marks male: age 30 (0x1E) with sex 1 becomes 0x9E,
        // and any sex other than 1 leaves the bit clear.
        byte data = (byte)age;
        if(sex == 1) {  //男生 
            data |= 0X80;
        }
        cmdArray[index++] = data;

        // The float-to-byte casts truncate toward zero, e.g. a height of 175.9 is sent as 175
        // (0xAF).
        cmdArray[index++] = (byte)height;
        cmdArray[index++] = (byte)weight;
        cmdArray[index++] = (byte)sensitive;
        
        // The status string's bytes in the default charset go from byte 5 on, and satatus must not
        // be null. A string longer than 15 bytes fills bytes 5-19; the next write then throws, is
        // caught, and the remaining bytes are dropped.
        byte[] array = satatus.getBytes();
        try{
            for (int i = 0;i<array.length;i++)	{
                cmdArray[i+index] = array[i];
            }
        }catch(IndexOutOfBoundsException e)	{
            e.printStackTrace();
        }

        DebugUtil.logBle(Helper.bytesToHexString(cmdArray));
        return cmdArray;
    }
    
    /**
     * 获取新的运动数据
     * @return
     */
    public static byte[] createGetNewSportMsgCmd() {
        byte[] cmdArray = new byte[20];
        cmdArray[0] = CMD_GET_REAL_DATA;
        DebugUtil.logBle(Helper.bytesToHexString(cmdArray));
        return cmdArray;
    }
    
    /**
     * 找手环
     * @param type：0：关闭提醒；1：震动提醒；2：闪光提醒；3：震动,闪光一起提醒；其它全开；
     * @return
     */
    public static byte[] createFindBand(int type) {
        byte[] cmdArray = new byte[20];
        cmdArray[0] = CMD_FINE_BAND;
        // type is sent as its low 8 bits, with no range check.
        cmdArray[1] = (byte)type;
        DebugUtil.logBle(Helper.bytesToHexString(cmdArray));
        return cmdArray;
    }
    
    /**
     * 设置掉线提醒
     * @param isOpenFlag 状态：0：关闭掉线提醒；1：开启掉线提醒；
     * @return
     */
    public static byte[] createSwithDisConnectRemindCmd(boolean isOpenFlag) {
        byte[] cmdArray = new byte[20];
        cmdArray[0] = CMD_SET_DISCONNECT_REMIND;
        // Closing needs no write, because byte 1 is already 0, which equals
        // CLOSE_DISCONNECT_REMIND_FLAG.
        if(isOpenFlag) {
            cmdArray[1] = OPEN_DISCONNECT_REMIND_FLAG;
        }
        DebugUtil.logBle(Helper.bytesToHexString(cmdArray));
        return cmdArray;
    }
    
    /**
     * 设置“久坐”提醒，需要设置提醒的时间段和提醒的间隔时间，比如：36分钟；第6-9个字节为需要久坐提醒的时间段：开始时的小时，分钟和结束时的小时，分钟；
     * @param timeInterval 间隔时间
     * @param startHour 开始的时间的小时
     * @param startMinute 开始时间的分钟
     * @param endHour 结束时间的小时
     * @param endMinute 结束时间的分钟
     * @return
     */
    public static byte[] createSetLongSittingTimeCmd(int timeInterval,int startHour,int startMinute,int endHour,int endMinute) {
        byte[] cmdArray = new byte[20];
        int index = 0;
        cmdArray[index++] = CMD_SET_SITTING_TIME;
        // The first four bytes from intToBytesSmall fill bytes 1-4, e.g. an interval of 36. This
        // leaves index at 5, which matches the fixed positions of the time window below.
        byte[] intervalArray = NumberToByteArray.intToBytesSmall(timeInterval);
        for(int i=0;i<4;i++) {
            cmdArray[index++] = intervalArray[i];
        }
        
        cmdArray[5] = (byte)startHour;
        cmdArray[6] = (byte)startMinute;
        cmdArray[7] = (byte)endHour;
        cmdArray[8] = (byte)endMinute;
        return cmdArray;
    }
    
    /**
     * 睡眠时间设置：深睡和浅睡
     * @param lightStartTime 浅睡开始时间，时间戳
     * @param lightEndTime 浅睡结束时间，时间戳
     * @param deepStartTime 深睡开始时间，时间戳
     * @param deepEndTime 深睡结束时间，时间戳
     * @return 
     */
    public static byte[] createSetSleepTime(long lightStartTime,long lightEndTime,long deepStartTime,long deepEndTime) {
        byte[] cmdArray = new byte[20];
        
        // Each timestamp is in milliseconds and is read in the default zone. Only the hour and
        // minute are kept, so a timestamp at 22:30 local time gives the bytes 22 and 30 whatever
        // its date.
        Calendar lightStartCalendar = Calendar.getInstance();
        lightStartCalendar.setTimeInMillis(lightStartTime);
        int lightStartHour = lightStartCalendar.get(Calendar.HOUR_OF_DAY);
        int lightStartMinute = lightStartCalendar.get(Calendar.MINUTE);
        
        
        Calendar lightEndCalendar = Calendar.getInstance();
        lightEndCalendar.setTimeInMillis(lightEndTime);
        int lightEndHour = lightEndCalendar.get(Calendar.HOUR_OF_DAY);
        int lightEndMinute = lightEndCalendar.get(Calendar.MINUTE);

        
        Calendar deepStartCalendar = Calendar.getInstance();
        deepStartCalendar.setTimeInMillis(deepStartTime);
        int deepStartHour = deepStartCalendar.get(Calendar.HOUR_OF_DAY);
        int deepStartMinute = deepStartCalendar.get(Calendar.MINUTE);
        
        Calendar deepEndCalendar = Calendar.getInstance();
        deepEndCalendar.setTimeInMillis(deepEndTime);
        int deepEndHour = deepEndCalendar.get(Calendar.HOUR_OF_DAY);
        int deepEndMinute = deepEndCalendar.get(Calendar.MINUTE);
        
        // Layout: bytes 1-4 hold light-sleep start and end (hour, minute), and bytes 5-8 hold
        // deep-sleep start and end.
        int index = 0;
        cmdArray[index++] = CMD_SET_SLEEP_TIME;
        cmdArray[index++] = (byte)lightStartHour;
        cmdArray[index++] = (byte)lightStartMinute;
        cmdArray[index++] = (byte)lightEndHour;
        cmdArray[index++] = (byte)lightEndMinute;
        cmdArray[index++] = (byte)deepStartHour;
        cmdArray[index++] = (byte)deepStartMinute;
        cmdArray[index++] = (byte)deepEndHour;
        cmdArray[index++] = (byte)deepEndMinute;

        return cmdArray;
    }
    
    /**
     * 设置多组闹钟
     * @param hour
     * @param minute
     * @param seconds
     * @param deviationMinute
     * @param repeat
     * @param isOpen
     * @return
     */
    public static byte[] createSetAlarmTimeCmd(int hour,int minute,int seconds,int deviationMinute,int[] repeat,boolean isOpen) {
        byte[] cmdArray = new byte[20];
        int index = 0;
        cmdArray[index++] = CMD_SET_ALARM;
        
        cmdArray[index++] = (byte)hour;
        cmdArray[index++] = (byte)minute;
        cmdArray[index++] = (byte)seconds;
        cmdArray[index++] = (byte)deviationMinute;
        // Each repeat entry takes one byte from byte 5 on; seven entries fill bytes 5-11, so byte
        // 12 stays free for the closed flag.
        for(int i=0;i<repeat.length;i++) {
            cmdArray[i+index] = (byte)repeat[i];
        }
        
        // The flag is inverted: an open alarm leaves byte 12 (0x0c) at 0, and only a closed alarm
        // writes 1.
        if(!isOpen) {
            cmdArray[0x0c] = 0x01;
        }
        return cmdArray;
    }
    
    /**
     * 获取手环信息
     * @return
     */
    public static byte[] createGetBandInfo() {
        byte[] cmdArray = new byte[20];
        cmdArray[0] = CMD_GET_BAND_INFO;
        DebugUtil.logBle(Helper.bytesToHexString(cmdArray));
        return cmdArray;
    }
    
    /**
     * 发送内容（短信/微信/Facebook/twitter/邮件，需要传递类型、标题和内容某个字符串
     * @param sourceFlag 来源标志：0：短信；1：微信；2：facebook；3：twitter；4：邮件;5：语音
     * @param title 标题
     * @param msgContent 内容
     * @return 返回短信数据命令列表
     */
    public static List<byte[]> createSendTextCmdList(int sourceFlag, String title, String msgContent) {
        // Both strings are encoded in the platform default charset, so every length below is in
        // bytes, not characters.
        byte[] titleArray = title.getBytes();
        byte[] contentArray = msgContent.getBytes();
        int msg_cmd_count;

        // Content is split into 16-byte chunks: 40 bytes gives 40/16+1 = 3 chunks and 32 bytes
        // gives exactly 2. Above 80 bytes the count is fixed at 7, so at most 112 content bytes
        // are sent and the rest are left out.
        if (contentArray.length <= 80) {
            if (contentArray.length % 16 == 0 ) {
                msg_cmd_count = contentArray.length / 16;
            } else {
                msg_cmd_count = contentArray.length / 16 + 1;
            }
        } else {
            msg_cmd_count = 7;
        }

        // Empty content still yields one all-zero content frame.
        if (msg_cmd_count == 0) {
            msg_cmd_count =1;
        }
        // aid is the total frame count (one header, one title frame and the content frames), e.g.
        // 3 chunks gives 5. It is repeated in byte 1 of every frame.
        int aid = msg_cmd_count + 2;
        List<byte[]> arrayList = new ArrayList<byte[]>();

        // Header frame: byte 2 is sequence number 1, byte 3 stays 0, byte 4 is the source flag and
        // the message id follows from byte 5.
        byte[] firstCmdArray = new byte[20];
        firstCmdArray[0] = TEXT_TRANS_CMD;
        firstCmdArray[1] = (byte)aid;
        firstCmdArray[2] = 1;
        firstCmdArray[3] = 0;
        firstCmdArray[4] = (byte)sourceFlag;

        // Incremented before encoding, so each call gets a new id. It uses intToBytes, not
        // intToBytesSmall, and every returned byte is copied from byte 5.
        msg_id++;		
        byte[] id_array = NumberToByteArray.intToBytes(msg_id);

        for (int i=0;i<id_array.length;i++)	{
            firstCmdArray[i+5] = id_array[i];
        }
        arrayList.add(firstCmdArray);

        // Title frame: sequence number 2, with title bytes from byte 3.
        byte[] secondCmdArray = new byte[20];
        secondCmdArray[0] = TEXT_TRANS_CMD;
        secondCmdArray[1] = (byte)aid;
        secondCmdArray[2] = 2;	

        int t_len;
        // Titles longer than 16 bytes are cut to their first 16 bytes, which fill bytes 3-18.
        if (titleArray.length > 16) {
            t_len = 16;
        } else {
            t_len = titleArray.length;
        }

        DebugUtil.logBle("title array "+Helper.bytesToHexString(titleArray));
        int index = 0;
        for (int j = 0;j <= (t_len-1) && index < 16 ;j++ ,index++)	{
            secondCmdArray[index + 3] = titleArray[j];
        }

        DebugUtil.logBle("title secondCmdArray "+Helper.bytesToHexString(secondCmdArray));

        DebugUtil.logBle("content array "+Helper.bytesToHexString(contentArray));
        arrayList.add(secondCmdArray);	

        // t counts through the content across all frames, so content frame j carries bytes 16j to
        // 16j+15, and positions past the end stay zero. Example: 40 bytes gives sequence numbers
        // 3, 4 and 5, and the last frame holds bytes 32-39 followed by 8 zeros.
        int len = contentArray.length;
        int t = 0;
        for(int j=0;j<msg_cmd_count;j++)  //循环响应的次数
        {
            byte[] commArray = new byte[20];
            commArray[0] = TEXT_TRANS_CMD;
            commArray[1] = (byte)aid;
            commArray[2] = (byte)(j + 3);		
            for(int i = 0; i< 16;i++)	{//读取内容
                if (t < len)
                    commArray[i+3] = contentArray[t];
                t++;
            }			
            arrayList.add(commArray);	
        }

        // List order follows sequence numbers 1, 2, 3 and so on.
        return arrayList;
    }
    
    /**
     * 开启心率测试
     * @param type 要测试的心率类型
     *             	0：最终心率值
						1：过滤前的最大心率值
						2：过滤前的最小心率值
						3：当前的心率值
						4：滤后的最大心率值
						5：滤后的最终心率值
     * @return
     */
    public static byte[] createOpenHearateTesetCmd(int type) {
        byte[] cmdArray = new byte[20];
        
        cmdArray[0] = CMD_HEARTRATE_ON;
        // type is written as four bytes at 1-4 rather than one, e.g. type 3 gives three zero bytes
        // and one non-zero byte.
        byte[] data = NumberToByteArray.intToBytesSmall(type);
        for (int i = 0; i < 4; i++) {
            cmdArray[i+1] = data[i];
        }
        
        return cmdArray;
    }
    
    /**
     * 设置每日步数的目标
     * @param target
     * @return
     */
    public static byte[] createSetTargetCmd(int target) {
    	byte[] cmdArray = new byte[20];
        
        cmdArray[0] = CMD_SET_TARGET;
        // The step goal takes four bytes at 1-4, so values above 255, such as 10000, are kept
        // whole, unlike the single-byte fields elsewhere.
        byte[] data = NumberToByteArray.intToBytesSmall(target);
        for (int i = 0; i < 4; i++) {
            cmdArray[i+1] = data[i];
        }
        
        return cmdArray;
    }

    /**
     * 关闭心率测试
     * @return
     */
    public static byte[] createCloseHearateTesetCmd() {
        byte[] cmdArray = new byte[20];
        cmdArray[0] = CMD_HEARTRATE_OFF;
        
        return cmdArray;
    }

    /**
     * 同步心率历史数据
     * @param timeInterver 当前时间的前面第几个时间间隔
     * @return
     */
    public static byte[] createQueryHeartrateDataInfoCmd(int timeInterver) {
        byte[] cmdArray = new byte[20];
        cmdArray[0] = CMD_GET_HEARTRATE_INFO;
        
        // Only the low 8 bits are sent, so 256 is sent as 0.
        cmdArray[1] = (byte)timeInterver;
        return cmdArray;
    }
    
    /**
     * 重启设备
     * @return
     */
    public static byte[] createResetDeviceCmd() {
    	// A fixed 20-byte literal instead of a built frame. A new array is created on each call,
    	// so changing the result does not affect later calls.
    	byte[] array = {
    			0x0E,(byte)0x12,(byte)0x34,(byte)0x12,(byte)0x34,(byte)0x12,(byte)0x34,(byte)0x12,(byte)0x34,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00
    	};
    	
    	return array;
    }
    
    /**
     * 把闹钟标签发送给蓝牙设备
     * @param id 闹钟序列号
     * @param utf8EncodeByteArray 标签内容使用UTF-8转换后的数据
     * @return
     */
    public static byte[] createSetAlarmLabelCmd(int id,byte[] utf8EncodeByteArray) {
        byte[] cmdArray = new byte[20];
        
        cmdArray[0] = CMD_SET_ALARM_CONTENT;
        cmdArray[1] = (byte)id;
        
        // Label bytes fill bytes 2-19, so at most 18 are kept; a shorter label leaves the tail
        // zero, e.g. 5 bytes fill bytes 2-6. The caller must pass a non-null array that is already
        // UTF-8 encoded.
        int count = 18;
        if(utf8EncodeByteArray.length < count) {
            count = utf8EncodeByteArray.length;
        }
        
        for(int i=0;i<count;i++) {
            cmdArray[2+i] = utf8EncodeByteArray[i];
        }
        
        return cmdArray;
    }
    
    /**
     * Writes up to 15 US-ASCII bytes of the IMEI string into bytes 1-15 after the command code,
     * leaving the rest zero. getBytes replaces characters that cannot be mapped with '?', and any
     * exception, including one from a null string, is caught, which leaves a frame holding only
     * the command code.
     */
    public static byte[] createSetDeviceImeiCmd(String iemi) {
    	byte[] sendArray = new byte[20];
    	int index = 0;
    	
    	sendArray[index++] = CMD_SET_DEVICE_IMEI;
    	
    	try {
			byte[] arrayList = iemi.getBytes("US-ASCII");
			int count = 15;
			if(arrayList.length < count) {
				count = arrayList.length;
			}
			
			for(int i=0;i<count;i++) {
				sendArray[index++] = arrayList[i];
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	return sendArray;
    }
    
    /**
     * 设置自动UVB开关
     * @param startTimeStamp 开始时间的时间戳
     * @param endTimeStamp 结束时间的时间戳
     * @param interval 两次提醒之间的间隔时间
     * @param isOpen 开关
     * @return
     */
    public static byte[] createSetAutoTestUvbCmd(long startTimeStamp,long endTimeStamp,int interval,boolean isOpen) {
    	byte[] sendArray = new byte[20];
    	
    	sendArray[0] = CMD_SET_AUTO_UVB_TEST;
    	
    	// One Calendar is reused for both timestamps. Only the hour and minute of each, in the
    	// default zone, are kept.
    	Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(startTimeStamp);
		int startHour = calendar.get(Calendar.HOUR_OF_DAY);
		int startMinute = calendar.get(Calendar.MINUTE);
				
		calendar.setTimeInMillis(endTimeStamp);
		int endHour = calendar.get(Calendar.HOUR_OF_DAY);
		int endMinute = calendar.get(Calendar.MINUTE);
		
		sendArray[1] = (byte)startHour;
		sendArray[2] = (byte)startMinute;
		sendArray[3] = (byte)endHour;
		sendArray[4] = (byte)endMinute;
		
		// The on/off switch sits in byte 5, between the time window and the interval.
		sendArray[5] = (byte)(isOpen?1:0);
		
		// interval as two bytes, low byte first: 300 gives 0x2C, then 0x01. Bits above 16 are
		// dropped.
		sendArray[6] = (byte)(interval & 0XFF);
		sendArray[7] = (byte)((interval >> 8) & 0XFF);
		
    	return sendArray;
    }
    
    /**
     * 通知strap开始测试MMA主动摇动
     * @param bStart 
     * @return
     */
    public static byte[] createAccessSwitchCmd(boolean bStart) {
    	byte[] sendArray = new byte[20];
    	
    	sendArray[0] = CMD_ACCESS_CMD;
    	if(bStart) {
    		sendArray[1] = 1;
    	} else {
    		sendArray[1] = 0;
    	}
    	
    	return sendArray;
    }
    
    /**
     * 自动心率测试
     * @param bStart 
     * @return
     */
    public static byte[] createAutoHeartrateTestCmd(boolean bStart,int startHour,int startMinute,int endingHour,int endingMinute) {
    	byte[] sendArray = new byte[20];
    	
    	sendArray[0] = CMD_AUTO_TEST_HEARATE;
    	// Same layout as the auto-UVB frame: the window in bytes 1-4 and the switch in byte 5, but
    	// with no interval bytes.
    	sendArray[1] = (byte)startHour;
    	sendArray[2] = (byte)startMinute;
    	sendArray[3] = (byte)endingHour;
    	sendArray[4] = (byte)endingMinute;
    	
    	if(bStart) {
    		sendArray[5] = 1;
    	} else {
    		sendArray[5] = 0;
    	}
    	
    	return sendArray;
    }

    
    
    /**
     * 发送切换到拍照模式的指令
     * @param isOpenFlag 状态：0：恢复到默认模式；1：切换到拍照模式；
     * @return
     */
    public static byte[] createChagngeToPhotoModeCmd(boolean isOpenFlag) {
        byte[] cmdArray = new byte[20];
        cmdArray[0] = CMD_SET_TO_PHOTO_MODE;
        // false leaves byte 1 at 0, which is the default mode.
        if(isOpenFlag) {
            cmdArray[1] = 1;
        }
        return cmdArray;
    }
    
    /**
     * 获取设备IMEI号
     * @return
     */
    public static byte[] createGetDeviceImeiCmd() {
    	byte[] array = new byte[20];
    	array[0] = CMD_GET_DEVICE_IMEI;
    	return array;
    }
    
    public static byte[] createGetPowerCmd() {
        byte[] cmdArray = new byte[20];
        cmdArray[0] = CMD_POWER_VALUE;
        
        return cmdArray;
    }
    
    /**
     * Builds a frame for any command code with no payload. For example, CMD_GET_BAND_INFO gives
     * the same bytes as createGetBandInfo, without the logging.
     */
    public static byte[] createOneByteCmd(byte command) {
    	byte[] array = new byte[20];
    	array[0] = command;
    	return array;
    }
    
    public static byte[] createQueryDateDataCountCmd() {
        byte[] cmdArray = new byte[20];
        cmdArray[0] = CMD_QUERY_DAYCOUNT;
        
        return cmdArray;
    }
    
    public static byte[] createQueryDateDataInfoCmd(int timeinFo) {
        byte[] cmdArray = new byte[20];
        cmdArray[0] = CMD_QUERY_DATE_DATAINFO;
        // timeinFo is cut to one byte, so only values 0-255 pass unchanged.
        cmdArray[1] = (byte)timeinFo;
        
        return cmdArray;
    }
    
    /**
     * 设置静态心率值
     * @param value
     * @return
     */
    public static byte[] createSetStaticHearateCmd(int value) {
    	byte[] data = new byte[20];
    	data[0] = CMD_SET_USER_STATIC_HEARSTE;
    	
    	// value as two bytes, low byte first: 72 gives 0x48, 0x00, and bits above 16 are dropped.
    	data[1] = (byte)(value&0xFF);
    	data[2] = (byte)((value>>8)&0xFF);
    	
    	return data;
    }
    
    /**
     * 设置时间格式模式
     * @param is24H
     * @return
     */
    public static byte[] createSetTimeFormatCmd(boolean is24H) {
    	byte[] sendArray = new byte[20];
    	
    	sendArray[0] = CMD_SET_TIME_FORMAT;
    	// Same 0/1 flag in byte 1 as the access-switch frame; the else branch rewrites the default
    	// 0.
    	if(is24H) {
    		sendArray[1] = 0x01;
    	} else {
    		sendArray[1] = 0x00;
    	}
    	
    	return sendArray;
    }

}
