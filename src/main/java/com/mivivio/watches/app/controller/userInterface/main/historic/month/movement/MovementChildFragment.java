/*
 * Fragment that hosts the vertical list of month grids and reports which month is on screen.
 * onCreate builds the list adapter, onCreateView sets up the list with a snap helper, and a scroll
 * listener sends the month title of the first visible row to the listener given to newInstance and
 * forwards scroll deltas to the pager adapter. scrollList applies deltas coming from outside. The
 * fragment loads no months itself; data goes in through the adapter returned by
 * getMonthMovementListAdapter. Tapping a day opens HistoricDayFragment for that date.
 */
package com.mivivio.watches.app.controller.userInterface.main.historic.month.movement;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.mivivio.watches.R;
import com.mivivio.watches._library.util.DateUtil;
import com.mivivio.watches.app.controller.App;
import com.mivivio.watches.app.controller.userInterface.main.MainBaseFragment;
import com.mivivio.watches.app.controller.userInterface.main.historic.HistoricDayFragment;
import com.mivivio.watches.app.controller.userInterface.main.historic.month.HistoricMonthFragment;
import com.mivivio.watches.app.controller.userInterface.main.historic.month.MonthViewPagerAdapter;

import java.util.Calendar;
import java.util.Date;

public class MovementChildFragment extends MainBaseFragment implements MonthMovementGridAdapter.ItemClickListener{



    public interface VisibleItemChangeListener {
        void onVisibleItemChange(String title);
    }

    public static final String TAG = MovementChildFragment.class.getSimpleName();

    /**
     * These are static: they keep whatever newInstance last received.
     */
    private static VisibleItemChangeListener mVisibleItemChangeLsitener;

    private static MonthViewPagerAdapter monthViewPagerAdapter;
    private RecyclerView      monthMovementRV;
    private ViewGroup                        containerView;
    private MonthMovementListAdapter         monthMovementListAdapter;

    /**
     * Every call builds a new fragment and keeps the adapter and listener it passes
     */
    public static MovementChildFragment newInstance(MonthViewPagerAdapter monthViewPagerAdapter, HistoricMonthFragment visibleItemChangeLsitener) {
        MovementChildFragment fragment = new MovementChildFragment();
        fragment.setTitle(App.getInstance().getString(R.string.TITLE_historic));
        MovementChildFragment.monthViewPagerAdapter = monthViewPagerAdapter;
        mVisibleItemChangeLsitener                  = visibleItemChangeLsitener;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built in onCreate rather than onCreateView, so the adapter and any data pushed into it
        // persist when the view is destroyed and recreated.
        monthMovementListAdapter = new MonthMovementListAdapter(this);
        monthMovementListAdapter.setHasStableIds(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        containerView = (ViewGroup) inflater.inflate(R.layout.child_fragment_historic_month_movement_list, container, false);

        monthMovementRV = containerView.findViewById(R.id.monthMovementRV);
        monthMovementRV.setHasFixedSize(true);
        monthMovementRV.setItemViewCacheSize(24);
        monthMovementRV.setDrawingCacheEnabled(true);
        monthMovementRV.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        linearLayoutManager.setInitialPrefetchItemCount(6);
        // Stacking from the end makes the list open showing its last months instead of its first.
        linearLayoutManager.setStackFromEnd(true);
        monthMovementRV.setLayoutManager(linearLayoutManager);

        monthMovementRV.setAdapter(monthMovementListAdapter);

        // The snap helper settles each fling so one month row aligns in view.
        LinearSnapHelper snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(monthMovementRV);

        monthMovementRV.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Prefers the first fully visible month; example: with row 3 cut off at the top
                // and row 4 fully shown, the title comes from row 4.
                int firstVisibleIndex = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                // When no row is fully visible, for instance a row taller than the list, the first
                // partially visible row is used instead.
                if (firstVisibleIndex == RecyclerView.NO_POSITION){
                    firstVisibleIndex = linearLayoutManager.findFirstVisibleItemPosition();
                }

                if (firstVisibleIndex >= 0){
                    Calendar calendar = monthMovementListAdapter.getItem(firstVisibleIndex).getCalendar();

                    if(null != calendar) {
                        // The month's Calendar is formatted as full month name and year, then
                        // uppercased, before being sent as the title.
                        String monthTitle = DateUtil.formatDate(calendar.getTime(), "MMMM yyyy").toUpperCase();
                        mVisibleItemChangeLsitener.onVisibleItemChange(monthTitle);
                    }
                }

                // Deltas are forwarded with index 1 only while the pager's current fragment is a
                // MovementChildFragment.
                if(monthViewPagerAdapter.getCurrentFragment() instanceof  MovementChildFragment){
                    monthViewPagerAdapter.ScrollList(1,dx,dy );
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

    private void updateUI() {



    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void scrollList(int dx, int dy){
        // Requires onCreateView to have run, since monthMovementRV is assigned there.
        monthMovementRV.scrollBy(dx,dy);
    }

    public MonthMovementListAdapter getMonthMovementListAdapter() {
        return monthMovementListAdapter;
    }

    /**
     * Called by each row's grid adapter, which registers this fragment as its click listener; the
     * date goes to the day screen as epoch milliseconds under the key "date".
     */
    @Override
    public void onItemClick(View view, Date date) {

        HistoricDayFragment fragment = HistoricDayFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putLong("date", date.getTime());
        fragment.setArguments(bundle);

        openFragment(fragment);

    }


}
