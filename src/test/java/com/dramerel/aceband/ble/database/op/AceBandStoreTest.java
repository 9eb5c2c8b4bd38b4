/*
 * Robolectric tests of the band's local store: step, sleep, heart-rate and daily statistic records
 * saved and read back through the Op helpers, week reports under a Monday-first locale, a day's
 * sleep split into night and nap, and the resting heart rate. Each test instance draws a random
 * uid, so queries by uid see only that test's records. at() turns local March 2024 times into Unix
 * seconds for every timestamp.
 */
package com.dramerel.aceband.ble.database.op;

import static org.junit.Assert.assertEquals;

import com.dramerel.aceband.ble.database.entity.DaySleepInfo;
import com.dramerel.aceband.ble.database.entity.HeartRateRecord;
import com.dramerel.aceband.ble.database.entity.SleepRecord;
import com.dramerel.aceband.ble.database.entity.StaticHeartRateRecord;
import com.dramerel.aceband.ble.database.entity.StatisSleepRecord;
import com.dramerel.aceband.ble.database.entity.StatisStepRecord;
import com.dramerel.aceband.ble.database.entity.StepRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Robolectric provides Android framework classes off device.
 */
@RunWith(RobolectricTestRunner.class)
public class AceBandStoreTest {

    /**
     * JUnit builds a new instance per test, so each test gets its own uid; it also prefixes record
     * ids so ids don't collide across tests.
     */
    private final String uid = UUID.randomUUID().toString();

    /** Unix seconds of a local time on March 2024. */
    private static int at(int day, int hour, int minute) {
        // Calendar months are zero-based, so 2 is March, in the default time zone; at(5, 8, 0) is
        // 08:00 on March 5, divided down to seconds.
        return (int) (new GregorianCalendar(2024, 2, day, hour, minute).getTimeInMillis() / 1000);
    }

    private SleepRecord sleep(int dayOfRecord, int start, int end, int quality) {
        // The id is uid plus the start second, and the record's day is midnight of dayOfRecord.
        return new SleepRecord(uid + start, "band", at(dayOfRecord, 0, 0), start, end, quality, 0, uid);
    }

    /** What a band sync writes, read back as the SDK's queries read it. */
    @Test
    public void storeSavesAndReadsBackStepsSleepHeartRateAndStatistics() {
        int day = at(5, 0, 0);
        // Two one-minute step records on March 5, with 120 and 80 steps.
        StepRecordOp.saveStepRecordList(Arrays.asList(
                new StepRecord(uid + at(5, 8, 0), "band", day, at(5, 8, 0), at(5, 8, 1), 120, 0, uid),
                new StepRecord(uid + at(5, 8, 1), "band", day, at(5, 8, 1), at(5, 8, 2), 80, 0, uid)));
        // Saved out of order, 01:01 before 01:00, so the reads below check they come back sorted
        // by start time.
        SleepRecordOp.saveSleepRecordList(Arrays.asList(sleep(5, at(5, 1, 1), at(5, 1, 2), 1), sleep(5, at(5, 1, 0), at(5, 1, 1), 2)));
        // Readings at 08:00, 08:10 and 08:20; the fourth argument is seconds into the day, 8 *
        // 3600 = 28800.
        HeartRateRecordOp.saveHeartRateRecordList(Arrays.asList(
                new HeartRateRecord(uid + 1, "band", day, 8 * 3600, 70, 0, uid, at(5, 8, 0)),
                new HeartRateRecord(uid + 2, "band", day, 8 * 3600 + 600, 72, 0, uid, at(5, 8, 10)),
                new HeartRateRecord(uid + 3, "band", day, 8 * 3600 + 1200, 70, 0, uid, at(5, 8, 20))));
        // The day's total, 200, matches the 120 + 80 of the step records.
        StatisStepRecordOp.saveStepRecordList(Arrays.asList(new StatisStepRecord(uid + day, "band", day, 200, 2, 0, uid)));
        StatisSleepRecordOp.saveSleepRecordList(Arrays.asList(new StatisSleepRecord(uid + day, "band", day, 1, 1, 0, uid, 0)));

        List<StepRecord> steps = StepRecordOp.loadStepRecordsByUidAndTime(uid, day, at(5, 23, 59));
        assertEquals(2, steps.size());
        // Only the sum is checked, so the order of step records is not asserted.
        assertEquals(200, steps.get(0).getStep() + steps.get(1).getStep());
        assertEquals(uid, steps.get(0).getUid());
        List<SleepRecord> sleeps = SleepRecordOp.loadSleepRecordsByUidAndTime(uid, day, at(5, 23, 59));
        assertEquals(at(5, 1, 0), sleeps.get(0).getStart_ts());
        assertEquals(1, sleeps.get(1).getQuality());
        // All three readings, including the one at 30000 = 8 * 3600 + 1200, fall in the range, so
        // both ends count.
        assertEquals(3, HeartRateRecordOp.loadHeartRateRecordsByUidAndTime(uid, day, 8 * 3600, 8 * 3600 + 1200).size());
        assertEquals(70, HeartRateRecordOp.querySleepAvgHearate(uid, at(5, 8, 0), at(5, 8, 20)));
        // Passing the same day as from and to selects that single day's row.
        StatisStepRecord stepDay = StatisStepRecordOp.loadStepRecordsByUidAndTime(uid, day, day).get(0);
        assertEquals(200, stepDay.getStep());
        assertEquals(uid, stepDay.getUid());
        assertEquals(1, StatisSleepRecordOp.loadSleepRecordsByUidAndTime(uid, day, day).get(0).getDeepDuration());
    }

