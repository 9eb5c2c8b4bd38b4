/*
 * Drives the schedule screen on a linked watch and checks the events SimulatedWatch records. An
 * event for tomorrow at 10:15 is saved twice, and only the first save reaches the watch. It is
 * then moved an hour later through the row's popup menu and edit screen. Finally it is deleted
 * after confirmation, with both the RecyclerView and the watch's list checked.
 */
package com.mivivio.watches.app.controller.userInterface.main.device.schedule;

import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;

import com.mivivio.watches.R;
import com.mivivio.watches.app.controller.userInterface.main.MainActivity;
import com.mivivio.watches.app.controller.userInterface.main.device.LinkedWatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import standin.SimulatedWatch;
import standin.server.StandInServer;

import static com.mivivio.watches.app.controller.userInterface.StartTest.current;
import static com.mivivio.watches.app.controller.userInterface.main.device.LinkedWatch.*;
import static org.junit.Assert.*;

/** A schedule added (once for a time), moved and deleted on a Zeroner-MediaTek watch. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {
    private StandInServer server;

    @Before
    public void start() throws Exception { server = StandInServer.start(18080); }

    @After
    public void stop() { LinkedWatch.stop(server); }

    @Test
    public void addOnceMoveAndDelete() throws Exception {
        MainActivity main = deviceTab("STAMINA-01", "9632000001");
        ScheduleFragment schedules = open(main, R.id.scheduleLL);
        View v = schedules.getView();
        Calendar c = Calendar.getInstance();
        // Tomorrow, so the 10:15 chosen below is always in the future.
        c.add(Calendar.DATE, 1);
        ((EditText) v.findViewById(R.id.event_nameET)).setText("Dentista");
        // Both passes fill in the same date and time, so the second save hits an event already
        // stored.
        for (int i = 0; i < 2; i++) {
            ((DatePicker) v.findViewById(R.id.dateDP)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
            ((TimePicker) v.findViewById(R.id.hourTP)).setHour(10);
            ((TimePicker) v.findViewById(R.id.hourTP)).setMinute(15);
            v.findViewById(R.id.saveIV).performClick();
            idle();
        }
        // The second time it was already taken.
        assertEquals(main.getString(R.string.TEXT_schedule_exist), message());
        SimulatedWatch w = SimulatedWatch.get();
        assertEquals(1, w.schedules.size());
        assertEquals("Dentista", w.schedules.get(0).text);
        // The calendar still holds the test's current seconds and milliseconds, so they are
        // cleared to match the 10:15:00.000 time sent.
        c.set(Calendar.HOUR_OF_DAY, 10);
        c.set(Calendar.MINUTE, 15);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        assertEquals(c.getTimeInMillis(), w.schedules.get(0).time);
        RecyclerView list = v.findViewById(R.id.eventsRV);
        // The row text starts with the event name followed by a dash.
        assertTrue(((TextView) row(list, 0).findViewById(R.id.eventTV)).getText().toString().startsWith("Dentista - "));

        row(list, 0).findViewById(R.id.add_popMenuIB).performClick();
        // Edit opens a screen in front; changing only the hour to 11 and saving returns to the
        // same ScheduleFragment.
        pick(R.id.edit);
        ((TimePicker) current(main).getView().findViewById(R.id.hourTP)).setHour(11);
        save(main);
        assertSame(schedules, current(main));
        assertEquals(1, w.schedules.size());
        // Moved, not duplicated: still one event, 3600000 ms (one hour) later.
        assertEquals(c.getTimeInMillis() + 3600000, w.schedules.get(0).time);

        list = schedules.getView().findViewById(R.id.eventsRV);
        row(list, 0).findViewById(R.id.add_popMenuIB).performClick();
        pick(R.id.delete);
        accept();
        // After confirming, the adapter count is 0 and the watch holds no schedule.
        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(w.schedules.isEmpty());
    }
}
