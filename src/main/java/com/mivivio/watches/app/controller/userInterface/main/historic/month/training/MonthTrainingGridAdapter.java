/*
 * Fills a seven-column calendar grid for one month, with one cell per pair of SportDay and trophy
 * ranking. A pair with a null day gives an empty cell. A day with sessions shows its sport icon, a
 * count badge when there are several, and a trophy badge for rankings one to three. updateData
 * supplies the data and replaces the whole list each time, and a tapped cell's SportDay goes to
 * the registered ItemClickListener.
 */
package com.mivivio.watches.app.controller.userInterface.main.historic.month.training;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mivivio.watches.R;
import com.mivivio.watches._library.util.DateUtil;
import com.mivivio.watches.app.model.Sport;
import com.mivivio.watches.app.model.database.SportDay;
import com.mivivio.watches.app.model.database.SportDetail;
import com.mivivio.watches.app.model.database.SportDetailRepository;

import io.realm.RealmResults;

import java.util.ArrayList;

public class MonthTrainingGridAdapter extends RecyclerView.Adapter<MonthTrainingGridAdapter.ViewHolder>
{
    private final static String TAG = MonthTrainingGridAdapter.class.getSimpleName();
    /**
     * Replaced, never modified, by updateData. In each pair, first may be null and second is the
     * ranking.
     */
    private ArrayList<Pair<SportDay, Integer>> mSportDaysRankingPairs;
    private LayoutInflater mInflater;
    private MonthTrainingGridAdapter.ItemClickListener mClickListener;
    /**
     * Used to load the sport drawables in onBindViewHolder.
     */
    private Context mContext;

    MonthTrainingGridAdapter(Context context)
    {
        this.mInflater = LayoutInflater.from(context);
        this.mSportDaysRankingPairs = new ArrayList<>();
        this.mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = mInflater.inflate(R.layout.grid_item_month_training, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {
        Pair<SportDay, Integer> sportDayPair = this.getItem(position);
        SportDay sportDay = sportDayPair.first;
        // The ranking is unboxed here, so the second of every pair must be non-null or this throws
        // a NullPointerException, even for cells whose day is null.
        int trophyRanking = sportDayPair.second;
        // A null day is a placeholder cell, hidden with GONE, and its ranking is ignored.
        if (null != sportDay)
        {
            holder.cellLL.setVisibility(View.VISIBLE);
            holder.dayTV.setText(DateUtil.formatDate(sportDayPair.first.getDate(), "dd"));
            RealmResults<SportDetail> detailsResults = sportDayPair.first.getNotDeletedSportDetails();
            // A day with no non-deleted sessions shows only its day number; the icon, count and
            // trophy area is hidden.
            if (null != detailsResults && detailsResults.size() > 0)
            {
                holder.contentRL.setVisibility(View.VISIBLE);
                // The first session's sport is the reference for the check below. Its sportType is
                // 1-based, so type 1 maps to Sport.SPORTS index 0.
                SportDetail sportDetail = detailsResults.get(0);
                Sport sport = Sport.SPORTS.get(sportDetail.getSportType() - 1);
                if (detailsResults.size() == 1)
                {
                    holder.sportIV.setImageDrawable(ContextCompat.getDrawable(mContext, sport.getImage()));
                    holder.trainingNumberRL.setVisibility(View.GONE);
                }
                else
                {
                    // Stays true only if every session maps to the same Sport as the first. Types
                    // 2, 2, 2 show sport 2's icon with a badge of 3; types 2, 2, 5 show the
                    // antorcha drawable with a badge of 3.
                    boolean allDay = true;
                    for (SportDetail d : detailsResults)
                    {
                        if (!sport.equals(Sport.SPORTS.get(d.getSportType() - 1)))
                        {
                            allDay = false;
                            break;
                        }
                    }
                    if (allDay)
                        holder.sportIV.setImageDrawable(ContextCompat.getDrawable(mContext, sport.getImage()));
                    else
                        holder.sportIV.setImageResource(R.drawable.antorcha);

                    holder.trainingNumberRL.setVisibility(View.VISIBLE);
                    holder.trainingNumberTV.setText(String.valueOf(detailsResults.size()));
                }
                // The trophy is only evaluated for days that have sessions; for other days the
                // whole of contentRL is hidden.
                switch (trophyRanking)
                {
                    case SportDetailRepository.RANKING_FIRST:
                        holder.trophyRL.setVisibility(View.VISIBLE);
                        holder.trophyPositionTV.setText(String.valueOf(1));
                        break;

                    case SportDetailRepository.RANKING_SECOND:
                        holder.trophyRL.setVisibility(View.VISIBLE);
                        holder.trophyPositionTV.setText(String.valueOf(2));
                        break;

                    case SportDetailRepository.RANKING_THIRD:
                        holder.trophyRL.setVisibility(View.VISIBLE);
                        holder.trophyPositionTV.setText(String.valueOf(3));
                        break;

                    // RANKING_NONE, and any other value such as 0, hides the trophy.
                    case SportDetailRepository.RANKING_NONE:
                    default:
                        holder.trophyRL.setVisibility(View.GONE);
                        break;
                }
            }
            else
            {
                holder.contentRL.setVisibility(View.GONE);
            }
        }
        else
        {
            holder.cellLL.setVisibility(View.GONE);
        }

    }

    // total number of cells
    @Override
    public int getItemCount()
    {
        return mSportDaysRankingPairs.size();
    }

    public Pair<SportDay, Integer> getItem(int position)
    {
        return mSportDaysRankingPairs.get(position);
    }

    public void updateData(ArrayList<Pair<SportDay, Integer>> sportDays)
    {
        // A new list is built, so the caller's list, such as MonthTraining's, is not held; later
        // changes to it only appear after another updateData.
        this.mSportDaysRankingPairs = new ArrayList<>();
        this.mSportDaysRankingPairs.addAll(sportDays);
        notifyDataSetChanged();
    }

    // allows clicks events to be caught
    void setClickListener(MonthTrainingGridAdapter.ItemClickListener itemClickListener)
    {
        this.mClickListener = itemClickListener;
    }

    @Override
    public long getItemId(int position)
    {
        // Positions serve as ids, so with stable ids enabled by MonthTrainingListAdapter a cell's
        // id is its index in the grid.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        LinearLayout cellLL;
        TextView dayTV;
        TextView trophyPositionTV;
        TextView trainingNumberTV;
        RelativeLayout contentRL;
        RelativeLayout trainingNumberRL;
        ImageView sportIV;
        RelativeLayout trophyRL;


        ViewHolder(View itemView)
        {
            super(itemView);
            cellLL = itemView.findViewById(R.id.cellLL);
            dayTV = itemView.findViewById(R.id.dayTV);
            trophyPositionTV = itemView.findViewById(R.id.trophyPositionTV);
            trainingNumberTV = itemView.findViewById(R.id.trainingNumberTV);
            contentRL = itemView.findViewById(R.id.contentRL);
            sportIV = itemView.findViewById(R.id.sportIV);
            trophyRL = itemView.findViewById(R.id.trophyRL);
            trainingNumberRL = itemView.findViewById(R.id.trainingNumberRL);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view)
        {
            int position = getAdapterPosition();
            // NO_POSITION is skipped; it occurs while the adapter is updating. A placeholder
            // cell's pair has a null first, so the listener can receive null.
            if (mClickListener != null && position != RecyclerView.NO_POSITION) mClickListener.onItemClick(mSportDaysRankingPairs.get(position).first);
        }
    }

    // the listener set through setClickListener responds to click events
    public interface ItemClickListener
    {
        void onItemClick(SportDay sportDay);
    }
}
