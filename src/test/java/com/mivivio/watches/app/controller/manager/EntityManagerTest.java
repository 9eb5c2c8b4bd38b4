/*
 * Exercises the store's repositories through the shared EntityManager em, on a Realm that
 * DataSession.login() opens. The tests check three things. A refused customer insert leaves the
 * Realm usable. Records become due for upload only after makeDefinitives closes their day, and
 * stay due until each repository's setSynced marks that date. Goals follow their own upload rule,
 * which a separate test pins down. Each test begins with its own login.
 */
package com.mivivio.watches.app.controller.manager;

import static com.mivivio.watches.app.model.database.DataSession.at;
import static com.mivivio.watches.app.model.database.DataSession.day;
import static com.mivivio.watches.app.model.database.DataSession.em;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.mivivio.watches._library.util.DateUtil;
import com.mivivio.watches.app.model.database.DataSession;
import com.mivivio.watches.app.model.database.Goal;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

import io.realm.Realm;
import io.realm.RealmResults;

@RunWith(RobolectricTestRunner.class)
public class EntityManagerTest {

    /** A customer answer without its id is refused and leaves the store writable. */
    @Test
    public void customerWithoutIdLeavesTheStoreWritable() throws Exception {
        // Each test logs in first, and every repository call takes the returned realm.
        Realm realm = DataSession.login();
        try {
            // The JSON carries only an email and no id, so newCustomer must throw JSONException;
            // if it returns normally, fail() ends the test.
            em.customerRepository.newCustomer(realm, new JSONObject().put("email", "ana@correo.es"));
            fail();
        } catch (JSONException expected) {
        }
        // Writing and then reading back a day on the same realm shows that the refusal left it
        // able to take further writes.
        em.activityDayRepository.newActivityDay(realm, day(2024, 3, 5), 1000, 10.0, 10.0, 1);
        assertEquals(1000, (int) em.activityDayRepository.getActivityDay(realm, day(2024, 3, 5)).getSteps());
    }

    /** Days before today are closed and due for upload until the upload marks them synced. */
    @Test
    public void closedDaysAreDueForUploadUntilMarkedSynced() throws Exception {
        Realm realm = DataSession.login();
        // One fixed past day and today get identical records, so any difference in what is due
        // comes only from the date.
        Date past = day(2024, 3, 5), today = DateUtil.getTodayDate();
        for (Date d : new Date[]{past, today}) {
            em.activityDayRepository.newActivityDay(realm, d, 1000, 10.0, 10.0, 1);
            // The one- and two-hour offsets from midnight keep every detail inside its own day.
            em.sleepQualityDetailRepository.newSleepQualityDetail(realm, new Date(d.getTime() + 3600000L), 600000L, 0, 1);
            em.cardioDetailRepository.newCardioDetail(realm, new Date(d.getTime() + 7200000L), 70);
            // The sport runs from 01:00 to 01:30, and its 1800000 ms duration matches that span.
            em.sportDetailRepository.newSportDetail(realm, 7, new Date(d.getTime() + 3600000L), new Date(d.getTime() + 5400000L),
                    1800000L, 3000, 300000.0, 20000.0, 0, 0, 0);
            em.goalRepository.newOrUpdateGoal(realm, d, 8000, 5000, 30000);
        }
        // Nothing is due yet: a past date alone does not make a record uploadable until
        // makeDefinitives has run.
        assertEquals(0, em.activityDayRepository.getActivityToUpload(realm).size());

        // This closes the days before today, so the past day qualifies and today does not, as the
        // checks below confirm.
        em.makeDefinitives(realm);
        assertEquals(past, em.activityDayRepository.getActivityToUpload(realm).first().getDate());
        // Exactly one activity day is due, so today's record stays out.
        assertEquals(1, em.activityDayRepository.getActivityToUpload(realm).size());
        assertEquals(past, em.sleepQualityDayRepository.getSleepQualityToUpload(realm).first().getDate());
        assertEquals(past, em.cardioDayRepository.getCardioToUpload(realm).first().getDate());
        assertEquals(past, em.sportDayRepository.getSportToUpload(realm).first().getDate());
        RealmResults<Goal> goals = em.goalRepository.getGoalToUpload(realm);
        // Only the past goal is due, not today's.
        assertEquals(1, goals.size());
        assertEquals(past, goals.first().getGoalDate());

        // setSynced works per repository and per date, so each kind has to be marked on its own.
        em.activityDayRepository.setSynced(realm, past, true);
        em.sleepQualityDayRepository.setSynced(realm, past, true);
        em.cardioDayRepository.setSynced(realm, past, true);
        em.sportDayRepository.setSynced(realm, past, true);
        em.goalRepository.setSynced(realm, past, true);
        assertEquals(0, em.activityDayRepository.getActivityToUpload(realm).size());
        assertEquals(0, em.sleepQualityDayRepository.getSleepQualityToUpload(realm).size());
        assertEquals(0, em.cardioDayRepository.getCardioToUpload(realm).size());
        assertEquals(0, em.sportDayRepository.getSportToUpload(realm).size());
        assertEquals(0, em.goalRepository.getGoalToUpload(realm).size());
        // Syncing leaves the definitive flag as makeDefinitives set it: true for the past day,
        // still false for today.
        assertTrue(em.activityDayRepository.getActivityDay(realm, past).getDefinitive());
        assertFalse(em.activityDayRepository.getActivityDay(realm, today).getDefinitive());
    }

    /** Goals are due when set before today, not yet synced (or marked unsynced), and the user's own. */
    @Test
    public void goalsDueForUploadAreTheUsersPastUnsyncedOnes() throws Exception {
        Realm realm = DataSession.login();
        em.goalRepository.newOrUpdateGoal(realm, day(2024, 3, 1), 8000, 5000, 30000);
        // The second login replaces realm, and the goal of 1 March written under the first one is
        // not among the two expected below.
        realm = DataSession.login();
        em.goalRepository.newOrUpdateGoal(realm, day(2024, 3, 2), 8000, 5000, 30000);
        em.goalRepository.newOrUpdateGoal(realm, day(2024, 3, 3), 8000, 5000, 30000);
        // A goal explicitly marked unsynced counts as due, just like a new one.
        em.goalRepository.setSynced(realm, day(2024, 3, 3), false);
        // A goal created already synced is never due.
        em.goalRepository.newSyncedGoal(realm, day(2024, 3, 4), 8000, 5000, 30000);
        // The 2099 goal is set after today, so it stays out even after being marked unsynced.
        em.goalRepository.newOrUpdateGoal(realm, at(2099, 1, 1, 0, 0), 8000, 5000, 30000);
        em.goalRepository.setSynced(realm, day(2099, 1, 1), false);

        // Sorting by goalDate makes first() and last() predictable: 2 March and 3 March.
        RealmResults<Goal> goals = em.goalRepository.getGoalToUpload(realm).sort("goalDate");
        assertEquals(2, goals.size());
        assertEquals(day(2024, 3, 2), goals.first().getGoalDate());
        assertEquals(day(2024, 3, 3), goals.last().getGoalDate());
    }
}
