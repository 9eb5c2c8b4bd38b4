/*
 * Runs the four-page affinity test on an account whose profile is complete but has no test. The
 * first test answers each page and checks that the answers are kept in the local person and reach
 * the fitness server. The second skips the test with GDPR not accepted and checks that nothing is
 * stored in either place. testScreen answers the first page and moves on, so both tests start on
 * the second page.
 */
package com.mivivio.watches.app.controller.userInterface.test;

import android.widget.SeekBar;

import com.mivivio.watches.R;
import com.mivivio.watches.app.controller.userInterface.gdpr.GdprActivity;
import com.mivivio.watches.app.controller.userInterface.main.MainActivity;
import com.mivivio.watches.app.controller.userInterface.start.AccountTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.GregorianCalendar;

import static com.mivivio.watches.app.controller.userInterface.StartTest.*;
import static org.junit.Assert.*;

/** The affinity test: four pages answered, stored and posted; a skipped page saves nothing. */
@RunWith(RobolectricTestRunner.class)
public class TestActivityTest extends AccountTest {

    static TestActivity testScreen(boolean gdpr) {
        // An empty test string makes launch route to TestActivity.
        account(new GregorianCalendar(1990, 4, 17), "", gdpr);
        TestActivity test = open(next(launch()));
        ((SeekBar) test.findViewById(R.id.sport_daysSB)).setProgress(3);
        click(test, R.id.nextB);
        return test;
    }

    @Test
    public void answeredTestIsStoredAndPosted() throws Exception {
        TestActivity test = testScreen(true);
        click(test, R.id.like_sports_1_RB);
        click(test, R.id.nextB);
        click(test, R.id.company_sports_2_RB);
        click(test, R.id.nextB);
        click(test, R.id.startB);
        // Starting with the last page unanswered shows this message and stays on the page.
        shows("Seleccione una respuesta");
        click(test, R.id.food_sports_0_RB);
        click(test, R.id.startB);
        assertEquals(MainActivity.class.getName(), next(test).getComponent().getClassName());
        assertEquals("[3,1,2,0]", m().getCustomer().getPerson().getAfinityTest());
        // Posting completes after the screen changes, so the server is polled; exceptions are
        // wrapped because the lambda cannot throw checked ones.
        await(() -> {
            try { return serverPerson().getString("afinity_test").equals("[3,1,2,0]"); }
            catch (Exception e) { throw new AssertionError(e); }
        });
    }

    /** Skipping saves nothing and goes on to GDPR when it is not accepted yet. */
    @Test
    public void skippedTestSavesNothing() throws Exception {
        TestActivity test = testScreen(false);
        click(test, R.id.skipTV);
        assertEquals(GdprActivity.class.getName(), next(test).getComponent().getClassName());
        assertEquals("", m().getCustomer().getPerson().getAfinityTest());
        // The server's person also keeps an empty test.
        assertEquals("", serverPerson().getString("afinity_test"));
    }
}
