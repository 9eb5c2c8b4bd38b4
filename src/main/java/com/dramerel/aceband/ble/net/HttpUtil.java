/*
 * Talks to a remote SDK server over HTTPS for a fitness band SDK: it authorizes an app id, uploads
 * band data, checks for new firmware, pulls statistics and step, sleep and heart records into the
 * local database, and reads or changes user settings. Each request builds a HashMap of parameters
 * holding the scode from Keeper and a check_ts timestamp. It signs that map with createCheckSum,
 * using the private key saved in preferences, then adds check_sum and sends it as a form POST
 * (checkAppid uses GET) with 5 or 10 second timeouts. checkAppid stores the private key and scode
 * that every later signed request reads. Most calls run on a new thread or a BleTask worker, and
 * results go to callbacks either directly or through the SDK manager's handler.
 */
package com.dramerel.aceband.ble.net;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;
import com.dramerel.aceband.ble.bean.DateStaticData;
import com.dramerel.aceband.ble.bean.NewRomVersionResponse;
import com.dramerel.aceband.ble.bean.UploadHeartBean;
import com.dramerel.aceband.ble.bean.UploadSleepBean;
import com.dramerel.aceband.ble.bean.UploadStepBean;
import com.dramerel.aceband.ble.database.entity.HeartRateRecord;
import com.dramerel.aceband.ble.database.entity.SleepRecord;
import com.dramerel.aceband.ble.database.entity.StatisSleepRecord;
import com.dramerel.aceband.ble.database.entity.StatisStepRecord;
import com.dramerel.aceband.ble.database.entity.StepRecord;
import com.dramerel.aceband.ble.database.op.HeartRateRecordOp;
import com.dramerel.aceband.ble.database.op.SleepRecordOp;
import com.dramerel.aceband.ble.database.op.StatisSleepRecordOp;
import com.dramerel.aceband.ble.database.op.StatisStepRecordOp;
import com.dramerel.aceband.ble.database.op.StepRecordOp;
import com.dramerel.aceband.ble.net.pojo.CheckAppIdResult;
import com.dramerel.aceband.ble.net.pojo.OneDateHeartDataInfo;
import com.dramerel.aceband.ble.net.pojo.OneDateSleepDataInfo;
import com.dramerel.aceband.ble.net.pojo.OneDateStepDataInfo;
import com.dramerel.aceband.ble.net.pojo.SyncHeartDataInfoResponse;
import com.dramerel.aceband.ble.net.pojo.SyncSleepDataInfoResponse;
import com.dramerel.aceband.ble.net.pojo.SyncStatisticDataResponse;
import com.dramerel.aceband.ble.net.pojo.SyncStepDataInfoResponse;
import com.dramerel.aceband.ble.net.pub.HttpTaskCallback;
import com.dramerel.aceband.ble.task.BleTask;
import com.dramerel.aceband.ble.util.AppContextUtil;
import com.dramerel.aceband.ble.util.DateTimeUtil;
import com.dramerel.aceband.ble.util.Debug;
import com.dramerel.aceband.ble.util.Keeper;
import com.dramerel.aceband.sdk.AceBandSDKManager;
import com.dramerel.aceband.sdk.AuthorizeCallback;

import java.net.SocketTimeoutException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Holds no fields; the only state shared between calls is in PrefUtil preferences and Keeper.
 */
public class HttpUtil {

    /**
     * Log tag used by the Debug.logI calls in the fetch methods below.
     */
    public static final String TAG = "HttpSdkApi";

    //生成 check_ts
    public static String createCheckTs() {
        // Each caller keeps this value in a local variable and puts that same string into the
        // signed map. The server gets exactly the timestamp that was hashed.
        return DateTimeUtil.getCurrentTimeString();
    }

