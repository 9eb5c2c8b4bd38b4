/*
 * Round-trips watch data through the account. Ten days of activity, sleep and heart readings are
 * recorded through Synced, and the test waits until the activity, sleep and cardio upload queues
 * are all empty. It then logs out, wipes the six local day and detail kinds and the stored
 * last-download date, and logs in again, so any data shown afterwards came back through that
 * login. The More tab must show a progress bar and a download count, then the last-sync date. The
 * historic tab's previous day must show day 1's values.
 */
package com.mivivio.watches.app.controller.userInterface.main.more;

import static com.mivivio.watches.app.controller.userInterface.StartTest.await;
import static com.mivivio.watches.app.controller.userInterface.StartTest.call;
import static com.mivivio.watches.app.controller.userInterface.StartTest.current;
import static com.mivivio.watches.app.controller.userInterface.StartTest.m;
import static com.mivivio.watches.app.controller.userInterface.StartTest.main;
import static com.mivivio.watches.app.controller.userInterface.StartTest.session;
import static com.mivivio.watches.app.controller.userInterface.main.Synced.at;
import static com.mivivio.watches.app.controller.userInterface.main.Synced.n;
import static com.mivivio.watches.app.controller.userInterface.main.Synced.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.mivivio.watches.R;
import com.mivivio.watches._library.util.SharedPreferencesUtil;
import com.mivivio.watches.app.controller.App;
import com.mivivio.watches.app.controller.manager.EntityManager;
import com.mivivio.watches.app.controller.userInterface.main.MainActivity;
import com.mivivio.watches.app.controller.userInterface.main.Synced;
import com.mivivio.watches.app.model.database.ActivityDay;
import com.mivivio.watches.app.model.database.ActivityDetail;
import com.mivivio.watches.app.model.database.CardioDay;
import com.mivivio.watches.app.model.database.CardioDetail;
import com.mivivio.watches.app.model.database.SleepQualityDay;
import com.mivivio.watches.app.model.database.SleepQualityDetail;
import com.mivivio.watches.app.controller.userInterface.StartTest;
import com.mivivio.watches.app.controller.userInterface.start.AccountTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import io.realm.Realm;
import io.realm.RealmObject;

@RunWith(RobolectricTestRunner.class)
public class ServerSyncTest {
    @Rule
    public final ExternalResource server = StartTest.server();

    /**
     * Selects a bottom-navigation tab and drains the main looper so the tab's fragment is in place
     * before current(main) reads it.
     */
    static void open(MainActivity main, int item) {
        ((BottomNavigationView) main.findViewById(R.id.navigationBNV)).setSelectedItemId(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Ten days synced from the watch go up; a fresh install logs in and gets them back, More showing the download. */
    @Test
    public void syncedDaysAreUploadedAndDownloadedIntoAFreshInstall() throws Exception {
        String email = session();
        for (int day = 1; day <= 10; day++) {
            // Values scale with the day: day 1 gets 1000 steps and a heart reading ending at 71,
            // the two figures read back on yesterday's screen at the end.
            Synced.activity(-day, 1000 * day, 700 * day, 40 * day);
            Synced.sleep(at(-day, 1, 0), 300, 1);
            Synced.heart(at(-day, 9, 0), 70, 70 + day);
        }
        Synced.end();
        EntityManager em = EntityManager.getInstance();
        Realm realm = m().realm;
        // Waits until none of the three repositories has anything left to upload, so the wipe
        // below cannot remove data the account never received.
        await(() -> em.activityDayRepository.getActivityToUpload(realm).isEmpty() && em.sleepQualityDayRepository.getSleepQualityToUpload(realm).isEmpty()
                && em.cardioDayRepository.getCardioToUpload(realm).isEmpty());

        AccountTest.logOut();
        // All six kinds are deleted in one write transaction, leaving the local database without
        // any of the synced records.
        realm.beginTransaction();
        for (Class<? extends RealmObject> kind : List.of(ActivityDay.class, ActivityDetail.class, SleepQualityDay.class,
                SleepQualityDetail.class, CardioDay.class, CardioDetail.class))
            realm.where(kind).findAll().deleteAllFromRealm();
        realm.commitTransaction();
        App app = App.getInstance();
        SharedPreferencesUtil.remove(app, "last_sync_get");
        call(r -> m().checkSSOLogin(email, "secreto1", r));
        MainActivity main = main();
        open(main, R.id.navigation_more);
        View more = current(main).getView();
        assertEquals(View.VISIBLE, more.findViewById(R.id.serverPB).getVisibility());
        List<String> shown = new ArrayList<>();
        // ArrayList.add always returns true, so the condition depends only on the download having
        // ended. Each poll also records the status text, keeping the progress messages that appear
        // only while the download runs.
        await(() -> shown.add(text(more, R.id.serverTV)) && !m().isSyncingGetProcess());
        shadowOf(Looper.getMainLooper()).idle();
        // At least one recorded text must read 'Descargando … de 10'; the recorded list is the
        // failure message.
        assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.matches("Descargando .* de 10")));
        // After the download the status text shows the last-sync date, built from the
        // last_sync_get preference as it stands then.
        assertEquals(app.getString(R.string.TV_last_sync_date, SharedPreferencesUtil.get(app, "last_sync_get", "")), text(more, R.id.serverTV));
        assertEquals(View.GONE, more.findViewById(R.id.serverPB).getVisibility());

        open(main, R.id.navigation_historic);
        // Steps the historic screen back one day, to yesterday.
        current(main).getView().findViewById(R.id.beforeIV).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View yesterday = current(main).getView();
        assertEquals(n(1000), text(yesterday, R.id.stepTotalTV));
        assertEquals("71", text(yesterday, R.id.cardioMaxTV));
    }
}
