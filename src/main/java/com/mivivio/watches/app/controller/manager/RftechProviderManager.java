/*
 * Copies health records from the watch's QueryProvider into Realm through the EntityManager
 * repositories, one stage after another: daily activity totals, per-day activity details,
 * sleep-quality details, then heart-rate details. Each stage starts only from the previous stage's
 * done callback, so stages never overlap, and the per-day detail queries run one day at a time by
 * recursion. The callback given to sync is shared state for the whole chain and is told done only
 * after the activity, sleep-quality and cardio day repositories are made definitive. Every write
 * opens a default Realm and closes it straight after.
 */
package com.mivivio.watches.app.controller.manager;

import android.util.Log;

import com.mivivio.watches._library.util.DateUtil;
import com.mivivio.watches.rftech.provider.HealthData;
import com.mivivio.watches.rftech.provider.HeartRateData;
import com.mivivio.watches.rftech.provider.QueryCallback;
import com.mivivio.watches.rftech.provider.QueryProvider;
import com.mivivio.watches.rftech.provider.SleepData;

import io.realm.Realm;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class RftechProviderManager {

    private final static String TAG = RftechProviderManager.class.getSimpleName();
    /**
     * Created on the first getInstance call and shared by every later caller.
     */
    private static RftechProviderManager instance;
    /**
     * Set by sync and read only at the end of the chain, in the cardio stage's done; a second sync
     * before the first finishes replaces it.
     */
    private QueryCallback queryCallback;

    public static RftechProviderManager getInstance() {
        if (instance == null) {
            instance = new RftechProviderManager();
        }

        return instance;
    }

    /**
     * Starts the chain; results go to Realm, and the callback hears only the final done.
     */
    public void sync(QueryCallback callback) {
        queryCallback = callback;
        queryActivityDays();
    }

    private void queryActivityDays() {
        QueryProvider.getInstance().queryActivity(new QueryCallback() {

            // Every reported day is kept here so done can request its details in turn; the list
            // belongs to this one anonymous callback.
            ArrayList<HealthData> healthDatas = new ArrayList<>();

            @Override
            public void newActivity(HealthData data) {
                healthDatas.add(data);
                try {
                    // The day is already in healthDatas, so if its date fails to parse its details
                    // are still queried, but no day row is written.
                    Date date = DateUtil.getDate(data.getDate());
                    Integer steps = data.getSteps();
                    // Distance is divided by 100 and calories multiplied by 10.0 before storing;
                    // for example raw distance 2500 and calorie 12 become 25.0 and 120.0.
                    Double distance = (double) (data.getDistance() / 100);
                    Double kcal = data.getCalorie() * 10.0;

                    Realm realm = Realm.getDefaultInstance();
                    EntityManager.getInstance().activityDayRepository.newActivityDay(realm, date, steps, distance, kcal, null);
                    realm.close();
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void done() {
                // With no days reported, the detail stage is skipped and the chain moves straight
                // to sleep.
                if (healthDatas.size() > 0) {
                    queryNextActivityDetails(healthDatas, 0);
                } else {
                    querySleepQualityDetails();
                }
            }
        });
    }

    /**
     * Requests details for the day at index i; callers keep i in range by checking the size first
     * (0 < size, then i + 1 < size), and done either recurses with i + 1 or moves on to sleep.
     */
    private void queryNextActivityDetails(ArrayList<HealthData> healthDatas, int i) {
        QueryProvider.getInstance().queryActivityDetail(healthDatas.get(i).getDate(), new QueryCallback() {

            // Buffered, because increments can only be worked out in done over the whole list in
            // delivery order.
            ArrayList<HealthData> healthDetails = new ArrayList<>();

            @Override
            public void newActivityDetail(HealthData data) {
                healthDetails.add(data);
            }

            @Override
            public void done() {
                // Detail values are cumulative; store only the increment of each entry
                Integer lastSteps = 0;
                Double lastDistance = 0.0;
                Double lastKcal = 0.0;

                for (HealthData data : healthDetails) {
                    try {
                        Date date = DateUtil.getDateTime(data.getDate() + " " + data.getStartTime());
                        // The running last* totals always equal the previous cumulative value; for
                        // example cumulative steps 100, 250, 250 give increments 100, 150 and 0.
                        Integer steps = data.getSteps() - lastSteps;
                        lastSteps += steps;
                        Double distance = data.getDistance() / 100 - lastDistance;
                        lastDistance += distance;
                        Double kcal = data.getCalorie() * 10.0 - lastKcal;
                        lastKcal += kcal;
                        // An entry with no growth in any measure is skipped; a drop in one measure
                        // is stored only if another measure grew.
                        if (steps > 0 || distance > 0 || kcal > 0) {
                            Realm realm = Realm.getDefaultInstance();
                            EntityManager.getInstance().activityDetailRepository.newActivityDetail(realm, date, null, steps, distance, kcal);
                            realm.close();
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                healthDetails = new ArrayList<>();
                if (i + 1 < healthDatas.size()) {
                    queryNextActivityDetails(healthDatas, i + 1);
                } else {
                    querySleepQualityDetails();
                }
            }
        });
    }

    /**
     * Groups sleep entries by their date string, writes them, and then starts the heart-rate
     * stage.
     */
    private void querySleepQualityDetails() {
        QueryProvider.getInstance().querySleepQualityDetails(new QueryCallback() {

            // Entries keep arrival order within a date, but dates are visited in HashMap order,
            // which is unspecified.
            HashMap<String, ArrayList<SleepData>> sleepHashmap = new HashMap<>();

            @Override
            public void newSleepQuality(SleepData data) {
                if (!sleepHashmap.containsKey(data.getDate())) {
                    sleepHashmap.put(data.getDate(), new ArrayList<SleepData>());
                }
                sleepHashmap.get(data.getDate()).add(data);
            }

            @Override
            public void done() {

                for (Map.Entry<String, ArrayList<SleepData>> entrySet : sleepHashmap.entrySet()) {
                    ArrayList<SleepData> data = entrySet.getValue();

                    // start indexes the last entry of this date that was fully written; its end
                    // time is what each later entry is checked against.
                    for (int i = 0, start = 0; i < data.size(); i++) {
                        try {

                            Date date = DateUtil.getDateTime(data.get(i).getDate() + " " + data.get(i).getStartTime());
                            // The scaled duration is added directly to Date.getTime below, so it
                            // must be in the same units.
                            Long duration = data.get(i).getDuration() * DateUtil.SECOND_TIME;
                            Date finalDate = (Date) date.clone();
                            finalDate.setTime(date.getTime() + duration);
                            int quality = data.get(i).getQuality();
                            int value;
                            // Quality 1 gives 2 times (duration + MINUTE_TIME) and quality 2 gives
                            // 11 times, with the sum cast to int before multiplying; any other
                            // quality gives 0.
                            switch (quality) {
                                case 1:
                                    value = 2 * (int) (duration + DateUtil.MINUTE_TIME);
                                    break;
                                case 2:
                                    value = 11 * (int) (duration + DateUtil.MINUTE_TIME);
                                    break;
                                default:
                                    value = 0;
                                    break;
                            }

                            // The first entry of each date is written whole, with no overlap check
                            // and no splitting.
                            if (i == 0) {

                                Realm realm = Realm.getDefaultInstance();
                                EntityManager.getInstance().sleepQualityDetailRepository.newSleepQualityDetail(realm, date, duration, value, quality);
                                realm.close();

                            } else {

                                Date lastSleepRegister = new Date();
                                Date startRecordDate = DateUtil.getDateTime(data.get(start).getDate() + " " + data.get(start).getStartTime());
                                // End of the reference entry, worked out as its start time plus
                                // its scaled duration.
                                lastSleepRegister.setTime(startRecordDate.getTime() + data.get(start).getDuration() * DateUtil.SECOND_TIME);

                                // An entry that begins before that end is dropped, and start stays
                                // where it was.
                                if (!lastSleepRegister.after(date)) {

                                    Log.d(TAG, "SAVE " + data.get(i).getDate() + " " + data.get(i).getStartTime());
                                    // Split the period into half-hour slots
                                    Date current = (Date) date.clone();
                                    // Splits the entry at each :30 and each full hour; for example
                                    // 01:10 lasting 50 minutes is written as 01:10–01:30 and then
                                    // 01:30–02:00.
                                    while (true) {
                                        Date currentFinal;
                                        if (Integer.valueOf(Integer.parseInt(DateUtil.formatDate(current, "mm"))) < 30) {
                                            currentFinal = DateUtil.getDateTime(DateUtil.formatDate(current, "yyyy-M-d HH:30:ss"));
                                        } else {
                                            currentFinal = DateUtil.getDateTime(DateUtil.formatDate(current, "yyyy-M-d " + (Integer.valueOf(Integer.parseInt(DateUtil.formatDate(current, "HH")) + 1)) + ":00:ss"));
                                        }

                                        Long slotDuration = currentFinal.getTime() - current.getTime();
                                        // The last piece is capped at the time left, so the pieces
                                        // add up to the entry's duration and the loop stops when
                                        // it reaches exactly zero.
                                        if (slotDuration > duration)
                                            slotDuration = duration;

                                        Realm realm = Realm.getDefaultInstance();
                                        EntityManager.getInstance().sleepQualityDetailRepository.newSleepQualityDetail(realm, current, slotDuration, value, quality);
                                        realm.close();

                                        duration -= slotDuration;
                                        if (duration == 0) {
                                            // start moves to this entry only after it is fully
                                            // written.
                                            start = i;
                                            break;
                                        }
                                        current = currentFinal;
                                    }
                                }
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                            // A parse failure abandons the rest of this date's entries; the other
                            // dates are still processed.
                            break;
                        }
                    }
                }

                // Runs even when no sleep entries arrived.
                queryCardioDetails();

            }
        });
    }

    /**
     * Heart-rate samples are written one by one as they arrive, with no buffering.
     */
    private void queryCardioDetails() {
        QueryProvider.getInstance().queryCardioDetails(new QueryCallback() {
            @Override
            public void newCardio(HeartRateData data) {
                try {
                    Realm realm = Realm.getDefaultInstance();
                    Date date = DateUtil.getDateTime(data.getDate() + " " + data.getStartTime());
                    // Each sample is stored at its date and start time with the value from
                    // getNumber.
                    EntityManager.getInstance().cardioDetailRepository.newCardioDetail(realm, date, data.getNumber());
                    realm.close();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void done() {
                // Runs once all four stages are done; the three day repositories are finalised
                // before the sync caller is told.
                Realm realm = Realm.getDefaultInstance();
                EntityManager.getInstance().activityDayRepository.makeDefinitive(realm);
                EntityManager.getInstance().sleepQualityDayRepository.makeDefinitive(realm);
                EntityManager.getInstance().cardioDayRepository.makeDefinitive(realm);
                realm.close();
                queryCallback.done();
            }

        });
    }

}
