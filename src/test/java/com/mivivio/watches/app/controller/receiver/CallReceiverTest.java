/*
 * Grants phone-state permission, registers a contacts provider, opens a linked watch, and
 * simulates a call through system broadcasts. The call state is first set to ringing and broadcast
 * with the number, a notification is posted during the ring, and then the idle state is broadcast.
 * Afterwards the watch must hold one notice only: the call, titled with the contact's name and
 * marked stopped.
 */
package com.mivivio.watches.app.controller.receiver;

import static com.mivivio.watches.app.controller.service.AppNotificationListenerServiceTest.posted;
import static com.mivivio.watches.app.controller.userInterface.main.device.Linked.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;

import com.mivivio.watches.app.controller.manager.AppDeviceManager;
import com.mivivio.watches.app.controller.userInterface.main.device.Linked;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.SimulatedWatch;

/** An incoming call, as the system broadcasts the phone's state, shows its caller on the watch (an IDO Boost) until it ends. */
@RunWith(RobolectricTestRunner.class)
public class CallReceiverTest {
    /**
     * Linked's server rule serves the linking that Linked.open goes through.
     */
    @Rule
    public final ExternalResource server = Linked.server();

    /** The phone's contacts: Ana García's number. */
    public static class Contacts extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // The cursor takes the caller's columns, so the three-value row below must fit exactly
            // three requested columns, or MatrixCursor.addRow throws.
            MatrixCursor cursor = new MatrixCursor(columns);
            // Only that number, the last segment of the URI, has a contact; any other number gets
            // an empty cursor.
            if (uri.getLastPathSegment().equals("600123456"))
                cursor.addRow(new Object[]{"Ana García", 2, null});
            return cursor;
        }
        /**
         * Everything except queries is inert: no type and no writes.
         */
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void anIncomingCallShowsTheCallerOnTheWatchUntilItEnds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The permission is granted before any phone-state broadcast is sent.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The provider is registered under the contacts authority, so the app's contact lookups
        // reach it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        Linked.open("SPC Boost", "9634000001");
        SimulatedWatch w = SimulatedWatch.get();
        TelephonyManager phone = app.getSystemService(TelephonyManager.class);

        // The shadow's call state is set before each broadcast, so whatever reads the state sees
        // the one being announced.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra("incoming_number", "600123456"));
        settle(w);
        // While it rings, notifications are held back
        AppDeviceManager.getInstance().sendNotification(posted("com.whatsapp", "Luis", "¿Hablamos?", null));
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        settle(w);

        assertEquals(1, w.notices.size());
        SimulatedWatch.Notice call = w.notices.get(0);
        // The title is the contact's name and not the number, which shows the lookup was used.
        assertEquals("call Ana García", call.kind + " " + call.title);
        // The idle broadcast is what marks the call stopped.
        assertTrue(call.stopped);
    }
}
