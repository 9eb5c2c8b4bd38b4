/*
 * Checks the history screens' day, week and month views against one synced week. The test loads a
 * goal, two days of activity, two workouts, heart rate and sleep through Synced, then opens the
 * historic tab and steps back to last week. It taps Wednesday's bar to reach that day, moves on to
 * Thursday, and finally reads the month pages' adapters. The helpers click and tap both idle the
 * main looper, so the fragment each action opens is current when the next line reads it.
 */
package com.mivivio.watches.app.controller.userInterface.main.historic;

import static com.mivivio.watches.app.controller.userInterface.StartTest.await;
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

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.utils.Transformer;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.mivivio.watches.R;
import com.mivivio.watches._library.util.DateUtil;
import com.mivivio.watches.app.controller.App;
import com.mivivio.watches.app.controller.manager.EntityManager;
import com.mivivio.watches.app.controller.userInterface.main.MainActivity;
import com.mivivio.watches.app.controller.userInterface.main.Synced;
import com.mivivio.watches.app.controller.userInterface.main.historic.month.movement.MonthMovementListAdapter;
import com.mivivio.watches.app.controller.userInterface.main.historic.month.movement.MovementChildFragment;
import com.mivivio.watches.app.controller.userInterface.main.historic.month.training.MonthTraining;
import com.mivivio.watches.app.controller.userInterface.main.historic.month.training.TrainingChildFragment;
import com.mivivio.watches.app.model.database.ActivityDay;
import com.mivivio.watches.app.model.database.Goal;
import com.mivivio.watches.app.model.database.SportDetailRepository;
import com.mivivio.watches.app.controller.userInterface.main.historic.week.HistoricWeekFragment;
import com.mivivio.watches.app.controller.userInterface.StartTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class HistoricTest {
    /**
     * The server comes from StartTest.server() as an ExternalResource rule, whose before and after
     * steps run around each test.
     */
    @Rule
    public final ExternalResource server = StartTest.server();

    static void click(MainActivity main, int id) {
        current(main).getView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the chart's bar of the entry. */
    static void tap(BarChart chart, BarEntry entry) {
        // The chart is drawn once into an off-screen bitmap before its transformer turns the
        // entry's value into pixel coordinates.
        chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)));
        Transformer t = chart.getTransformer(YAxis.AxisDependency.LEFT);
        float x = t.xToPixel(entry.getX()), y = t.yToPixel(entry.getY());
        // A down and an up at the same point make the tap on that bar; idling the looper lets the
        // screen it opens come to the front.
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Last week: Wednesday (two runs) and Thursday synced, against the goal set that Monday. */
    @Test
    public void historyShowsTheDaysWeeksAndMonthsSynced() throws Exception {
        session();
        // Day numbers from Synced: Monday of last week, then Wednesday and Thursday of the same
        // week.
        int mon = Synced.lastWeek(), wed = mon + 2, thu = mon + 3;
        // The goal dated Monday 9:00 is the one both synced days are measured against.
        EntityManager.getInstance().goalRepository.newOrUpdateGoal(m().realm, at(mon, 9, 0), 10000, 700, 50000);
        Synced.activity(wed, 12000, 8400, 600);
        Synced.activity(thu, 10000, 7000, 500);
        // Two type 7 workouts on Wednesday: their 4000 and 2000 add up to the 6000 training steps
        // of the day view, and their 5000 and 2000 to the 7000 on the run chart.
        Synced.workout(7, at(wed, 18, 0), 30, 4000, 5000, 300, null, new double[0], new int[0]);
        Synced.workout(7, at(wed, 20, 0), 20, 2000, 2000, 150, null, new double[0], new int[0]);
        Synced.heart(at(wed, 18, 0), 120, 130, 140);
        // Sleep of 120, 240 and 30 minutes of types 0, 1 and 2, the first starting the evening
        // before; it shows as deep 2:00 and light 4:00, with quality 240 / (120 + 240 + 30) =
        // 61.54 %.
        Synced.sleep(at(wed - 1, 23, 0), 120, 0);
        Synced.sleep(at(wed, 1, 0), 240, 1);
        Synced.sleep(at(wed, 5, 0), 30, 2);
        Synced.end();

        MainActivity main = main();
        ((BottomNavigationView) main.findViewById(R.id.navigationBNV)).setSelectedItemId(R.id.navigation_historic);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(current(main) instanceof HistoricDayFragment);
        // The week view opens on the current week; beforeIV steps back to last week.
        click(main, R.id.weekLL);
        click(main, R.id.beforeIV);
        View week = current(main).getView();
        assertTrue(current(main) instanceof HistoricWeekFragment);
        // Averages over the days synced; a day at its goal has reached it.
        assertEquals(n(11000), text(week, R.id.stepTV));
        assertEquals("550", text(week, R.id.calorieTV));
        assertEquals(n(7.7), text(week, R.id.distanceTV));
        assertEquals("2/7", text(week, R.id.stepGoalCompletionTV));
        BarChart steps = week.findViewById(R.id.weekStepBC);
        IBarDataSet stepBars = steps.getBarData().getDataSetByIndex(0);
        // 14 step entries, Wednesday's at index 5.
        assertEquals(14, stepBars.getEntryCount());
        BarEntry wednesday = stepBars.getEntryForIndex(5);
        assertEquals(12000, wednesday.getY(), 0);
        View runs = ((RecyclerView) week.findViewById(R.id.trainingsRV)).getChildAt(0);
        assertEquals(App.getInstance().getString(R.string.SPORT_run), text(runs, R.id.sportNameTV));
        // The run row's chart holds Wednesday's 5000 + 2000 = 7000 at the same index 5.
        assertEquals(7000, ((BarChart) runs.findViewById(R.id.trainigBC)).getBarData().getDataSetByIndex(0).getEntryForIndex(5).getY(), 0.01);

        tap(steps, wednesday);
        View day = current(main).getView();
        assertEquals(DateUtil.formatDate(at(wed, 0, 0), "EEEE " + App.getInstance().getString(R.string.DATE_format)), text(day, R.id.dateTV));
        assertEquals(n(12000), text(day, R.id.stepTotalTV));
        assertEquals(n(6000), text(day, R.id.stepTrainingTV));
        // 12000 of a 10000 step goal is 120 %; calories and distance are expected at the same
        // percentage.
        assertEquals("120%", text(day, R.id.stepCompletedGoalTV));
        assertEquals("120%", text(day, R.id.calorieCompletedGoalTV));
        assertEquals("120%", text(day, R.id.distanceCompletedGoalTV));
        assertEquals(2, ((ViewGroup) day.findViewById(R.id.sportDetailLL)).getChildCount());
        // From the heart samples 120, 130 and 140, the middle value shows as the average and the
        // highest as the maximum.
        assertEquals("130", text(day, R.id.cardioMedTV));
        assertEquals("140", text(day, R.id.cardioMaxTV));
        IBarDataSet hours = ((BarChart) day.findViewById(R.id.cardioBC)).getBarData().getDataSetByIndex(0);
        // Five entries per hour: index 18 * 5 + 1 = 91 falls in the 18:00 hour of the heart
        // samples.
        assertEquals(24 * 5, hours.getEntryCount());
        assertEquals(130, hours.getEntryForIndex(18 * 5 + 1).getY(), 0);
        assertEquals("2:00", text(day, R.id.sleepDeepTV));
        assertEquals("4:00", text(day, R.id.sleepLightTV));
        assertEquals(String.format("%.2f%%", 240 * 100 / 390.0), text(day, R.id.sleepQualityTV));
        // afterIV moves on to Thursday, exactly at its 10000 step goal.
        click(main, R.id.afterIV);
        assertEquals(n(10000), text(current(main).getView(), R.id.stepTotalTV));
        assertEquals("100%", text(current(main).getView(), R.id.stepCompletedGoalTV));

        click(main, R.id.monthLL);
        ViewPager pages = current(main).getView().findViewById(R.id.monthVP);
        MonthMovementListAdapter months = ((MovementChildFragment) ((FragmentPagerAdapter) pages.getAdapter()).getItem(0)).getMonthMovementListAdapter();
        // The month adapter fills only after the page loads, so the test waits for its first item.
        await(() -> months.getItemCount() > 0);
        Calendar month = Calendar.getInstance();
        month.setTime(at(wed, 0, 0));
        // i starts at the last month item and walks back until it reaches Wednesday's month.
        int i = months.getItemCount() - 1, cell = DateUtil.getMonthFirstDay(month.getTime()).getDay();
        while (months.getItem(i).getCalendar().get(Calendar.MONTH) != month.get(Calendar.MONTH))
            i--;
        // Date.getDay counts from Sunday as 0, and (cell + 6) % 7 gives the blank cells before day
        // 1 in a Monday-first grid; a month starting on Wednesday gives (3 + 6) % 7 = 2 blanks, so
        // day 10 lands at cell 2 + 9 = 11.
        cell = (cell + 6) % 7 + month.get(Calendar.DAY_OF_MONTH) - 1;
        Pair<ActivityDay, Goal> wednesdayCell = months.getItem(i).getActivityDayGoalPairArrayList().get(cell);
        assertEquals(12000, (int) wednesdayCell.first.getSteps());
        assertEquals(10000, (int) wednesdayCell.second.getStepsGoal());
        // Page 1 is the training month, and its title must contain the training heading in upper
        // case.
        pages.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(text(current(main).getView(), R.id.dateTV).contains(App.getInstance().getString(R.string.TEXT_historic_month_title_training).toUpperCase()));
        // The training adapter is read at the same month index i and day cell, where Wednesday's
        // runs are expected to rank first.
        MonthTraining trainings = ((TrainingChildFragment) ((FragmentPagerAdapter) pages.getAdapter()).getItem(1)).getMonthTrainingListAdapter().getItem(i);
        assertEquals(SportDetailRepository.RANKING_FIRST, (int) trainings.getSportDays().get(cell).second);
    }
}