    /** This week's reports, Sunday to Saturday, hold today's steps and sleep where weeks start on Monday. */
    @Test
    public void weekReportsHoldTodayWhereWeeksStartOnMonday() {
        // The default locale is kept and restored in finally so FRANCE does not leak into other
        // tests.
        Locale locale = Locale.getDefault();
        // FRANCE's calendar starts weeks on Monday; today must still fall within the week report.
        Locale.setDefault(Locale.FRANCE);
        try {
            Calendar c = Calendar.getInstance();
            // Truncates to today's local midnight; milliseconds are not cleared, but the division
            // by 1000 drops them.
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            int today = (int) (c.getTimeInMillis() / 1000);
            StepRecordOp.saveStepRecordList(Arrays.asList(new StepRecord(uid + today, "band", today, today, today + 60, 100, 0, uid)));
            SleepRecordOp.saveSleepRecordList(Arrays.asList(new SleepRecord(uid + today, "band", today, today, today + 3600, 2, 0, uid)));
            // One day with data gives a date count of 1.
            assertEquals(1, StepRecordOp.getWeekStepReport(uid).getDateCount());
            assertEquals(1, SleepRecordOp.getWeekSeepReport(uid).getDateCount());
        } finally {
            Locale.setDefault(locale);
        }
    }

    /**
     * A day's sleep runs from 17:00 the day before: the night until 12:00, the nap until 17:00;
     * quality 1 is light, 2 and up deep, in minutes.
     */
    @Test
    public void daySleepSplitsTheNightFromTheNap() {
        // Records at 16:00 on the 4th (before the window), 23:00 light, 00:00-02:00 deep,
        // 06:00-06:30 quality 3, 13:00-13:40 light nap, and 17:00 on the 5th (at the window end).
        SleepRecordOp.saveSleepRecordList(Arrays.asList(
                sleep(4, at(4, 16, 0), at(4, 16, 30), 1),
                sleep(4, at(4, 23, 0), at(4, 23, 30), 1),
                sleep(5, at(5, 0, 0), at(5, 2, 0), 2),
                sleep(5, at(5, 6, 0), at(5, 6, 30), 3),
                sleep(5, at(5, 13, 0), at(5, 13, 40), 1),
                sleep(5, at(5, 17, 0), at(5, 17, 30), 1)));

        // Window from 17:00 on the 4th to 17:00 on the 5th, night/nap split at 12:00, and midnight
        // of the 5th.
        DaySleepInfo info = SleepRecordOp.getDaySleepInfo(uid, at(4, 17, 0), at(5, 17, 0), at(5, 12, 0), at(5, 0, 0));
        // Deep 150 = 120 minutes from 00:00-02:00 plus 30 from 06:00-06:30.
        assertEquals(150, info.getDeepDuration());
        // Light 70 = 30 from 23:00-23:30 plus 40 from the nap; the 16:00 and 17:00 records are
        // left out.
        assertEquals(70, info.getLightDuration());
        // Night sleep starts at the first record in the window; morning wake is the end of the
        // last record before 12:00.
        assertEquals(at(4, 23, 0), info.getNightEenterSleepTime());
        assertEquals(at(5, 6, 30), info.getMorningWakeUpTime());
        assertEquals(at(5, 13, 0), info.getNoonEnterSleepTime());
        assertEquals(at(5, 13, 40), info.getNoonWakeUpTime());
        // The record end is the nap's end, so the record starting at 17:00 on the 5th is not
        // counted.
        assertEquals(at(5, 13, 40), info.getRecordEndTime());
    }

    /** The resting rate used to filter sleep is the latest measured one, 80 until one is. */
    @Test
    public void restingHeartRateIsTheLatestMeasured() {
        // A new uid has no resting rate yet, so the 80 fallback is returned.
        assertEquals(80, StaticHeartReateOp.getUserStaticHeartRate(uid));
        StaticHeartReateOp.insertStaticHeartRate(new StaticHeartRateRecord(uid + 1, at(4, 0, 0), 62, 0, uid));
        // 58 comes from the record with the later time, March 5, which is also the one inserted
        // last.
        StaticHeartReateOp.insertStaticHeartRate(new StaticHeartRateRecord(uid + 2, at(5, 0, 0), 58, 0, uid));
        assertEquals(58, StaticHeartReateOp.getUserStaticHeartRate(uid));
    }
}
