/*
 * Shows a vertical list of months, each row holding its own seven-column RecyclerView backed by a
 * MonthMovementGridAdapter. updateData replaces the month list; binding a row hands that month's
 * day/goal pairs to the row's grid adapter. All row grids share one RecycledViewPool, and every
 * grid reports cell taps to the owning MovementChildFragment.
 */
package com.mivivio.watches.app.controller.userInterface.main.historic.month.movement;

import android.graphics.Rect;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivivio.watches.R;
import com.mivivio.watches.app.model.database.ActivityDay;
import com.mivivio.watches.app.model.database.Goal;

import java.util.ArrayList;
import java.util.List;

public class MonthMovementListAdapter extends RecyclerView.Adapter<MonthMovementListAdapter.MonthMovementViewHolder> {

    private static final String TAG = MonthMovementListAdapter.class.getSimpleName();

    private MovementChildFragment movementChildFragment;
    private List<MonthMovement> mMonthMovements;
    /**
     * One pool shared by all row grids, so cell views scrolled away with one month can be reused
     * by another month's grid.
     */
    private RecyclerView.RecycledViewPool mPool;


    public MonthMovementListAdapter(MovementChildFragment movementChildFragment) {
        this.movementChildFragment = movementChildFragment;
        mMonthMovements = new ArrayList<>();
        mPool = new RecyclerView.RecycledViewPool();
    }

    @Override
    public MonthMovementViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_month_movement, parent, false);
        MonthMovementViewHolder monthMovementViewHolder = new MonthMovementViewHolder(itemView);
        // Attaching the shared pool at creation, before any binding, lets this grid draw from
        // cells other grids have recycled.
        monthMovementViewHolder.monthMovementGridRV.setRecycledViewPool(mPool);
        return monthMovementViewHolder;
    }

    @Override
    public void onBindViewHolder(MonthMovementViewHolder holder, int position) {

    ArrayList<Pair<ActivityDay, Goal>> activityDayGoalPairArrayList =  mMonthMovements.get(position).getActivityDayGoalPairArrayList();

        // Rebinding a recycled row swaps its grid's data to the new month instead of creating a
        // new grid adapter.
        holder.adapter.updateData(activityDayGoalPairArrayList);

    }

    @Override
    public int getItemCount() {
        return mMonthMovements.size();
    }

    public void updateData(List<MonthMovement> monthMovements){
        mMonthMovements = new ArrayList<>();
        mMonthMovements.addAll(monthMovements);
        notifyDataSetChanged();
    }

    public MonthMovement getItem(int pos){
        return mMonthMovements.get(pos);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class MonthMovementViewHolder extends RecyclerView.ViewHolder{

      public RecyclerView monthMovementGridRV;
      public MonthMovementGridAdapter adapter;

        public MonthMovementViewHolder(View itemView) {
            super(itemView);

            // Each holder builds its grid once here; the outer movementChildFragment supplies the
            // context and acts as click listener, so it must be set before rows are created.
            monthMovementGridRV = itemView.findViewById(R.id.monthMovementGridRV);
            monthMovementGridRV.setNestedScrollingEnabled(false);
            monthMovementGridRV.setHasFixedSize(true);
            monthMovementGridRV.setItemViewCacheSize(42);
            monthMovementGridRV.setDrawingCacheEnabled(true);
            monthMovementGridRV.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            monthMovementGridRV.addItemDecoration(new SpacesItemDecoration(2));

            //set layout manager
            GridLayoutManager manager = new GridLayoutManager(movementChildFragment.getContext(), 7);
            // 42 cells equal six rows of the seven-column grid, matching the view cache size set
            // above.
            manager.setInitialPrefetchItemCount(42);
            monthMovementGridRV.setLayoutManager(manager);

            adapter = new MonthMovementGridAdapter(movementChildFragment.getContext());
            adapter.setClickListener(movementChildFragment);
            // Stable ids let the grid keep cell views across rebinds; the grid adapter returns the
            // position as id.
            adapter.setHasStableIds(true);
            monthMovementGridRV.setAdapter(adapter);

        }

    }


    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Only a bottom gap, in pixels, is added, so rows of cells are separated vertically
            // while columns stay flush.
            outRect.bottom = space;
        }
    }

}
