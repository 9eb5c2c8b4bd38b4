package com.mivivio.watches.app.controller.userInterface;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.mivivio.watches.R;
import com.mivivio.watches.app.controller.App;
import com.mivivio.watches.app.controller.AppCallback;
import com.mivivio.watches.app.controller.AppManager;
import com.mivivio.watches.app.controller.manager.AppDeviceManager;
import com.mivivio.watches.app.controller.userInterface.main.MainActivity;
import com.mivivio.watches.app.controller.userInterface.main.device.DeviceFragment;
import com.mivivio.watches.app.controller.userInterface.main.historic.HistoricDayFragment;
import com.mivivio.watches.app.controller.userInterface.main.more.MoreFragment;
import com.mivivio.watches.app.controller.userInterface.main.profile.ProfileFragment;
import com.mivivio.watches.app.controller.userInterface.main.today.TodayFragment;
import com.mivivio.watches.app.controller.userInterface.start.AccountTest;
import com.mivivio.watches.app.controller.userInterface.start.StartActivity;
import com.mivivio.watches.app.controller.userInterface.start.StartFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import standin.server.StandInServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start: the start screen without a session, Today with one, the five root screens; the IDO models.
 * Its static helpers serve the screens' tests: a logged-in session with a complete profile, the start, MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public final ExternalResource server = server();

    /** The servers' stand-in around each test (use as a @Rule); it stops once the download sync has ended. */
    public static ExternalResource server() {
        return new ExternalResource() {
            // Kept per rule instance so after() stops exactly the server its own before() started.
            private StandInServer server;

            @Override
            protected void before() throws Exception {
                server = StandInServer.start(18080);
            }

            @Override
            protected void after() {
                try {
                    // Waits for the download sync to end before stopping, so the sync's requests
                    // are not left without a server; the finally still stops it if the wait times
                    // out.
                    await(() -> !m().isSyncingGetProcess());
                } finally {
                    server.stop();
                }
            }
        };
    }

    /**
     * Shorthand for the AppManager singleton that the helpers query and call.
     */
    public static AppManager m() { return AppManager.getInstance(); }

    /** Runs the main looper (where the servers' and the SDKs' answers arrive) until done. */
    public static void await(BooleanSupplier done) {
        // Sixty-second deadline. Once it passes, the next loop turn fails the test with "timed
        // out".
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each turn runs what is queued on the paused main looper, then sleeps 5 ms so other
            // threads can post more. done is checked first, so a condition already true returns
            // without idling at all.
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(5); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }

    /** Makes a request as the screens do and expects it to go through. */
    public static void call(Consumer<AppCallback> request) {
        // A one-element array, because the anonymous callback can write only to an effectively
        // final local; null means no answer yet.
        String[] state = {null};
        // ok stores "ok"; error and connectionError store their text, so a failed request shows
        // that text as the actual value in the assertion.
        request.accept(new AppCallback() {
            public void ok() { state[0] = "ok"; }
            public void error(String t) { state[0] = t; }
            public void connectionError(String t) { state[0] = t; }
        });
        await(() -> state[0] != null);
        assertEquals("ok", state[0]);
    }

    /** A new account (on the running stand-in server) with a complete profile, GDPR accepted and the affinity test answered. */
    public static String session() {
        try {
            // Clears library statics kept from earlier tests before anything in this test reads
            // them.
            com.mivivio.watches.app.controller.userInterface.main.Synced.forgetEarlierTests();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // Drops any stored session, so the registration below starts from none.
        AccountTest.logOut();
        // nanoTime makes the address different on each call, so the server sees a new registration
        // every time.
        String email = "ana" + System.nanoTime() + "@correo.es";
        call(r -> m().postSSORegister(email, "secreto1", false, r));
        // The profile requests follow only once the sync flag is off.
        await(() -> !m().isSyncingGetProcess());
        // Calendar.MAY is month 4, the same date GdprActivityTest builds with a literal 4.
        Calendar birth = new GregorianCalendar(1990, Calendar.MAY, 17);
        call(r -> m().postSSOCustomer("Ana", "García", email, birth, false, "", false, true, Calendar.getInstance(), r));
        call(r -> m().postAddress("Ana", "García", "", "600000000", "", "Calle Mayor 1", "", "", "", "Madrid", "28013", "ES", 161, r));
        // The "[1,2,0,1]" string carries the affinity test's answers, as the doc comment above
        // says.
        call(r -> m().postFitnessPerson("Ana", false, birth.getTime(), 58000, 1650, 8000, "[1,2,0,1]", r));
        return email;
    }

    public static StartActivity launch() {
        // setup() takes the activity through create, start and resume and its first layout, with a
        // MAIN intent as a launcher sends.
        return Robolectric.buildActivity(StartActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
    }

    /** Starts the program with the stored session and follows it into MainActivity. */
    public static MainActivity main() {
        StartActivity start = launch();
        Intent[] next = {null};
        // Polls until StartActivity has asked to start another activity, and keeps that intent so
        // the next line can check it names MainActivity.
        await(() -> (next[0] = shadowOf(start).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        // Robolectric only records started activities, so the recorded intent is replayed into a
        // MainActivity built here.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        // Runs the work MainActivity queued on the main looper while starting, before the caller
        // inspects the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The screen in front. */
    public static Fragment current(MainActivity main) {
        // Whatever fragment currently fills the mainFL container.
        return main.getSupportFragmentManager().findFragmentById(R.id.mainFL);
    }

    @Test
    public void withoutSessionShowsTheStartScreen() {
        AccountTest.logOut();
        StartActivity activity = launch();
        // The start screen's fragment arrives after launch, so the test waits until the startFL
        // container holds a StartFragment.
        await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.startFL) instanceof StartFragment);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(App.getInstance().getString(R.string.label_enter), ((Button) activity.findViewById(R.id.enterB)).getText().toString());
        assertNotNull(activity.findViewById(R.id.registerB));
        // No next activity means that, without a session, the program stays on the start screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void storedSessionOpensTodayAndEachRootScreen() {
        session();
        MainActivity main = main();
        assertTrue(current(main) instanceof TodayFragment);
        BottomNavigationView navigation = main.findViewById(R.id.navigationBNV);
        // Parallel arrays of navigation items and expected fragments; Today comes last, so the
        // loop also checks returning to the first screen.
        int[] items = {R.id.navigation_historic, R.id.navigation_device, R.id.navigation_profile, R.id.navigation_more, R.id.navigation_today};
        Class<?>[] roots = {HistoricDayFragment.class, DeviceFragment.class, ProfileFragment.class, MoreFragment.class, TodayFragment.class};
        for (int i = 0; i < items.length; i++) {
            navigation.setSelectedItemId(items[i]);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(roots[i].getSimpleName(), roots[i].isInstance(current(main)));
            assertNotNull(current(main).getView());
        }
    }

    @Test
    public void idoWatchesAreChosenBySku() {
        for (String sku : new String[]{"9633", "9634"}) {
            // setModel takes the whole serial. For both SKUs its result reports SDK_IDO, and the
            // next assertion checks the manager's current SDK changed to match.
            assertEquals(AppDeviceManager.SDK_IDO, AppDeviceManager.getInstance().setModel(sku + "000001").getSDK());
            assertEquals(AppDeviceManager.SDK_IDO, AppDeviceManager.getInstance().getSDK());
        }
    }
}
