/*
 * Tests the start screens against the server AccountTest starts on port 18080 for each test. The
 * cases are login errors, the remembered login's autocomplete, an account first met on the fitness
 * server, a login with signs in it, password recovery by mail, routing by profile state and
 * registration checks. Screens are driven through AccountTest's helpers. next() waits for the
 * intent an activity starts, and open() builds that activity, so each screen change is checked by
 * the class it names.
 */
package com.mivivio.watches.app.controller.userInterface.start;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.mivivio.watches.R;
import com.mivivio.watches._library.util.StringUtil;
import com.mivivio.watches.app.controller.userInterface.gdpr.GdprActivity;
import com.mivivio.watches.app.controller.userInterface.main.MainActivity;
import com.mivivio.watches.app.controller.userInterface.main.today.TodayFragment;
import com.mivivio.watches.app.controller.userInterface.test.TestActivity;
import com.mivivio.watches.app.controller.userInterface.welcome.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.GregorianCalendar;

import standin.server.StandInServer;

import static com.mivivio.watches.app.controller.userInterface.StartTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The start screens: log in, remember the login, an old fitness account, recover the password, register; the route after login. */
@RunWith(RobolectricTestRunner.class)
public class StartScreensTest extends AccountTest {

    @Test
    public void logInShowsTheErrorsThenLandsOnToday() throws Exception {
        // With the server stopped, the first login can only fail to connect; it is then restarted
        // on the same port.
        server.stop();
        StartActivity start = loginScreen();
        enter(start, "ana@correo.es", "secreto1");
        shows(text(R.string.TEXT_api_unable_to_connect));
        server = StandInServer.start(18080);
        String email = session();
        // The account comes from session(), but the login screen is used again afterwards, so any
        // customer left is dropped first.
        logOut();
        enter(start, email, "otra123");
        // This message is a literal the server returns, not an app resource.
        shows("Correo o contraseña incorrectos");
        enter(start, email, "secreto1");
        MainActivity main = open(next(start));
        assertTrue(current(main) instanceof TodayFragment);
        assertEquals(email, m().getCustomer().getEmail());
    }

    @Test
    public void rememberedLoginOffersTheAddressAndFillsThePassword() {
        String email = session();
        StartActivity start = loginScreen();
        // The box is ticked before logging in so the address and password are remembered for the
        // next visit.
        click(start, R.id.rememberCB);
        enter(start, email, "secreto1");
        next(start);
        start = loginScreen();
        AutoCompleteTextView field = start.findViewById(R.id.emailACET);
        field.requestFocus();
        // Typing the first three characters is what brings up the offered addresses.
        field.setText(email.substring(0, 3));
        idle();
        ListAdapter offered = field.getAdapter();
        int i = 0;
        // Other remembered addresses may be offered too, so the loop searches for this one; if it
        // is missing, getItem runs past the end and the test fails.
        while (!email.equals(offered.getItem(i)))
            i++;
        // The user picks the address offered.
        field.getOnItemClickListener().onItemClick(null, offered.getView(i, null, (ViewGroup) field.getParent()), i, i);
        assertEquals("secreto1", ((TextView) start.findViewById(R.id.passwordET)).getText().toString());
    }

    /** An account new to this phone, its profile complete on the servers, lands on Today with today's goal. */
    @Test
    public void oldFitnessAccountIsMovedIntoTheShopsAccountsAndLandsOnTodayWithItsGoal() {
        StartActivity start = loginScreen();
        enter(start, "antiguo@correo.es", "antigua1");
        MainActivity main = open(next(start));
        assertTrue(current(main) instanceof TodayFragment);
        // The footer shows the account's 10000-step goal, which comes from the servers and not
        // from this phone.
        assertEquals(String.format(text(R.string.TV_step_goal_footer), StringUtil.getFormatedNumber(10000)),
                ((TextView) main.findViewById(R.id.stepGoalFooterTV)).getText().toString());
        assertEquals("Lucía", m().getCustomer().getPerson().getName());
        logOut();
        // Logging in again through checkSSOLogin after logout shows the account now exists on the
        // shop side.
        call(r -> m().checkSSOLogin("antiguo@correo.es", "antigua1", r));
    }

