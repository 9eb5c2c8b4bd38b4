/*
 * Shows one day of stored watch history: activity totals against goals, the day's sport sessions,
 * heart rate, fatigue and ECG records, and the sleep that falls inside the user's chosen sleep
 * range. onResume calls showDay with the current date. showDay fans out to showActivity, which in
 * turn calls showCardio, showFatigue and showEcg, and to showSleep. Each reads the shared Realm
 * held by AppManager through EntityManager repositories and writes straight into views bound once
 * in onCreateView. The shared state is the date field and the SKU string: date is set in onCreate
 * and replaced by each day navigation, while SKU is re-read from preferences on every resume and
 * decides which device-specific sums and cards apply. A broadcast receiver, registered only
 * between onResume and onPause, drives the sync progress bar.
 */
package com.mivivio.watches.app.controller.userInterface.main.historic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.mivivio.watches.R;
import com.mivivio.watches._library.CView.CHalfRing;
import com.mivivio.watches._library.util.DateUtil;
import com.mivivio.watches._library.util.SharedPreferencesUtil;
import com.mivivio.watches._library.util.StringUtil;
import com.mivivio.watches.app.controller.App;
import com.mivivio.watches.app.controller.AppDialog;
import com.mivivio.watches.app.controller.AppManager;
import com.mivivio.watches.app.controller.AppUtil;
import com.mivivio.watches.app.controller.manager.AppDeviceManager;
import com.mivivio.watches.app.controller.manager.EntityManager;
import com.mivivio.watches.app.controller.userInterface.main.MainActivity;
import com.mivivio.watches.app.controller.userInterface.main.MainBaseFragment;
import com.mivivio.watches.app.controller.userInterface.main.device.SleepRangeFragment;
import com.mivivio.watches.app.controller.userInterface.main.ecg.EcgDetailFragment;
import com.mivivio.watches.app.controller.userInterface.main.historic.month.HistoricMonthFragment;
import com.mivivio.watches.app.controller.userInterface.main.historic.week.HistoricWeekFragment;
import com.mivivio.watches.app.controller.userInterface.main.sport.SportDetailFragment;
import com.mivivio.watches.app.model.Sport;
import com.mivivio.watches.app.model.database.ActivityDay;
import com.mivivio.watches.app.model.database.CardioDay;
import com.mivivio.watches.app.model.database.CardioDetail;
import com.mivivio.watches.app.model.database.EcgDay;
import com.mivivio.watches.app.model.database.EcgDetail;
import com.mivivio.watches.app.model.database.FatigueDay;
import com.mivivio.watches.app.model.database.Goal;
import com.mivivio.watches.app.model.database.Person;
import com.mivivio.watches.app.model.database.SleepQualityDetail;
import com.mivivio.watches.app.model.database.SportDay;
import com.mivivio.watches.app.model.database.SportDetail;

import io.realm.RealmResults;
import io.realm.Sort;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Every view field below must be bound by onCreateView before onResume runs, because showDay and
 * its helpers write to them without null checks.
 */
public class HistoricDayFragment extends MainBaseFragment {

    private ImageView beforeIV, afterIV;
    private TextView dateTV;
    LinearLayout weekLL, monthLL;

    /**
     * Scrolled back to the top whenever the before or after arrow changes the shown day.
     */
    ScrollView historicDaySV;
    ImageView stepIV, calorieIV, distanceIV, standingHourIV, qualityInfoIV;
    TextView stepTotalTV, stepTV, stepTrainingTV, stepGoalTV, stepCompletedGoalTV;
    ImageView stepGoalIV;
    ProgressBar stepPB;

    TextView calorieTotalTV, calorieTV, calorieTrainingTV, calorieGoalTV, calorieCompletedGoalTV;
    ImageView calorieGoalIV;
    ProgressBar caloriePB;

    TextView distanceTotalTV, distanceTV, distanceTrainingTV, distanceGoalTV, distanceCompletedGoalTV;
    ImageView distanceGoalIV;
    ProgressBar distancePB;

    /**
     * Card whose visibility showActivity decides from the SKU and the day's standing hours.
     */
    CardView standingHourCV;
    TextView standingHourTotalTV, standingHourTV, standingHourTrainingTV, standingHourGoalTV, standingHourCompletedGoalTV;
    ImageView standingHourGoalIV;
    ProgressBar standingHourPB;

    LinearLayout sportLL;
    CardView noSportDetailCV;
    LinearLayout sportDetailLL;

    /**
     * Shared container for the heart rate, fatigue and ECG blocks; showActivity hides it, and any
     * of the three helpers that finds data shows it again.
     */
    LinearLayout dayCardioLL;
    LinearLayout cardioLL;
    BarChart cardioBC;
    TextView cardioMedTV, cardioMaxTV;
    ImageView cardioMedIV, cardioMaxIV;

    LinearLayout fatigueLL;
    BarChart fatigueBC;
    TextView fatigueMinTV, fatigueMedTV;
    ImageView fatigueMinIV, fatigueMedIV;

    LinearLayout ecgLL;

    LinearLayout sleepLL;
    LinearLayout sleepAwakeLL, sleepLightLL, sleepDeepLL;
    ImageView sleepChangeRangeIV;
    ImageView sleepDurationIV, sleepQualityIV;
    TextView sleepAwakeTV, sleepLightTV, sleepDeepTV;
    CHalfRing sleepCHR;
    TextView startHourTV, endHourTV;
    TextView sleepDurationTV, sleepQualityTV;
    ProgressBar sleepDurationPB, sleepQualityPB;

    /**
     * Root of the inflated layout; showEcgDetail and showSportDetail declare a local view that
     * shadows this field while they build list rows.
     */
    View view;
    /**
     * Day currently on screen; onCreate sets it, showDay overwrites it on each navigation and
     * onResume reads it to redraw the same day.
     */
    Date date;

    /**
     * Device SKU read from preferences, with "" as the fallback; onResume reads it again so a
     * device change made while paused applies to the next redraw.
     */
    private String SKU = SharedPreferencesUtil.get(App.getInstance(), "sku", "").toString();
    /**
     * Sync progress bar, driven both by showProgressBar on resume and by the broadcast receiver
     * while resumed.
     */
    ProgressBar syncPB;

