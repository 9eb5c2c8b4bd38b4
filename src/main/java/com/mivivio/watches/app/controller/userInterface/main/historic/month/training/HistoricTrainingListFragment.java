/*
 * Shows the training sessions of one day in a vertical list, optionally limited to one sport type.
 * newInstance keeps the SportDay and the options in fields and also stores the day's date, the
 * filter and the rating range in the arguments. If the fields are lost when the system recreates
 * the fragment, onCreate looks the day up again by its date from the repository. onViewCreated
 * then builds the session list and hands it, with the rating range, to
 * HistoricTrainingListAdapter.
 */
package com.mivivio.watches.app.controller.userInterface.main.historic.month.training;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivivio.watches.R;
import com.mivivio.watches.app.controller.App;
import com.mivivio.watches.app.controller.AppManager;
import com.mivivio.watches.app.controller.manager.EntityManager;
import com.mivivio.watches.app.controller.userInterface.main.MainBaseFragment;
import com.mivivio.watches.app.model.database.SportDay;
import com.mivivio.watches.app.model.database.SportDetail;

import java.util.Date;

import io.realm.RealmList;
import io.realm.RealmResults;

public class HistoricTrainingListFragment extends MainBaseFragment
{
    /**
     * With this value every session of the day is listed; any other value is compared with each
     * session's sportType.
     */
    public static final int NO_FILTER = -1;
    /**
     * Passed on to the adapter, which ranks each session within its week (first place only) or its
     * month (top three).
     */
    public static final int RATING_RANGE_WEEK = 0;
    public static final int RATING_RANGE_MONTH = 1;
    private static final String TAG = HistoricTrainingListFragment.class.getSimpleName();
    private static final String ARG_SPORT_DAY_DATE = "sportDayDate";
    private static final String ARG_SPORT_TYPE_FILTER = "sportTypeFilter";
    private static final String ARG_RATING_RANGE = "ratingRange";

    private RecyclerView trainingsRV;
    private int sportTypeFilter;
    private SportDay mSportDay;
    private int ratingRange;

    public static HistoricTrainingListFragment newInstance(SportDay sportDay, int sportTypeFilter, int ratingRange)
    {
        HistoricTrainingListFragment historicTrainingListFragment = new HistoricTrainingListFragment();
        // A SportDay that is no longer valid is replaced by a fresh lookup, by the same date, in
        // the shared AppManager realm.
        if (sportDay.isValid())
        {
            historicTrainingListFragment.mSportDay = sportDay;
        }
        else
        {
            historicTrainingListFragment.mSportDay = EntityManager.getInstance().sportDayRepository.getSportDay(AppManager.getInstance().realm, sportDay.getDate());
        }

        historicTrainingListFragment.sportTypeFilter = sportTypeFilter;
        historicTrainingListFragment.ratingRange = ratingRange;
        Bundle args = new Bundle();
        // Only the date is stored, not the SportDay itself; onCreate uses it to look the day up
        // again.
        args.putSerializable(ARG_SPORT_DAY_DATE, sportDay.getDate());
        args.putInt(ARG_SPORT_TYPE_FILTER, sportTypeFilter);
        args.putInt(ARG_RATING_RANGE, ratingRange);
        historicTrainingListFragment.setArguments(args);
        historicTrainingListFragment.setTitle(App.getInstance().getString(R.string.TITLE_training_list));
        return historicTrainingListFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // mSportDay is null only after recreation, when the fields set by newInstance are gone. If
        // a key is missing, the defaults NO_FILTER and RATING_RANGE_WEEK apply.
        if (mSportDay == null && args != null)
        {
            mSportDay = EntityManager.getInstance().sportDayRepository.getSportDay(AppManager.getInstance().realm, (Date) args.getSerializable(ARG_SPORT_DAY_DATE));
            sportTypeFilter = args.getInt(ARG_SPORT_TYPE_FILTER, NO_FILTER);
            ratingRange = args.getInt(ARG_RATING_RANGE, RATING_RANGE_WEEK);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_historic_training_list, container, false);

        trainingsRV = rootView.findViewById(R.id.trainingsRV);

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        HistoricTrainingListAdapter historicTrainingListAdapter = null;
        if (sportTypeFilter != NO_FILTER)
        {
            // With sportTypeFilter 3, for example, only non-deleted sessions whose "sportType"
            // field equals 3 are kept; the string must match the model's field name.
            RealmResults<SportDetail> detailRealmResults = mSportDay.getNotDeletedSportDetails().where().equalTo("sportType", sportTypeFilter).findAll();
            // The query results are copied into a new RealmList because the adapter's constructor
            // takes a RealmList.
            RealmList<SportDetail> filtredResults = new RealmList<>();
            filtredResults.addAll(detailRealmResults);
            historicTrainingListAdapter = new HistoricTrainingListAdapter(this, filtredResults, ratingRange);
        }
        else
        {
            RealmList<SportDetail> detailRealmResult = new RealmList<>();
            detailRealmResult.addAll(mSportDay.getNotDeletedSportDetails());
            historicTrainingListAdapter = new HistoricTrainingListAdapter(this, detailRealmResult, ratingRange);
        }
        // The adapter's item count never changes after construction, so the fixed-size hint holds.
        trainingsRV.setHasFixedSize(true);
        trainingsRV.setAdapter(historicTrainingListAdapter);
        trainingsRV.setLayoutManager(new LinearLayoutManager(getActivity()));
    }
}
