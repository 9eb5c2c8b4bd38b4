/*
 * Drives the support-ticket screens end to end under Robolectric. The test opens support from More
 * and sees the empty state, then writes a ticket whose send button stays disabled until the text
 * is valid. It finds the ticket in the list, opens its comments and replies. The helpers look
 * views up in whichever fragment is current, wait until a list's adapter holds an expected row
 * count, and read a row's text through the adapter. After each send, sent() closes the
 * confirmation and goes back a screen, so the steps that follow look the ticket list up again
 * rather than reusing old views.
 */
package com.mivivio.watches.app.controller.userInterface.main.support.myTickets;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mivivio.watches.R;
import com.mivivio.watches.app.controller.App;
import com.mivivio.watches.app.controller.AppDialog;
import com.mivivio.watches.app.controller.userInterface.main.MainActivity;
import com.mivivio.watches.app.controller.userInterface.main.more.MoreTest;
import com.mivivio.watches.app.controller.userInterface.StartTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.mivivio.watches.app.controller.userInterface.StartTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Tickets from More: none yet, a new one (not while empty), the list, its comments and a reply. */
@RunWith(RobolectricTestRunner.class)
public class SupportTicketsTest {
    /**
     * JUnit runs this ExternalResource's before and after steps around each test in the class.
     */
    @Rule
    public final ExternalResource server = StartTest.server();

    /**
     * Looks only inside the current fragment's view, so after any navigation the same id must be
     * looked up again; a fragment without a view yet makes getView return null and this throws.
     */
    static View find(MainActivity main, int id) {
        return current(main).getView().findViewById(id);
    }

    /** Waits for the "sent" message and closes it, which goes back a screen. */
    static void sent() {
        // Reading the expected text from resources keeps the check in step with the app's own
        // strings.
        String text = App.getInstance().getString(R.string.TEXT_message_sended);
        // Both conditions are needed, so a dialog showing some other message, such as an error, is
        // never closed as if the send had worked.
        await(() -> AppDialog.getAlertDialog().isShowing()
                && text.equals(((TextView) AppDialog.getAlertDialog().findViewById(R.id.messageTV)).getText().toString()));
        AppDialog.getAlertDialog().cancel();
        // Idling runs the work the cancel posts, so the back navigation is done before the caller
        // checks the current fragment.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The front screen's list once it holds n rows, and the text of a row's view. */
    static ListView list(MainActivity main, int id, int n) {
        ListView list = (ListView) find(main, id);
        // The rows arrive after the screen opens, so the count is awaited rather than read once.
        await(() -> list.getAdapter().getCount() == n);
        return list;
    }

    static String text(ListView list, int row, int id) {
        // Binds a fresh row view from the adapter, so the text does not depend on which rows the
        // ListView has laid out.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void newTicketThenCommentsThenReply() {
        MainActivity main = MoreTest.open(R.id.ticketLL);
        assertTrue(current(main) instanceof SupportFragment);
        // The empty-state card becomes visible only once loading has finished, hence the wait.
        await(() -> find(main, R.id.noTicketCV).getVisibility() == View.VISIBLE);

        shadowOf(main).clickMenuItem(R.id.addI);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(current(main) instanceof SupportTicketNewFragment);
        View send = find(main, R.id.sendTicketB);
        // With both fields empty the button starts disabled; a description of only spaces below
        // keeps it so, so blank text does not count.
        assertFalse(send.isEnabled());
        ((EditText) find(main, R.id.subjectET)).setText("No sincroniza");
        ((EditText) find(main, R.id.descriptionET)).setText("   ");
        assertFalse(send.isEnabled());
        ((EditText) find(main, R.id.descriptionET)).setText("El reloj no envía los pasos.");
        send.performClick();
        sent();

        assertTrue(current(main) instanceof SupportFragment);
        ListView tickets = list(main, R.id.supportLV, 1);
        assertEquals(View.VISIBLE, find(main, R.id.listLL).getVisibility());
        assertEquals("No sincroniza", text(tickets, 0, R.id.subjectTV));
        // A freshly created ticket shows the "new" status.
        assertEquals(main.getString(R.string.TEXT_support_request_status_new), text(tickets, 0, R.id.statusTV));

        // A null view and id 0 are enough for the item listener, which opens the ticket at
        // position 0.
        tickets.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(current(main) instanceof SupportTicketFragment);
        ListView comments = list(main, R.id.commentLV, 1);
        // The first comment is the description, a separator line and then device details, so only
        // the prefix is checked.
        assertTrue(text(comments, 0, R.id.commentTV).startsWith("El reloj no envía los pasos.\n-------\nModel: "));
        View reply = find(main, R.id.commentSendB);
        assertFalse(reply.isEnabled());
        ((EditText) find(main, R.id.commentET)).setText("Ya funciona, gracias.");
        reply.performClick();
        sent();

        tickets = list(main, R.id.supportLV, 1);
        // Once a reply is posted, the ticket's status moves from new to open.
        assertEquals(main.getString(R.string.TEXT_support_request_status_open), text(tickets, 0, R.id.statusTV));
        tickets.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The reply is at row 0 of two, so comments are listed newest first.
        assertEquals("Ya funciona, gracias.", text(list(main, R.id.commentLV, 2), 0, R.id.commentTV));

        // A reply that the server takes after its screen was left
        ((EditText) find(main, R.id.commentET)).setText("Y otra duda.");
        find(main, R.id.commentSendB).performClick();
        // Popping with no idle after the click leaves the screen before the server's answer
        // arrives.
        main.getSupportFragmentManager().popBackStackImmediate();
        list(main, R.id.supportLV, 1).performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The late reply still lands, now at row 0 of three.
        assertEquals("Y otra duda.", text(list(main, R.id.commentLV, 3), 0, R.id.commentTV));
    }
}