    /** A GET carries the login: an e-mail with + and a password with #, & and % log in as typed. */
    @Test
    public void passwordWithSignsLogsIn() {
        logOut();
        // nanoTime keeps each run's address unique, and the + tests that the sign survives the
        // GET.
        String email = "eva+" + System.nanoTime() + "@correo.es";
        call(r -> m().postSSORegister(email, "Giralda#77&%", false, r));
        await(() -> !m().isSyncingGetProcess());
        StartActivity start = loginScreen();
        enter(start, email, "Giralda#77&%");
        // A new account with no profile is routed to Welcome.
        assertEquals(WelcomeActivity.class.getName(), next(start).getComponent().getClassName());
        assertEquals(email, m().getCustomer().getEmail());
    }

    @Test
    public void recoverThePasswordByEmailThenLogInWithIt() {
        String email = session();
        StartActivity start = loginScreen();
        click(start, R.id.forget_passTV);
        type(start, R.id.emailACET, email);
        click(start, R.id.rememberB);
        // Waits until the server has mailed this address and the dialog has its button.
        await(() -> server.mail(email) != null && dialog().findViewById(R.id.download_installB) != null);
        dialog().findViewById(R.id.download_installB).performClick();
        idle();
        assertTrue(start.getSupportFragmentManager().findFragmentById(R.id.startFL) instanceof LoginFragment);
        enter(start, email, "secreto1");
        // The old password is rejected once recovery has replaced it.
        shows(text(R.string.TEXT_api_magento_invalid_password));
        // The greedy pattern drops everything up to the last ": ", so a mail ending in ": abc"
        // yields abc as the new password.
        enter(start, email, server.mail(email).replaceAll(".*: ", ""));
        assertEquals(MainActivity.class.getName(), next(start).getComponent().getClassName());
    }

    /** StartActivity (a stored session) and LoginFragment route alike: an incomplete profile or one under 5 to Welcome, no test to Test, no GDPR to Gdpr. */
    @Test
    public void storedSessionAndLoginRouteByTheProfilesState() {
        Calendar adult = new GregorianCalendar(1990, Calendar.MAY, 17), child = Calendar.getInstance();
        // Four years old is under the required five, so this profile counts as incomplete.
        child.add(Calendar.YEAR, -4);
        // Each row gives a birth date, the affinity test, the GDPR answer and the activity
        // expected, both when starting with a stored session and after logging in.
        Object[][] cases = {{null, "", true, WelcomeActivity.class}, {child, "[1,2,0,1]", true, WelcomeActivity.class},
                {adult, "", true, TestActivity.class}, {adult, "[1,2,0,1]", false, GdprActivity.class}};
        for (Object[] c : cases) {
            String email = account((Calendar) c[0], (String) c[1], (Boolean) c[2]);
            Intent resumed = next(launch());
            assertEquals(((Class<?>) c[3]).getName(), resumed.getComponent().getClassName());
            // Only the Welcome route carries default set to 1; the others carry none, read here as
            // 0.
            assertEquals(c[3] == WelcomeActivity.class ? 1 : 0, resumed.getIntExtra("default", 0));
            // Syncing is awaited before logging out, so no pending fetch runs into the login that
            // follows.
            await(() -> !m().isSyncingGetProcess());
            StartActivity start = loginScreen();
            enter(start, email, "secreto1");
            assertEquals(((Class<?>) c[3]).getName(), next(start).getComponent().getClassName());
            await(() -> !m().isSyncingGetProcess());
        }
    }

    /** Registration needs the terms accepted, a trimmed password of 6 or more and a valid e-mail; until then nothing is sent. */
    @Test
    public void registrationChecksTermsPasswordAndEmail() {
        logOut();
        StartActivity start = launch();
        idle();
        click(start, R.id.registerB);
        type(start, R.id.emailACET, "luz" + System.nanoTime() + "@correo.es");
        type(start, R.id.passwordET, "secreto1");
        click(start, R.id.registerB);
        shows(text(R.string.TEXT_accept_terms_of_use));
        click(start, R.id.termsCB);
        // Trimmed, "  12345 " has five characters, one short, though it is eight as typed.
        type(start, R.id.passwordET, "  12345 ");
        click(start, R.id.registerB);
        shows(text(R.string.TEXT_magento_register_validation_password_length));
        type(start, R.id.passwordET, "123456");
        type(start, R.id.emailACET, "luz@correo");
        click(start, R.id.registerB);
        shows(text(R.string.TEXT_magento_register_validation_email));
        // No customer and no started activity prove nothing reached the server.
        assertNull(m().getCustomer());
        assertNull(shadowOf(start).getNextStartedActivity());
    }
}
