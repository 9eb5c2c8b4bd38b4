package com.mivivio.watches.app.controller.userInterface.main.device.alarm;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import com.mivivio.watches.R;
import com.mivivio.watches.app.controller.userInterface.main.MainActivity;
import com.mivivio.watches.app.controller.userInterface.main.device.LinkedWatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.SimulatedWatch;
import standin.server.StandInServer;

import static com.mivivio.watches.app.controller.userInterface.StartTest.current;
import static com.mivivio.watches.app.controller.userInterface.main.device.LinkedWatch.*;
import static org.junit.Assert.*;

/** Alarms added (not without a day), edited, switched off and deleted on an IDO watch. */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest {
    private StandInServer server;

    @Before
    public void start() throws Exception { server = StandInServer.start(18080); }

    @After
    public void stop() { LinkedWatch.stop(server); }

    @Test
    public void addEditSwitchOffAndDelete() throws Exception {
        MainActivity main = deviceTab("SPC Vita", "9633000001");
        AlarmFragment alarms = open(main, R.id.alarmLL);
        View v = alarms.getView();
        ((EditText) v.findViewById(R.id.nameET)).setText("Despertar");
        TimePicker hour = v.findViewById(R.id.hourTP);
        hour.setHour(7);
        hour.setMinute(30);
        SimulatedWatch w = SimulatedWatch.get();
        v.findViewById(R.id.saveIV).performClick();
        idle();
        assertEquals(main.getString(R.string.TEXT_almost_week_days), message());
        assertTrue(w.alarms.isEmpty());
        ((CheckBox) ((ViewGroup) v.findViewById(R.id.repeatLL)).getChildAt(0)).setChecked(true);
        v.findViewById(R.id.saveIV).performClick();
        idle();
        assertEquals(1, w.alarms.size());
        SimulatedWatch.Alarm sent = w.alarms.get(0);
        assertTrue(sent.on && sent.days[0] && !sent.days[1]);
        assertEquals(7 * 60 + 30, sent.hour * 60 + sent.minute);
        ViewGroup list = v.findViewById(R.id.alarmsLL);
        assertEquals("Despertar", ((TextView) list.getChildAt(0).findViewById(R.id.nameTV)).getText().toString());

        list.getChildAt(0).findViewById(R.id.menuIV).performClick();
        pick(R.id.edit);
        AlarmEditFragment edit = (AlarmEditFragment) current(main);
        ((TimePicker) edit.getView().findViewById(R.id.hourTP)).setHour(8);
        save(main);
        assertSame(alarms, current(main));
        assertEquals(8, w.alarms.get(0).hour);

        list = alarms.getView().findViewById(R.id.alarmsLL);
        ((Switch) list.getChildAt(0).findViewById(R.id.activatedS)).setChecked(false);
        idle();
        assertFalse(w.alarms.get(0).on);

        list.getChildAt(0).findViewById(R.id.menuIV).performClick();
        pick(R.id.delete);
        accept();
        assertEquals(0, ((ViewGroup) alarms.getView().findViewById(R.id.alarmsLL)).getChildCount());
        assertTrue(w.alarms.isEmpty());
    }
}
