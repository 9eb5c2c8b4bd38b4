/*
 * Shows a vertical list of months, each row holding a nested seven-column grid of days driven by
 * MonthTrainingGridAdapter. Each row creates its grid adapter once and rebinds it with a month's
 * pairs on every bind. All rows share one RecycledViewPool, so day cells that leave one month's
 * grid can be reused by another. Taps on day cells go straight to the TrainingChildFragment, which
 * acts as the grid's ItemClickListener.
 */
package com.mivivio.watches.app.controller.userInterface.main.historic.month.training;

import android.graphics.Rect;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivivio.watches.R;
import com.mivivio.watches.app.model.database.SportDay;

import java.util.ArrayList;
import java.util.List;

public class MonthTrainingListAdapter extends RecyclerView.Adapter<MonthTrainingListAdapter.MonthTrainingViewHolder>
{
    private final static String TAG = MonthTrainingListAdapter.class.getSimpleName();
    private List<MonthTraining> mMonthTrainings;
    /**
     * Shared by every row's grid and set in onCreateViewHolder; all grid cells come from the same
     * adapter type and layout.
     */
    private RecyclerView.RecycledViewPool mPool;
    private TrainingChildFragment trainingChildFragment;

    public MonthTrainingListAdapter(TrainingChildFragment trainingChildFragment)
    {
        this.trainingChildFragment = trainingChildFragment;
        mMonthTrainings = new ArrayList<>();
        mPool = new RecyclerView.RecycledViewPool();
    }

    public class SpacesItemDecoration extends RecyclerView.ItemDecoration
    {
        private int space;

        public SpacesItemDecoration(int space)
        {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
        {
            // Adds only a bottom gap, in pixels, so a space of 2 leaves 2 px between grid rows.
            outRect.bottom = space;
        }
    }

    public class MonthTrainingViewHolder extends RecyclerView.ViewHolder
    {

        public RecyclerView monthTrainingGridRV;
        public MonthTrainingGridAdapter adapter;

        public MonthTrainingViewHolder(@NonNull View itemView)
        {
            super(itemView);
            monthTrainingGridRV = itemView.findViewById(R.id.monthTrainingGridRV);
            // Disabled so that scrolling gestures drive the outer month list rather than each
            // grid.
            monthTrainingGridRV.setNestedScrollingEnabled(false);
            monthTrainingGridRV.setHasFixedSize(true);
            // 42 cells are six rows of the seven-column grid, so a whole month can be cached and
            // prefetched.
            monthTrainingGridRV.setItemViewCacheSize(42);
            monthTrainingGridRV.setDrawingCacheEnabled(true);
            monthTrainingGridRV.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            monthTrainingGridRV.addItemDecoration(new SpacesItemDecoration(2));
            GridLayoutManager gridLayoutManager = new GridLayoutManager(trainingChildFragment.getContext(), 7);
            gridLayoutManager.setInitialPrefetchItemCount(42);
            monthTrainingGridRV.setLayoutManager(gridLayoutManager);
            adapter = new MonthTrainingGridAdapter(trainingChildFragment.getContext());
            // The fragment must implement MonthTrainingGridAdapter.ItemClickListener for this call
            // to compile.
            adapter.setClickListener(trainingChildFragment);
            // Must be called before setAdapter, because RecyclerView.Adapter throws an
            // IllegalStateException if stable ids change once observers are registered.
            adapter.setHasStableIds(true);

            monthTrainingGridRV.setAdapter(adapter);
        }
    }

    @Override
    public MonthTrainingViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int position)
    {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_month_training, viewGroup, false);
        MonthTrainingViewHolder monthTrainingViewHolder = new MonthTrainingViewHolder(view);
        monthTrainingViewHolder.monthTrainingGridRV.setRecycledViewPool(mPool);
        return monthTrainingViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MonthTrainingViewHolder holder, int position)
    {
        MonthTraining monthTraining = mMonthTrainings.get(position);
        ArrayList<Pair<SportDay, Integer>> sportDays = monthTraining.getSportDays();
        // The grid adapter copies the list and calls notifyDataSetChanged, so a recycled row
        // redraws fully with the new month.
        holder.adapter.updateData(sportDays);
    }

    @Override
    public int getItemCount()
    {
        return mMonthTrainings.size();
    }

    public void updateData(List<MonthTraining> monthTraining)
    {
        this.mMonthTrainings = new ArrayList<>();
        this.mMonthTrainings.addAll(monthTraining);
        notifyDataSetChanged();
    }

    public MonthTraining getItem(int position)
    {
        return mMonthTrainings.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // A row's position doubles as its id.
        return position;
    }

}
