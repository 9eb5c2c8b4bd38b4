/*
 * Tests the firmware update screen with a linked simulated watch and a StandInServer. The static
 * helpers open the screen from the Device tab, read the dialog shown through AppDialog, and press
 * download and then install, confirming each step with the dialog's first button. The Stamina test
 * checks the version texts, then starts the services the app asked for so the transfer runs. It
 * compares the bytes the watch received with the firmware file on disk. The CRP test checks the
 * name of the file the watch was given. The battery test expects a warning and nothing written to
 * the watch.
 */
package com.mivivio.watches.app.controller.userInterface.main.device;

import static com.mivivio.watches.app.controller.userInterface.StartTest.current;
import static com.mivivio.watches.app.controller.userInterface.main.Synced.text;
import static com.mivivio.watches.app.controller.userInterface.main.device.Linked.await;
import static com.mivivio.watches.app.controller.userInterface.main.device.Linked.settle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.mivivio.watches.R;
import com.mivivio.watches.app.controller.App;
import com.mivivio.watches.app.controller.AppDialog;
import com.mivivio.watches.app.controller.userInterface.main.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import standin.SimulatedWatch;

/** The firmware update: the check against the server, the download and the transfer to the watch with progress (a Zeroner Stamina). */
@RunWith(RobolectricTestRunner.class)
public class FotaFragmentTest {
    /**
     * Starts and stops the server for each test, and resets the simulated watch afterwards.
     */
    @Rule
    public final ExternalResource server = Linked.server();

    static String s(int id) {
        return App.getInstance().getString(id);
    }

    static View dialog() {
        return AppDialog.getAlertDialog().getWindow().getDecorView();
    }

    /** The message of the dialog on screen, if it shows one. */
    static String message() {
        // Returns an empty string when the dialog's layout has no messageTV, so a wait on the
        // message keeps polling instead of throwing.
        return dialog().findViewById(R.id.messageTV) == null ? "" : text(dialog(), R.id.messageTV);
    }

    /** Opens the firmware screen from the watch's screen and waits for the server's answers (one more when the watch tells its version). */
    static View fota(MainActivity main, SimulatedWatch w) {
        current(main).getView().findViewById(R.id.fotaLL).performClick();
        // Waits for the screen to be shown and AppDialog's dialog to close. settle then lets the
        // exchange with the watch finish.
        await(() -> current(main) instanceof FotaFragment && !AppDialog.getAlertDialog().isShowing());
        settle(w);
        return current(main).getView();
    }

    /** Downloads the new firmware and asks to install it. */
    static void downloadAndInstall(View fota) {
        fota.findViewById(R.id.download_installB).performClick();
        // The first button confirms each dialog. When the download ends, the same screen button
        // reads B_install, and the second pair of clicks starts the install.
        dialog().findViewById(R.id.firstButtonTV).performClick();
        await(() -> text(fota, R.id.download_installB).equals(s(R.string.B_install)));
        fota.findViewById(R.id.download_installB).performClick();
        dialog().findViewById(R.id.firstButtonTV).performClick();
    }

    @Test
    public void newFirmwareIsDownloadedAndSentToTheWatch() throws Exception {
        MainActivity main = Linked.open("STAMINA-0001", "9632000001");
        SimulatedWatch w = SimulatedWatch.get();
        View fota = fota(main, w);
        // Checks the current version, the not-updated state, the newer version with its date, and
        // a button that offers the download.
        assertEquals("Versión 1.0.0", text(fota, R.id.versionTV));
        assertEquals(s(R.string.TV_state_not_updated), text(fota, R.id.stateTV));
        assertEquals("Versión 1.2.0", text(fota, R.id.newVersionTV));
        assertEquals("Fecha: 2024-06-03", text(fota, R.id.newVersionDateTV));
        assertEquals(s(R.string.B_download), text(fota, R.id.download_installB));

        downloadAndInstall(fota);
        View installing = dialog();
        // The transfer only proceeds once startServices creates the services the app asked for, as
        // the system would.
        Linked.startServices();
        await(() -> text(installing, R.id.percentageTV).equals("100 %"));
        await(() -> message().equals(s(R.string.TEXT_firmware_sent)));
        // The bytes written to the watch must match stubs/host/data/firmware.bin exactly.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/host/data/firmware.bin")), ((ByteArrayOutputStream) w.settings.get("writeDataToWristBand")).toByteArray());
        // Accepting the sent message returns the app to the Device tab.
        dialog().findViewById(R.id.firstButtonTV).performClick();
        await(() -> current(main) instanceof DeviceFragment);
    }

    /** A CRP watch, whose name holds a space, finds its firmware and takes it through the CRP SDK's own transfer. */
    @Test
    public void crpWatchIsUpdatedThroughItsOwnTransfer() throws Exception {
        MainActivity main = Linked.open("SPC Feel", "9630000001");
        View fota = fota(main, SimulatedWatch.get());
        assertEquals("Versión 1.1.0", text(fota, R.id.newVersionTV));
        downloadAndInstall(fota);
        View installing = dialog();
        await(() -> text(installing, R.id.percentageTV).equals("100 %"));
        await(() -> message().equals(s(R.string.TEXT_firmware_sent)));
        // The file name ends with the model prefix 9630 and the version 1.1.0 shown on screen.
        assertTrue(SimulatedWatch.get().firmwareFile.endsWith("fw_9630_1.1.0.bin"));
    }

    @Test
    public void aWatchWithLessThanHalfItsBatteryIsNotUpdated() throws Exception {
        MainActivity main = Linked.open("STAMINA-0001", "9632000001");
        SimulatedWatch w = SimulatedWatch.get();
        // 40 is under half, so the install must stop at the battery warning.
        w.battery = 40;
        downloadAndInstall(fota(main, w));
        assertEquals(s(R.string.TEXT_battery_lvl_warning), message());
        // Services are started and the watch settled anyway, so a queued transfer would show up;
        // nothing may be written.
        Linked.startServices();
        settle(w);
        assertNull(w.settings.get("writeDataToWristBand"));
    }
}
