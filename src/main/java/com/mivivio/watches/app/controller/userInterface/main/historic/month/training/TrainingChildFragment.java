/*
 * Shows a month's training days in a vertical list and forwards this list's scrolling to a shared
 * month pager adapter, which can replay scrolls here through scrollList. The pager adapter lives
 * in a static field set by newInstance, so every instance uses the one from the latest call. The
 * list adapter is built in onCreate, before any view exists, and onCreateView attaches it to the
 * RecyclerView. Tapping a day opens either one session's detail screen or a list of that day's
 * sessions through the hosting MainActivity.
 */
package com.mivivio.watches.app.controller.userInterface.main.historic.month.training;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.mivivio.watches.R;
import com.mivivio.watches.app.controller.App;
import com.mivivio.watches.app.controller.userInterface.main.MainActivity;
import com.mivivio.watches.app.controller.userInterface.main.MainBaseFragment;
import com.mivivio.watches.app.controller.userInterface.main.historic.month.MonthViewPagerAdapter;
import com.mivivio.watches.app.controller.userInterface.main.sport.SportDetailFragment;
import com.mivivio.watches.app.model.database.SportDay;
import com.mivivio.watches.app.model.database.SportDetail;

import io.realm.RealmResults;

public class TrainingChildFragment extends MainBaseFragment implements MonthTrainingGridAdapter.ItemClickListener {

    // region private vars
    private static MonthViewPagerAdapter monthViewPagerAdapter;
    public static final String TAG = TrainingChildFragment.class.getSimpleName();

    private ViewGroup containerView;
    private RecyclerView monthTrainingRV;
    private MonthTrainingListAdapter monthTrainingListAdapter;

    // endregion


    // region override
    public static TrainingChildFragment newInstance(MonthViewPagerAdapter monthViewPagerAdapter) {
        // Every call builds a new fragment and keeps the adapter it passes, so the adapter from
        // the latest call is the one used.
        TrainingChildFragment fragment = new TrainingChildFragment();

        fragment.setTitle(App.getInstance().getString(R.string.TITLE_historic));

        TrainingChildFragment.monthViewPagerAdapter = monthViewPagerAdapter;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built in onCreate rather than onCreateView, so the same adapter is reused when the
        // fragment's view is recreated.
        monthTrainingListAdapter = new MonthTrainingListAdapter(this);
        // Stable ids must be set before the adapter is attached to a RecyclerView, which happens
        // later in onCreateView.
        monthTrainingListAdapter.setHasStableIds(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        containerView = (ViewGroup) inflater.inflate(R.layout.child_fragment_historic_month_training_list, container, false);

        monthTrainingRV = containerView.findViewById(R.id.monthTrainingRV);
        monthTrainingRV.setHasFixedSize(true);
        monthTrainingRV.setItemViewCacheSize(24);
        monthTrainingRV.setDrawingCacheEnabled(true);
        monthTrainingRV.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        layoutManager.setInitialPrefetchItemCount(6);
        // Stacking from the end fills the list from the bottom, so the last rows are what shows
        // when the list opens.
        layoutManager.setStackFromEnd(true);

        monthTrainingRV.setLayoutManager(layoutManager);

        monthTrainingRV.setAdapter(monthTrainingListAdapter);

        SnapHelper helper = new LinearSnapHelper();
        helper.attachToRecyclerView(monthTrainingRV);

        // Forwards each scroll delta only while the pager's current page is a training list, so
        // scrolling that happens here while another kind of page is current is not passed on.
        monthTrainingRV.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (monthViewPagerAdapter != null && monthViewPagerAdapter.getCurrentFragment() instanceof TrainingChildFragment) {
                    monthViewPagerAdapter.ScrollList(0, dx, dy);
                }
            }
        });

        return containerView;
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
    // endregion

    // region scroll
    public void scrollList(int dx, int dy) {
        monthTrainingRV.scrollBy(dx, dy);
    }
    // endregion

    // region fragment communication

    @Override
    public void onItemClick(SportDay sportDay) {
        // The early return tests every detail of the day, while the branches below count only
        // not-deleted ones, so a day whose details are all deleted passes here and then matches
        // neither branch.
        if (sportDay == null || sportDay.getSportDetails() == null || sportDay.getSportDetails().size() <= 0) {
            return;
        }

        RealmResults<SportDetail> details = sportDay.getNotDeletedSportDetails();

        // Exactly one not-deleted session opens its detail screen directly; two or more open
        // HistoricTrainingListFragment for the whole day, with -1 and 1 as its other arguments.
        if (details.size() == 1) {
            SportDetail detail = details.get(0);

            SportDetailFragment fragment = SportDetailFragment.newInstance(detail);


            // The cast requires the host activity to be a MainActivity.
            MainActivity mainActivity = (MainActivity) getActivity();
            mainActivity.openFragment(fragment);
        } else {
            if (details.size() > 1) {
                // open list fragment
                HistoricTrainingListFragment fragment = HistoricTrainingListFragment.newInstance(sportDay, -1, 1);

                MainActivity mainActivity = (MainActivity) getActivity();
                mainActivity.openFragment(fragment);
            }
        }
    }
    // endregion

    // region setter getter

    public MonthTrainingListAdapter getMonthTrainingListAdapter() {
        return monthTrainingListAdapter;
    }


    // endregion

    // region updateUI
    private void updateUI() {

    }
    // endregion
}