    /**
     * 支持验证的网络请求,其params必须经过MD5验证才可用
     *
     * @param params
     * @param privateKey
     * @return
     */
    public static String createCheckSum(HashMap<String, String> params, String privateKey) {
        // Builds the signature input as sorted "key=value&" pairs followed by the private key. For
        // {b=2, a=1} and key K the input is "a=1&b=2&K", which is then hashed to MD5 hex. A null
        // map value turns into the text "null" through string concatenation.
        StringBuilder builder = new StringBuilder();
        List<String> paramList = new ArrayList<>();
        for (String key : params.keySet()) {
            String cmb = key + "=" + params.get(key);
            paramList.add(cmb);
        }
        // Sorting whole "key=value" strings removes the effect of HashMap iteration order, so
        // client and server can rebuild the same string from the same set of parameters.
        Collections.sort(paramList);
        for (String param : paramList) {
            builder.append(param).append("&");
        }
        // Logged before the private key is appended, so the log shows only the sorted parameter
        // part.
        Log.v("primary params", builder.toString());
        builder.append(privateKey);
        return getMD5String(builder.toString());
    }

    /**
     * MD5加密算法
     *
     * @param source
     * @return
     */
    public static String getMD5String(String source) {
        // Returns the MD5 digest of the UTF-8 bytes of source as 32 lowercase hex characters, two
        // per byte.
        final char HEX_CHAR_TABLE[] = {'0', '1', '2', '3', '4', '5', '6',
                '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        // Preset to 16 bytes, so if hashing throws, the output loop below still yields 32
        // characters.
        byte[] bts = new byte[16];
        char[] chars = new char[32];
        int x = 0;
        try {
            //获取MD5实例
            MessageDigest mDigest = MessageDigest.getInstance("MD5");
            //将source转换成UTF8编码
            mDigest.update(source.getBytes("UTF-8"));
            //digest()方法返回值为16字节，
            bts = mDigest.digest();
            //对数组中每个字节进行处理
            for (int i = 0; i < bts.length; i++) {
                byte n = bts[i];
                // The unsigned shift and mask pick the high nibble and the next line picks the low
                // nibble. For byte 0xA3 (stored as -93) they give 'a' and '3'.
                chars[x++] = HEX_CHAR_TABLE[(n>>>4)&0XF];
                chars[x++] = HEX_CHAR_TABLE[n&0XF];
                bts[i] = (byte) Integer.parseInt((chars[x - 2] + "" + chars[x - 1]).toString(), 16);
            }
        } catch (Exception e) {
            //不用处理
            e.printStackTrace();
        }
        // Builds the returned hex string from the digest bytes, independently of the chars array.
        StringBuffer buf = new StringBuffer();
        for (int offset = 0; offset < bts.length; offset++) {
            // Java bytes are signed, so negatives are shifted into 0..255. For example -93 becomes
            // 163, which prints as "a3".
            int i = bts[offset];
            if (i < 0)
                i += 256;
            // A leading zero keeps every byte at two characters: 5 prints as "05", not "5".
            // Without it the string would be shorter than 32 characters.
            if (i < 16)
                buf.append("0");
            buf.append(Integer.toHexString(i));
        }
        //返回32位小写十六进制内容
        return buf.toString();
    }


    /**
     * Authorizes the app on a new background thread. On success it saves the returned scode for
     * every later request and reports scode and expire. All outcomes go to the callback through
     * the SDK manager's handler.
     */
    public static void checkAppid(final String appid, final String appkey, final String privatekey,final AuthorizeCallback callback) {
        new Thread(){
            @Override
            public void run() {
                // Written before the request is sent, so the key is kept even when authorization
                // later fails. uploadData and the fetch methods read it under this same preference
                // name.
                PrefUtil.writePreference("privatekey",privatekey);
                final String phoneId = getPhoneId();
                final String phoneOS = getPhoneOs();
                String checkTs = createCheckTs();

                // This map exists only to compute the signature. The same six values are passed
                // again to HttpRequest.get below, so the two lists must stay identical or the
                // server's checksum will not match.
                HashMap params = new HashMap();
                params.put("appid", appid);
                params.put("appkey", appkey);
                params.put("sdkver", "1.0");
                params.put("phoneid", phoneId);
                params.put("phoneos", phoneOS);
                params.put("check_ts", checkTs);

                // check_sum is not in the map while hashing, so the signature never covers itself.
                String checkSum = createCheckSum(params, privatekey);

                System.out.println("phoneId:" + phoneId);
                System.out.println("phoneOS:" + phoneOS);

                try {
                    // The second argument asks the library to URL-encode the name/value pairs into
                    // the query string.
                    HttpRequest request = HttpRequest.get("https://api.sdk-server.example:8001/xiaoqu/sdk/check_appid", true,
                            "appid", appid,
                            "appkey", appkey,
                            "sdkver", "1.0",
                            "phoneid", phoneId,
                            "phoneos", phoneOS,
                            "check_ts", checkTs,
                            "check_sum", checkSum);

                    // The timeouts are set before code() because that call is what opens the
                    // connection and reads the response status.
                    request.connectTimeout(5000).readTimeout(5000);
                    int code = request.code();
                    final String resultJson = request.body();
                    // Any HTTP status other than 200 is reported as a SocketTimeoutException,
                    // whatever the real status was.
                    if (code == 200) {
                        final CheckAppIdResult result = new Gson().fromJson(resultJson, CheckAppIdResult.class);
                        // ret 0 counts as success. The raw JSON is cached under "key_appidresult"
                        // and the scode is stored through Keeper before the callback is posted.
                        if (result.ret == 0) {
                            PrefUtil.writePreference("key_appidresult", resultJson);
                            Keeper.setScode(AppContextUtil.getInstance(), result.scode);
                            AceBandSDKManager.getInstance().getmHandler().post(new Runnable() {
                                public void run() {
                                    callback.onComplete(result.scode, result.expire);
                                }
                            });
                        } else {
                            // A nonzero ret reports the whole response body as the exception
                            // message.
                            AceBandSDKManager.getInstance().getmHandler().post(new Runnable() {
                                public void run() {
                                    callback.onError(new Exception(resultJson));
                                }
                            });
                        }
                    } else {
                        AceBandSDKManager.getInstance().getmHandler().post(new Runnable() {
                            public void run() {
                                callback.onError(new SocketTimeoutException());
                            }
                        });
                    }
                } catch (final Exception e) {
                    AceBandSDKManager.getInstance().getmHandler().post(new Runnable() {
                        public void run() {
                            callback.onError(e);
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * Runs on the caller's thread and blocks for up to 10 seconds each for connect and read. The
     * callback is invoked on that same thread. Only the data parts that are present get sent and
     * signed.
     */
    public static void uploadData(String dev_id, int timestamp,
                                  String stepsJson,
                                  String sleepsJson,
                                  String heartsJson,
                                  String statisticsJson,
                                  int restheart,final UploadDataCallback callback) {
        String checktime = createCheckTs();
        Debug.logV("httputil check_ts", checktime);
        // The int timestamp is turned into the date string the server expects under "date".
        String dateTime = DateTimeUtil.getDateTimeByTimeStamp(timestamp);

        HashMap params = new HashMap();
        params.put("scode", Keeper.getScode(AppContextUtil.getInstance()));
        params.put("devid", dev_id);
        params.put("date", dateTime);
        params.put("u_id", (String) PrefUtil.readPreference("", "1bv0000000"));
        // Each optional JSON part is added only when non-null, and restHeart only when positive.
        // The checksum then covers exactly the parameters that are sent.
        if (stepsJson != null)
            params.put("steps", stepsJson);
        if (sleepsJson != null)
            params.put("sleeps", sleepsJson);
        if (heartsJson != null)
            params.put("hearts", heartsJson);
        if (statisticsJson != null)
            params.put("statistics", statisticsJson);
        if (restheart > 0)
            params.put("restHeart", String.valueOf(restheart));
        params.put("check_ts", checktime);
        // Signed with the private key that checkAppid stored. check_sum is added only after
        // hashing.
        String checksum = createCheckSum(params, (String) PrefUtil.readPreference("privatekey", ""));
        Debug.logV("checksum is ", checksum);
        params.put("check_sum", checksum);

        try {
            HttpRequest request = HttpRequest.post("https://api.sdk-server.example:8001/xiaoqu/sdk/up_data");
            request.connectTimeout(10000).readTimeout(10000);
            // form(params) sends the map as a URL-encoded form body. created() reads the response
            // code, so the request goes out here.
            request.form(params).created();
            int code = request.code();
            String uploadResult = request.body();
            // Success depends only on status 200. The body is just logged.
            if (code == 200) {
                Debug.logV("HttpUtil", "uploadResult " + uploadResult);
                callback.onComplete();
            } else {
                callback.onError(new Exception());
            }
        } catch (Exception e) {
            callback.onError(e);
        }
    }


    /**
     * Sends the firmware type and current version on a BleTask worker. A url in the parsed
     * response counts as a new version and is passed on with its message; no url means none is
     * available. Callbacks run on the worker thread.
     */
    public static void getNewFireWareVersion(final String type, final String version,final CheckUpdateCallback callback) {

        BleTask.workdRunnable(new Runnable() {
            public void run() {
                String checktime = createCheckTs();
                String scode = Keeper.getScode(AppContextUtil.getInstance());
                createCheckTs();

                // The same signing pattern as the other requests: scode, the call's own fields and
                // check_ts are hashed, then check_sum is appended.
                HashMap params = new HashMap();
                params.put("scode", scode);
                params.put("type",type);
                params.put("version",version);
                params.put("check_ts", checktime);
                String checksum = createCheckSum(params, (String) PrefUtil.readPreference("privatekey", ""));
                params.put("check_sum", checksum);
                try {
                    HttpRequest request = HttpRequest.post("https://api.sdk-server.example:8001/xiaoqu/sdk/up_data");
                    request.connectTimeout(10000).readTimeout(10000);
                    request.form(params).created();
                    int code = request.code();
                    String uploadResult = request.body();

                    if (code == 200) {
                        // Gson maps the body onto NewRomVersionResponse. Only url decides which
                        // callback fires.
                        NewRomVersionResponse result = new Gson().fromJson(uploadResult, NewRomVersionResponse.class);
                        if (result.url != null) {
                            callback.findNewVersion(result.url,result.message);
                        } else {
                            callback.noNewVersion();
                        }
                    } else {
                        callback.onError(new Exception());
                    }
                } catch (Exception e) {
                    callback.onError(e);
                }
            }
        });
    }

    /**
     * Fetches per-day statistics for a user, optionally from startDate onward. It stores a step
     * statistic and a sleep statistic for each day, then hands the cleaned JSON to the callback on
     * the worker thread.
     */
    public static void getStatisticsData(final String uid, final String startDate, final HttpTaskCallback callback) {
        BleTask.workdRunnable(new Runnable() {
            public void run() {
                String checkTs = createCheckTs();
                String scode = Keeper.getScode(AppContextUtil.getInstance());
                createCheckTs();

                HashMap params = new HashMap();
                params.put("scode", scode);
                params.put("u_id", uid);
                // start_date is sent and signed only when the caller supplies it.
                if (startDate != null)
                    params.put("start_date", startDate);
                params.put("check_ts", checkTs);
                String checksum = createCheckSum(params, (String) PrefUtil.readPreference("privatekey", ""));
                params.put("check_sum", checksum);
                try {
                    HttpRequest request = HttpRequest.post("https://api.sdk-server.example:8001/xiaoqu/sdk/get_statistics_data");
                    request.connectTimeout(10000).readTimeout(10000);
                    request.form(params).created();
                    int code = request.code();
                    String strRes = request.body();
                    // Removes every backslash, then turns "{ into { and "} into }, so objects sent
                    // as quoted strings parse as objects. For example {"a":"{\"b\":1}"} becomes
                    // {"a":"{"b":1}"}, then {"a":{"b":1}"}, then {"a":{"b":1}}.
                    final String resultJson = strRes.replaceAll("\\\\", "").
                            replaceAll("\"\\{", "\\{").
                            replaceAll("\"\\}", "\\}");

                    // The logged URL shows the parameters in GET form for debugging, while the
                    // real request was a form POST.
                    Debug.logI(TAG, "URL:https://api.sdk-server.example:8001/xiaoqu/sdk/get_statistics_data?" + getHttpGetRequestParams(params));
                    Debug.logI(TAG, resultJson);
                    if (code == 200) {
                        SyncStatisticDataResponse result = new Gson().fromJson(resultJson, SyncStatisticDataResponse.class);
                        List<StatisStepRecord> stepRecordList = new ArrayList<>();
                        List<StatisSleepRecord> sleepRecordList = new ArrayList<>();
                        StatisStepRecord oneStepRecord;
                        StatisSleepRecord oneSleepRecord;
                        // Each day's ymd is turned into a unit time ts, and both records use the
                        // row id uid followed by ts. For uid "u1" and ts 1500000000 the id is
                        // "u11500000000".
                        for (DateStaticData data : result.all_data) {
                            int ts = DateTimeUtil.getUnitTimeByStringTimeYmd(data.ymd);
                            String id = uid + ts;
                            oneStepRecord = new StatisStepRecord(id, "", ts, data.step, data.sportDuration, 1, uid);
                            oneSleepRecord = new StatisSleepRecord(id, "", ts, data.deepDuration, data.simpleDuration, 1, uid,data.standardHeart);
                            stepRecordList.add(oneStepRecord);
                            sleepRecordList.add(oneSleepRecord);
                        }
                        // Both lists are saved before onResponse, so a callback that reads the
                        // database sees the new rows.
                        StatisStepRecordOp.saveStepRecordList(stepRecordList);
                        StatisSleepRecordOp.saveSleepRecordList(sleepRecordList);
                        callback.onResponse(resultJson);

                    } else {
                        callback.onFail("error");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Failures, including a null all_data, are reported with the exception message
                    // on the worker thread.
                    callback.onFail(e.getMessage());
                }
            }
        });
    }


    /**
     * Fetches raw records between startDate and stopDate. dataType chooses the parsing: "step",
     * "sleep" or "heart". Any other value stores nothing but still reports the response.
     */
    public static void getSportSleepInfoByDate(final String uid, final String startDate, final String stopDate, final String dataType,final HttpTaskCallback callback) {
        BleTask.workdRunnable(new Runnable() {
            public void run() {
                String checktime = createCheckTs();
                String scode = Keeper.getScode(AppContextUtil.getInstance());
                createCheckTs();

                HashMap params = new HashMap();
                params.put("scode", scode);
                params.put("start_date",startDate);
                params.put("stop_date",stopDate);
                params.put("u_id", uid);
                params.put("type",dataType);
                params.put("check_ts", checktime);
                String checksum = createCheckSum(params, (String) PrefUtil.readPreference("privatekey", ""));
                params.put("check_sum", checksum);
                try {
                    HttpRequest request = HttpRequest.post("https://api.sdk-server.example:8001/xiaoqu/sdk/get_data");
                    request.connectTimeout(10000).readTimeout(10000);
                    request.form(params).created();
                    int code = request.code();
                    String strRes = request.body();
                    Debug.logI(TAG,strRes);
                    // This cleanup removes backslashes and the quotes before }, [ and ], but
                    // leaves "{ untouched. Quoted arrays such as "[...]" become real arrays.
                    final String resultJson = strRes.replaceAll("\\\\","").replaceAll("\"\\}","\\}").replaceAll("\"\\[","\\[").replaceAll("\"\\]","\\]");

                    Debug.logI(TAG,"URL:https://api.sdk-server.example:8001/xiaoqu/sdk/get_data?" + getHttpGetRequestParams(params));
                    Debug.logI(TAG+"handle",resultJson);
                    Debug.logI(TAG,code+dataType);
                    if(code == 200) {
                        Gson gson = new Gson();
                        if(dataType.equals("step")){
                            SyncStepDataInfoResponse result = gson.fromJson(resultJson,SyncStepDataInfoResponse.class);
                            Debug.logI(TAG,result.toString());
                            List<StepRecord> stepRecordList = new ArrayList<>();
                            StepRecord oneStepRecord;
                            for (OneDateStepDataInfo oneDateStepDataInfo : result.all_data) {
                                String devid = oneDateStepDataInfo.devid;
                                int ts = DateTimeUtil.getUnitTimeByStringTimeYmd(oneDateStepDataInfo.ymd);
                                for (UploadStepBean uploadStepBean : oneDateStepDataInfo.data) {
                                    int startTime = uploadStepBean.start_ts;
                                    int stopTime = uploadStepBean.stop_ts;
                                    int stepValue = uploadStepBean.step;
                                    // The row key is uid followed by start_ts, so saving the same
                                    // interval again produces the same key.
                                    oneStepRecord = new StepRecord(uid + String.valueOf(startTime), devid, ts, startTime, stopTime, stepValue, 1, uid);
                                    stepRecordList.add(oneStepRecord);
                                }
                            }
                            StepRecordOp.saveStepRecordList(stepRecordList);
                        }else if(dataType.equals("sleep")){
                            SyncSleepDataInfoResponse result = gson.fromJson(resultJson,SyncSleepDataInfoResponse.class);
                            List<SleepRecord> sleepRecordList = new ArrayList<>();
                            SleepRecord  oneSleepRecord;
                            for (OneDateSleepDataInfo oneDateSleepDataInfo : result.all_data) {
                                String devid = oneDateSleepDataInfo.devid;
                                int ts = DateTimeUtil.getUnitTimeByStringTimeYmd(oneDateSleepDataInfo.ymd);
                                for (UploadSleepBean uploadSleepBean : oneDateSleepDataInfo.data) {
                                    int startTime = uploadSleepBean.start_ts;
                                    int stopTime = uploadSleepBean.stop_ts;
                                    int quality = uploadSleepBean.quality;
                                    // Sleep rows use the same key scheme, uid plus start_ts, and
                                    // the day ts comes from ymd as for steps.
                                    oneSleepRecord = new SleepRecord(uid + String.valueOf(startTime), devid, ts, startTime, stopTime, quality, 1, uid);
                                    sleepRecordList.add(oneSleepRecord);
                                }
                            }
                            SleepRecordOp.saveSleepRecordList(sleepRecordList);
                        }else if(dataType.equals("heart")){
                            SyncHeartDataInfoResponse result = gson.fromJson(resultJson,SyncHeartDataInfoResponse.class);
                            List<HeartRateRecord> heartRateRecordList = new ArrayList<>();
                            HeartRateRecord oneHeartRecord;
                            for (OneDateHeartDataInfo oneDateHeartDataInfo : result.all_data) {
                                String devid = oneDateHeartDataInfo.devid;
                                int ts = DateTimeUtil.getUnitTimeByStringTimeYmd(oneDateHeartDataInfo.ymd);
                                // One Calendar per day, set to that ymd. Each heart entry below
                                // overwrites only hour, minute and second, so the date part stays
                                // the same.
                                Calendar calendar = DateTimeUtil.getCalendarByStringTimeYmd(oneDateHeartDataInfo.ymd);

                                for (UploadHeartBean uploadSleepBean : oneDateHeartDataInfo.data) {
                                    // off_ts is taken as seconds into the day. For 3725: hour
                                    // 3725/3600 = 1, minute 3725/60 % 60 = 2, second 3725 % 60 =
                                    // 5, which gives 01:02:05.
                                    int hearttime = uploadSleepBean.off_ts;
                                    int heartvalue = uploadSleepBean.heart;
                                    // The key joins uid, the day ts and the offset, so entries at
                                    // the same offset on different days get different keys.
                                    String rowKey = uid + String.valueOf(ts) + hearttime;
                                    int hour = hearttime / 3600;
                                    int min = hearttime / 60 % 60;
                                    int sec = hearttime % 60;
                                    calendar.set(Calendar.HOUR_OF_DAY,hour);
                                    calendar.set(Calendar.MINUTE,min);
                                    calendar.set(Calendar.SECOND,sec);
                                    long millseconds = calendar.getTimeInMillis();
                                    // Milliseconds are divided by 1000 to get epoch seconds,
                                    // stored next to the day ts and the offset.
                                    int timeStamp = (int) (millseconds/1000);

                                    oneHeartRecord = new HeartRateRecord(rowKey, devid, ts, hearttime, heartvalue, 1, uid,timeStamp);
                                    heartRateRecordList.add(oneHeartRecord);
                                }
                            }
                            HeartRateRecordOp.saveHeartRateRecordList(heartRateRecordList);
                        }
                        // Here, unlike getStatisticsData, both success and failure are posted to
                        // the SDK manager's handler after the records are saved.
                        AceBandSDKManager.getInstance().getmHandler().post(new Runnable() {
                            public void run() {
                                callback.onResponse(resultJson);
                            }
                        });

                    } else {
                        AceBandSDKManager.getInstance().getmHandler().post(new Runnable() {
                            public void run() {
                                callback.onFail("error");
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AceBandSDKManager.getInstance().getmHandler().post(new Runnable() {
                        public void run() {
                            callback.onFail("error");
                        }
                    });
                }
            }
        });
    }

    /**
     * Asks the server for the resting heart data of a user on one date. The cleaned JSON goes
     * straight to the callback and nothing is stored.
     */
    public static void getRestHeart(final String uid, final String dateTime,final HttpTaskCallback callback) {

        BleTask.workdRunnable(new Runnable() {
            public void run() {
                String checktime = createCheckTs();
                String scode = Keeper.getScode(AppContextUtil.getInstance());
                createCheckTs();

                HashMap params = new HashMap();
                params.put("scode", scode);
                params.put("date",dateTime);
                params.put("u_id", uid);
                params.put("check_ts", checktime);
                String checksum = createCheckSum(params, (String) PrefUtil.readPreference("privatekey", ""));
                params.put("check_sum", checksum);
                try {
                    HttpRequest request = HttpRequest.post("https://api.sdk-server.example:8001/xiaoqu/sdk/get_restHeart_data");
                    request.connectTimeout(10000).readTimeout(10000);
                    request.form(params).created();
                    int code = request.code();
                    String strRes = request.body();

                    // Applies all five cleanup replacements: backslashes, and the quotes before {,
                    // }, [ and ].
                    final String resultJson = strRes.replaceAll("\\\\","").replaceAll("\"\\{","\\{").replaceAll("\"\\}","\\}").replaceAll("\"\\[","\\[").replaceAll("\"\\]","\\]");
                    Debug.logI(TAG,resultJson);
                    if (code == 200) {
                        // The success callback runs directly on the worker thread, while failures
                        // are posted to the handler.
                        callback.onResponse(resultJson);
                    }else{
                        AceBandSDKManager.getInstance().getmHandler().post(new Runnable() {
                            public void run() {
                                callback.onFail("error");
                            }
                        });
                    }
                }catch(Exception e){
                    e.printStackTrace();
                    AceBandSDKManager.getInstance().getmHandler().post(new Runnable() {
                        public void run() {
                            callback.onFail("error");
                        }
                    });
                }
            }
        });
    }

    /**
     * Asks which dates have server data for the user. Only scode, u_id and check_ts are signed and
     * sent.
     */
    public static void getServerHasDataDate(final String uid,final HttpTaskCallback callback){
        BleTask.workdRunnable(new Runnable() {
            public void run() {
                String checkTs = createCheckTs();
                String scode = Keeper.getScode(AppContextUtil.getInstance());
                createCheckTs();
                HashMap params = new HashMap();
                params.put("scode", scode);
                params.put("u_id",uid);
                params.put("check_ts", checkTs);
                String checksum = createCheckSum(params, (String) PrefUtil.readPreference("privatekey",""));
                params.put("check_sum", checksum);
                try {
                    HttpRequest request = HttpRequest.post("https://api.sdk-server.example:8001/xiaoqu/sdk/get_hasdata_date");
                    request.connectTimeout(10000).readTimeout(10000);
                    request.form(params).created();
                    int code = request.code();
                    String strRes = request.body();
                    // Only backslashes and "{ are cleaned here; "} is left as it is.
                    final String resultJson = strRes.replaceAll("\\\\","").replaceAll("\"\\{","\\{");

                    Debug.logI(TAG,"URL:https://api.sdk-server.example:8001/xiaoqu/sdk/get_hasdata_date?" + getHttpGetRequestParams(params));
                    Debug.logI(TAG,resultJson);
                    if (code == 200) {
                        AceBandSDKManager.getInstance().getmHandler().post(new Runnable() {
                            public void run() {
                                callback.onResponse(resultJson);
                            }
                        });
                    }else{
                        AceBandSDKManager.getInstance().getmHandler().post(new Runnable() {
                            public void run() {
                                callback.onFail("error");
                            }
                        });
                    }
                }catch(Exception e){
                    e.printStackTrace();
                    AceBandSDKManager.getInstance().getmHandler().post(new Runnable() {
                        public void run() {
                            callback.onFail("error");
                        }
                    });
                }
            }
        });
    }

    /**
     * Sends a new daily step target for the user, together with the current date-time. Both are
     * included in the signature.
     */
    public static void changeTargetSteps(final String uid,final int targetSteps,final HttpTaskCallback callback){
        BleTask.workdRunnable(new Runnable() {
            public void run() {
                String checkTs = createCheckTs();
                String scode = Keeper.getScode(AppContextUtil.getInstance());
                createCheckTs();
                HashMap params = new HashMap();
                params.put("scode", scode);
                params.put("u_id",uid);
                params.put("check_ts", checkTs);
                // The int target is sent as its decimal string, the same form that was hashed.
                params.put("target_step",String.valueOf(targetSteps));
                params.put("date",DateTimeUtil.getCurretnDateTime());
                String checksum = createCheckSum(params, (String) PrefUtil.readPreference("privatekey",""));
                params.put("check_sum", checksum);
                try {
                    HttpRequest request = HttpRequest.post("https://api.sdk-server.example:8001/xiaoqu/sdk/change_sport_target");
                    request.connectTimeout(10000).readTimeout(10000);
                    request.form(params).created();
                    int code = request.code();
                    String strRes = request.body();
                    // Removes backslashes and the quotes before { and } before the JSON is passed
                    // on through the handler.
                    final String resultJson = strRes.replaceAll("\\\\","").replaceAll("\"\\{","\\{").replaceAll("\"\\}","\\}");

                    Debug.logI(TAG,"URL:https://api.sdk-server.example:8001/xiaoqu/sdk/change_sport_target?" + getHttpGetRequestParams(params));
                    Debug.logI(TAG,resultJson);
                    if (code == 200) {
                        AceBandSDKManager.getInstance().getmHandler().post(new Runnable() {
                            public void run() {
                                callback.onResponse(resultJson);
                            }
                        });
                    }else{
                        AceBandSDKManager.getInstance().getmHandler().post(new Runnable() {
                            public void run() {
                                callback.onFail("error");
                            }
                        });
                    }
                }catch(Exception e){
                    e.printStackTrace();
                    AceBandSDKManager.getInstance().getmHandler().post(new Runnable() {
                        public void run() {
                            callback.onFail("error");
                        }
                    });
                }
            }
        });
    }

    /**
     * Derives a stable phone id from hashes of the device id, the SIM serial and ANDROID_ID,
     * formatted as a UUID string.
     */
    private static String getPhoneId() {
        String uuid;
        try {
            TelephonyManager tm = (TelephonyManager) AppContextUtil.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
            // Prefixing with "" turns a null return into the text "null", so hashCode() below
            // never meets null.
            String tmDevice = "" + tm.getDeviceId();
            String tmSerial = "" + tm.getSimSerialNumber();
            String androidId = "" + Settings.Secure.getString(AppContextUtil.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
            long apId = androidId.hashCode();
            long dId = tmDevice.hashCode();
            long sId = tmSerial.hashCode();
            // The high 64 bits are the ANDROID_ID hash. The low 64 bits are the device-id hash
            // shifted into the upper half, ORed with the SIM-serial hash.
            uuid = new UUID(apId, (dId << 32) | sId).toString();
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, for example a SecurityException from the telephony calls when the
            // permission is missing, falls back to this fixed id.
            uuid = "10000";
        }
        Log.d("debug", "uuid=" + uuid);
        return uuid;
    }


    private static String getPhoneOs() {
        String phoneInfo;
        // Joins the device model and the OS release with a comma, in the form MODEL,RELEASE.
        phoneInfo = android.os.Build.MODEL + "," + android.os.Build.VERSION.RELEASE;
        return phoneInfo;
    }

    /**
     * Used only for the debug URL logs. It joins entries with & in the map's iteration order and
     * does not URL-encode them.
     */
    private static String getHttpGetRequestParams(Map<String, String> paramMap) {
        StringBuffer paramsBuffer = new StringBuffer();
        boolean isFirstFlag = true;
        for (Map.Entry<String, String> entry : paramMap.entrySet()) {
            if (!isFirstFlag) {
                paramsBuffer.append("&");
            }
            paramsBuffer.append(entry.getKey() + "=" + entry.getValue());
            isFirstFlag = false;
        }
        return paramsBuffer.toString();
    }

}
