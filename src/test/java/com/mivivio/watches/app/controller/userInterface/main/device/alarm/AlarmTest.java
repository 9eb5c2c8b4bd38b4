/*
 * Exercises the alarm screens against a simulated watch and the alarm repository. The first test
 * goes through the visible screens. A save with no repeat day is refused with a message and sends
 * nothing; with a day ticked the alarm is saved, edited from its row menu, switched off from its
 * row switch and deleted after confirmation, each step checked in SimulatedWatch's alarm list. The
 * second test links no watch: it stores an alarm directly in Realm and saves it unchanged through
 * AlarmEditFragment.
 */
package com.mivivio.watches.app.controller.userInterface.main.device.alarm;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import com.mivivio.watches.R;
import com.mivivio.watches.app.controller.AppManager;
import com.mivivio.watches.app.controller.manager.AppDeviceManager;
import com.mivivio.watches.app.controller.manager.EntityManager;
import com.mivivio.watches.app.model.database.AlarmRepository;
import com.mivivio.watches.iwown.controller.util.ByteUtil;
import com.mivivio.watches.app.controller.userInterface.main.MainActivity;
import com.mivivio.watches.app.controller.userInterface.main.device.LinkedWatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import io.realm.Realm;
import standin.SimulatedWatch;
import standin.server.StandInServer;

import static com.mivivio.watches.app.controller.userInterface.StartTest.current;
import static com.mivivio.watches.app.controller.userInterface.StartTest.main;
import static com.mivivio.watches.app.controller.userInterface.StartTest.session;
import static com.mivivio.watches.app.controller.userInterface.main.device.LinkedWatch.*;
import static org.junit.Assert.*;

/** Alarms added (not without a day), edited, switched off and deleted on an IDO watch. */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest {
    /**
     * Started on port 18080 before each test, including the one that never links a watch.
     */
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
        // Without any repeat day the save is refused: the message is shown and the watch's alarm
        // list stays empty.
        assertEquals(main.getString(R.string.TEXT_almost_week_days), message());
        assertTrue(w.alarms.isEmpty());
        ((CheckBox) ((ViewGroup) v.findViewById(R.id.repeatLL)).getChildAt(0)).setChecked(true);
        v.findViewById(R.id.saveIV).performClick();
        idle();
        assertEquals(1, w.alarms.size());
        SimulatedWatch.Alarm sent = w.alarms.get(0);
        assertTrue(sent.on && sent.days[0] && !sent.days[1]);
        // Compared as minutes past midnight: 7 * 60 + 30 = 450.
        assertEquals(7 * 60 + 30, sent.hour * 60 + sent.minute);
        ViewGroup list = v.findViewById(R.id.alarmsLL);
        assertEquals("Despertar", ((TextView) list.getChildAt(0).findViewById(R.id.nameTV)).getText().toString());

        // The row's menu icon opens a popup whose edit item brings AlarmEditFragment to the front;
        // saving it returns to the same AlarmFragment instance.
        list.getChildAt(0).findViewById(R.id.menuIV).performClick();
        pick(R.id.edit);
        AlarmEditFragment edit = (AlarmEditFragment) current(main);
        ((TimePicker) edit.getView().findViewById(R.id.hourTP)).setHour(8);
        save(main);
        assertSame(alarms, current(main));
        assertEquals(8, w.alarms.get(0).hour);

        // Toggling the row switch alone, with no save, is expected to turn the watch's alarm off.
        list = alarms.getView().findViewById(R.id.alarmsLL);
        ((Switch) list.getChildAt(0).findViewById(R.id.activatedS)).setChecked(false);
        idle();
        assertFalse(w.alarms.get(0).on);

        list.getChildAt(0).findViewById(R.id.menuIV).performClick();
        // Deleting needs the confirmation accepted; then both the row list and the watch's alarms
        // are empty.
        pick(R.id.delete);
        accept();
        assertEquals(0, ((ViewGroup) alarms.getView().findViewById(R.id.alarmsLL)).getChildCount());
        assertTrue(w.alarms.isEmpty());
    }

    /** A Circle's alarm that vibrates, edited without touching its mode, still vibrates. */
    @Test
    public void editedAlarmKeepsItsMode() {
        // Starts a session and the main activity and sets the model directly, without deviceTab.
        session();
        MainActivity main = main();
        AppDeviceManager.getInstance().setModel("96210001");
        AlarmRepository alarms = EntityManager.getInstance().alarmRepository;
        Realm realm = AppManager.getInstance().realm;
        // Stores alarm index 0 in Realm; after the edit, getMode is expected to read 1.
        alarms.newAlarm(realm, 0, "Siesta", 15, 0, ByteUtil.getByteFromDays(new ArrayList<>(List.of(2)), true), true, 0, 1, 0);
        AlarmEditFragment edit = AlarmEditFragment.newInstance();
        Bundle args = new Bundle();
        // The edit fragment finds its alarm through the alarmIndex argument, 0 here to match the
        // stored alarm.
        args.putInt("alarmIndex", 0);
        edit.setArguments(args);
        main.openFragment(edit);
        idle();
        // Saved with nothing changed on the screen.
        save(main);
        assertEquals(1, alarms.getAlarm(realm, 0).getMode().intValue());
    }
}
