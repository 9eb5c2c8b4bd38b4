package com.mivivio.watches.mediatek.controller.service;

import static com.mivivio.watches.app.controller.userInterface.main.device.Linked.settle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.TelephonyManager;

import com.mivivio.watches.app.controller.userInterface.main.device.Linked;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTelephony;

import java.math.BigInteger;

import standin.SimulatedWatch;

/** With a MediaTek watch (a Circle Max) the device service's SMS and call services show texts and calls on it. */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own, as a process of its own: the service keeps the first application of its process in a static
@Config(instrumentedPackages = "com.mivivio.watches.mediatek.controller.service")
public class MediatekDeviceServiceTest {
    @Rule
    public final ExternalResource server = Linked.server();

    @Test
    public void smsAndCallsReachTheWatch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG);
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.example.sms");
        Linked.open("SPC CIRCLE MAX", "9625000001");
        SimulatedWatch w = SimulatedWatch.get();

        // An SMS from +31641600986, "How are you?", as the network delivers it
        byte[] pdu = new BigInteger("07911326040000F0040B911346610089F60000208062917314080CC8F71D14969741F977FD07", 16).toByteArray();
        app.sendBroadcast(new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION).putExtra("pdus", new Object[]{pdu}).putExtra("format", "3gpp"));
        settle(w);
        // A call that rings unanswered
        TelephonyManager phone = app.getSystemService(TelephonyManager.class);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "600123456");
        settle(w);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        settle(w);

        StringBuilder shown = new StringBuilder();
        for (SimulatedWatch.Notice n : w.notices)
            shown.append(n.app).append(": ").append(n.title).append(", ").append(n.text).append("\n");
        assertEquals("com.example.sms: +31641600986, How are you?\n"
                + "com.android.phone: 600123456, Llamada entrante\n"
                + "com.android.phone: 600123456, Llamada perdida\n", shown.toString());
    }
}
