/*
 * Checks how per-time detail rows for activity, sleep quality and cardio are stored and summed
 * into their day rows after a fresh login. Activity details attach only to an activity day that
 * already exists, while sleep and cardio days come from their details alone. Details are keyed by
 * their exact time, so a resend for a stored time replaces that row, and the day's figures follow
 * the replacement. Day collections spread a day's activity details into 24 hourly entries.
 */
package com.mivivio.watches.app.model.database;

import static com.mivivio.watches.app.model.database.DataSession.at;
import static com.mivivio.watches.app.model.database.DataSession.day;
import static com.mivivio.watches.app.model.database.DataSession.em;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.mivivio.watches.app.model.collection.ActivityDetailCollection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Date;

import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
public class DayDataTest {

    private static final long MINUTE = 60000L;

    /** As a watch sync stores a day: the day opened, its 15-minute blocks, then its totals. */
    @Test
    public void dayActivityIsStoredFromItsDetailsAndTotalled() throws Exception {
        Realm realm = DataSession.login();
        Date day = day(2024, 3, 5);
        // The day is opened with zero totals and no standing hours, so the details below have a
        // day to join.
        em.activityDayRepository.newActivityDay(realm, day, 0, 0.0, 0.0, null);
        em.activityDetailRepository.newActivityDetail(realm, at(2024, 3, 5, 8, 0), 15L, 1000, 70000.0, 4000.0);
        em.activityDetailRepository.newActivityDetail(realm, at(2024, 3, 5, 8, 15), 15L, 500, 35000.0, 2000.0);
        em.activityDetailRepository.newActivityDetail(realm, at(2024, 3, 5, 13, 30), 15L, 2000, 140000.0, 8000.0);
        // Called again for the same day, this updates the stored row instead of adding one.
        // Afterwards the day has 3500 steps and 2 standing hours and keeps all three details.
        em.activityDayRepository.newActivityDay(realm, day, 3500, 245000.0, 14000.0, 2);

        ActivityDay stored = em.activityDayRepository.getActivityDay(realm, day);
        assertEquals(3500, (int) stored.getSteps());
        assertEquals(2, (int) stored.getStandingHours());
        assertEquals(3, stored.getActivityDetails().size());
        // The day collection totals the details themselves: 1000 + 500 + 2000 = 3500 steps and
        // 70000 + 35000 + 140000 = 245000 distance.
        ActivityDetailCollection details = em.activityDayRepository.getDayCollection(realm, day);
        assertEquals(3500, (int) details.getTotalSteps());
        assertEquals(245000.0, details.getTotalDistance(), 0.001);
        // There is one entry per hour. 8:00 and 8:15 both fall into hour 8 (1000 + 500 steps, 4000
        // + 2000 calories), 13:30 falls into hour 13, and hours without details are zero.
        ArrayList<ActivityDetail> hours = details.getFilledArray();
        assertEquals(24, hours.size());
        assertEquals(1500, (int) hours.get(8).getSteps());
        assertEquals(6000.0, hours.get(8).getCalories(), 0.001);
        assertEquals(2000, (int) hours.get(13).getSteps());
        assertEquals(0, (int) hours.get(12).getSteps());
    }

    @Test
    public void sleepQualityAndCardioDayTotalsComeFromTheirDetails() throws Exception {
        Realm realm = DataSession.login();
        Date day = day(2024, 3, 6);
        // No day row is written here. The last argument sets the kind, which the asserts below
        // count as 0 deep, 1 light and 2 awake.
        em.sleepQualityDetailRepository.newSleepQualityDetail(realm, at(2024, 3, 6, 1, 0), 60 * MINUTE, 0, 0);
        em.sleepQualityDetailRepository.newSleepQualityDetail(realm, at(2024, 3, 6, 2, 0), 90 * MINUTE, 180, 1);
        em.sleepQualityDetailRepository.newSleepQualityDetail(realm, at(2024, 3, 6, 3, 30), 10 * MINUTE, 0, 2);
        em.cardioDetailRepository.newCardioDetail(realm, at(2024, 3, 6, 9, 0), 60);
        em.cardioDetailRepository.newCardioDetail(realm, at(2024, 3, 6, 9, 10), 75);
        em.cardioDetailRepository.newCardioDetail(realm, at(2024, 3, 6, 9, 20), 91);

        SleepQualityDay sleep = em.sleepQualityDayRepository.getSleepQualityDay(realm, day);
        assertEquals(60 * MINUTE, (long) sleep.getDeep());
        assertEquals(90 * MINUTE, (long) sleep.getLight());
        assertEquals(10 * MINUTE, (long) sleep.getAwake());
        // The duration includes awake time: 60 + 90 + 10 = 160 minutes.
        assertEquals(160 * MINUTE, (long) sleep.getDuration());
        CardioDay cardio = em.cardioDayRepository.getCardioDay(realm, day);
        // The rate is the integer mean of the samples: (60 + 75 + 91) / 3 = 75.33, read back as
        // 75.
        assertEquals(75, (int) cardio.getRate());
        assertEquals(60, (int) cardio.getMin());
        assertEquals(91, (int) cardio.getMax());
    }

