/*
 * Lists the videos of one playlist, named by listID, as cards built from YoutubeManager's shared
 * cache. Each time its view is created it shows a loading dialog and asks YoutubeManager for that
 * playlist's videos; the callback hides the dialog and calls updateUI, which also runs on each
 * resume. updateUI sets the screen title to the playlist title and adds one card per cached video.
 * Missing thumbnails are downloaded in the background and written back into the cache. Tapping a
 * card starts YoutubeActivity with that video's id.
 */
package com.mivivio.watches.app.controller.userInterface.main.more.tutorial;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.mivivio.watches.R;
import com.mivivio.watches._library.util.DrawableUtil;
import com.mivivio.watches.app.controller.App;
import com.mivivio.watches.app.controller.AppDialog;
import com.mivivio.watches.app.controller.manager.YoutubeManager;
import com.mivivio.watches.app.controller.userInterface.main.MainBaseFragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class TutorialVideosFragment extends MainBaseFragment {
    private static final String TAG = TutorialVideosFragment.class.getSimpleName();

    private LinearLayout tutorialLL;

    private String listID;

    public TutorialVideosFragment() {
    }

    // Create new fragment instance
    public static TutorialVideosFragment newInstance(String listID) {
        TutorialVideosFragment newTutorialVideosFragment = new TutorialVideosFragment();
        newTutorialVideosFragment.setTitle(App.getInstance().getString(R.string.TITLE_tutorial));
        // The id is stored both in the field and in the arguments; the arguments survive when the
        // system re-creates the fragment through the empty constructor, and onCreate reads the id
        // back from them.
        newTutorialVideosFragment.listID = listID;
        Bundle args = new Bundle();
        args.putString("listID", listID);
        newTutorialVideosFragment.setArguments(args);
        return newTutorialVideosFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
            listID = getArguments().getString("listID");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate UI from XML file.
        View view = inflater.inflate(R.layout.fragment_tutorial, container, false);

        tutorialLL = (LinearLayout) view.findViewById(R.id.tutorialLL);

        // Unlike the playlist screen, this always fetches, even when the videos are already
        // cached.
        AppDialog.showMessage(getContext(), getResources().getString(R.string.TEXT_loading), false);
        YoutubeManager.getInstance().getListVideosData(listID, new YoutubeManager.YoutubeListCallback() {
            @Override
            public void callback(int status, YoutubeManager.YoutubeList youtubeList) {
                // The status is ignored; updateUI shows whatever the cache holds, possibly
                // nothing.
                AppDialog.hide();
                updateUI();
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        updateUI();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    // -------------------------------------------------------------------------------//
    // FUNCTIONS
    // -------------------------------------------------------------------------------//
    private void updateUI(){
        tutorialLL.removeAllViews();

        if(YoutubeManager.getInstance().youtubeLists != null) {
            YoutubeManager.YoutubeList youtubeList = YoutubeManager.getInstance().youtubeLists.get(listID);
            // Nothing is drawn until both the playlist and its video map exist, so the onResume
            // call made before loading finishes leaves the list empty.
            if(youtubeList != null && youtubeList.getVideos() != null) {

                showTitle(YoutubeManager.getInstance().youtubeLists.get(listID).getTitle());

                // Copies the map's values into a list so they can be sorted; the resulting order
                // is the map's iteration order.
                ArrayList<YoutubeManager.YoutubeVideo> youtubeVideos = new ArrayList<>(youtubeList.getVideos().values());

                Collections.sort(youtubeVideos, new Comparator<YoutubeManager.YoutubeVideo>() {
                    @Override
                    public int compare(YoutubeManager.YoutubeVideo o1, YoutubeManager.YoutubeVideo o2) {
                        // All videos compare equal, so the original order is kept.
                        return 0;
                    }
                });

                for (YoutubeManager.YoutubeVideo video: youtubeVideos) {
                    new TutorialVideoView(tutorialLL, video);
                }
            }
        }
    }

    // -------------------------------------------------------------------------------//
    // TUTORIAL VIDEO ENTRY VIEW
    // -------------------------------------------------------------------------------//
    private class TutorialVideoView extends CardView {
        private ImageView thumbnailIV;
        private TextView titleTV;
        private TextView descriptionTV;

        public TutorialVideoView(ViewGroup viewGroup, final YoutubeManager.YoutubeVideo video){
            super(viewGroup.getContext());
            View child = LayoutInflater.from(getContext()).inflate(R.layout.list_line_tutorial_video, viewGroup, false);

            this.thumbnailIV = child.findViewById(R.id.thumbnailIV);
            this.titleTV = child.findViewById(R.id.titleTV);
            this.descriptionTV = child.findViewById(R.id.descriptionTV);

            viewGroup.addView(child);

            titleTV.setText(video.getTitle());
            descriptionTV.setText(video.getDescription());
            if (video.getThumbnail() != null)
                setThumbnailImage(video.getThumbnail());
            else {
                // Passes the fragment's listID so the loaded thumbnail can be stored under the
                // right playlist and video in the cache.
                LoadImage loadImage = new LoadImage(this, listID,video.getId(), video.getThumbnailUrl());
                loadImage.execute();
            }

            child.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    Bundle bundle = new Bundle();
                    bundle.putString("videoId", video.getId());
                    // YoutubeActivity reads this videoId extra in onCreate to choose what to play.
                    getActivity().startActivity(new Intent(getActivity(), YoutubeActivity.class).putExtras(bundle));
                }
            });
        }

        public void setThumbnailImage(Drawable image){
            // Unlike the playlist cards, video thumbnails are shown without extra scaling.
            thumbnailIV.setImageDrawable(image);
        }

        private class LoadImage extends AsyncTask<Object, Void, Drawable> {
            private TutorialVideoView tutorialVideoView;
            private String listID;
            private String videoID;
            private String thumbnailUrl;

            private LoadImage(TutorialVideoView tutorialVideoView, String listID, String videoID, String thumbnailUrl){
                this.tutorialVideoView = tutorialVideoView;
                this.listID = listID;
                this.videoID = videoID;
                this.thumbnailUrl = thumbnailUrl;
            }

            @Override
            protected Drawable doInBackground(Object... args) {
                try {
                    // Runs off the main thread; an IOException is printed and becomes a null
                    // result, so nothing is cached or shown.
                    return DrawableUtil.drawableFromUrl(thumbnailUrl);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Drawable image) {
                if (image != null) {
                    // Looks the video up by playlist id and video id in the shared cache and
                    // stores the image there, so a later updateUI reuses it instead of downloading
                    // again.
                    YoutubeManager.getInstance().youtubeLists.get(listID).getVideos().get(videoID).setThumbnail(image);
                    tutorialVideoView.setThumbnailImage(image);
                }
            }
        }
    }
}
