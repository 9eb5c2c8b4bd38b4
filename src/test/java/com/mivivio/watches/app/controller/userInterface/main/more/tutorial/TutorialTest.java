/*
 * Walks the tutorial screens reached from More. MoreTest.open lands on the playlists fragment; the
 * test waits for its two rows, taps the second playlist, then waits for that playlist's two videos
 * and taps the second video. A video opens YoutubeActivity by intent rather than as a fragment. So
 * the intent is taken from the activity's shadow, the player is built from it, and it is checked
 * through its player view's content description.
 */
package com.mivivio.watches.app.controller.userInterface.main.more.tutorial;

import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivivio.watches.R;
import com.mivivio.watches.app.controller.userInterface.main.MainActivity;
import com.mivivio.watches.app.controller.userInterface.main.more.MoreTest;
import com.mivivio.watches.app.controller.userInterface.StartTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.mivivio.watches.app.controller.userInterface.StartTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Tutorials from More: the playlists, a playlist's videos, a video in the player. */
@RunWith(RobolectricTestRunner.class)
public class TutorialTest {
    @Rule
    public final ExternalResource server = StartTest.server();

    /**
     * Reads the title text of the i-th row view in a tutorial list.
     */
    static String title(LinearLayout rows, int i) {
        return ((TextView) rows.getChildAt(i).findViewById(R.id.titleTV)).getText().toString();
    }

    @Test
    public void playlistThenVideoThenPlayer() {
        MainActivity main = MoreTest.open(R.id.tutorialLL);
        assertTrue(current(main) instanceof TutorialListsFragment);
        LinearLayout lists = current(main).getView().findViewById(R.id.tutorialLL);
        // The rows are filled after the screen opens, so the count is polled before any title is
        // read.
        await(() -> lists.getChildCount() == 2);
        assertEquals("Primeros pasos", title(lists, 0));
        assertEquals("Funciones del reloj", title(lists, 1));

        lists.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(current(main) instanceof TutorialVideosFragment);
        LinearLayout videos = current(main).getView().findViewById(R.id.tutorialLL);
        await(() -> videos.getChildCount() == 2);
        assertEquals("Alarmas y recordatorios", title(videos, 0));
        assertEquals("Actualizar el firmware", title(videos, 1));

        videos.getChildAt(1).performClick();
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(YoutubeActivity.class.getName(), play.getComponent().getClassName());
        // Robolectric only records started activities, so the player is built from the captured
        // intent to see what that intent carries.
        YoutubeActivity player = Robolectric.buildActivity(YoutubeActivity.class, play).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("s6T7u8V9w0X", player.findViewById(R.id.player).getContentDescription());
    }
}
