package com.mivivio.watches.app.controller.userInterface.main.more.tutorial;

import android.content.Intent;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.mivivio.watches.R;

/**
 * Base of the player screens: when the player can't start, offers the fix the player suggests (and
 * starts it again afterwards) or says why.
 */
public abstract class YouTubeFailureRecoveryActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {

    private static final int RECOVERY_REQUEST = 1;

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        if (result.isUserRecoverableError())
            result.getErrorDialog(this, RECOVERY_REQUEST).show();
        else
            Toast.makeText(this, getString(R.string.TEXT_youtube_player_error, result.toString()), Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RECOVERY_REQUEST)
            getYouTubePlayerProvider().initialize(getString(R.string.google_api_key), this);
    }

    /** The player view to start again after a recovery. */
    protected abstract YouTubePlayer.Provider getYouTubePlayerProvider();
}