    /**
     * Creates the fragment with only its title set; with no "date" argument, onCreate falls back
     * to today's date.
     */
    public static HistoricDayFragment newInstance() {

        HistoricDayFragment historicDayFragment = new HistoricDayFragment();
        historicDayFragment.setTitle(App.getInstance().getString(R.string.TITLE_historic));
        return historicDayFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Needed so that onCreateOptionsMenu below is called for this fragment.
        setHasOptionsMenu(true);

        // Defaults to today. If DateUtil.getTodayDate throws ParseException, date keeps its null
        // value unless a "date" argument follows.
        try {
            date = DateUtil.getTodayDate();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // A "date" argument holds epoch milliseconds; 0, which is also what getLong returns when
        // the key is absent, means "keep today".
        if (getArguments() != null && getArguments().getLong("date") != 0)
            date = new Date(getArguments().getLong("date"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_historic_day, container, false);

        syncPB = view.findViewById(R.id.syncPB);
        beforeIV = view.findViewById(R.id.beforeIV);
        dateTV = view.findViewById(R.id.dateTV);
        afterIV = view.findViewById(R.id.afterIV);
        weekLL = view.findViewById(R.id.weekLL);
        // The week and month buttons open their own fragments without passing the shown date
        // along.
        weekLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFragment(HistoricWeekFragment.newInstance());
            }
        });
        monthLL = view.findViewById(R.id.monthLL);
        monthLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFragment(HistoricMonthFragment.newInstance());
            }
        });


        historicDaySV = view.findViewById(R.id.historicDaySV);

        stepIV = view.findViewById(R.id.stepIV);
        stepTotalTV = view.findViewById(R.id.stepTotalTV);
        stepPB = view.findViewById(R.id.stepPB);
        stepTV = view.findViewById(R.id.stepTV);
        stepTrainingTV = view.findViewById(R.id.stepTrainingTV);
        stepGoalTV = view.findViewById(R.id.stepGoalTV);
        stepGoalIV = view.findViewById(R.id.stepGoalIV);
        stepCompletedGoalTV = view.findViewById(R.id.stepCompletedGoalTV);

        calorieIV = view.findViewById(R.id.calorieIV);
        calorieTotalTV = view.findViewById(R.id.calorieTotalTV);
        caloriePB = view.findViewById(R.id.caloriePB);
        calorieTV = view.findViewById(R.id.calorieTV);
        calorieTrainingTV = view.findViewById(R.id.calorieTrainingTV);
        calorieGoalTV = view.findViewById(R.id.calorieGoalTV);
        calorieGoalIV =  view.findViewById(R.id.calorieGoalIV);
        calorieCompletedGoalTV = view.findViewById(R.id.calorieCompletedGoalTV);

        distanceIV = view.findViewById(R.id.distanceIV);
        distanceTotalTV = view.findViewById(R.id.distanceTotalTV);
        distancePB = view.findViewById(R.id.distancePB);
        distanceTV = view.findViewById(R.id.distanceTV);
        distanceTrainingTV = view.findViewById(R.id.distanceTrainingTV);
        distanceGoalTV = view.findViewById(R.id.distanceGoalTV);
        distanceGoalIV =  view.findViewById(R.id.distanceGoalIV);
        distanceCompletedGoalTV = view.findViewById(R.id.distanceCompletedGoalTV);

        standingHourCV = view.findViewById(R.id.standingHourCV);
        standingHourIV = view.findViewById(R.id.standingHourIV);
        standingHourTotalTV = view.findViewById(R.id.standingHourTotalTV);
        standingHourPB = view.findViewById(R.id.standingHourPB);
        standingHourTV = view.findViewById(R.id.standingHourTV);
        standingHourTrainingTV = view.findViewById(R.id.standingHourTrainingTV);
        standingHourGoalTV = view.findViewById(R.id.standingHourGoalTV);
        standingHourGoalIV =  view.findViewById(R.id.standingHourGoalIV);
        standingHourCompletedGoalTV = view.findViewById(R.id.standingHourCompletedGoalTV);

        sportLL = view.findViewById(R.id.sportLL);
        noSportDetailCV = view.findViewById(R.id.noSportDetailCV);
        sportDetailLL = view.findViewById(R.id.sportDetailLL);

        dayCardioLL = view.findViewById(R.id.dayCardioLL);
        cardioLL = view.findViewById(R.id.cardioDataLL);

        // Both bar charts are configured once here: all touch, zoom and highlight is turned off,
        // and the description and legend are hidden, so the charts only display data set later by
        // showCardio and showFatigue.
        cardioBC = view.findViewById(R.id.cardioBC);
        cardioBC.getDescription().setEnabled(false);
        cardioBC.getLegend().setEnabled(false);
        cardioBC.setTouchEnabled(false);
        cardioBC.setDoubleTapToZoomEnabled(false);
        cardioBC.setPinchZoom(false);
        cardioBC.setScaleEnabled(false);
        cardioBC.setHighlightFullBarEnabled(false);

        // The x axis keeps its labels at the bottom but drops its grid and axis line.
        XAxis xAxis = cardioBC.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);

        xAxis.setTextColor(ContextCompat.getColor(getContext(), R.color.greyLight2));
        xAxis.setTextSize(8);

        // The left axis carries the maximum-value limit line that showCardio adds; its labels are
        // hidden, it starts at 0, and spaceTop 20 adds 20 percent headroom above the tallest bar.
        YAxis yAxis = cardioBC.getAxisLeft();
        yAxis.setDrawGridLines(false);
        yAxis.setDrawAxisLine(false);
        yAxis.setDrawLabels(false);
        // false draws the limit line over the bars rather than behind them.
        yAxis.setDrawLimitLinesBehindData(false);
        yAxis.setAxisMinValue(0);
        yAxis.setSpaceTop(20f);

        // The right axis gets the same minimum and headroom as the left one, so both axes cover
        // the same range.
        YAxis yAxis1 = cardioBC.getAxisRight();
        yAxis1.setDrawGridLines(false);
        yAxis1.setDrawAxisLine(false);
        yAxis1.setDrawLabels(false);
        yAxis1.setAxisMinValue(0);
        yAxis1.setSpaceTop(20f);

        cardioMedTV = view.findViewById(R.id.cardioMedTV);
        cardioMedIV = view.findViewById(R.id.cardioMedIV);
        cardioMaxTV = view.findViewById(R.id.cardioMaxTV);
        cardioMaxIV = view.findViewById(R.id.cardioMaxIV);

        fatigueLL = view.findViewById(R.id.fatigueLL);

        // Same chart settings as cardioBC; showFatigue relies on the left axis here for its own
        // limit line.
        fatigueBC = view.findViewById(R.id.fatigueBC);
        fatigueBC.getDescription().setEnabled(false);
        fatigueBC.getLegend().setEnabled(false);
        fatigueBC.setTouchEnabled(false);
        fatigueBC.setDoubleTapToZoomEnabled(false);
        fatigueBC.setPinchZoom(false);
        fatigueBC.setScaleEnabled(false);
        fatigueBC.setHighlightFullBarEnabled(false);

        XAxis xAxis1 = fatigueBC.getXAxis();
        xAxis1.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis1.setDrawGridLines(false);
        xAxis1.setDrawAxisLine(false);

        xAxis1.setTextColor(ContextCompat.getColor(getContext(), R.color.greyLight2));
        xAxis1.setTextSize(8);

        YAxis yAxis2 = fatigueBC.getAxisLeft();
        yAxis2.setDrawGridLines(false);
        yAxis2.setDrawAxisLine(false);
        yAxis2.setDrawLabels(false);
        yAxis2.setDrawLimitLinesBehindData(false);
        yAxis2.setAxisMinValue(0);
        yAxis2.setSpaceTop(20f);

        YAxis yAxis3 = fatigueBC.getAxisRight();
        yAxis3.setDrawGridLines(false);
        yAxis3.setDrawAxisLine(false);
        yAxis3.setDrawLabels(false);
        yAxis3.setAxisMinValue(0);
        yAxis3.setSpaceTop(20f);

        fatigueMinTV = view.findViewById(R.id.fatigueMinTV);
        fatigueMinIV = view.findViewById(R.id.fatigueMinIV);
        fatigueMedTV = view.findViewById(R.id.fatigueMedTV);
        fatigueMedIV = view.findViewById(R.id.fatigueMedIV);

        ecgLL = view.findViewById(R.id.ecgLL);

        sleepLL = view.findViewById(R.id.sleepLL);
        sleepAwakeLL = view.findViewById(R.id.sleepAwakeLL);
        sleepLightLL = view.findViewById(R.id.sleepLightLL);
        sleepDeepLL = view.findViewById(R.id.sleepDeepLL);
        sleepChangeRangeIV = view.findViewById(R.id.sleepChangeRangeIV);
        // Opens the screen for editing the sleep range. showSleep reads the sleepRangeStart and
        // sleepRangeEnd preferences on the next redraw, which happens when onResume runs.
        sleepChangeRangeIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFragment(SleepRangeFragment.newInstance());
            }
        });

        sleepDurationIV = view.findViewById(R.id.sleepDurationIV);
        sleepQualityIV = view.findViewById(R.id.sleepQualityIV);
        sleepAwakeTV = view.findViewById(R.id.sleepAwakeTV);
        sleepLightTV = view.findViewById(R.id.sleepLightTV);
        sleepDeepTV = view.findViewById(R.id.sleepDeepTV);
        sleepCHR = view.findViewById(R.id.sleepCHR);
        startHourTV = view.findViewById(R.id.startHourTV);
        endHourTV = view.findViewById(R.id.endHourTV);
        sleepDurationTV = view.findViewById(R.id.sleepDurationTV);
        sleepDurationPB = view.findViewById(R.id.sleepDurationPB);
        sleepQualityTV = view.findViewById(R.id.sleepQualityTV);
        sleepQualityPB = view.findViewById(R.id.sleepQualityPB);

        qualityInfoIV = view.findViewById(R.id.qualityInfoIV);
        // Opens a dialog that explains the sleep quality figure.
        qualityInfoIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppDialog.showSleepQualityMessage(getActivity());
            }
        });

        return view;
    }

    @Override
    public void onResume() {

        super.onResume();

        // Registering here and unregistering in onPause keeps the receiver live only while the
        // fragment is visible; the two calls must stay paired, because unregistering a receiver
        // that was never registered throws IllegalArgumentException.
        getActivity().registerReceiver(broadcastReceiver, receiverIntentFilter());
        getActivity().invalidateOptionsMenu();

        // Read again because the value captured when the fragment was constructed may be out of
        // date after a device change.
        SKU = SharedPreferencesUtil.get(App.getInstance(), "sku", "").toString();

        // Redraws the whole screen for the stored date, so data synced while the fragment was
        // paused shows up on return.
        showDay(date);

        // Broadcasts sent while paused were missed, so the bar state is taken directly from
        // AppDeviceManager instead.
        showProgressBar();
    }

    /**
     * Shows the bar with the manager's current progress if a sync is running, and hides it
     * otherwise.
     */
    private void showProgressBar() {

        if (AppDeviceManager.getInstance().isSyncing()) {
            syncPB.setVisibility(View.VISIBLE);
            syncPB.setProgress(AppDeviceManager.getInstance().getProgress());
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
        // Clears items left by other fragments before inflating the share menu; the share item is
        // then hidden, so the menu adds nothing visible on this screen.
        menu.clear();

        inflater.inflate(R.menu.menu_share, menu);

        menu.findItem(R.id.share).setVisible(false);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // No item is handled here; every selection goes to the superclass.
        switch (item.getItemId()) {

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    //DATA

    private void showDay(final Date date) {

        // Stored so onResume can redraw this day; the arrow listeners below capture the date
        // parameter, not the field.
        this.date = date;

        // The pattern prefixes the localized date format from resources with "EEEE", the full day
        // name.
        String formattedDate = DateUtil.formatDate(date, "EEEE " + getResources().getString(R.string.DATE_format));
        dateTV.setText(formattedDate);

        // The listeners are replaced on every call, so each arrow always steps one day from the
        // date just shown.
        beforeIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the scroll before redrawing so the new day starts at the top.
                historicDaySV.scrollTo(0,0);

                showDay(DateUtil.addDays(date, -1));
            }
        });

        afterIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                historicDaySV.scrollTo(0,0);

                showDay(DateUtil.addDays(date, 1));
            }
        });

        // Disables the forward arrow while the day after the shown date is still in the future;
        // with the shown date at 00:00 today, tomorrow 00:00 is later than now, so it is not
        // clickable.
        if ( Calendar.getInstance().getTime().getTime() < DateUtil.addDays(date, 1).getTime() )
            afterIV.setClickable(false);
        else
            afterIV.setClickable(true);

        // showActivity also draws the cardio, fatigue and ECG blocks; showSleep is independent of
        // it.
        showActivity(date);

        showSleep(date);
    }

    private void showActivity(Date date) {

        // Uses the goal recorded for this date and falls back to the first stored goal when there
        // is none.
        Goal goal = EntityManager.getInstance().goalRepository.getGoalByDate(AppManager.getInstance().realm, date);

        if (goal == null)
            goal = EntityManager.getInstance().goalRepository.getFirstGoal(AppManager.getInstance().realm);

        // The calorie and distance goals are divided by 100 for display, the same scaling applied
        // below to the day's calories and distance.
        stepGoalTV.setText(String.format(Locale.getDefault(), "%s", StringUtil.getFormatedNumber(goal.getStepsGoal())));
        calorieGoalTV.setText(String.format(Locale.getDefault(), "%s", StringUtil.getFormatedNumber(goal.getCaloriesGoal() / 100)));
        distanceGoalTV.setText(String.format(Locale.getDefault(), "%s", StringUtil.getFormatedNumber(goal.getDistanceGoal() / 100)));
        // The standing-hour goal is fixed at 12 and is not read from Goal; the percent below also
        // divides by 12.
        standingHourGoalTV.setText("12");

        ActivityDay activityDay = null;

        try {
            // DateUtil.getDate normalizes the date used as the repository key; if it throws
            // ParseException, activityDay stays null and the day is treated as empty.
            activityDay = EntityManager.getInstance().activityDayRepository.getActivityDay(AppManager.getInstance().realm, DateUtil.getDate(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        SportDay sportDay = null;

        try {
            sportDay = EntityManager.getInstance().sportDayRepository.getSportDay(AppManager.getInstance().realm, DateUtil.getDate(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Every figure starts at zero, so a day without ActivityDay or SportDay still renders with
        // zeros.
        Integer stepTotalValue = 0;
        Integer stepDailyValue = 0;
        Integer stepTrainingValue = 0;
        Double calorieTotalValue = 0.0;
        Double calorieDailyValue = 0.0;
        Double calorieTrainingValue = 0.0;
        Double distanceTotalValue = 0.0;
        Double distanceDailyValue = 0.0;
        Double distanceTrainingValue = 0.0;
        Integer standingHours = 0;
        Integer standingHourDaily = 0;
        Integer stepPercent = 0;
        Integer caloriePercent = 0;
        Integer distancePercent = 0;
        Integer standingHourPercent = 0;

        if (activityDay != null) {

            // Calories and distance are stored scaled by 100 and divided here; for example, 25050
            // becomes 250.5.
            stepTotalValue = activityDay.getSteps();
            calorieTotalValue = ((double) activityDay.getCalories()) / 100;
            distanceTotalValue = ((double) activityDay.getDistance()) / 100;
            standingHours = activityDay.getStandingHours();
            // Standing hours may be null, and 0 stands in for them so the integer arithmetic below
            // works.
            if (standingHours == null) standingHours = 0;

            // For SKU "9620", calories and distance from sport details of type 16 are added on top
            // of the day's totals.
            if (SKU.equals("9620")) {

                if (sportDay != null) {

                    for (SportDetail detail : sportDay.getNotDeletedSportDetails()) {

                        if (detail.getSportType() == 16) {
                            calorieTotalValue += ((double) detail.getCalories()) / 100;
                            distanceTotalValue += ((double) detail.getDistance()) / 100;
                        }
                    }
                }
            } else if (SKU.equals("9627")) {

                if (sportDay != null) {

                    for (SportDetail detail : sportDay.getNotDeletedSportDetails()) {

                        // For SKU "9627", only calories are added, from details whose sport type
                        // is 4, 8, 13 or 15; distance is left unchanged.
                        if (detail.getSportType() == 4 || detail.getSportType() == 8 || detail.getSportType() == 13 || detail.getSportType() == 15)
                            calorieTotalValue += ((double) detail.getCalories()) / 100;
                    }
                }

            }

            // This is integer division. For example, 7500 steps against a 10000 goal gives 75. A
            // steps goal of 0 would raise ArithmeticException.
            stepPercent = (stepTotalValue * 100) / goal.getStepsGoal();
            // The total was divided by 100 earlier, so it is multiplied by 100 again to compare it
            // with the unscaled goal. For example, 250.0 * 10000 / 50000 gives 50. The result is
            // cast to int and so truncated.
            caloriePercent = (int) (calorieTotalValue * 100 * 100 / goal.getCaloriesGoal());
            distancePercent = (int) (distanceTotalValue * 100 * 100 / goal.getDistanceGoal());
            // Nine standing hours give 900 / 12 = 75.
            standingHourPercent = (standingHours * 100) / 12;
        } else {
            // Without an ActivityDay, the percents stay at 0 and any training values below make
            // the daily figures negative, which the display then clamps to 0.
            stepTotalValue = 0;
            calorieTotalValue = 0.0;
            distanceTotalValue = 0.0;
            standingHours = 0;
        }

        // Training figures add up every non-deleted sport detail for the day, with no filter on
        // sport type or SKU.
        if (sportDay != null) {

            stepTrainingValue = 0;
            for (SportDetail detail : sportDay.getNotDeletedSportDetails()) {
                if (detail.getSteps() != null)
                    stepTrainingValue += detail.getSteps();
            }

            // Realm's sum returns a Number; a null or NaN result becomes 0.0 so the subtraction
            // below stays numeric.
            Number sumCalories = sportDay.getNotDeletedSportDetails().sum("calories");

            if (sumCalories != null && !Double.valueOf(sumCalories.doubleValue()).isNaN())
                calorieTrainingValue = sumCalories.doubleValue() / 100;
            else
                calorieTrainingValue = 0.0;

            Number sumDistance = sportDay.getNotDeletedSportDetails().sum("distance");

            if (sumDistance != null && !Double.valueOf(sumDistance.doubleValue()).isNaN())
                distanceTrainingValue = sumDistance.doubleValue() / 100;
            else
                distanceTrainingValue = 0.0;
        }

        // The daily figure is the total minus training, and it can go negative. For example, 5000
        // total steps and 6000 training steps give -1000, which is shown as 0.
        stepDailyValue = stepTotalValue - stepTrainingValue;
        calorieDailyValue = calorieTotalValue - calorieTrainingValue;
        distanceDailyValue = distanceTotalValue - distanceTrainingValue;
        standingHourDaily = standingHours;

        // The total, daily and training numbers are shown in grey-light when zero, and the icon
        // switches to its off variant.
        stepTotalTV.setText(StringUtil.getFormatedNumber(Math.max(0, stepTotalValue), 2));
        stepTotalTV.setTextColor(ContextCompat.getColor(getContext(), Math.max(0, stepTotalValue) == 0 ? R.color.greyLight2 : R.color.greyMed1));
        stepIV.setImageDrawable(ContextCompat.getDrawable(getContext(), Math.max(0, stepTotalValue) == 0 ? R.drawable.ic_movimiento_pasos_off : R.drawable.ic_movimiento_pasos_on));
        stepTV.setText(StringUtil.getFormatedNumber(Math.max(0, stepDailyValue), 2));
        stepTV.setTextColor(ContextCompat.getColor(getContext(), Math.max(0, stepDailyValue) == 0 ? R.color.greyLight2 : R.color.greyMed1));
        stepTrainingTV.setText(StringUtil.getFormatedNumber(stepTrainingValue, 2));
        stepTrainingTV.setTextColor(ContextCompat.getColor(getContext(), stepTrainingValue == 0 ? R.color.greyLight2 : R.color.greyMed1));
        // The bar's maximum is the day's total and its progress is the daily (non-training) part,
        // so the filled share is the movement outside sport sessions.
        stepPB.setMax(stepTotalValue);
        stepPB.setProgress(Math.max(0, stepDailyValue));
        // The plain steps drawable is used when the daily value is exactly 0; any other value,
        // including a negative one, uses the movement/training drawable.
        stepPB.setProgressDrawable(ContextCompat.getDrawable(getContext(), stepDailyValue == 0 ? R.drawable.progress_bar_steps : R.drawable.progress_bar_step_movements_training));
        stepCompletedGoalTV.setText(String.format(Locale.getDefault(), "%d%%", stepPercent));
        stepCompletedGoalTV.setTextColor(ContextCompat.getColor(getContext(), stepPercent == 0 ? R.color.greyLight2 : R.color.greyMed1));
        // The medal turns on once the goal percent reaches 100.
        stepGoalIV.setImageDrawable(ContextCompat.getDrawable(getContext(), stepPercent >= 100 ? R.drawable.ic_medalla_blue_s : R.drawable.ic_movimiento_medalla_off));

        calorieTotalTV.setText(StringUtil.getFormatedNumber(Math.max(0, calorieTotalValue), 2));
        calorieTotalTV.setTextColor(ContextCompat.getColor(getContext(), Math.max(0, calorieTotalValue) == 0 ? R.color.greyLight2 : R.color.greyMed1));
        calorieIV.setImageDrawable(ContextCompat.getDrawable(getContext(), Math.max(0, calorieTotalValue) == 0 ? R.drawable.ic_movimiento_cal_off : R.drawable.ic_movimiento_cal_on));

        calorieTV.setText(StringUtil.getFormatedNumber(Math.max(0, calorieDailyValue), 2));
        calorieTV.setTextColor(ContextCompat.getColor(getContext(), Math.max(0, calorieDailyValue) == 0 ? R.color.greyLight2 : R.color.greyMed1));
        calorieTrainingTV.setText(StringUtil.getFormatedNumber(calorieTrainingValue, 2));
        calorieTrainingTV.setTextColor(ContextCompat.getColor(getContext(), calorieTrainingValue == 0 ? R.color.greyLight2 : R.color.greyMed1));
        // The calorie bar works in whole units: both the total and the daily value are truncated
        // to int.
        caloriePB.setMax(calorieTotalValue.intValue());
        caloriePB.setProgress((int) Math.max(0, calorieDailyValue));
        caloriePB.setProgressDrawable(ContextCompat.getDrawable(getContext(), calorieDailyValue == 0 ? R.drawable.progress_bar_calories : R.drawable.progress_bar_calorie_movements_training));
        calorieCompletedGoalTV.setText(String.format(Locale.getDefault(), "%d%%", caloriePercent));
        calorieCompletedGoalTV.setTextColor(ContextCompat.getColor(getContext(), caloriePercent == 0 ? R.color.greyLight2 : R.color.greyMed1));
        calorieGoalIV.setImageDrawable(ContextCompat.getDrawable(getContext(), caloriePercent >= 100 ? R.drawable.ic_medalla_orange_s : R.drawable.ic_movimiento_medalla_off));

        distanceTotalTV.setText(StringUtil.getFormatedNumber(Math.max(0, distanceTotalValue), 2));
        distanceTotalTV.setTextColor(ContextCompat.getColor(getContext(), Math.max(0, distanceTotalValue) == 0 ? R.color.greyLight2 : R.color.greyMed1));
        distanceIV.setImageDrawable(ContextCompat.getDrawable(getContext(), Math.max(0, distanceTotalValue) == 0 ? R.drawable.ic_movimiento_distancia_off : R.drawable.ic_movimiento_distancia_on));

        distanceTV.setText(StringUtil.getFormatedNumber(Math.max(0, distanceDailyValue), 2));
        distanceTV.setTextColor(ContextCompat.getColor(getContext(), Math.max(0, distanceDailyValue) == 0 ? R.color.greyLight2 : R.color.greyMed1));
        distanceTrainingTV.setText(StringUtil.getFormatedNumber(distanceTrainingValue, 2));
        distanceTrainingTV.setTextColor(ContextCompat.getColor(getContext(), distanceTrainingValue == 0 ? R.color.greyLight2 : R.color.greyMed1));
        // Distance is multiplied by 100 to keep two decimals in the integer progress scale; 3.25
        // gives 325.
        distancePB.setMax((int) (distanceTotalValue * 100));
        distancePB.setProgress((int) (Math.max(0, distanceDailyValue * 100)));
        distancePB.setProgressDrawable(ContextCompat.getDrawable(getContext(), distanceDailyValue == 0 ? R.drawable.progress_bar_distance : R.drawable.progress_bar_distance_movements_training));
        distanceCompletedGoalTV.setText(String.format(Locale.getDefault(), "%d%%", distancePercent));
        distanceCompletedGoalTV.setTextColor(ContextCompat.getColor(getContext(), distancePercent == 0 ? R.color.greyLight2 : R.color.greyMed1));
        distanceGoalIV.setImageDrawable(ContextCompat.getDrawable(getContext(), distancePercent >= 100 ? R.drawable.ic_medalla_pink_s : R.drawable.ic_movimiento_medalla_off));

        standingHourTotalTV.setText(StringUtil.getFormatedNumber(Math.max(0, standingHours), 2));
        standingHourTotalTV.setTextColor(ContextCompat.getColor(getContext(), Math.max(0, standingHours) == 0 ? R.color.greyLight2 : R.color.greyMed1));
        standingHourIV.setImageDrawable(ContextCompat.getDrawable(getContext(), Math.max(0, standingHours) == 0 ? R.drawable.ic_movimiento_hp_off : R.drawable.ic_movimiento_hp_on));

        standingHourTV.setText(StringUtil.getFormatedNumber(Math.max(0, standingHourDaily), 2));
        standingHourTV.setTextColor(ContextCompat.getColor(getContext(), Math.max(0, standingHourDaily) == 0 ? R.color.greyLight2 : R.color.greyMed1));
        // This slot shows the fixed goal of 12 and not a training value, because standing hours
        // have no training part.
        standingHourTrainingTV.setText("12");
        standingHourTrainingTV.setTextColor(ContextCompat.getColor(getContext(), R.color.greyMed1));
        standingHourPB.setMax(12);
        // The bar is out of 12, matching the fixed goal.
        standingHourPB.setProgress(standingHourDaily);
        standingHourPB.setProgressDrawable(ContextCompat.getDrawable(getContext(), standingHourDaily == 0 ? R.drawable.progress_bar_distance : R.drawable.progress_bar_standing_hour_movements_training));
        standingHourCompletedGoalTV.setText(String.format(Locale.getDefault(), "%d%%", standingHourPercent));
        standingHourCompletedGoalTV.setTextColor(ContextCompat.getColor(getContext(), standingHourPercent == 0 ? R.color.greyLight2 : R.color.greyMed1));
        standingHourGoalIV.setImageDrawable(ContextCompat.getDrawable(getContext(), standingHourPercent >= 100 ? R.drawable.ic_medalla_orange_s : R.drawable.ic_movimiento_medalla_off));

        // The card is hidden only when the SKU is known, not listed in devicesWithStandingHours,
        // and the day has no standing hours; an empty SKU always shows it.
        if (!SKU.equals("") && !AppDeviceManager.devicesWithStandingHours.contains(SKU) && (standingHours == 0))
            standingHourCV.setVisibility(View.GONE);
        else
            standingHourCV.setVisibility(View.VISIBLE);

        // The sports section uses the same rule: it is hidden only for a known SKU outside
        // devicesWithSports on a day with no non-deleted sessions.
        if (!SKU.equals("") && !AppDeviceManager.devicesWithSports.contains(SKU) && (sportDay == null || sportDay.getNotDeletedSportDetails().size() == 0))
            sportLL.setVisibility(View.GONE);
        else {
            sportLL.setVisibility(View.VISIBLE);

            if (sportDay != null && sportDay.getNotDeletedSportDetails().size() != 0) {
                // Clears the previous day's rows before adding this day's rows.
                sportDetailLL.removeAllViews();

                // Only sessions with an endDate are listed, ordered by start. If every session
                // lacks one, the list is empty, yet the "no sport" card stays hidden because the
                // size check above counted them.
                RealmResults<SportDetail> sportDetails = sportDay.getNotDeletedSportDetails()
                        .where().isNotNull("endDate").findAll()
                        .sort("startDate", Sort.ASCENDING);

                for (SportDetail detail: sportDetails)
                    showSportDetail(detail);

                sportDetailLL.setVisibility(View.VISIBLE);
                noSportDetailCV.setVisibility(View.GONE);
            } else {
                sportDetailLL.setVisibility(View.GONE);
                noSportDetailCV.setVisibility(View.VISIBLE);
            }
        }

        // Hidden first so that each of the following three calls can reveal it; the container ends
        // up visible if any of cardio, fatigue or ECG has data.
        dayCardioLL.setVisibility(View.GONE);

        showCardio(date);

        showFatigue(date);

        showEcg(date);
    }

    private void showCardio(Date date) {

        try {

            // Any exception in this method is caught and discarded at the end, which leaves the
            // cardio views in whatever state they had reached.
            CardioDay cardioDay = EntityManager.getInstance().cardioDayRepository.getCardioDay(AppManager.getInstance().realm, DateUtil.getDate(date));
            CardioDetail cardioDetail = null;
            Integer maxValue = 0;
            Integer midValue = 0;

            if (cardioDay != null) {

                // Max and average of ppm over the day's details; the average is truncated to int.
                Number maxNumber = cardioDay.getCardioDetails().max("ppm");
                maxValue = maxNumber != null ? maxNumber.intValue() : 0;
                midValue = (int) cardioDay.getCardioDetails().average("ppm");
                // first(null) returns null instead of throwing on empty results; a day record with
                // no details is therefore treated like a missing day.
                cardioDetail = cardioDay.getCardioDetails().where().findAll().sort("date", Sort.DESCENDING).first(null);
            }

            if (cardioDay != null && cardioDetail != null) {
                dayCardioLL.setVisibility(View.VISIBLE);
                cardioLL.setVisibility(View.VISIBLE);

                cardioMedTV.setText(String.format(Locale.getDefault(), "%d", midValue));
                cardioMaxTV.setText(String.format(Locale.getDefault(), "%d", maxValue));
                cardioMedIV.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_cardio_med_on));
                cardioMaxIV.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_cardio_max_on));
            } else {
                cardioLL.setVisibility(View.GONE);
                cardioMedTV.setText("");
                cardioMaxTV.setText("");
                cardioMedIV.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_cardio_med_off));
                cardioMaxIV.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_cardio_max_off));
            }

            // The chart data comes from a collection built around the date by the repository; each
            // list index becomes a bar's x position.
            ArrayList<CardioDay> cardioDays = EntityManager.getInstance()
                    .cardioDayRepository.getDayCollection(AppManager.getInstance().realm, date)
                    .getFilledArray();
            ArrayList<BarEntry> barEntries = new ArrayList<>();
            int maxRate = 0;

            // Five entries are added per index, and the largest rate found becomes the limit line
            // value.
            for ( int day = 0; day < cardioDays.size(); day++ ) {
                CardioDay cDay = cardioDays.get(day);
                float rate = cDay.getRate();
                barEntries.addAll(createCardioEntries(day, rate));

                if (rate > maxRate)
                    maxRate = (int) rate;
            }

            // Cleared first so that moving between days replaces the limit line instead of
            // stacking a new one each time.
            cardioBC.getAxisLeft().removeAllLimitLines();

            // A rate of 0 everywhere produces no limit line.
            if (maxRate != 0) {
                LimitLine line = new LimitLine(maxRate);

                line.setLabel(maxRate + " PPM");
                line.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
                line.setTextColor(ContextCompat.getColor(getContext(), R.color.pink));
                line.setLineWidth(1f);
                line.setLineColor(ContextCompat.getColor(getContext(), R.color.pink));
                line.enableDashedLine(6f, 6f, 1f);

                cardioBC.getAxisLeft().addLimitLine(line);
            }

            // An empty entry list clears the chart instead of showing an empty data set.
            BarDataSet barDataSet = createCardioDataSet(barEntries);

            if (barDataSet.getValues().isEmpty())
                cardioBC.clear();
            else {

                BarData data = new BarData(barDataSet);

                // Bar width 0.5 is in x units, so bars fill half the space between neighbouring
                // indices.
                data.setBarWidth(0.5f);

                cardioBC.setData(data);
                cardioBC.invalidate();
            }

        } catch (Exception e) { }
    }

    private void showFatigue(Date date) {

        FatigueDay fatigueDay = null;

        try {
            // A ParseException leaves fatigueDay null and takes the hidden branch below.
            fatigueDay = EntityManager.getInstance().fatigueDayRepository.getFatigueDay(AppManager.getInstance().realm, DateUtil.getDate(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (fatigueDay != null) {
            dayCardioLL.setVisibility(View.VISIBLE);
            fatigueLL.setVisibility(View.VISIBLE);

            // The min and rate values are shown as plain integers.
            fatigueMinTV.setText(String.format(Locale.getDefault(), "%d", fatigueDay.getMin()));
            fatigueMinIV.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_fatiga_min_on));
            fatigueMedTV.setText(String.format(Locale.getDefault(), "%d", fatigueDay.getRate()));
            fatigueMedIV.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_fatiga_med_on));

            // The chart and limit line are built only when the selected day itself has fatigue
            // data, even though the collection may cover other days.
            ArrayList<FatigueDay> fatigueDays = EntityManager.getInstance()
                    .fatigueDayRepository.getDayCollection(AppManager.getInstance().realm, date)
                    .getFilledArray();
            ArrayList<BarEntry> barEntries = new ArrayList<>();
            int maxRate = 0;

            for ( int day = 0; day < fatigueDays.size(); day++ ) {
                FatigueDay fDay = fatigueDays.get(day);
                float rate = fDay.getRate();
                barEntries.addAll(createFatigueEntries(day, rate));

                if (rate > maxRate)
                    maxRate = (int) rate;
            }

            fatigueBC.getAxisLeft().removeAllLimitLines();

            if (maxRate != 0) {
                LimitLine line = new LimitLine(maxRate);

                line.setLabel(maxRate + " PPM");
                line.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
                line.setLineWidth(1f);

                int color = ContextCompat.getColor(getContext(), R.color.green);

                // These thresholds match createFatigueEntries and the color order in
                // createFatigueDataSet. For example, a maximum of 72 falls in the ≤80 band and
                // gets yellow2; above 100 it keeps green.
                if (maxRate < 50) color = ContextCompat.getColor(getContext(), R.color.pink);
                else
                if (maxRate <= 65) color = ContextCompat.getColor(getContext(), R.color.orange);
                else
                if (maxRate <= 80) color =ContextCompat.getColor(getContext(), R.color.yellow2);
                else
                if (maxRate <= 100) color = ContextCompat.getColor(getContext(), R.color.blue);

                line.setTextColor(color);
                line.setLineColor(color);
                line.enableDashedLine(6f, 6f, 1f);

                fatigueBC.getAxisLeft().addLimitLine(line);
            }

            // As with the cardio chart, empty entries clear the chart.
            BarDataSet barDataSet = createFatigueDataSet(barEntries);

            if (barDataSet.getValues().isEmpty())
                fatigueBC.clear();
            else {

                BarData data = new BarData(barDataSet);

                data.setBarWidth(0.5f);

                fatigueBC.setData(data);
                fatigueBC.invalidate();
            }

        } else {
            // Without data the block is hidden and reset to the off icons; dayCardioLL is left as
            // the other blocks set it.
            fatigueLL.setVisibility(View.GONE);
            fatigueMinTV.setText("");
            fatigueMinIV.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_fatiga_min_off));
            fatigueMedTV.setText("");
            fatigueMedIV.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_fatiga_med_off));
        }
    }

    private void showEcg(Date date) {

        EcgDay ecgDay = null;

        try {
            ecgDay = EntityManager.getInstance().ecgDayRepository.getEcgDay(AppManager.getInstance().realm, DateUtil.getDate(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Rows are cleared on every call so a day change never keeps the previous day's ECG list.
        ecgLL.removeAllViews();

        // The block is shown only when the day has at least one ECG detail.
        if (ecgDay != null && ecgDay.getEcgDetails() != null && ecgDay.getEcgDetails().size() != 0) {
            dayCardioLL.setVisibility(View.VISIBLE);
            ecgLL.setVisibility(View.VISIBLE);

            // Rows are added in startDate order, so their running numbers follow time order.
            RealmResults<EcgDetail> ecgDetails = ecgDay.getEcgDetails().sort("startDate");

            for (EcgDetail ecgDetail : ecgDetails)
                showEcgDetail(ecgDetail);

        } else {
            ecgLL.setVisibility(View.GONE);
        }
    }

    private void showEcgDetail(final EcgDetail ecgDetail) {

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated with no parent; the row is attached by addView at the end of this method.
        View view = inflater.inflate(R.layout.list_line_ecg_detail, null);

        ImageView ecgIV = view.findViewById(R.id.ecgIV);
        ecgIV.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_ecg_on));

        // The number is taken before this row is added, so rows are numbered from 1 in insertion
        // order; the same number is passed to the detail screen.
        final int index = ecgLL.getChildCount() + 1;

        TextView nameTV = view.findViewById(R.id.nameTV);
        nameTV.setText(String.format(Locale.getDefault(), getString(R.string.TEXT_ecg_name), index));

        TextView dateTV = view.findViewById(R.id.dateTV);

        String text = "";
        text +=  DateUtil.formatDate(ecgDetail.getStartDate(), "yyyy-MM-dd");
        text += "  ";
        // The displayed start time is the stored start plus 6 seconds; the date part and the end
        // time use the stored values unchanged.
        Date startDate = new Date(ecgDetail.getStartDate().getTime() +  6 * DateUtil.SECOND_TIME);
        text += DateUtil.formatDate(startDate, "HH:mm:ss");
        text += " - ";
        text += DateUtil.formatDate(ecgDetail.getEndDate(), "HH:mm:ss");

        dateTV.setText(text);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host activity must be a MainActivity, because the cast fails otherwise.
                EcgDetailFragment ecgDetailFragment = EcgDetailFragment.newInstance(ecgDetail, index);
                ((MainActivity) getActivity()).openFragment(ecgDetailFragment);
            }
        });

        ecgLL.addView(view);
    }

    /**
     * Returns five entries at the same x, and only the one at the chosen band index carries the
     * rate. MPAndroidChart picks a data set color by entry index modulo the color count, so with
     * five entries per x, the non-zero entry takes the band's color from createCardioDataSet.
     */
    private Collection<? extends BarEntry> createCardioEntries(int hour, float rate) {
        Person customer = AppManager.getInstance().getCustomer().getPerson();
        int age = customer.getAge();
        boolean isMale = customer.getGender();
        // The customer's maximum rate is 220 minus age for males and 226 minus age otherwise; a
        // 40-year-old male gives 180.
        int maxPPM = ( isMale ? 220 : 226 ) - age;
        ArrayList<BarEntry> values = new ArrayList<>();

        int barIndex = 0;
        // Example: a rate of 126 against 180 is 70 percent, which is band 2 (blue).
        float ratePercent = rate * 100 / maxPPM;

        // Rates below 50 percent match no branch and keep band 0, the same band as 50–60 percent.
        if (ratePercent >= 50 && ratePercent < 60) barIndex = 0;
        else if (ratePercent >= 60 && ratePercent < 70) barIndex = 1;
        else if (ratePercent >= 70 && ratePercent < 80) barIndex = 2;
        else if (ratePercent >= 80 && ratePercent < 90) barIndex = 3;
        else if (ratePercent >= 90) barIndex = 4;

        // The order of these five entries must match the five colors in the data set.
        for (int i = 0; i < 5; i++) {
            if (i == barIndex)
                values.add(new BarEntry(hour, rate));
            else
                values.add(new BarEntry(hour, 0));
        }

        return values;
    }

    /**
     * The five colors are grey, green, blue, orange and red, in band order 0 to 4. The stack
     * labels are set on the data set, but the entries are not stacked and the legend is disabled.
     */
    private BarDataSet createCardioDataSet(ArrayList<BarEntry> barEntries) {

        BarDataSet barDataSet = new BarDataSet(barEntries, "");

        barDataSet.setDrawValues(false);
        // This color order is what maps createCardioEntries' band index to a color.
        barDataSet.setColors(ContextCompat.getColor(getContext(), R.color.greyLight2),
                ContextCompat.getColor(getContext(), R.color.green),
                ContextCompat.getColor(getContext(), R.color.blue),
                ContextCompat.getColor(getContext(), R.color.orange),
                ContextCompat.getColor(getContext(), R.color.red));
        // These label strings stay internal to the data set because the legend is turned off.
        barDataSet.setStackLabels(new String[] { "low", "normal", "aerobic", "hight", "limit" });
        barDataSet.setHighLightColor(ContextCompat.getColor(getContext(), R.color.transparent));

        return barDataSet;
    }

    /**
     * Same five-entry scheme as createCardioEntries, but the band comes from the raw rate and not
     * from a percentage.
     */
    private Collection<? extends BarEntry> createFatigueEntries(int hour, float rate) {
        ArrayList<BarEntry> values = new ArrayList<>();

        int barIndex = 0;

        // Examples: 45 falls in band 0, 65 in band 1, 66 in band 2, 100 in band 3 and 101 in band
        // 4.
        if (rate < 50) barIndex = 0;
        else if (rate <= 65) barIndex = 1;
        else if (rate <= 80) barIndex = 2;
        else if (rate <= 100) barIndex = 3;
        else barIndex = 4;

        for (int i = 0; i < 5; i++) {
            if (i == barIndex)
                values.add(new BarEntry(hour, rate));
            else
                values.add(new BarEntry(hour, 0));
        }

        return values;
    }

    /**
     * The color order pink, orange, yellow2, blue, green follows the bands 0 to 4 of
     * createFatigueEntries.
     */
    private BarDataSet createFatigueDataSet(ArrayList<BarEntry> barEntries) {

        BarDataSet barDataSet = new BarDataSet(barEntries, "");

        barDataSet.setDrawValues(false);
        // This must stay aligned with the limit line color thresholds in showFatigue.
        barDataSet.setColors(ContextCompat.getColor(getContext(), R.color.pink),
                ContextCompat.getColor(getContext(), R.color.orange),
                ContextCompat.getColor(getContext(), R.color.yellow2),
                ContextCompat.getColor(getContext(), R.color.blue),
                ContextCompat.getColor(getContext(), R.color.green));
        barDataSet.setStackLabels(new String[] { "veryBad", "bad", "normal", "good", "veryGood" });
        barDataSet.setHighLightColor(ContextCompat.getColor(getContext(), R.color.transparent));

        return barDataSet;
    }

    private void showSleep(Date date) {

        // The range preferences are "H:mm" strings that default to 21:00 and 7:00.
        String startHour = String.valueOf(SharedPreferencesUtil.get(App.getInstance().getApplicationContext(), "sleepRangeStart", "21:00"));
        String endHour = String.valueOf(SharedPreferencesUtil.get(App.getInstance().getApplicationContext(), "sleepRangeEnd", "7:00"));

        // Each value must contain a colon, because index 1 of split(":") is read without a check.
        Integer startHourInt = Integer.valueOf(startHour.split(":")[0]);
        Integer startMinuteInt = Integer.valueOf(startHour.split(":")[1]);
        Integer endHourInt = Integer.valueOf(endHour.split(":")[0]);
        Integer endMinuteInt = Integer.valueOf(endHour.split(":")[1]);

        // The range ends on the shown date at the end time, with seconds and milliseconds zeroed.
        Calendar endDate = Calendar.getInstance();
        endDate.setTime(date);
        endDate.set(Calendar.HOUR_OF_DAY, endHourInt);
        endDate.set(Calendar.MINUTE, endMinuteInt);
        endDate.set(Calendar.SECOND, 0);
        endDate.set(Calendar.MILLISECOND, 0);

        Calendar startDate = Calendar.getInstance();
        startDate.setTime(date);
        // The start is copied from the finished end time so it inherits the zeroed seconds and
        // milliseconds; the previous setTime(date) has no lasting effect.
        startDate.setTime(endDate.getTime());

        // An overnight range starts on the previous day. For example, 21:00–7:00 shown on a
        // Tuesday runs from Monday 21:00 to Tuesday 7:00. A range such as 13:00–15:00 stays on one
        // day, and equal start and end times give a zero-length range.
        if (startHourInt > endHourInt || (startHourInt == endHourInt && startMinuteInt > endMinuteInt))
            startDate.add(Calendar.DATE, -1);

        startDate.set(Calendar.HOUR_OF_DAY, startHourInt);
        startDate.set(Calendar.MINUTE, startMinuteInt);

        Date dateStart = startDate.getTime();
        Date dateEnd = endDate.getTime();
        SimpleDateFormat hourFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

        startHourTV.setText(hourFormat.format(dateStart));
        endHourTV.setText(hourFormat.format(dateEnd));

        // rangeTime is the range length in milliseconds, 36,000,000 for 21:00–7:00; it is the
        // denominator for every slice and for the duration percent.
        long rangeTime = dateEnd.getTime() - dateStart.getTime();
        // Records inside the range, ordered by date ascending.
        RealmResults<SleepQualityDetail> sleepQualityDetails = EntityManager.getInstance().sleepQualityDetailRepository.getSleepQualityDetails(AppManager.getInstance().realm, dateStart, dateEnd).where().findAll().sort("date", Sort.ASCENDING);
        ArrayList<SleepQualityDetail> list = new ArrayList<>();

        // A record that began before the range is kept only if its date plus duration reaches past
        // dateStart, so sleep that spans the start of the range is counted.
        SleepQualityDetail lastSleepQualityDetail = EntityManager.getInstance().sleepQualityDetailRepository.getFirstSleepQualityDetail(AppManager.getInstance().realm, dateStart);

        if (lastSleepQualityDetail != null) {
            Date lastDate = new Date();
            lastDate.setTime(lastSleepQualityDetail.getDate().getTime() + lastSleepQualityDetail.getDuration());

            if (lastDate.getTime() > dateStart.getTime())
                list.add(lastSleepQualityDetail);
        }

        // The earlier record comes first, ahead of the in-range records, which keeps the list in
        // time order.
        list.addAll(sleepQualityDetails);

        // The ring is cleared so slices from the previous day do not remain.
        sleepCHR.clearSlices();

        long deepTime = 0;
        long lightTime = 0;
        long awakeTime = 0;

        for (SleepQualityDetail sleepQualityDetail: list) {
            long startTime = sleepQualityDetail.getDate().getTime();
            long duration = sleepQualityDetail.getDuration();

            // A record starting before the range is clipped to dateStart. For example, 20:30 with
            // 60 minutes in a 21:00 range becomes 21:00 with 30 minutes.
            if (sleepQualityDetail.getDate().getTime() < dateStart.getTime())  {
                startTime = dateStart.getTime();
                duration = (sleepQualityDetail.getDate().getTime() + duration) - dateStart.getTime();
            }

            // A record starting exactly at dateEnd would give a zero-length slice, so the loop
            // stops there.
            if (startTime == dateEnd.getTime())
                break;

            // The tail past dateEnd is cut off, so the counted time never exceeds the range.
            if ((startTime + duration) > dateEnd.getTime())
                duration = dateEnd.getTime() - startTime;

            int color = R.color.green;

            // Quality 0 counts as deep (blue), 1 as light (orange), and any other value as awake
            // (green).
            if (sleepQualityDetail.getQuality() == 0) {
                color = R.color.blue;
                deepTime += duration;
            } else if (sleepQualityDetail.getQuality() == 1) {
                color = R.color.orange;
                lightTime += duration;
            } else {
                awakeTime += duration;
            }

            // Slice bounds are percentages of the range. In a 10-hour range, one hour starting at
            // 23:30 after a 21:00 start spans 25 to 35.
            float startPerc = (startTime - dateStart.getTime()) * 100f;
            startPerc = startPerc / rangeTime;
            float endPerc = ((startTime - dateStart.getTime()) + duration) * 100f;
            endPerc = endPerc / rangeTime;
            sleepCHR.addSlice(startPerc, endPerc, color);
        }

        sleepCHR.invalidate();

        // All three phase icons turn grey only when no time at all was recorded.
        sleepDeepLL.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), (deepTime == 0 && lightTime == 0 && awakeTime == 0 ? R.drawable.ic_sueno_profundo_grey : R.drawable.ic_sueno_profundo)));
        // Milliseconds are formatted as H:MM; 5,400,000 ms shows as 1:30.
        sleepDeepTV.setText(String.format(Locale.getDefault(), "%d:%02d", TimeUnit.MILLISECONDS.toHours(deepTime), TimeUnit.MILLISECONDS.toMinutes(deepTime) % TimeUnit.HOURS.toMinutes(1)));
        sleepLightLL.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), (deepTime == 0 && lightTime == 0 && awakeTime == 0 ? R.drawable.ic_sueno_ligero_grey : R.drawable.ic_sueno_ligero)));
        sleepLightTV.setText(String.format(Locale.getDefault(), "%d:%02d", TimeUnit.MILLISECONDS.toHours(lightTime), TimeUnit.MILLISECONDS.toMinutes(lightTime) % TimeUnit.HOURS.toMinutes(1)));
        sleepAwakeLL.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), (deepTime == 0 && lightTime == 0 && awakeTime == 0 ? R.drawable.ic_sueno_despierto_grey : R.drawable.ic_sueno_despierto)));
        sleepAwakeTV.setText(String.format(Locale.getDefault(), "%d:%02d", TimeUnit.MILLISECONDS.toHours(awakeTime), TimeUnit.MILLISECONDS.toMinutes(awakeTime) % TimeUnit.HOURS.toMinutes(1)));

        // totalTime is the clipped sleep time inside the range, summed over all three phases.
        long totalTime = deepTime + lightTime + awakeTime;

        // The icon is tinted grey-light when there is no sleep and shown with its own colors
        // otherwise.
        if (totalTime == 0) {
            sleepDurationIV.setColorFilter(ContextCompat.getColor(getActivity(), R.color.greyLight2));
        } else {
            sleepDurationIV.clearColorFilter();
        }

        sleepDurationTV.setText(String.format(Locale.getDefault(), "%d:%02d", TimeUnit.MILLISECONDS.toHours(totalTime), TimeUnit.MILLISECONDS.toMinutes(totalTime) % TimeUnit.HOURS.toMinutes(1)));
        sleepDurationPB.setMax(100);

        // The guard avoids dividing by zero when the start and end preferences are equal.
        if (rangeTime == 0) {
            sleepDurationPB.setProgress(0);
        } else {
            int percent = (int) (totalTime * 100 / rangeTime);
            sleepDurationPB.setProgress(percent);
        }

        // The quality percentage comes from AppUtil from the three phase totals; it is shown with
        // two decimals and truncated for the bar.
        double quality = AppUtil.getQualityPercentage(deepTime, lightTime, awakeTime);

        if (quality == 0) {
            sleepQualityIV.setColorFilter(ContextCompat.getColor(getActivity(), R.color.greyLight2));
        } else {
            sleepQualityIV.clearColorFilter();
        }

        sleepQualityTV.setText(String.format(Locale.getDefault(), "%.2f%%", quality));
        sleepQualityPB.setMax(100);
        sleepQualityPB.setProgress((int) quality);
    }

    private void showSportDetail(final SportDetail sportDetail) {

        // Sport types are 1-based indices into Sport.SPORTS, so type 1 is the list's first entry.
        Sport sport = Sport.SPORTS.get(sportDetail.getSportType() - 1);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.list_line_sport_detail, null);

        ImageView imageIV = view.findViewById(R.id.sportIV);
        imageIV.setImageDrawable(ContextCompat.getDrawable(getContext(), sport.getImage()));

        TextView nameTV = view.findViewById(R.id.sportNameTV);
        nameTV.setText(sport.getSportName());

        TextView dateTV = view.findViewById(R.id.dateTV);

        String text = "";

        text +=  DateUtil.formatDate(sportDetail.getStartDate(), "yyyy-MM-dd");

        // Sessions of type 30 show only their date; every other type also shows start and end
        // times.
        if (sportDetail.getSportType() != 30) {
            text += "  ";
            text += DateUtil.formatDate(sportDetail.getStartDate(), "HH:mm");
            text += " - ";
            text += DateUtil.formatDate(sportDetail.getEndDate(), "HH:mm");
        }

        dateTV.setText(text);

        // The tap opens the session's detail screen through MainActivity.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SportDetailFragment sportDetailFragment = SportDetailFragment.newInstance(sportDetail);
                ((MainActivity) getActivity()).openFragment(sportDetailFragment);
            }
        });

        sportDetailLL.addView(view);
    }

    /**
     * Called on the main thread by the receiver. It animates the change on API 24 and above and
     * sets it directly below that.
     */
    private void updateSyncProgress(int percent) {
        syncPB.setVisibility(View.VISIBLE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            syncPB.setProgress(percent, true);
        else
            syncPB.setProgress(percent);

        // When the value reaches 100, the bar stays visible for one more second, then is hidden
        // and reset to 0 so the next sync starts from empty. Handler() posts to the looper of the
        // calling thread.
        if (percent == 100) {
            Handler handler = new Handler();

            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    syncPB.setVisibility(View.GONE);
                    syncPB.setProgress(0);
                }
            }, 1000);
        }
    }

    /**
     * Turns sync broadcasts into progress updates: start maps to 0, each progress broadcast passes
     * its value through, and end maps to 100, which also schedules the bar to hide.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, final Intent intent) {

            // Intents without an action are ignored, as are actions outside the three cases.
            if (intent.getAction() != null) {

                String action = intent.getAction();

                switch (action) {
                    case "com.mivivio.watches.ACTION_DEVICE_SYNC_START":
                        updateSyncProgress(0);
                        break;
                    case "com.mivivio.watches.ACTION_DEVICE_SYNC_PROGRESS":
                        // A missing "progress" extra is read as 0.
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
     * The filter lists exactly the three actions handled by the receiver's switch.
     */
    private static IntentFilter receiverIntentFilter() {

        IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction("com.mivivio.watches.ACTION_DEVICE_SYNC_START");
        intentFilter.addAction("com.mivivio.watches.ACTION_DEVICE_SYNC_PROGRESS");
        intentFilter.addAction("com.mivivio.watches.ACTION_DEVICE_SYNC_END");

        return intentFilter;
    }
}
