/*
 * Shows one card per tutorial playlist from a fixed list of ids, reading the playlists from the
 * shared cache in YoutubeManager.youtubeLists. When any id is missing from that cache,
 * onCreateView shows a blocking loading dialog and asks YoutubeManager for all the ids; the
 * callback hides the dialog and rebuilds the cards. updateUI, run on each resume and after
 * loading, clears the container and adds a card for each cached playlist. Missing thumbnails are
 * downloaded in the background and written back into the cache. Tapping a card opens
 * TutorialVideosFragment for that playlist.
 */
package com.mivivio.watches.app.controller.userInterface.main.more.tutorial;

import android.graphics.Matrix;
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
import com.mivivio.watches.app.controller.userInterface.main.MainActivity;
import com.mivivio.watches.app.controller.userInterface.main.MainBaseFragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class TutorialListsFragment extends MainBaseFragment {
    private static final String TAG = TutorialListsFragment.class.getSimpleName();

    private LinearLayout tutorialLL;

    /**
     * Playlist ids in display order; updateUI draws cards in this order, not in the cache's order.
     */
    ArrayList<String> listIds;

    public TutorialListsFragment() {
    }

    // Create new fragment instance
    public static TutorialListsFragment newInstance() {
        TutorialListsFragment newTutorialListFragment = new TutorialListsFragment();
        newTutorialListFragment.setTitle(App.getInstance().getString(R.string.TITLE_tutorial));
        return newTutorialListFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate UI from XML file.
        View view = inflater.inflate(R.layout.fragment_tutorial, container, false);


        tutorialLL = (LinearLayout) view.findViewById(R.id.tutorialLL);

        // Playlists to show
        listIds = new ArrayList<>();
        listIds.add("PLKR_v39yZe2CTO8C5JZ-KQpO5b_pqmpNp");
        listIds.add("PLKR_v39yZe2A3UqKy3B7eboTbUY-S5dre");

        // Load only if any playlist is not cached yet
        boolean callDialog = false;
        // A request is made when the cache is null or lacks any one id; if every id is cached, the
        // cards come straight from onResume with no dialog.
        for(String listId : listIds) {
            if (YoutubeManager.getInstance().youtubeLists == null ||
                    !YoutubeManager.getInstance().youtubeLists.containsKey(listId)) {
                callDialog = true;
                break;
            }
        }

        // Data loading
        if(callDialog) {
            // Blocks the screen with a loading message until the callback hides it.
            AppDialog.showMessage(getContext(), getResources().getString(R.string.TEXT_loading), false);
            YoutubeManager.getInstance().getListData(listIds, new YoutubeManager.YoutubeListsCallback() {
                @Override
                public void callback(int status, HashMap<String, YoutubeManager.YoutubeList> youtubeLists) {
                    // The status is not checked: the dialog closes and the cards are rebuilt from
                    // whatever the cache now holds, so a playlist that failed to load simply has
                    // no card.
                    AppDialog.hide();
                    updateUI();
                }
            });
        }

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
        // Clears first because updateUI runs both on resume and after loading; without it each
        // call would add another copy of every card.
        tutorialLL.removeAllViews();

        if(YoutubeManager.getInstance().youtubeLists != null) {
            for (String listId: listIds) {
                YoutubeManager.YoutubeList youtubeList = YoutubeManager.getInstance().youtubeLists.get(listId);
                // Ids absent from the cache are skipped rather than shown as empty cards.
                if(youtubeList != null) {
                    new TutorialListView(tutorialLL, youtubeList);
                }
            }
        }
    }

    // -------------------------------------------------------------------------------//
    // TUTORIAL LIST ENTRY VIEW
    // -------------------------------------------------------------------------------//
    private class TutorialListView extends CardView {
        private ImageView thumbnailIV;
        private TextView titleTV;
        private TextView descriptionTV;

        public TutorialListView(ViewGroup viewGroup, final YoutubeManager.YoutubeList list){
            super(viewGroup.getContext());
            View child = LayoutInflater.from(getContext()).inflate(R.layout.list_line_tutorial_lists, viewGroup, false);

            this.thumbnailIV = child.findViewById(R.id.thumbnailIV);
            this.titleTV = child.findViewById(R.id.titleTV);
            this.descriptionTV = child.findViewById(R.id.descriptionTV);

            // The inflated row, not this CardView, is what gets added to the parent; this object
            // keeps references to the row's views for the image loader.
            viewGroup.addView(child);

            titleTV.setText(list.getTitle());
            descriptionTV.setText(list.getDescription());
            if (list.getThumbnail() != null)
                setThumbnailImage(list.getThumbnail());
            else {
                // The download runs only when the cached playlist has no drawable yet; LoadImage
                // stores the result back in the cache so later rebuilds reuse it.
                LoadImage loadImage = new LoadImage(this, list.getId(), list.getThumbnailUrl());
                loadImage.execute();
            }

            child.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    ((MainActivity) getActivity()).openFragment(TutorialVideosFragment.newInstance(list.getId()), null);
                }
            });
        }

        public void setThumbnailImage(Drawable image){
            thumbnailIV.setImageDrawable(image);

            // Scale the thumbnail to the screen width.
            Matrix matrix = thumbnailIV.getImageMatrix();
            float width = (float)thumbnailIV.getDrawable().getIntrinsicWidth();
            // Scales the image so its intrinsic width fills the screen width: a 480 px wide
            // thumbnail on a 1080 px screen gets 1080 / 480 = 2.25 on both axes, which keeps its
            // aspect ratio.
            float scaleFactor = (float)getResources().getDisplayMetrics().widthPixels/width;
            matrix.postScale(scaleFactor, scaleFactor);
            thumbnailIV.setImageMatrix(matrix);
        }

        private class LoadImage extends AsyncTask<Object, Void, Drawable> {

            private TutorialListView tutorialListView;
            private String listID;
            private String thumbnailUrl;

            private LoadImage(TutorialListView tutorialListView, String listID, String thumbnailUrl){
                this.tutorialListView = tutorialListView;
                this.listID = listID;
                this.thumbnailUrl = thumbnailUrl;
            }

            @Override
            protected Drawable doInBackground(Object... args) {
                try {
                    // Runs off the main thread; an IOException is printed and turns into a null
                    // result.
                    return DrawableUtil.drawableFromUrl(thumbnailUrl);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Drawable image) {
                // Runs on the main thread; on null the row keeps no thumbnail and the cache stays
                // unset, so the next rebuild tries the download again.
                if (image != null) {
                    // Stores the drawable in the shared cache entry for this playlist before
                    // showing it.
                    YoutubeManager.getInstance().youtubeLists.get(listID).setThumbnail(image);
                    tutorialListView.setThumbnailImage(image);
                }
            }
        }
    }
}
