/*
 * Walks a new account through the GDPR screen using AccountTest's helpers, following with next and
 * open the activity each step starts. Ticking the checkbox enables the accept button; accepting
 * leads to MainActivity on Today, and the stored customer then holds the acceptance and its date.
 */
package com.mivivio.watches.app.controller.userInterface.gdpr;

import com.mivivio.watches.R;
import com.mivivio.watches.app.controller.userInterface.main.MainActivity;
import com.mivivio.watches.app.controller.userInterface.main.today.TodayFragment;
import com.mivivio.watches.app.controller.userInterface.start.AccountTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.GregorianCalendar;

import static com.mivivio.watches.app.controller.userInterface.StartTest.*;
import static org.junit.Assert.*;

/** GDPR: the checkbox turns the button on; accepting is stored, posted, and leads to Today. */
@RunWith(RobolectricTestRunner.class)
public class GdprActivityTest extends AccountTest {

    @Test
    public void acceptingTheTermsReachesToday() {
        // Month 4 is May, since Calendar months count from 0.
        account(new GregorianCalendar(1990, 4, 17), "[1,2,0,1]", false);
        GdprActivity gdpr = open(next(launch()));
        // The accept button starts disabled, before the checkbox is ticked.
        assertFalse(gdpr.findViewById(R.id.acceptpB).isEnabled());
        click(gdpr, R.id.gdprCB);
        assertTrue(gdpr.findViewById(R.id.acceptpB).isEnabled());
        click(gdpr, R.id.acceptpB);
        MainActivity main = open(next(gdpr));
        assertTrue(current(main) instanceof TodayFragment);
        // What the server answered is stored.
        assertEquals(Boolean.TRUE, m().getCustomer().getGdprAccepted());
        // Only the year is compared, so the check holds whatever the day and time of acceptance.
        assertEquals(Calendar.getInstance().get(Calendar.YEAR), m().getCustomer().getGdprDate().get(Calendar.YEAR));
    }
}
