/*
 * Takes the profile's sync button through a cancelled Google sign-in. The button shows a dialog
 * and starts an activity for result. Returning RESULT_CANCELED with no data must close that
 * dialog, leave the height and weight texts as they were, and leave the bottom navigation able to
 * open the More tab.
 */
package com.mivivio.watches.app.controller.userInterface.main.profile;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.mivivio.watches.R;
import com.mivivio.watches.app.controller.AppDialog;
import com.mivivio.watches.app.controller.userInterface.main.MainActivity;
import com.mivivio.watches.app.controller.userInterface.main.more.MoreFragment;
import com.mivivio.watches.app.controller.userInterface.StartTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static com.mivivio.watches.app.controller.userInterface.StartTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The profile's Google Fit import when Google sign-in grants no account: the profile stays as it was and the app goes on. */
@RunWith(RobolectricTestRunner.class)
public class GoogleFitTest {
    @Rule
    public final ExternalResource server = StartTest.server();

    @Test
    public void noAccountLeavesTheProfileAndTheAppWorking() {
        session();
        MainActivity main = main();
        BottomNavigationView navigation = main.findViewById(R.id.navigationBNV);
        navigation.setSelectedItemId(R.id.navigation_profile);
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.syncronizeB).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog stays up while the sign-in activity's result is pending.
        assertTrue(AppDialog.getAlertDialog().isShowing());

        // Google's sign-in screen asks for access to Google Fit; no account grants it.
        ShadowActivity.IntentForResult signIn = shadowOf(main).getNextStartedActivityForResult();
        // This is the request code the result is delivered under; receiveResult below matches on
        // the started intent.
        assertEquals(50001, signIn.requestCode);
        // Answers the sign-in with RESULT_CANCELED and no data intent, the case where no account
        // is granted.
        shadowOf(main).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppDialog.getAlertDialog().isShowing());
        // The profile's values are read after the result, so they show the cancelled import
        // changed nothing.
        assertEquals("165", ((TextView) main.findViewById(R.id.heightTV)).getText().toString());
        assertEquals("58", ((TextView) main.findViewById(R.id.weightTV)).getText().toString());
        navigation.setSelectedItemId(R.id.navigation_more);
        shadowOf(Looper.getMainLooper()).idle();
        // Reaching MoreFragment shows navigation still works after the cancelled flow.
        assertTrue(current(main) instanceof MoreFragment);
    }
}
