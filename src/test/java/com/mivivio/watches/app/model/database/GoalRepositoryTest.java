/*
 * Checks the goal history kept by the goal repository. Goals are stored per day, whatever time
 * they were set at, and the goal for a date is the latest one on or before it.
 */
package com.mivivio.watches.app.model.database;

import static com.mivivio.watches.app.model.database.DataSession.at;
import static com.mivivio.watches.app.model.database.DataSession.day;
import static com.mivivio.watches.app.model.database.DataSession.em;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
public class GoalRepositoryTest {

    /** The goal in force on a day is the last one set on or before it. */
    @Test
    public void goalInForceOnADayComesFromTheGoalHistory() throws Exception {
        Realm realm = DataSession.login();
        em.goalRepository.newOrUpdateGoal(realm, at(2024, 3, 1, 9, 30), 6000, 4000, 20000);
        // Set at 20:00 but keyed by its day, so it already applies at 8:00 on 10 March below.
        em.goalRepository.newOrUpdateGoal(realm, at(2024, 3, 10, 20, 0), 10000, 7000, 40000);

        assertEquals(6000, (int) em.goalRepository.getGoalByDate(realm, at(2024, 3, 9, 23, 59)).getStepsGoal());
        assertEquals(10000, (int) em.goalRepository.getGoalByDate(realm, at(2024, 3, 10, 8, 0)).getStepsGoal());
        assertEquals(10000, (int) em.goalRepository.getGoalByDate(realm, day(2024, 5, 1)).getStepsGoal());
        // There is no goal before the first one, so the lookup gives null instead of the earliest
        // goal.
        assertNull(em.goalRepository.getGoalByDate(realm, day(2024, 2, 29)));
        // The stored goal date is the day's midnight, not the 9:30 the goal was set at.
        assertEquals(day(2024, 3, 1), em.goalRepository.getFirstGoal(realm).getGoalDate());
        assertEquals(40000, (int) em.goalRepository.getLastGoal(realm).getCaloriesGoal());
    }

    @Test
    public void aGoalChangedTwiceInADayKeepsOneRowWithTheLastTargets() throws Exception {
        Realm realm = DataSession.login();
        em.goalRepository.newOrUpdateGoal(realm, at(2024, 4, 2, 8, 0), 6000, 4000, 20000);
        // Same day as the previous call, so the existing row is updated and no second row is
        // added.
        em.goalRepository.newOrUpdateGoal(realm, at(2024, 4, 2, 21, 0), 9000, 5000, 30000);

        assertEquals(1, em.goalRepository.getGoals(realm).size());
        assertEquals(9000, (int) em.goalRepository.getGoal(realm, day(2024, 4, 2)).getStepsGoal());
        assertEquals(1, em.goalRepository.getGoalDates(realm, day(2024, 4, 1), day(2024, 4, 5)).size());
    }
}
