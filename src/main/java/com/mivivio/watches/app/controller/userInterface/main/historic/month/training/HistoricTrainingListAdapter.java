/*
 * Binds one day's training sessions into list rows that show the sport icon, the sport name, the
 * time span and an optional trophy badge. The fragment passes in the sessions and a rating range.
 * For each bound row the adapter works out the week or month around the session's start and asks
 * the sport detail repository for that session's ranking within it. A badge with position 1 to 3
 * is shown to match. A tap on a row opens that session's detail screen through the hosting
 * MainActivity.
 */
package com.mivivio.watches.app.controller.userInterface.main.historic.month.training;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mivivio.watches.R;
import com.mivivio.watches._library.util.DateUtil;
import com.mivivio.watches.app.controller.manager.EntityManager;
import com.mivivio.watches.app.controller.userInterface.main.MainActivity;
import com.mivivio.watches.app.controller.userInterface.main.sport.SportDetailFragment;
import com.mivivio.watches.app.model.Sport;
import com.mivivio.watches.app.model.database.SportDetail;
import com.mivivio.watches.app.model.database.SportDetailRepository;

import io.realm.Realm;
import io.realm.RealmList;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class HistoricTrainingListAdapter extends RecyclerView.Adapter<HistoricTrainingListAdapter.TrainingViewHolder>
{

    /**
     * The adapter's own list, filled once in the constructor and never changed afterwards, so
     * getItemCount stays fixed for the adapter's life.
     */
    private List<SportDetail> mSportDetails = new ArrayList<>();
    /**
     * Supplies the Context for drawables and the Activity for navigation; both are only available
     * while the fragment is attached.
     */
    private HistoricTrainingListFragment mHistoricTrainingListFragment;
    /**
     * Either RATING_RANGE_WEEK or RATING_RANGE_MONTH from the fragment; it selects the period and
     * the number of trophy places that onBindViewHolder checks.
     */
    private int ratingRange;
    private final static String TAG = HistoricTrainingListAdapter.class.getSimpleName();


    public HistoricTrainingListAdapter(HistoricTrainingListFragment fragment, RealmList<SportDetail> sportDetails, int ratingRange)
    {
        this.mHistoricTrainingListFragment = fragment;
        // Copies the entries into the adapter's own ArrayList, so later additions to or removals
        // from the passed RealmList do not change what the adapter shows.
        this.mSportDetails.addAll(sportDetails);
        this.ratingRange = ratingRange;
    }

    @Override
    public TrainingViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_sport_detail, viewGroup, false);
        TrainingViewHolder trainingViewHolder = new TrainingViewHolder(view);
        return trainingViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull TrainingViewHolder holder, int position)
    {
        SportDetail sportDetail = mSportDetails.get(position);
        // Sport types are 1-based while Sport.SPORTS is 0-based: type 1 maps to index 0 and type
        // 30 to index 29. A type of 0, or one above the list size, throws
        // IndexOutOfBoundsException.
        Sport sport = Sport.SPORTS.get(sportDetail.getSportType() - 1);
        holder.sportIV.setImageDrawable(ContextCompat.getDrawable(mHistoricTrainingListFragment.getContext(), sport.getImage()));
        holder.sportNameTV.setText(sport.getSportName());
        String dateString = "";
        // The result has the form yyyy-MM-dd, then two spaces and HH:mm - HH:mm built from the
        // start and end dates.
        dateString += DateUtil.formatDate(sportDetail.getStartDate(), "yyyy-MM-dd");
        // sport type 30 shows only the date, without the time range
        if (!(sportDetail.getSportType() == 30))
        {
            dateString += "  ";
            dateString += DateUtil.formatDate(sportDetail.getStartDate(), "HH:mm");
            dateString += " - ";
            dateString += DateUtil.formatDate(sportDetail.getEndDate(), "HH:mm");
        }
        holder.dateTV.setText(dateString);

        // A Realm instance is opened only for the ranking query and closed at the end of the
        // method, so the query must run before the close.
        Realm realm = Realm.getDefaultInstance();

        if (ratingRange == HistoricTrainingListFragment.RATING_RANGE_WEEK)
        {
            // The week runs from the day DateUtil.getMonday returns, at 00:00:00.000, to the day
            // getSunday returns, at 23:59:59.999, so a session at any time on those days falls
            // inside. In this range only first place earns a badge.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(DateUtil.getMonday(sportDetail.getStartDate()));
            // All four fields are cleared, not only the hour; a leftover minute or millisecond
            // would shift the lower bound and leave early sessions on the first day outside the
            // range.
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            Date firstDayOfTheWeek = calendar.getTime();

            calendar.setTime(DateUtil.getSunday(sportDetail.getStartDate()));
            calendar.set(Calendar.HOUR_OF_DAY, 23);
            calendar.set(Calendar.MINUTE, 59);
            calendar.set(Calendar.SECOND, 59);
            calendar.set(Calendar.MILLISECOND, 999);
            Date lastDayOfTheWeek = calendar.getTime();

            int trophyRanking = EntityManager.getInstance().sportDetailRepository.checkSportDetailRating(realm, firstDayOfTheWeek, lastDayOfTheWeek, sportDetail);
            // Visibility is set in both cases because the holder may have shown a trophy for
            // another row before it was recycled.
            switch (trophyRanking)
            {
                case SportDetailRepository.RANKING_FIRST:
                    holder.trophyRL.setVisibility(View.VISIBLE);
                    holder.trophyPositionTV.setText(String.valueOf(1));
                    break;

                default:
                    holder.trophyRL.setVisibility(View.GONE);
                    break;
            }
        }
        else if (ratingRange == HistoricTrainingListFragment.RATING_RANGE_MONTH)
        {
            // The month runs from DateUtil.getMonthFirstDay at 00:00:00.000 to getMonthLastDay at
            // 23:59:59.999. Here first, second and third place each show a badge with their
            // number.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(DateUtil.getMonthFirstDay(sportDetail.getStartDate()));
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            Date firstDayOfTheMonth = calendar.getTime();

            calendar.setTime(DateUtil.getMonthLastDay(sportDetail.getStartDate()));
            calendar.set(Calendar.HOUR_OF_DAY, 23);
            calendar.set(Calendar.MINUTE, 59);
            calendar.set(Calendar.SECOND, 59);
            calendar.set(Calendar.MILLISECOND, 999);
            Date lastDayOfTheMonth = calendar.getTime();

            int trophyRanking = EntityManager.getInstance().sportDetailRepository.checkSportDetailRating(realm, firstDayOfTheMonth, lastDayOfTheMonth, sportDetail);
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

                default:
                    holder.trophyRL.setVisibility(View.GONE);
                    break;
            }
        }
        // Reached on every path, including when ratingRange matches neither branch and no query
        // runs.
        realm.close();

    }

    @Override
    public int getItemCount()
    {
        return mSportDetails.size();
    }

    /**
     * A non-static inner class, so clicks can read the adapter's list and fragment; the holder
     * itself is the click listener for its row view.
     */
    public class TrainingViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {

        public ImageView sportIV;
        public TextView sportNameTV;
        public TextView dateTV;
        public RelativeLayout trophyRL;
        public TextView trophyPositionTV;

        public TrainingViewHolder(View itemView)
        {
            super(itemView);
            sportIV = itemView.findViewById(R.id.sportIV);
            sportNameTV = itemView.findViewById(R.id.sportNameTV);
            dateTV = itemView.findViewById(R.id.dateTV);
            trophyRL = itemView.findViewById(R.id.trophyRL);
            trophyPositionTV = itemView.findViewById(R.id.trophyPositionTV);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view)
        {
            // getAdapterPosition gives the row's current position, which indexes the same list
            // that onBindViewHolder reads.
            SportDetail sportDetail = mSportDetails.get(getAdapterPosition());
            if (null != sportDetail)
            {
                // Navigation goes through MainActivity.openFragment, so the fragment must be
                // hosted by a MainActivity; any other host fails the cast with a
                // ClassCastException.
                SportDetailFragment f = SportDetailFragment.newInstance(sportDetail);
                ((MainActivity) mHistoricTrainingListFragment.getActivity()).openFragment(f);
            }
        }
    }
}
