/*
 * Renders one month as grid cells. Each cell shows the day of month and three four-segment bars
 * comparing steps, calories and distance with that day's Goal. updateData replaces the whole list
 * and redraws. onBindViewHolder picks what each cell shows, and setBarsProgress turns a percentage
 * into lit segments. A tap on a cell with a non-null day reports that day's Date to the
 * ItemClickListener set through setClickListener.
 */
package com.mivivio.watches.app.controller.userInterface.main.historic.month.movement;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivivio.watches.R;
import com.mivivio.watches._library.util.DateUtil;
import com.mivivio.watches.app.model.database.ActivityDay;
import com.mivivio.watches.app.model.database.Goal;

import java.util.ArrayList;
import java.util.Date;

public class MonthMovementGridAdapter extends RecyclerView.Adapter<MonthMovementGridAdapter.ViewHolder>{

    private static final String TAG = MonthMovementGridAdapter.class.getSimpleName();


    /**
     * Selectors that setBarsProgress uses to pick which holder's four segment views to drive.
     */
    private static final int STEPS_BAR            = 0, CALORIES_BAR = 1, DISTANCE_BAR = 2;

    /**
     * Replaced, never mutated in place, by updateData; positions index straight into it for
     * binding, clicks and item ids.
     */
    private ArrayList<Pair<ActivityDay, Goal>> mActivityDayGoalPairs;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;

    // starts with an empty list; data is set through updateData
    MonthMovementGridAdapter(Context context) {
        this.mInflater = LayoutInflater.from(context);
        mActivityDayGoalPairs = new ArrayList<>();
    }

