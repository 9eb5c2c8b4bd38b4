/*
 * Shows the monthly history screen: a two-page ViewPager for movement and training, a header text
 * and a sync progress bar. Each onResume registers a sync broadcast receiver, has the adapter
 * build its pages, then starts LoadLocalDataTask. That task reads Realm off the main thread and
 * builds one calendar grid per month, from the month of the earliest activity day up to the
 * current month. In onPostExecute it hands the lists to the two child fragments' list adapters.
 * The movement child reports the date it shows through onVisibleItemChange; that date is kept in
 * dateString so page swipes redraw the header with it, and onPause unregisters the receiver so
 * registration stays paired.
 */
package com.mivivio.watches.app.controller.userInterface.main.historic.month;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.mivivio.watches.R;
import com.mivivio.watches._library.util.DateUtil;
import com.mivivio.watches.app.controller.App;
import com.mivivio.watches.app.controller.AppDialog;
import com.mivivio.watches.app.controller.manager.AppDeviceManager;
import com.mivivio.watches.app.controller.manager.EntityManager;
import com.mivivio.watches.app.controller.userInterface.main.MainBaseFragment;
import com.mivivio.watches.app.controller.userInterface.main.historic.HistoricDayFragment;
import com.mivivio.watches.app.controller.userInterface.main.historic.month.movement.MonthMovement;
import com.mivivio.watches.app.controller.userInterface.main.historic.month.movement.MonthMovementListAdapter;
import com.mivivio.watches.app.controller.userInterface.main.historic.month.movement.MovementChildFragment;
import com.mivivio.watches.app.controller.userInterface.main.historic.month.training.MonthTraining;
import com.mivivio.watches.app.controller.userInterface.main.historic.month.training.MonthTrainingListAdapter;
import com.mivivio.watches.app.controller.userInterface.main.historic.month.training.TrainingChildFragment;
import com.mivivio.watches.app.controller.userInterface.main.historic.week.HistoricWeekFragment;
import com.mivivio.watches.app.model.database.ActivityDay;
import com.mivivio.watches.app.model.database.Goal;
import com.mivivio.watches.app.model.database.SportDay;
import com.mivivio.watches.app.model.database.SportDetail;
import com.mivivio.watches.app.model.database.SportDetailRepository;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class HistoricMonthFragment extends MainBaseFragment implements MovementChildFragment.VisibleItemChangeListener {

    public static final String TAG = HistoricMonthFragment.class.getSimpleName();
    private static HistoricMonthFragment instance = null;
    /**
     * Date text last reported by the movement page; it is empty until the first
     * onVisibleItemChange, so the header shows no date before then.
     */
    private String dateString;
    private View view;
    private LinearLayout dayLL;
    private LinearLayout weekLL;
    private TextView dateTV;
    private ViewPager monthVP;
    private MonthViewPagerAdapter monthVPA;

    ProgressBar syncPB;

    /**
     * Page indexes of the ViewPager; they match the order in which
     * MonthViewPagerAdapter.updateFragments adds the two child fragments, and the header text, the
     * info menu and the data task all rely on that order.
     */
    public static final int PAGE_MOVEMENT = 0;
    public static final int PAGE_TRAINING = 1;

    /**
     * Every call returns the same shared instance, so the fragment and its fields are reused
     * across visits; the title is set only when the instance is first created.
     */
    public static HistoricMonthFragment newInstance() {
        if (instance == null) {
            instance = new HistoricMonthFragment();
            instance.setTitle(App.getInstance().getString(R.string.TITLE_historic));
        }
        return instance;
    }

    /**
     * Loads the movement and training month grids from Realm in the background and pushes them
     * into the child list adapters; a loading dialog covers the work from onPreExecute to
     * onPostExecute.
     */
    private class LoadLocalDataTask extends AsyncTask<Void, Void, Object[]> {

        private Context context;

        /**
         * Slots of the Object[] result passed from doInBackground to onPostExecute.
         */
        private static final int MOVEMENTS = 0;
        private static final int TRAININGS = 1;

        public LoadLocalDataTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            AppDialog.showMessage(context, getString(R.string.TEXT_loading), false);
        }

        @Override
        protected Object[] doInBackground(Void... params) {
            Object[] result = new Object[2];

            //load movements data-----------------------------------------------------------------------
            final Realm realm = Realm.getDefaultInstance();

            Date monthFirstDay = null;
            // Earliest stored activity day; null means no data, which leaves both month lists
            // empty.
            Date minActivityDayDate = EntityManager.getInstance().activityDayRepository.getMinActivityDayDate(realm);

            List<MonthMovement> monthMovementList = new ArrayList<>();
            if (minActivityDayDate != null) {
                monthFirstDay = DateUtil.getMonthFirstDay(minActivityDayDate);

                Calendar today = Calendar.getInstance();
                Calendar cal = Calendar.getInstance();
                cal.setTime(monthFirstDay);
                // Adds one entry per month from the first month up to the current one. Example:
                // earliest day in March and today in mid-May gives March 1, April 1 and May 1;
                // June 1 is not before today, so the loop stops. The do-while adds at least one
                // month even if the first month starts after now.
                do {
                    monthMovementList.add(new MonthMovement((Calendar) cal.clone()));
                    cal.add(Calendar.MONTH, 1);
                } while (cal.before(today));
            }

            for (MonthMovement monthMovement : monthMovementList) {
                // Each month is expanded into a Monday-first grid, with null for padding cells and
                // for days without data.
                ArrayList<ActivityDay> monthDaysArray = getNullFilledMonthActivityDayArray(monthMovement.getCalendar(), realm);

                for (ActivityDay activityDay : monthDaysArray) {

                    // Get Goal for the {activityDay}
                    if (activityDay != null) {
                        // Goal in force on that day; when none matches, the first stored goal is
                        // used instead.
                        Goal goal = EntityManager.getInstance().goalRepository.getGoalByDate(realm, activityDay.getDate());
                        if (goal == null) {
                            goal = EntityManager.getInstance().goalRepository.getFirstGoal(realm);
                        }
                        // copyFromRealm detaches the goal, following up to 40 levels of linked
                        // objects, so it can still be read in onPostExecute after this Realm is
                        // closed.
                        monthMovement.addPair(activityDay, realm.copyFromRealm(goal, 40));
                    } else {
                        // A null pair keeps the padding cell in place, so the pair list stays
                        // aligned with the weekday columns of the grid.
                        monthMovement.addPair(null, null);
                    }
                }
            }

            result[MOVEMENTS] = monthMovementList;

            //----------------------------------------------------------------------------------------
            //load trainings data--------------------------------------------------------------------
            Date trainingFirstDay = null;
            // Training months reuse the earliest activity day, so both pages cover the same range
            // of months.
            Date minTrainingDayDate = minActivityDayDate;
            List<MonthTraining> monthTrainingList = new ArrayList<>();

            if (minTrainingDayDate != null) {
                trainingFirstDay = DateUtil.getMonthFirstDay(minTrainingDayDate);

                Calendar today = Calendar.getInstance();
                Calendar cal = Calendar.getInstance();
                cal.setTime(trainingFirstDay);
                do {
                    monthTrainingList.add(new MonthTraining((Calendar) cal.clone()));
                    cal.add(Calendar.MONTH, 1);
                } while (cal.before(today));
            }

            for (MonthTraining monthTraining : monthTrainingList) {
                ArrayList<SportDay> sportDayArray = getNullFilledMonthSportDayArray(monthTraining.getCalendar(), realm);
                for (SportDay sportDay : sportDayArray) {
                    // Each grid cell, padding included, gets its sport day and a trophy rating; a
                    // null day gets RANKING_NONE from checkSportDayRatings.
                    monthTraining.addSportDayTrophyPair(sportDay, checkSportDayRatings(sportDay));
                }
            }

            result[TRAININGS] = monthTrainingList;

            // Realm instances are bound to the thread that opens them, so the one opened at the
            // start of this method is closed here on the same worker thread.
            realm.close();

            //----------------------------------------------------------------------------------------
            return result;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void onPostExecute(Object[] result) {

            List<MonthMovement> monthMovementList = (List<MonthMovement>) result[MOVEMENTS];
            List<MonthTraining> monthTrainingList = (List<MonthTraining>) result[TRAININGS];

            // getItem returns the fragment held by the pager adapter, so updateFragments must
            // already have filled it. A child's list adapter is null until that child builds its
            // view, and then that page's new data is dropped.
            MonthMovementListAdapter monthMovementListAdapter = ((MovementChildFragment) monthVPA.getItem(HistoricMonthFragment.PAGE_MOVEMENT)).getMonthMovementListAdapter();
            if (monthMovementListAdapter != null) {
                monthMovementListAdapter.updateData(monthMovementList);
            }

            TrainingChildFragment trainingChildFragment = (TrainingChildFragment) monthVPA.getItem(PAGE_TRAINING);
            MonthTrainingListAdapter mtl = trainingChildFragment.getMonthTrainingListAdapter();
            if (mtl != null) {
                mtl.updateData(monthTrainingList);
            }

            AppDialog.hide();
        }

        // Lowest rating among the day's sport details; RANKING_NONE when there are none, stops
        // early at RANKING_FIRST
        private int checkSportDayRatings(SportDay sportDay) {
            int rating = SportDetailRepository.RANKING_NONE;
            if (sportDay != null) {
                if (sportDay.getSportDetails() != null) {

                    SportDetail sd = null;
                    Iterator<SportDetail> si = sportDay.getSportDetails().iterator();


                    while (si.hasNext()) {
                        sd = si.next();

                        //get sportDetails from First day to Last day calendar-------------------------------
                        Calendar from = Calendar.getInstance();
                        // Each detail is rated against the whole calendar month containing its
                        // start date, from the first day at 00:00:00.000 to the last day at
                        // 23:59:59.999.
                        from.setTime(DateUtil.getMonthFirstDay(sd.getStartDate()));
                        from.set(Calendar.HOUR_OF_DAY, 0);
                        from.set(Calendar.MINUTE, 0);
                        from.set(Calendar.SECOND, 0);
                        from.set(Calendar.MILLISECOND, 0);
                        Date startDate = from.getTime();

                        Calendar to = Calendar.getInstance();
                        to.setTime(DateUtil.getMonthLastDay(sd.getStartDate()));
                        to.set(Calendar.HOUR_OF_DAY, 23);
                        to.set(Calendar.MINUTE, 59);
                        to.set(Calendar.SECOND, 59);
                        to.set(Calendar.MILLISECOND, 999);
                        Date endDate = to.getTime();
                        //-----------------------------------------------------------------------------------
                        Realm realm = Realm.getDefaultInstance();
                        // A separate Realm is opened and closed for each detail on this worker
                        // thread.
                        int ratingResult = EntityManager.getInstance().sportDetailRepository.checkSportDetailRating(realm, startDate, endDate, sd);
                        if (ratingResult < rating)
                            rating = ratingResult;
                        realm.close();

                        if (rating == SportDetailRepository.RANKING_FIRST)
                            break;

                    }
                }
            }

            return rating;

        }

        /**
         * Get null filled month day array
         *
         * @param calendar   The month to load
         * @param localRealm A open Realm instance
         * @return A table representing the days of the month starting from monday .. sunday, padded with null to full weeks
         */

        private ArrayList<ActivityDay> getNullFilledMonthActivityDayArray(Calendar calendar, Realm localRealm) {
            ArrayList<ActivityDay> numberFilledArray = new ArrayList<>();

            // DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so subtracting 2 gives Monday=0 to
            // Saturday=5 and Sunday=-1, which is mapped to 6. When the calendar holds the first of
            // the month, this count of leading nulls puts day 1 under its weekday: a Wednesday
            // start (4) gives 2 nulls.
            int firstWeekDayPosition = calendar.get(Calendar.DAY_OF_WEEK) - 2;
            if (firstWeekDayPosition == -1) {
                firstWeekDayPosition = 6;
            }
            for (int i = 0; i < firstWeekDayPosition; i++) {
                numberFilledArray.add(null);
            }

            ArrayList<ActivityDay> array = EntityManager.getInstance().activityDayRepository.getMonthCollection(localRealm, calendar.getTime(), true, 3).getFilledArray();
            numberFilledArray.addAll(array);

            int lastWeekDayPosition;
            // Pads to five full weeks, or to six when the leading nulls plus the month's entries
            // pass 35. Example: a 31-entry month starting on Saturday has 5 + 31 = 36 cells and is
            // padded to 42; one starting on Wednesday has 33 and is padded to 35.
            if (numberFilledArray.size() > 35) {
                lastWeekDayPosition = 42;
            } else {
                lastWeekDayPosition = 35;
            }
            for (int i = numberFilledArray.size(); i < lastWeekDayPosition; i++) {
                numberFilledArray.add(null);
            }

            return numberFilledArray;
        }

        /**
         * Same grid layout as getNullFilledMonthActivityDayArray, built from sport days instead of
         * activity days.
         */
        private ArrayList<SportDay> getNullFilledMonthSportDayArray(Calendar calendar, Realm localRealm) {
            ArrayList<SportDay> numberFilledArray = new ArrayList<>();

            int firstWeekDayPosition = calendar.get(Calendar.DAY_OF_WEEK) - 2;
            if (firstWeekDayPosition == -1) {
                firstWeekDayPosition = 6;
            }
            for (int i = 0; i < firstWeekDayPosition; i++) {
                numberFilledArray.add(null);
            }

            ArrayList<SportDay> array = EntityManager.getInstance().sportDayRepository.getMonthCollection(localRealm, calendar.getTime(), true, 4).getFilledArray();
            numberFilledArray.addAll(array);

            int lastWeekDayPosition;
            if (numberFilledArray.size() > 35) {
                lastWeekDayPosition = 42;
            } else {
                lastWeekDayPosition = 35;
            }
            for (int i = numberFilledArray.size(); i < lastWeekDayPosition; i++) {
                numberFilledArray.add(null);
            }

            return numberFilledArray;
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dateString = "";
        // The pager adapter is created once per fragment instance rather than per view, so its
        // list of child fragments survives later calls to onCreateView.
        monthVPA = new MonthViewPagerAdapter(getChildFragmentManager());
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_historic_month, container, false);

        syncPB = view.findViewById(R.id.syncPB);

        dayLL = view.findViewById(R.id.dayLL);
        // The day and week headers switch to the matching history screen.
        dayLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFragment(HistoricDayFragment.newInstance());
            }
        });
        weekLL = view.findViewById(R.id.weekLL);
        weekLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFragment(HistoricWeekFragment.newInstance());
            }
        });
        dateTV = view.findViewById(R.id.dateTV);
        monthVP = view.findViewById(R.id.monthVP);
        // With clipToPadding off and side padding set, the edges of the neighbouring page show
        // beside the current one.
        monthVP.setClipToPadding(false);
        monthVP.setPageMargin((int) getResources().getDimension(R.dimen.one));
        monthVP.setPadding((int) getResources().getDimension(R.dimen.mp_ml), 0, (int) getResources().getDimension(R.dimen.mp_ml), 0);
        monthVP.setAdapter(monthVPA);
        // With only two pages, an offscreen limit of 1 keeps both child fragments alive while
        // either one is shown.
        monthVP.setOffscreenPageLimit(1);
        monthVP.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Redraws the header for the new page using the last date reported by the movement
                // child.
                setDateTVText(position, dateString);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on every resume and removed in onPause. Broadcasts sent while paused are not
        // received, which is why showProgressBar reads the current sync state below.
        getActivity().registerReceiver(broadcastReceiver, receiverIntentFilter());

        // Reloads every month from Realm on each resume.
        updateUI();

        showProgressBar();
    }

    /**
     * While a sync runs, shows the bar at the device manager's current progress; otherwise hides
     * it.
     */
    private void showProgressBar(){
        AppDeviceManager devicemanager = AppDeviceManager.getInstance();
        if (devicemanager.isSyncing()){
            syncPB.setVisibility(View.VISIBLE);
            syncPB.setProgress(devicemanager.getProgress());
        } else {
            syncPB.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops any items already in the menu before this one is inflated; the
        // share item is hidden on this screen.
        menu.clear();
        inflater.inflate(R.menu.menu_info_share, menu);
        MenuItem shareItem = menu.findItem(R.id.share);
        shareItem.setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.info:
                // The info dialog matches the page shown; any other page index shows nothing but
                // still consumes the click.
                switch (monthVP.getCurrentItem()) {
                    case PAGE_MOVEMENT:
                        AppDialog.showHistoricMonthMovementInfo(getActivity());
                        break;
                    case PAGE_TRAINING:
                        AppDialog.showHistoricMonthTrainingInfo(getActivity());
                        break;
                }
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /* **********************************************************************************************
     * PRIVATE METHODS
     ********************************************************************************************** */
    private void updateUI() {

        // The pages must exist before the task starts, because onPostExecute fetches both children
        // by index through getItem.
        monthVPA.updateFragments(this);
        // Makes the activity rebuild its options menu, so onCreateOptionsMenu runs again for this
        // screen.
        getActivity().invalidateOptionsMenu();

        setDateTVText(monthVP.getCurrentItem(), dateString);

        // A new task is created on each call, since an AsyncTask instance can execute only once.
        new LoadLocalDataTask(getActivity()).execute();

    }

    private void setDateTVText(int page, String dateString) {
        String titleString = "";
        switch (page) {
            case PAGE_MOVEMENT:
                titleString = getString(R.string.TEXT_historic_month_title_movement).toUpperCase();
                break;
            case PAGE_TRAINING:
                titleString = getString(R.string.TEXT_historic_month_title_training).toUpperCase();
                break;
        }
        // The title resource is filled with the date first and the page title second; a page other
        // than the two constants leaves the page title empty.
        dateTV.setText(String.format(getResources().getString(R.string.TEXT_historic_month_title), dateString, titleString));
    }

    /* **********************************************************************************************
     * PUBLIC METHODS (interface)
     ********************************************************************************************** */
    @Override
    public void onVisibleItemChange(String date) {
        // Stored so that a later page swipe keeps showing this date in the header.
        this.dateString = date;
        setDateTVText(monthVP.getCurrentItem(), date);
    }

    /* **********************************************************************************************
     * OTHER METHODS
     ********************************************************************************************** */
    private void updateSyncProgress(int progress) {
        syncPB.setVisibility(View.VISIBLE);
        //API >= 24 for smooth progress
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            syncPB.setProgress(progress,true);
        else
            syncPB.setProgress(progress);
        // At 100 the bar stays full for one second, then is hidden and reset to 0 so the next sync
        // starts empty. The Handler posts to the looper of the thread that calls this method.
        if (progress == 100) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    syncPB.setVisibility(View.GONE);
                    syncPB.setProgress(0);
                }
            }, 1000);
        }
    }

    /**
     * Maps the three sync broadcasts to progress: start to 0, progress to the int extra (0 when it
     * is missing), end to 100. Null or other actions are ignored.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() != null) {
                switch (intent.getAction()) {
                    case "com.mivivio.watches.ACTION_DEVICE_SYNC_START":
                        updateSyncProgress(0);
                        break;
                    case "com.mivivio.watches.ACTION_DEVICE_SYNC_PROGRESS":
                        int progress = intent.getIntExtra("progress", 0);
                        updateSyncProgress(progress);
                        break;
                    case "com.mivivio.watches.ACTION_DEVICE_SYNC_END":
                        updateSyncProgress(100);
                        break;
                }
            }
        }
    };

    /**
     * These actions must match the cases in broadcastReceiver; an action missing from either place
     * is never handled.
     */
    private static IntentFilter receiverIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.mivivio.watches.ACTION_DEVICE_SYNC_START");
        intentFilter.addAction("com.mivivio.watches.ACTION_DEVICE_SYNC_PROGRESS");
        intentFilter.addAction("com.mivivio.watches.ACTION_DEVICE_SYNC_END");

        return intentFilter;
    }

}
