// Stand-in for the YouTube Android Player API's YouTubePlayerView: a plain view; initialize hands
// the listener a player, which keeps the video it is given (as the view's content description) and
// shows its id. There is no playback here.
package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class YouTubePlayerView extends View implements YouTubePlayer.Provider {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String videoId;

    public YouTubePlayerView(Context context) { this(context, null); }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(16 * getResources().getDisplayMetrics().density);
    }

    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        YouTubePlayer player = new YouTubePlayer() {
            public void addFullscreenControlFlag(int flag) { }

            public void setFullscreen(boolean on) { }

            public void setShowFullscreenButton(boolean show) { }

            public void loadVideo(String id) {
                videoId = id;
                setContentDescription(id);
                invalidate();
            }
        };
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationSuccess(this, player, false));
    }

    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);
        if (videoId != null) c.drawText("YouTube: " + videoId, getWidth() / 2f, getHeight() / 2f, paint);
    }
}
