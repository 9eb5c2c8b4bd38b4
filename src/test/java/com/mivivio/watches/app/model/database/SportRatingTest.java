/*
 * Checks how a workout's rating follows from its sport and figures, and how it ranks against the
 * same sport's workouts in a date range. The workout helper writes a sport detail through the
 * repository. The rating is read from the row it returns.
 */
package com.mivivio.watches.app.model.database;

import static com.mivivio.watches.app.model.database.DataSession.at;
import static com.mivivio.watches.app.model.database.DataSession.day;
import static com.mivivio.watches.app.model.database.DataSession.em;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
public class SportRatingTest {

    /**
     * Builds the end time and duration from the minutes and passes zero steps. Distance and
     * calories are handed over multiplied by 100, and the two trailing arguments are left null.
     */
    static SportDetail workout(Realm realm, int sport, Date start, int minutes, double kcal, double km, Integer count) {
        return em.sportDetailRepository.newSportDetail(realm, sport, start, new Date(start.getTime() + minutes * 60000L),
                minutes * 60000L, 0, km * 100, kcal * 100, count, null, null);
    }

    /** By the sport's measure: kcal a minute; half that and half kcal a km; repetitions a minute. A walk of no distance is unrated. */
    @Test
    public void workoutsAreRatedByTheirSportsMeasure() throws Exception {
        Realm realm = DataSession.login();
        // Sport 7: 300 kcal over 30 minutes is 10 a minute, halved to 5. 300 kcal over 5 km is 60
        // a km, halved to 30. Together that gives 35.
        assertEquals(35, workout(realm, 7, at(2024, 5, 6, 18, 0), 30, 300, 5, null).getRating(), 1e-9);
        // Sport 5: 600 kcal over 60 minutes is 10 a minute, and the 4 km plays no part.
        assertEquals(10, workout(realm, 5, at(2024, 5, 7, 18, 0), 60, 600, 4, null).getRating(), 1e-9);
        // Sport 2: 60 repetitions over 2 minutes is 30 a minute.
        assertEquals(30, workout(realm, 2, at(2024, 5, 8, 18, 0), 2, 10, 0, 60).getRating(), 1e-9);
        assertEquals(0, workout(realm, 7, at(2024, 5, 9, 18, 0), 30, 300, 0, null).getRating(), 1e-9);
    }

    /** The top three of a sport in a period, deleted workouts and other sports left out; the week's best day is the top one's, 0 without one. */
    @Test
    public void workoutsRankAmongTheSameSportsOfThePeriod() throws Exception {
        Realm realm = DataSession.login();
        SportDetail monday = workout(realm, 7, at(2024, 5, 6, 18, 0), 30, 300, 5, null);
        SportDetail wednesday = workout(realm, 7, at(2024, 5, 8, 18, 0), 20, 150, 2, null);
        SportDetail thursday = workout(realm, 7, at(2024, 5, 9, 18, 0), 60, 300, 10, null);
        SportDetail saturday = workout(realm, 7, at(2024, 5, 11, 9, 0), 30, 120, 5, null);
        // Rated (200/10)/2 + (200/1)/2 = 110, this would head the week if it were counted.
        em.sportDetailRepository.delete(realm, workout(realm, 7, at(2024, 5, 12, 9, 0), 10, 200, 1, null));
        workout(realm, 5, at(2024, 5, 10, 9, 0), 60, 6000, 4, null);
        // 13 May lies after the period's end, 12 May at 23:59.
        workout(realm, 7, at(2024, 5, 13, 9, 0), 10, 900, 1, null);

        Date from = day(2024, 5, 6), to = at(2024, 5, 12, 23, 59);
        int[] ranks = new int[4];
        SportDetail[] runs = {wednesday, monday, thursday, saturday};
        for (int i = 0; i < 4; i++)
            ranks[i] = em.sportDetailRepository.checkSportDetailRating(realm, from, to, runs[i]);
        // Ratings by the sport-7 measure are Wednesday 3.75 + 37.5 = 41.25, Monday 35, Thursday
        // 2.5 + 15 = 17.5 and Saturday 2 + 12 = 14. Saturday, fourth, is reported as 4.
        assertEquals("[1, 2, 3, 4]", java.util.Arrays.toString(ranks));
        // 3 is Wednesday, counting Monday as 1, the day of the top-rated workout.
        assertEquals(3, em.sportDetailRepository.getBestWeekDayBySport(realm, from, to, 7));
        assertEquals(0, em.sportDetailRepository.getBestWeekDayBySport(realm, day(2024, 4, 29), at(2024, 5, 5, 23, 59), 7));
    }
}
