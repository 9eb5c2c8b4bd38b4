package com.mivivio.watches.app.controller.userInterface.main.more;

import android.os.Looper;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.mivivio.watches.R;
import com.mivivio.watches.app.controller.userInterface.main.MainActivity;
import com.mivivio.watches.app.controller.userInterface.StartTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.mivivio.watches.app.controller.userInterface.StartTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The More tab: the version screen. Its helper opens a More row from the program's start for the other More screens' tests. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {
    @Rule
    public final ExternalResource server = StartTest.server();

    /** Starts the program with a new session, opens the More tab and taps its row. */
    public static MainActivity open(int row) {
        session();
        MainActivity main = main();
        ((BottomNavigationView) main.findViewById(R.id.navigationBNV)).setSelectedItemId(R.id.navigation_more);
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void versionScreenShowsTheAppVersion() {
        MainActivity main = open(R.id.versionLL);
        assertTrue(current(main) instanceof VersionFragment);
        assertEquals("1.0", ((TextView) main.findViewById(R.id.versionTV)).getText().toString());
    }
}
