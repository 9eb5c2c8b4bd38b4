/*
 * Checks, for each watch model in a table, which of the Device tab's settings rows are visible,
 * and that alarms and schedules set in the app reach the simulated watch. A StandInServer runs on
 * port 18080 for each test. Each model is linked afresh through LinkedWatch.connect, which resets
 * the simulated watch before linking. One alarm is stored before the loop and is pushed to every
 * watch: only models that show the alarm row must receive it, and only models that show the
 * schedule row are sent a schedule. After the test, the stored alarms are deleted and the watch is
 * unlinked.
 */
package com.mivivio.watches.app.controller.userInterface.main.device;

import android.view.View;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.mivivio.watches.R;
import com.mivivio.watches.app.controller.AppManager;
import com.mivivio.watches.app.controller.manager.AppDeviceManager;
import com.mivivio.watches.app.controller.manager.EntityManager;
import com.mivivio.watches.app.controller.userInterface.main.MainActivity;
import com.mivivio.watches.app.model.database.Alarm;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import standin.SimulatedWatch;
import standin.server.StandInServer;

import static com.mivivio.watches.app.controller.userInterface.StartTest.main;
import static com.mivivio.watches.app.controller.userInterface.StartTest.session;
import static com.mivivio.watches.app.controller.userInterface.main.device.LinkedWatch.*;
import static org.junit.Assert.*;

/** By family: the settings rows the Device tab offers for each model; alarms and schedules reach the watch of every family that has them. */
@RunWith(RobolectricTestRunner.class)
public class DeviceRowsTest {
    /**
     * Every row the test inspects. A model's expected set may only name rows from this array: any
     * other row can never be in shown, so the equality check would fail.
     */
    private static final int[] ROWS = {R.id.alarmLL, R.id.scheduleLL, R.id.sedentaryLL, R.id.sedentarySwitchLL, R.id.alertLL,
            R.id.changeAlertLL, R.id.autoCardioLL, R.id.noDisturbLL, R.id.gestureLL, R.id.gestureSwitchLL, R.id.sleepRangeLL,
            R.id.sportsLL, R.id.menstrualCycleLL, R.id.customDisplayLL};
    private StandInServer server;

    @Before
    public void start() throws Exception { server = StandInServer.start(18080); }

    @After
    public void stop() {
        // Deletes each alarm stored in the Realm database, so that the next test does not start
        // with this test's alarm and push it to its watch.
        for (Alarm alarm : EntityManager.getInstance().alarmRepository.getAllAlarms(AppManager.getInstance().realm))
            EntityManager.getInstance().alarmRepository.deleteAlarm(AppManager.getInstance().realm, alarm);
        LinkedWatch.stop(server);
    }

    @Test
    public void rowsPerModelAndAlarmsAndSchedulesPerFamily() throws Exception {
        // Each entry holds the Bluetooth name, the serial prefix and then the rows expected to be
        // visible. An entry with no rows, such as A1, expects none of ROWS to be shown. The prefix
        // plus 000001 makes the serial; for example, 9620 gives 9620000001.
        Object[][] models = {
                {"SPC Smartee Sport", "9620", R.id.alarmLL, R.id.sedentaryLL, R.id.sleepRangeLL, R.id.changeAlertLL},
                {"SPORT 2", "9612", R.id.alertLL},
                {"Bracel03", "9616", R.id.alarmLL, R.id.sedentaryLL, R.id.sportsLL, R.id.scheduleLL},
                {"Braceli5", "9614", R.id.alarmLL, R.id.sedentaryLL, R.id.sportsLL},
                {"A1", "9603"},
                {"SMARTEE FIT", "9624", R.id.sedentaryLL, R.id.sleepRangeLL},
                {"STAMINA-01", "9632", R.id.alarmLL, R.id.sedentaryLL, R.id.scheduleLL},
                {"SPC GO", "9627", R.id.alarmLL, R.id.sedentaryLL, R.id.autoCardioLL, R.id.noDisturbLL, R.id.gestureSwitchLL},
                {"SPC Feel", "9630", R.id.alarmLL, R.id.sedentarySwitchLL, R.id.noDisturbLL, R.id.autoCardioLL, R.id.gestureLL, R.id.customDisplayLL},
                {"SPC Boost", "9634", R.id.alarmLL, R.id.sedentaryLL, R.id.autoCardioLL, R.id.noDisturbLL, R.id.gestureLL, R.id.sportsLL, R.id.menstrualCycleLL},
        };
        session();
        // Stored once, before any watch links. The check on each watch looks for this alarm
        // switched on, at 6:45, with its first day set.
        EntityManager.getInstance().alarmRepository.newAlarm(AppManager.getInstance().realm, 0, "Diana", 6, 45, 128 | 64, true, 1, 0, 0);
        MainActivity main = main();
        BottomNavigationView navigation = main.findViewById(R.id.navigationBNV);
        for (Object[] model : models) {
            SimulatedWatch w = connect((String) model[0], model[1] + "000001");
            // Selecting Today first makes choosing Device a real change on every pass, so the tab
            // is shown anew after each link.
            navigation.setSelectedItemId(R.id.navigation_today);
            navigation.setSelectedItemId(R.id.navigation_device);
            idle();
            Set<Object> shown = new HashSet<>();
            for (int row : ROWS)
                if (main.findViewById(row).getVisibility() == View.VISIBLE) shown.add(row);
            // The serial prefix labels a failure. The expected set is the entry minus its first
            // two items, compared as a set so that order does not matter.
            assertEquals((String) model[1], new HashSet<>(Arrays.asList(model).subList(2, model.length)), shown);

            // Cleared so that only what setAlarms sends now is counted, and not anything the first
            // sync left on the watch.
            w.alarms.clear();
            AppDeviceManager.getInstance().setAlarms();
            idle();
            // Both sides are booleans, so the check cuts both ways: a model without the alarm row
            // must not receive the alarm, and a model with it must.
            assertEquals(model[1] + " alarms", shown.contains(R.id.alarmLL), w.alarms.stream().anyMatch(a -> a.on && a.hour == 6 && a.minute == 45 && a.days[0]));
            if (shown.contains(R.id.scheduleLL)) {
                // Sent only to models that show the schedule row. The watch must then hold an
                // entry with the text Cita at the time that SimulatedWatch.at computes from the
                // same fields.
                AppDeviceManager.getInstance().setSchedule(2030, 1, 2, 9, 30, "Cita", "");
                idle();
                assertTrue(model[1] + " schedules", w.schedules.stream().anyMatch(a -> "Cita".equals(a.text) && a.time == SimulatedWatch.at(2030, 1, 2, 9, 30)));
            }
        }
    }
}
