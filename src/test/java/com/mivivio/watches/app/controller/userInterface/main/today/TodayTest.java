/*
 * Checks the Today screen against one day of watch data fed through Synced and the goal stored on
 * the person. The first test feeds the data, then checks the totals, the split between workout and
 * the rest of the day, the goal percentages, the night's sleep, heart values and the workout row.
 * After that it shares the day, which renders a JPEG handed to the system chooser. The second test
 * starts with no watch model. It grants phone, call-log, contact and notification permissions,
 * enables the notification listener and marks the connect pop-up as shown. It then expects one
 * dialog at start, and a connect-to-sync message when a refresh is triggered.
 */
package com.mivivio.watches.app.controller.userInterface.main.today;

import static com.mivivio.watches.app.controller.userInterface.StartTest.await;
import static com.mivivio.watches.app.controller.userInterface.StartTest.current;
import static com.mivivio.watches.app.controller.userInterface.StartTest.m;
import static com.mivivio.watches.app.controller.userInterface.StartTest.main;
import static com.mivivio.watches.app.controller.userInterface.StartTest.session;
import static com.mivivio.watches.app.controller.userInterface.main.Synced.at;
import static com.mivivio.watches.app.controller.userInterface.main.Synced.n;
import static com.mivivio.watches.app.controller.userInterface.main.Synced.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mivivio.watches.R;
import com.mivivio.watches._library.util.SharedPreferencesUtil;
import com.mivivio.watches.app.controller.App;
import com.mivivio.watches.app.controller.AppDialog;
import com.mivivio.watches.app.controller.manager.AppDeviceManager;
import com.mivivio.watches.app.controller.service.AppNotificationListenerService;
import com.mivivio.watches.app.controller.manager.EntityManager;
import com.mivivio.watches.app.controller.userInterface.main.MainActivity;
import com.mivivio.watches.app.controller.userInterface.main.Synced;
import com.mivivio.watches.app.controller.userInterface.StartTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TodayTest {
    /**
     * JUnit runs this ExternalResource's before and after steps around each test in the class.
     */
    @Rule
    public final ExternalResource server = StartTest.server();

    /** Today open while the watch syncs; the screen reloads a second after the sync's end. */
    @Test
    public void todayShowsTheWatchDayAgainstTheGoalAndSharesItsPicture() throws Exception {
        Synced.forgetEarlierTests();
        session();
        EntityManager.getInstance().personRepository.setGoal(m().realm, 8000, 40000, 600, null);
        MainActivity main = main();
        // The day totals 6000 steps, 4500 distance and 250 calories; the workout below carries
        // 2000, 1500 and 100 of them.
        Synced.activity(0, 6000, 4500, 250);
        Synced.workout(7, at(0, 0, 30), 30, 2000, 1500, 100, null, new double[0], new int[0]);
        Synced.sleep(at(-1, 20, 30), 60, 1);
        Synced.sleep(at(-1, 23, 0), 150, 0);
        Synced.sleep(at(0, 1, 30), 90, 1);
        Synced.sleep(at(0, 3, 0), 30, 2);
        Synced.heart(at(0, 0, 10), 70, 90, 80);
        Synced.end();
        shadowOf(Looper.getMainLooper()).idle();
        // The first idle runs the end-of-sync work and the second advances the clock past the
        // delayed reload; without it the fields would still show the values from before the sync.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View today = current(main).getView();
        assertEquals(n(6000), text(today, R.id.stepTotalTV));
        // Steps outside training are 6000 minus the workout's 2000; calories below follow the same
        // rule, 250 minus 100 gives 150.
        assertEquals(n(4000), text(today, R.id.stepTV));
        assertEquals(n(2000), text(today, R.id.stepTrainingTV));
        assertEquals("250", text(today, R.id.calorieTotalTV));
        assertEquals("150", text(today, R.id.calorieTV));
        assertEquals("100", text(today, R.id.calorieTrainingTV));
        // The synced 4500 and 1500 are shown divided by 1000, as 4.5 and 1.5.
        assertEquals(n(4.5), text(today, R.id.distanceTotalTV));
        assertEquals(n(1.5), text(today, R.id.distanceTrainingTV));
        // 6000 of the 8000-step goal gives 75%.
        assertEquals("75%", text(today, R.id.stepGoalTV));
        assertEquals("62%", text(today, R.id.calorieGoalTV));
        assertEquals("75%", text(today, R.id.distanceGoalTV));
        // Last night from 21:00 to 7:00: 30 of the first segment's 60 minutes count.
        assertEquals("2:30", text(today, R.id.sleepDeepTV));
        // Light is the 30 counted minutes of the first type-1 segment plus the 90 of the second;
        // deep is the 150-minute type-0 segment, awake the 30-minute type-2 one, and the 5:00
        // duration is their sum.
        assertEquals("2:00", text(today, R.id.sleepLightTV));
        assertEquals("0:30", text(today, R.id.sleepAwakeTV));
        assertEquals("5:00", text(today, R.id.sleepDurationTV));
        assertEquals(String.format("%.2f%%", 70.0), text(today, R.id.sleepQualityTV));
        assertEquals("80", text(today, R.id.cardioLastTV));
        assertEquals("80", text(today, R.id.cardioMedTV));
        // The maximum is the highest of the three heart values, 90; last and average both read 80.
        assertEquals("90", text(today, R.id.cardioMaxTV));
        ViewGroup workouts = today.findViewById(R.id.sportDetailLL);
        assertEquals(1, workouts.getChildCount());
        assertEquals(App.getInstance().getString(R.string.SPORT_run), text(workouts.getChildAt(0), R.id.sportNameTV));
        // The workout starts at 00:30 and lasts 30 minutes, so its range ends at 01:00.
        assertTrue(text(workouts.getChildAt(0), R.id.dateTV).endsWith("00:30 - 01:00"));

        shadowOf(main).clickMenuItem(R.id.share);
        shadowOf(Looper.getMainLooper()).idle();
        View share = current(main).getView();
        assertTrue(current(main) instanceof TodayShareFragment);
        assertEquals(n(6000), text(share, R.id.stepTotalTV));
        assertEquals(String.format("%.2f%%", 70.0), text(share, R.id.sleepQualityTV));
        assertEquals("90", text(share, R.id.maxCardioTV));
        shadowOf(main).clickMenuItem(R.id.done);
        shadowOf(Looper.getMainLooper()).idle();
        // The started activity is the chooser, and the actual send intent travels inside it as
        // EXTRA_INTENT.
        Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", send.getType());
        Uri picture = send.getParcelableExtra(Intent.EXTRA_STREAM);
        try (InputStream jpeg = main.getContentResolver().openInputStream(picture)) {
            // More than 1000 bytes shows a picture was really rendered into the shared file, not
            // an empty stream.
            assertTrue(jpeg.readAllBytes().length > 1000);
        }
        // Done leaves the share screen and returns to Today.
        assertTrue(current(main) instanceof TodayFragment);
    }

    /** Started again with nothing synced today, then pulled down to sync with no watch linked. */
    @Test
    public void anEmptyDayAsksToMoveAndASyncWithoutWatchAsksToLinkOne() throws Exception {
        session();
        // Removing the model leaves no watch linked for the refresh below.
        AppDeviceManager.getInstance().removeModel();
        App app = App.getInstance();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG,
                Manifest.permission.READ_CONTACTS, Manifest.permission.POST_NOTIFICATIONS);
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, AppNotificationListenerService.class).flattenToString());
        SharedPreferencesUtil.put(app, "connect_pop_up_showed", true);
        MainActivity main = main();
        AlertDialog dialog = AppDialog.getAlertDialog();
        assertTrue(dialog.isShowing());
        // This button closes the start dialog; it must be gone so the next dialog read is the sync
        // message.
        dialog.findViewById(R.id.download_installB).performClick();
        assertFalse(dialog.isShowing());

        // The refresh listener is SwipeRefreshLayout's private field, so reflection reads it and
        // onRefresh is called as a pull-down gesture would, with no touch events simulated.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(main.findViewById(R.id.SRL))).onRefresh();
        shadowOf(Looper.getMainLooper()).idle();
        // The message is read through the decor view of the dialog now showing.
        assertEquals(app.getString(R.string.TEXT_connect_to_device_to_sync), text(AppDialog.getAlertDialog().getWindow().getDecorView(), R.id.messageTV));
    }
}
