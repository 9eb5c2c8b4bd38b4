/*
 * Links one watch per row of a table of Bluetooth names and serial prefixes. For each, it checks
 * which of epo, weather and agps its sync ended with. It then fires six jobs through
 * AppDeviceManager and compares the commands the watch received, in order. A second test logs out
 * and checks that a watch reached with no account is not bound.
 */
package com.mivivio.watches.app.controller.manager;

import static com.mivivio.watches.app.controller.userInterface.StartTest.session;
import static com.mivivio.watches.app.controller.userInterface.main.device.Linked.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Notification;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import com.mivivio.watches.app.controller.App;
import com.mivivio.watches.app.controller.userInterface.StartTest;
import com.mivivio.watches.app.controller.userInterface.main.device.Linked;
import com.mivivio.watches.app.controller.userInterface.main.device.LinkedWatch;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import standin.SimulatedWatch;

/** Which watches get which of the jobs that only some families have: what each watch receives. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Linked.Located.class, instrumentedPackages = "com.google.android.gms.location")
public class WatchJobsRulesTest {
    /**
     * Linked's server rule serves the session and the linking that every row goes through.
     */
    @Rule
    public final ExternalResource server = Linked.server();

    @Test
    public void eachFamilyGetsTheJobsItHas() throws Exception {
        // Bluetooth name, serial; what its sync ends with; what the watch gets for an app's notification, find the
        // watch, camera on, an incoming call, its end and a factory reset (MediaTek's text commands without their header).
        String[][] rules = {
                {"SPC CIRCLE MAX", "9625", "weather", "sendNotification setFindMeStatus SET,17,1"},
                {"SPC Smartee Sport", "9610", "", "sendNotification setFindMeStatus"},
                {"Bracel16", "9616", "", "writeWristBandFontLibrary setCameraControl writeWristBandFontLibrary"},
                {"A1", "9603", "", "resetToFactorySettings"},
                {"SMARTEE FIT", "9624", "", "sendTextRemind findDevice camera sendTextRemind"},
                {"STAMINA-0001", "9632", "epo weather", "writeAlertFontLibrary setWristBandSelfie writeAlertFontLibrary"},
                {"SPC GO", "9627", "", "sendTextToBle findBand NotifyBLECameraOpenOrNot sendTextToBle deleteDevicesAllData findBand"},
                {"SPC Feel", "9630", "weather", "sendMessage findDevice switchCameraView sendMessage"},
                {"SPC Boost", "9634", "weather agps", "setNewMessageDetailInfo setFindPhoneSwitch setIncomingCallInfo setStopInComingCall setOneKeyReset"},
                {"SPC Vita", "9633", "weather", "setNewMessageDetailInfo setFindPhoneSwitch setIncomingCallInfo setStopInComingCall setOneKeyReset"}};
        session();
        // One notification, built once with a channel, title and text, is reused for every row.
        Notification n = new Notification.Builder(App.getInstance(), "chat").setContentTitle("Ana").setContentText("Hola").build();
        for (String[] rule : rules) {
            // The serial is the row's prefix followed by 000001.
            SimulatedWatch w = Linked.link(rule[0], rule[1] + "000001");
            // The sync's end is rebuilt from what the watch holds: epo if any received command
            // contains writeEpo, weather if the watch has weather days or received a WEATHER;
            // command, and agps if it got a file. For the SPC Boost row this gives "weather agps".
            String ended = (w.received.contains("writeEpo") ? "epo " : "") + (w.weather.isEmpty() && !w.received.stream().anyMatch(r -> r.contains("WEATHER;")) ? "" : "weather ")
                    + (w.agpsFile == null ? "" : "agps");
            // Using the serial prefix as the message names the failing row.
            assertEquals(rule[1], rule[2], ended.trim());

            // Counting what is already received before firing the jobs lets the sync's commands be
            // left out of the comparison.
            int before = w.received.size();
            AppDeviceManager devices = AppDeviceManager.getInstance();
            // The notification is posted as if from a chat app's package.
            devices.sendNotification(new StatusBarNotification("com.whatsapp", "com.whatsapp", 1, null, 10001, 0, 0, n, Process.myUserHandle(), 0));
            devices.findDevice();
            devices.setCamera(true);
            devices.sendPhoneNotification("Ana");
            devices.stopCallNotification();
            devices.resetToFactorySettings();
            // settle waits for the watch before its received list is read.
            settle(w);
            List<String> got = new ArrayList<>();
            for (String r : w.received.subList(before, w.received.size()))
                got.add(r.replaceFirst("^KCT_PEDOMETER \\S+ 0 0 \\d+ ", ""));
            // The comparison takes the whole joined string in order, so a job a family ignores
            // adds nothing and a repeated command must repeat at its place.
            assertEquals(rule[1], rule[3], String.join(" ", got));
        }
    }

    /** A Fitness watch that the app reaches while no account is logged in, as after a log-out, is left unbonded. */
    @Test
    public void fitnessWatchReachedWithNoAccountIsLeftUnbonded() throws Exception {
        session();
        // Logging out after the session leaves no account in place when the watch is reached.
        StartTest.m().logout();
        // The A1 watch must stay unbonded.
        assertFalse(LinkedWatch.connect("A1", "9603000001").bound);
    }
}
