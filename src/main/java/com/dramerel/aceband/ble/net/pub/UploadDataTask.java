/*
 * doUpoadDevTask returns at once when no session code is stored; otherwise it queues work on
 * BleTask's worker. That work loads the user's unsynced step and heart records, groups each kind
 * by device and date, and calls upload once for every key found in either group, in key order.
 * upload turns the records into the cloud's beans and sends both lists in one HttpUtil.uploadData
 * request. Only when that request completes are the records marked synced and written back, so
 * records from a failed request stay unsynced and are sent again on a later call.
 */
package com.dramerel.aceband.ble.net.pub;

import com.dramerel.aceband.ble.bean.UploadHeartBean;
import com.dramerel.aceband.ble.bean.UploadStepBean;
import com.dramerel.aceband.ble.database.entity.HeartRateRecord;
import com.dramerel.aceband.ble.database.entity.StepRecord;
import com.dramerel.aceband.ble.database.op.HeartRateRecordOp;
import com.dramerel.aceband.ble.database.op.StepRecordOp;
import com.dramerel.aceband.ble.net.HttpUtil;
import com.dramerel.aceband.ble.net.UploadDataCallback;
import com.dramerel.aceband.ble.task.BleTask;
import com.dramerel.aceband.ble.util.AppContextUtil;
import com.dramerel.aceband.ble.util.Debug;
import com.dramerel.aceband.ble.util.Keeper;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Uploads to the SDK's cloud, after a watch sync, the step and heart-rate records not sent yet: one
 * request per device and day, whose records are marked synced once it is accepted. The cloud needs
 * the session code of the SDK authorisation; without one nothing is sent.
 */
public class UploadDataTask {

    public static void doUpoadDevTask(final String uid) {
        // Without a session code the cloud cannot be called, so no records are even loaded.
        if (Keeper.getScode(AppContextUtil.getInstance()).isEmpty())
            return;
        BleTask.workdRunnable(new Runnable() {
            public void run() {
                // Both keyed "devid|date".
                Map<String, List<StepRecord>> steps = new TreeMap<>();
                // TreeMap keeps keys in string order, e.g. "dev1|12345" before "dev1|12400" when
                // the dates have the same number of digits.
                Map<String, List<HeartRateRecord>> hearts = new TreeMap<>();
                // Records sharing devid and date go into one list, which becomes one request.
                for (StepRecord record : StepRecordOp.getNoSyncStepRecordsByUid(uid))
                    steps.computeIfAbsent(record.getDevid() + "|" + record.getDate(), k -> new ArrayList<>()).add(record);
                for (HeartRateRecord record : HeartRateRecordOp.getNoSyncHeartRateRecordsByUid(uid))
                    hearts.computeIfAbsent(record.getDevid() + "|" + record.getDate(), k -> new ArrayList<>()).add(record);
                // The union makes a day with only step or only heart records upload once, with an
                // empty list for the missing kind.
                Set<String> days = new TreeSet<>(steps.keySet());
                days.addAll(hearts.keySet());
                for (String day : days)
                    upload(day, steps.getOrDefault(day, new ArrayList<>()), hearts.getOrDefault(day, new ArrayList<>()));
            }
        });
    }

    private static void upload(String day, final List<StepRecord> steps, final List<HeartRateRecord> hearts) {
        List<UploadStepBean> stepBeans = new ArrayList<>();
        List<UploadHeartBean> heartBeans = new ArrayList<>();
        for (StepRecord record : steps) {
            UploadStepBean bean = new UploadStepBean();
            bean.start_ts = record.getStart_ts();
            bean.stop_ts = record.getEnd_ts();
            bean.step = record.getStep();
            stepBeans.add(bean);
        }
        for (HeartRateRecord record : hearts) {
            UploadHeartBean bean = new UploadHeartBean();
            bean.off_ts = record.getTs();
            bean.heart = record.getHeart();
            heartBeans.add(bean);
        }
        Gson gson = new Gson();
        // The key is split back on the literal "|" (escaped because split takes a regex) into
        // devid and date.
        String[] devAndDate = day.split("\\|");
        // An empty list is sent as null rather than "[]".
        HttpUtil.uploadData(devAndDate[0], Integer.parseInt(devAndDate[1]), steps.isEmpty() ? null : gson.toJson(stepBeans), null,
                hearts.isEmpty() ? null : gson.toJson(heartBeans), null, 0, new UploadDataCallback() {
                    @Override
                    public void onComplete() {
                        // Marking happens only here, after the cloud accepted the request.
                        for (StepRecord record : steps)
                            record.setIsSync(1);
                        for (HeartRateRecord record : hearts)
                            record.setIsSync(1);
                        StepRecordOp.updaetStepRecordList(steps);
                        HeartRateRecordOp.updateHeartRecordList(hearts);
                    }

                    @Override
                    public void onError(Exception e) {
                        // Nothing is marked, so these records are picked up again by the next
                        // doUpoadDevTask.
                        Debug.logV("UploadDataTask", "upload failed: " + e);
                    }
                });
    }
}
