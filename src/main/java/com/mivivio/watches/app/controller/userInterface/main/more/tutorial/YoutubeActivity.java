/*
 * Plays one video full screen. onCreate takes the video id from the launching intent and
 * initializes the player view with the API key resource, passing itself as the listener. Once the
 * player is ready, it is locked to full screen and given the video.
 */
package com.mivivio.watches.app.controller.userInterface.main.more.tutorial;

import android.os.Bundle;

import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.mivivio.watches.R;

public class YoutubeActivity extends YouTubeFailureRecoveryActivity {
    private YouTubePlayerView playerView;
    private String videoId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Expects the launching intent to carry extras with a videoId, as the video cards supply.
        videoId = getIntent().getExtras().getString("videoId");

        setContentView(R.layout.activity_youtube);

        playerView = (YouTubePlayerView) findViewById(R.id.player);
        playerView.initialize(getString(R.string.google_api_key), this);
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {

        player.addFullscreenControlFlag(YouTubePlayer.FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE);
        player.setFullscreen(true);
        player.setShowFullscreenButton(false);

        // A restored player already holds its video, so the video is loaded only on a fresh start.
        if (!wasRestored)
            player.loadVideo(videoId);
    }

    @Override
    protected YouTubePlayer.Provider getYouTubePlayerProvider() {
        return playerView;
    }
}
