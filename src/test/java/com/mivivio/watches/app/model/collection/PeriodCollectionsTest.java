/*
 * Checks the week and month collections the repositories build from stored rows. After a fresh
 * login, activity, sleep, cardio and sport rows are written around the week of 4 to 10 March 2024.
 * The week and month collections are then read back, and their totals, averages and filled arrays
 * are checked. Rows on 29 February and 11 March fall outside the week, so the week totals show
 * where its bounds lie.
 */
package com.mivivio.watches.app.model.collection;

import static com.mivivio.watches.app.model.database.DataSession.at;
import static com.mivivio.watches.app.model.database.DataSession.day;
import static com.mivivio.watches.app.model.database.DataSession.em;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.mivivio.watches.app.model.database.ActivityDay;
import com.mivivio.watches.app.model.database.DataSession;
import com.mivivio.watches.app.model.database.SportDay;
import com.mivivio.watches.app.model.database.SportDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
public class PeriodCollectionsTest {

    private static final long MINUTE = 60000L;

    /** What the week and month history screens read for Wednesday 6 March 2024. */
    @Test
    public void weekAndMonthCollectionsAggregateTheStoredDays() throws Exception {
        Realm realm = DataSession.login();
        em.activityDayRepository.newActivityDay(realm, day(2024, 2, 29), 700, 50.0, 5.0, 0);
        em.activityDayRepository.newActivityDay(realm, day(2024, 3, 4), 1000, 100.0, 10.0, 1);
        em.activityDayRepository.newActivityDay(realm, day(2024, 3, 6), 3000, 300.0, 30.0, 2);
        em.activityDayRepository.newActivityDay(realm, day(2024, 3, 11), 5000, 500.0, 50.0, 3);
        em.sleepQualityDetailRepository.newSleepQualityDetail(realm, at(2024, 3, 4, 1, 0), 60 * MINUTE, 0, 0);
        em.sleepQualityDetailRepository.newSleepQualityDetail(realm, at(2024, 3, 5, 2, 0), 120 * MINUTE, 0, 1);
        em.cardioDetailRepository.newCardioDetail(realm, at(2024, 3, 4, 9, 0), 60);
        em.cardioDetailRepository.newCardioDetail(realm, at(2024, 3, 4, 10, 0), 80);
        em.cardioDetailRepository.newCardioDetail(realm, at(2024, 3, 6, 9, 0), 100);
        SportDetail run = em.sportDetailRepository.newSportDetail(realm, 7, at(2024, 3, 6, 18, 0), at(2024, 3, 6, 18, 30),
                30 * MINUTE, 4000, 500000.0, 30000.0, 0, 0, 0);
        em.sportDetailRepository.newSportDetail(realm, 7, at(2024, 3, 6, 20, 0), at(2024, 3, 6, 20, 10),
                10 * MINUTE, 1000, 100000.0, 9000.0, 0, 0, 0);
        // delete keeps the row: the month check below still finds two details on 6 March, and only
        // one of them is not deleted.
        em.sportDetailRepository.delete(realm, run);

        // The week of 6 March runs from Monday 4 to Sunday 10 March. That gives 1000 + 3000 steps
        // and 1 + 2 standing hours, with 29 February and 11 March left out.
        ActivityDayCollection week = em.activityDayRepository.getWeekCollection(realm, at(2024, 3, 6, 12, 0));
        assertEquals(4000, (int) week.getTotalSteps());
        assertEquals(3, (int) week.getTotalStandingHour());
        // The filled array has one entry per weekday, starting on Monday. Tuesday 5 March has no
        // stored row and comes back as a zero day.
        ArrayList<ActivityDay> weekDays = week.getFilledArray();
        assertEquals(7, weekDays.size());
        assertEquals(0, (int) weekDays.get(1).getSteps());
        assertEquals(3000, (int) weekDays.get(2).getSteps());
        SleepQualityDayCollection sleepWeek = em.sleepQualityDayRepository.getWeekCollection(realm, day(2024, 3, 6));
        assertEquals(180 * MINUTE, (long) sleepWeek.getDurationTotal());
        // The average divides by the days that have sleep, not by seven: 180 minutes over 4 and 5
        // March gives 90.
        assertEquals(90 * MINUTE, (long) sleepWeek.getDurationAverage());
        CardioDayCollection cardioWeek = em.cardioDayRepository.getWeekCollection(realm, day(2024, 3, 6));
        assertEquals(60, cardioWeek.getMin());
        assertEquals(100, cardioWeek.getMax());
        // The rate is the mean of the daily rates. 4 March averages (60 + 80) / 2 = 70 and 6 March
        // is 100, so (70 + 100) / 2 = 85; the mean of all three samples would be 80.
        assertEquals(85, cardioWeek.getRate());

        ActivityDayCollection month = em.activityDayRepository.getMonthCollection(realm, day(2024, 3, 15), true, 3);
        // The month of 15 March sums 1000 + 3000 + 5000 = 9000 and leaves out 29 February. Its
        // rows are unmanaged Realm objects.
        assertEquals(9000, (int) month.getTotalSteps());
        assertFalse(month.getCollection().get(0).isManaged());
        // The array is filled for every day of March, so index 5 is 6 March, where getSportDetails
        // still counts the deleted run.
        ArrayList<SportDay> sportMonth = em.sportDayRepository.getMonthCollection(realm, day(2024, 3, 15), true, 4).getFilledArray();
        assertEquals(31, sportMonth.size());
        assertEquals(1, sportMonth.get(5).getNotDeletedSportDetails().size());
        assertEquals(2, sportMonth.get(5).getSportDetails().size());
    }
}