    // inflates the cell layout from xml when needed
    @Override
    public MonthMovementGridAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.grid_item_month_movement, parent, false);
        return new MonthMovementGridAdapter.ViewHolder(view);
    }

    // binds the data to each cell
    @Override
    public void onBindViewHolder(MonthMovementGridAdapter.ViewHolder holder, int position) {

        final Pair<ActivityDay, Goal> activityDayGoalPair = getItem(position);

        final ActivityDay activityDay = activityDayGoalPair.first;
        final Goal goal               = activityDayGoalPair.second;

        // A pair missing either side hides the cell content, because the bars need both the
        // measured values and the goals to compute percentages.
        if(activityDay != null && goal != null) {

            holder.cellLL.setVisibility(View.VISIBLE);

            holder.dayTV.setText(DateUtil.formatDate(activityDay.getDate(), "dd"));

            // A day with all three values at zero keeps its day number but hides the bars
            // entirely, instead of drawing three empty bars.
            if ( (activityDay.getSteps() == 0) && (activityDay.getCalories() == 0) && (activityDay.getDistance() == 0) ) {

                holder.contentLL.setVisibility(View.GONE);

            } else {

                holder.contentLL.setVisibility(View.VISIBLE);

                double percentage;

                // Each percentage is value times 100 over its goal; for example 1300 calories
                // against a 2000 goal gives 65.0, which lights three calories segments.
                percentage = activityDay.getSteps() * 100 / goal.getStepsGoal();
                setBarsProgress(holder, STEPS_BAR, activityDay.getSteps(), percentage);

                percentage = ( (double) activityDay.getCalories() * 100 ) / (double) goal.getCaloriesGoal();
                setBarsProgress(holder, CALORIES_BAR, activityDay.getCalories(), percentage);

                percentage = ( (double) activityDay.getDistance() * 100 ) / (double) goal.getDistanceGoal();
                setBarsProgress(holder, DISTANCE_BAR, activityDay.getDistance(), percentage);
                
            }

        }else{
            holder.cellLL.setVisibility(View.GONE);
        }



    }

    /**
     * Lights the segments for one metric by cumulative thresholds. Zero value or a negative
     * percent lights none; 0 to below 35 lights one; 35 to below 65 lights two; 65 to below 100
     * lights three; 100 or more lights all four. Example: 40 percent lights the first two
     * segments.
     */
    private void setBarsProgress(MonthMovementGridAdapter.ViewHolder holder, int idx, double value, double percent){

        View [] barsV ={null, null, null, null};
        switch (idx){
            case STEPS_BAR:
                barsV[0] = holder.steps25V; barsV[1] = holder.steps50V; barsV[2] = holder.steps75V; barsV[3] = holder.steps100V;
                break;
            case CALORIES_BAR:
                barsV[0] = holder.calories25V; barsV[1] = holder.calories50V; barsV[2] = holder.calories75V; barsV[3] = holder.calories100V;
                break;
            case DISTANCE_BAR:
            // Any idx other than the two above falls through to the distance segments.
            default:
                barsV[0] = holder.distance25V; barsV[1] = holder.distance50V; barsV[2] = holder.distance75V; barsV[3] = holder.distance100V;
                break;
        }

        // All segments are reset first because holders are recycled, so segments lit for a
        // previous day would otherwise stay visible.
        for (int i =0; i < barsV.length; i++){
            barsV[i].setVisibility(View.INVISIBLE);
        }

        if ( (value != 0) && (percent >= 0) ) {
            barsV[0].setVisibility(View.VISIBLE);
            if(percent >= 35){
                barsV[1].setVisibility(View.VISIBLE);
                if(percent >= 65){
                    barsV[2].setVisibility(View.VISIBLE);
                    if(percent >= 100) {
                        barsV[3].setVisibility(View.VISIBLE);
                    }
                }
            }
        }

    }

    // total number of cells
    @Override
    public int getItemCount() {
        // One cell per stored pair, including pairs that render as hidden cells.
        return mActivityDayGoalPairs.size();
    }

    /**
     * Returns the <ActivityDay, Goal> at the specified position in the list
     * @param idx The index in the list
     * @return The <ActivityDay, Goal> at the specified position in the list
     */
    public Pair<ActivityDay, Goal> getItem(int idx){
        return mActivityDayGoalPairs.get(idx);
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * cellLL wraps the whole cell and contentLL only the bars, so a day can be shown without
         * its bars.
         */
        LinearLayout cellLL;
        LinearLayout contentLL;
        TextView     dayTV;

        View steps25V, steps50V, steps75V, steps100V,
            calories25V, calories50V, calories75V, calories100V,
            distance25V, distance50V, distance75V, distance100V;

        ViewHolder(View itemView) {
            super(itemView);

            cellLL    = itemView.findViewById(R.id.cellLL);
            contentLL = itemView.findViewById(R.id.contentLL);
            dayTV     = itemView.findViewById(R.id.dayTV);

            steps25V  = itemView.findViewById(R.id.steps25V);
            steps50V  = itemView.findViewById(R.id.steps50V);
            steps75V  = itemView.findViewById(R.id.steps75V);
            steps100V = itemView.findViewById(R.id.steps100V);

            calories25V  = itemView.findViewById(R.id.calories25V);
            calories50V  = itemView.findViewById(R.id.calories50V);
            calories75V  = itemView.findViewById(R.id.calories75V);
            calories100V = itemView.findViewById(R.id.calories100V);

            distance25V  = itemView.findViewById(R.id.distance25V);
            distance50V  = itemView.findViewById(R.id.distance50V);
            distance75V  = itemView.findViewById(R.id.distance75V);
            distance100V = itemView.findViewById(R.id.distance100V);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            int position = getAdapterPosition();
            // NO_POSITION occurs when the holder is being removed or the layout is pending, so
            // there is no pair to read.
            if (position == RecyclerView.NO_POSITION) return;
            ActivityDay activityDay = mActivityDayGoalPairs.get(position).first;

            // Taps on pairs without an ActivityDay, and taps before a listener is set, are
            // ignored.
            if (mClickListener != null && activityDay != null) {
                Date date = activityDay.getDate();
                mClickListener.onItemClick(view, date);
            }

        }

    }

    // allows clicks events to be caught
    void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // the listener implements this method to respond to click events
    public interface ItemClickListener {
        void onItemClick(View view, Date date);
    }

    public void updateData(ArrayList<Pair<ActivityDay, Goal>> activityDayGoalPairs){

        // A fresh list is built and filled from the argument, so later changes to the caller's
        // list object do not alter the adapter's list until the next updateData call.
        mActivityDayGoalPairs = new ArrayList<>();
        mActivityDayGoalPairs.addAll(activityDayGoalPairs);
        notifyDataSetChanged();

    }

    @Override
    public long getItemId(int position) {
        // Position is used as the stable id; the list adapter enables stable ids on this adapter,
        // and any updateData call rebinds everything through notifyDataSetChanged.
        return position;
    }

}
