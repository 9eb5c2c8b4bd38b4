/*
 * Seeds today with a run that has speeds, altitudes, a goal and heart readings, and a walk that
 * has none, then opens the first workout from the Today screen. The run's detail must show totals
 * derived from those inputs, open its map screen and come back. It is then deleted through the
 * menu, leaving one row and a record flagged deleted once the sport upload queue is empty. Finally
 * the remaining workout is opened and shared.
 */
package com.mivivio.watches.app.controller.userInterface.main.sport;

import static com.mivivio.watches.app.controller.userInterface.StartTest.await;
import static com.mivivio.watches.app.controller.userInterface.StartTest.current;
import static com.mivivio.watches.app.controller.userInterface.StartTest.m;
import static com.mivivio.watches.app.controller.userInterface.StartTest.main;
import static com.mivivio.watches.app.controller.userInterface.StartTest.session;
import static com.mivivio.watches.app.controller.userInterface.main.Synced.at;
import static com.mivivio.watches.app.controller.userInterface.main.Synced.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.charts.LineChart;
import com.mivivio.watches.R;
import com.mivivio.watches.app.controller.AppDialog;
import com.mivivio.watches.app.controller.manager.EntityManager;
import com.mivivio.watches.app.controller.userInterface.main.MainActivity;
import com.mivivio.watches.app.controller.userInterface.main.Synced;
import com.mivivio.watches.app.controller.userInterface.main.today.TodayFragment;
import com.mivivio.watches.app.model.database.SportDetail;
import com.mivivio.watches.app.controller.userInterface.StartTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SportDetailTest {
    @Rule
    public final ExternalResource server = StartTest.server();

    /**
     * Taps the workout row at that index on the current screen, drains the looper and returns the
     * new screen's view.
     */
    static View open(MainActivity main, int workout) {
        ((ViewGroup) current(main).getView().findViewById(R.id.sportDetailLL)).getChildAt(workout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return current(main).getView();
    }

    /** A run with its route, speeds, altitudes and heart rate, and a walk without any, both from today's screen. */
    @Test
    public void aWorkoutShowsItsTotalsAndChartsIsDeletedAndShared() throws Exception {
        Synced.forgetEarlierTests();
        session();
        // With these inputs the detail shows 1500 steps, a distance of 2.00, 150.00 calories and a
        // 2.5 goal. The completion reads 80%, since 2.0 of 2.5 is 0.8.
        SportDetail run = Synced.workout(7, at(0, 0, 30), 10, 1500, 2000, 150, 2500,
                new double[]{10, 12, 0, 14, 12}, new int[]{650, 655, 652, 660, 658});
        Synced.heart(at(0, 0, 30), 120, 130, 150, 140);
        // The walk gets a null goal and empty speed and altitude arrays.
        Synced.workout(1, at(0, 2, 0), 20, 2500, 1800, 90, null, new double[0], new int[0]);
        Synced.end();
        MainActivity main = main();

        // Row 0 is the run, as the values checked below show.
        View detail = open(main, 0);
        assertTrue(current(main) instanceof SportDetailFragment);
        assertEquals("1500", text(detail, R.id.stepTV));
        assertEquals(String.format("%.2f", 150.0), text(detail, R.id.calorieTV));
        assertEquals(String.format("%.2f", 2.0), text(detail, R.id.distanceTV));
        assertEquals("0´10", text(detail, R.id.durationTV));
        assertEquals(String.format("%.1f", 2.5), text(detail, R.id.goalTV));
        assertEquals("80%", text(detail, R.id.completedGoalTV));
        assertEquals(String.format(" %.2f", 14.0), text(detail, R.id.speedMaxTV));
        assertEquals(String.format(" %.2f", 12.0), text(detail, R.id.speedMedTV));
        assertEquals(5, ((LineChart) detail.findViewById(R.id.speedLC)).getLineData().getDataSetByIndex(0).getEntryCount());
        // Paces are 60 minutes over the speed: 60 / 14 is 4.29, shown as 4:17, and 60 / 12 is
        // 5:00.
        assertEquals("4:17", text(detail, R.id.paceMaxTV));
        assertEquals("5:00", text(detail, R.id.paceMedTV));
        // The altitudes run 650, 655, 652, 660, 658. The highest is 660 and the lowest 650, and
        // the unevenness of 13 is the sum of the climbs, 5 plus 8.
        assertEquals(" 660", text(detail, R.id.highMaxTV));
        assertEquals(" 650", text(detail, R.id.highMinTV));
        assertEquals(" 13", text(detail, R.id.highUnevennessTV));
        assertEquals("150", text(detail, R.id.cardioMaxTV));
        assertEquals(11, ((CombinedChart) detail.findViewById(R.id.cardioCC)).getBarData().getDataSetByIndex(0).getEntryCount());
        // The route's map: the maps library draws nothing here, the screens must open.
        detail.findViewById(R.id.mapLL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(current(main) instanceof MapFragment);
        // Returns from the map to the detail screen, whose menu is used next.
        main.getSupportFragmentManager().popBackStackImmediate();
        shadowOf(Looper.getMainLooper()).idle();

        shadowOf(main).clickMenuItem(R.id.delete);
        // Confirms the delete with the dialog's first button.
        AppDialog.getAlertDialog().findViewById(R.id.firstButtonTV).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(current(main) instanceof TodayFragment);
        assertEquals(1, ((ViewGroup) current(main).getView().findViewById(R.id.sportDetailLL)).getChildCount());
        // The deleted run stays stored with its deleted flag set; the wait then lets the pending
        // sport upload finish.
        assertTrue(EntityManager.getInstance().sportDetailRepository.getSportDetail(m().realm, run.getStartDate()).getDeleted());
        await(() -> EntityManager.getInstance().sportDayRepository.getSportToUpload(m().realm).isEmpty());

        // Row 0 is now the walk.
        open(main, 0);
        shadowOf(main).clickMenuItem(R.id.share);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(current(main) instanceof SportDetailShareFragment);
        shadowOf(main).clickMenuItem(R.id.done);
        // Done starts an intent that wraps an ACTION_SEND intent in EXTRA_INTENT, as a chooser
        // does; the wrapped intent is the one checked.
        Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
    }
}