    /** A detail is kept per exact time: sent again it replaces, and the day is recomputed. */
    @Test
    public void detailsResentForTheSameTimeReplaceTheStoredOnes() throws Exception {
        Realm realm = DataSession.login();
        Date day = day(2024, 3, 7);
        em.sleepQualityDetailRepository.newSleepQualityDetail(realm, at(2024, 3, 7, 2, 0), 90 * MINUTE, 0, 1);
        // This has the same time as the previous detail, so it replaces it. The day ends with one
        // detail: 30 minutes deep and no light.
        em.sleepQualityDetailRepository.newSleepQualityDetail(realm, at(2024, 3, 7, 2, 0), 30 * MINUTE, 0, 0);
        em.cardioDetailRepository.newCardioDetail(realm, at(2024, 3, 7, 9, 0), 60);
        em.cardioDetailRepository.newCardioDetail(realm, at(2024, 3, 7, 9, 10), 80);
        // This replaces the 60 at 9:00, leaving 70 and 80, so the min is 70 and the rate is (70 +
        // 80) / 2 = 75.
        em.cardioDetailRepository.newCardioDetail(realm, at(2024, 3, 7, 9, 0), 70);

        SleepQualityDay sleep = em.sleepQualityDayRepository.getSleepQualityDay(realm, day);
        assertEquals(1, sleep.getSleepQualityDetails().size());
        assertEquals(30 * MINUTE, (long) sleep.getDeep());
        assertEquals(0L, (long) sleep.getLight());
        CardioDay cardio = em.cardioDayRepository.getCardioDay(realm, day);
        assertEquals(2, cardio.getCardioDetails().size());
        assertEquals(70, (int) cardio.getMin());
        assertEquals(75, (int) cardio.getRate());
    }

    /**
     * Activity details need their day stored first; one resent for the same time replaces the
     * stored one, except a stored zero-duration one, which the new values are added to.
     */
    @Test
    public void activityDetailsJoinTheirStoredDay() throws Exception {
        Realm realm = DataSession.login();
        // No activity day exists yet for 8 March, so the detail is not stored and null comes back.
        assertNull(em.activityDetailRepository.newActivityDetail(realm, at(2024, 3, 8, 10, 0), 15L, 100, 1.0, 1.0));
        em.activityDayRepository.newActivityDay(realm, day(2024, 3, 8), 0, 0.0, 0.0, null);
        em.activityDetailRepository.newActivityDetail(realm, at(2024, 3, 8, 10, 0), 15L, 100, 1.0, 1.0);
        // The stored 10:00 detail has a 15-minute duration, so the new values replace the old
        // ones: 300 steps, not 100 + 300.
        ActivityDetail replaced = em.activityDetailRepository.newActivityDetail(realm, at(2024, 3, 8, 10, 0), 15L, 300, 3.0, 3.0);
        // This is stored with a null duration, so the next detail for 11:00 adds to it instead of
        // replacing it.
        em.activityDetailRepository.newActivityDetail(realm, at(2024, 3, 8, 11, 0), null, 40, 1.0, 1.0);
        // 40 + 60 = 100 steps, and the detail takes the 15-minute duration of the new values.
        ActivityDetail added = em.activityDetailRepository.newActivityDetail(realm, at(2024, 3, 8, 11, 0), 15L, 60, 2.0, 2.0);

        assertEquals(300, (int) replaced.getSteps());
        assertEquals(100, (int) added.getSteps());
        assertEquals(15L, (long) added.getDuration());
        // The resends at 10:00 and 11:00 left one detail each.
        assertEquals(2, em.activityDayRepository.getActivityDay(realm, day(2024, 3, 8)).getActivityDetails().size());
    }
}
