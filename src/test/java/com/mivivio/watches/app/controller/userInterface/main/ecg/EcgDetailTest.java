/*
 * Checks that an ECG record synced for today opens in EcgDetailFragment with its name, time span
 * and trace. The test loads two recordings through Synced before main starts, clicks the second
 * row, and reads the chart's first data set. The teardown removes the model and waits for syncing
 * to finish, and only then stops the server.
 */
package com.mivivio.watches.app.controller.userInterface.main.ecg;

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

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.mivivio.watches.R;
import com.mivivio.watches._library.util.DateUtil;
import com.mivivio.watches.app.controller.manager.AppDeviceManager;
import com.mivivio.watches.app.controller.userInterface.main.MainActivity;
import com.mivivio.watches.app.controller.userInterface.main.Synced;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class EcgDetailTest {
    private StandInServer server;

    @Before
    public void start() throws Exception {
        server = StandInServer.start(18080);
    }

    @After
    public void stop() {
        // Removes the model, then waits until no sync is running before the server is stopped.
        AppDeviceManager.getInstance().removeModel();
        await(() -> !m().isSyncingGetProcess());
        server.stop();
    }

    /** Two recordings of a Sport 4 (9629) on today's screen; the second one opened. */
    @Test
    public void anEcgRecordOpensWithItsTimesAndTrace() {
        session();
        AppDeviceManager.getInstance().setModel("9629000001");
        // The second argument shows up as the trace's sample value: the second recording's first
        // shown entry reads 700.
        Synced.ecg(at(0, 0, 15), 900);
        Synced.ecg(at(0, 0, 45), 700);
        Synced.end();
        MainActivity main = main();
        ViewGroup records = current(main).getView().findViewById(R.id.ecgLL);
        assertEquals(2, records.getChildCount());
        // Rows are named in order, ECG 1 then ECG 2.
        assertEquals("ECG 1", text(records.getChildAt(0), R.id.nameTV));

        records.getChildAt(1).performClick();
        // Idling the main looper lets the fragment change started by the click run.
        shadowOf(Looper.getMainLooper()).idle();
        View ecg = current(main).getView();
        assertTrue(current(main) instanceof EcgDetailFragment);
        assertEquals("ECG 2", text(ecg, R.id.nameTV));
        // The span runs from 00:45:06 to 00:45:30: 1500 samples in 6 s is 250 a second, so the
        // 6000 samples shown after them cover 24 s.
        assertEquals(DateUtil.formatDate(at(0, 0, 0), "yyyy-MM-dd") + "  00:45:06 - 00:45:30", text(ecg, R.id.dateTV));
        LineChart chart = ecg.findViewById(R.id.ecgLC);
        ILineDataSet trace = chart.getLineData().getDataSetByIndex(0);
        // The first 1500 samples (6 s) are left out.
        assertEquals(6000, trace.getEntryCount());
        assertEquals(700, trace.getEntryForIndex(0).getY(), 0);
        // The left axis tops out at 770, which is 10 % above the flat 700 trace.
        assertEquals(770, chart.getAxisLeft().mAxisMaximum, 0.01);
    }
}
