/*
 * Runs the device screen's factory reset and then the unlink against a SimulatedWatch linked by
 * Linked.open. The reset goes through the confirmation dialog. The test waits for the unlink
 * button, then checks the watch counted one reset, is unbound, and the screen reads disconnected
 * with its settings card hidden. Unlinking switches the screen to a new connection, with this
 * watch first among the previous devices.
 */
package com.mivivio.watches.app.controller.userInterface.main.device;

import static com.mivivio.watches.app.controller.userInterface.StartTest.current;
import static com.mivivio.watches.app.controller.userInterface.main.Synced.text;
import static com.mivivio.watches.app.controller.userInterface.main.device.Linked.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.view.ViewGroup;

import com.mivivio.watches.R;
import com.mivivio.watches.app.controller.App;
import com.mivivio.watches.app.controller.AppDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.SimulatedWatch;

/** Factory reset and unlinking the watch from its screen (an IDO Boost). */
@RunWith(RobolectricTestRunner.class)
public class DeviceFragmentTest {
    @Rule
    public final ExternalResource server = Linked.server();

    /**
     * True only for VISIBLE; INVISIBLE and GONE both count as hidden.
     */
    static boolean shown(View root, int id) {
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void resetTheWatchThenUnlinkIt() throws Exception {
        View device = current(Linked.open("SPC Boost", "9634000001")).getView();
        SimulatedWatch w = SimulatedWatch.get();

        device.findViewById(R.id.resetLL).performClick();
        // The confirmation is read from the dialog AppDialog currently holds, through its window's
        // decor view.
        View question = AppDialog.getAlertDialog().getWindow().getDecorView();
        assertEquals(App.getInstance().getString(R.string.TEXT_reset_question), text(question, R.id.messageTV));
        // The first button confirms the reset.
        question.findViewById(R.id.firstButtonTV).performClick();
        // The watch resets unbound and drops the link; the screen offers to connect it again or unlink it
        await(() -> shown(device, R.id.unlinkB));
        assertEquals(1, w.resets);
        assertFalse(w.bound);
        assertEquals(App.getInstance().getString(R.string.B_disconnected), text(device, R.id.connectionStateTV));
        assertFalse(shown(device, R.id.settingsCV));

        device.findViewById(R.id.unlinkB).performClick();
        // No watch now: a new link, and this one among the previous watches
        assertEquals(true, shown(device, R.id.newConnectionCV) && shown(device, R.id.previousDeviceCV) && !shown(device, R.id.connectionStateCV));
        // First row of the previous devices: the serial and the model name "Boost" identify the
        // watch just unlinked.
        View previous = ((ViewGroup) device.findViewById(R.id.previousDeviceLL)).getChildAt(0);
        assertEquals("9634000001", text(previous, R.id.serialNumberTV));
        assertEquals("Boost", text(previous, R.id.nameTV));
    }
}
