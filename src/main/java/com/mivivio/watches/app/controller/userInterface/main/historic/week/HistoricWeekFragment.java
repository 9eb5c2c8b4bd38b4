/*
 * Shows one Monday-to-Sunday week of watch data read from Realm: activity averages with goal bars,
 * sport sessions grouped by type and weekday, heart-rate and fatigue bars, and stacked sleep
 * phases. onCreate sets the shown date to today. Each onResume registers the sync receiver and
 * calls showWeek, which recomputes the week bounds, rewires the previous and next arrows and runs
 * showActivity, showSports, showCardio, showFatigue and showSleep in that order. Every chart is
 * configured once in onCreateView, and tapping a bar opens the day screen for the Date stored in
 * that entry's data. Sync broadcasts move the progress bar only between onResume and onPause.
 */
package com.mivivio.watches.app.controller.userInterface.main.historic.week;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.mivivio.watches.R;
import com.mivivio.watches._library.util.DateUtil;
import com.mivivio.watches._library.util.SharedPreferencesUtil;
import com.mivivio.watches._library.util.StringUtil;
import com.mivivio.watches.app.controller.App;
import com.mivivio.watches.app.controller.AppManager;
import com.mivivio.watches.app.controller.AppUtil;
import com.mivivio.watches.app.controller.manager.AppDeviceManager;
import com.mivivio.watches.app.controller.manager.EntityManager;
import com.mivivio.watches.app.controller.userInterface.main.MainBaseFragment;
import com.mivivio.watches.app.controller.userInterface.main.historic.HistoricDayFragment;
import com.mivivio.watches.app.controller.userInterface.main.historic.month.HistoricMonthFragment;
import com.mivivio.watches.app.model.collection.ActivityDayCollection;
import com.mivivio.watches.app.model.collection.CardioDayCollection;
import com.mivivio.watches.app.model.collection.FatigueDayCollection;
import com.mivivio.watches.app.model.collection.SleepQualityDayCollection;
import com.mivivio.watches.app.model.database.ActivityDay;
import com.mivivio.watches.app.model.database.CardioDay;
import com.mivivio.watches.app.model.database.FatigueDay;
import com.mivivio.watches.app.model.database.Goal;
import com.mivivio.watches.app.model.database.SleepQualityDay;
import com.mivivio.watches.app.model.database.SportDetail;

import io.realm.Realm;
import io.realm.RealmResults;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

public class HistoricWeekFragment extends MainBaseFragment {

    private static final String TAG = HistoricWeekFragment.class.getSimpleName();

    /**
     * Device SKU read from shared preferences with "" as default; showWeek reads it again so a
     * change made while this fragment was alive is seen. showActivity compares it to decide which
     * movement layout to show, and an empty value counts as a device with standing hours.
     */
    private String SKU = SharedPreferencesUtil.get(App.getInstance(), "sku", "").toString();

    private View view;
    /**
     * Set by showActivity, true once any day of the shown week has a non-null standing-hours
     * value; reset to false at the start of every call.
     */
    private boolean hasStandingHours;

    /**
     * Creates the fragment with its title taken from the string resource; no arguments are set.
     */
    public static HistoricWeekFragment newInstance() {
        HistoricWeekFragment fragment = new HistoricWeekFragment();
        fragment.setTitle(App.getInstance().getString(R.string.TITLE_historic));
        return fragment;
    }

    /**
     * Translates the three sync actions into progress values: start gives 0, progress passes the
     * "progress" extra (0 if absent) and end gives 100, which also schedules the bar to hide.
     * Registered in onResume and unregistered in onPause, so it only receives while the fragment
     * is resumed.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A switch on a null String throws NullPointerException, so intents without an action
            // are dropped here.
            if (intent.getAction() != null) {
                switch (intent.getAction()) {
                    case "com.mivivio.watches.ACTION_DEVICE_SYNC_START": {
                        updateSyncProgress(0);
                        break;
                    }
                    case "com.mivivio.watches.ACTION_DEVICE_SYNC_PROGRESS": {
                        int progress = intent.getIntExtra("progress", 0);
                        updateSyncProgress(progress);
                        break;
                    }
                    case "com.mivivio.watches.ACTION_DEVICE_SYNC_END": {
                        updateSyncProgress(100);
                        break;
                    }
                }
            }
        }
    };

    /**
     * Any day inside the week being shown; showWeek derives Monday and Sunday from it. If
     * DateUtil.getTodayDate throws in onCreate it keeps its default null and onResume passes that
     * null to showWeek.
     */
    Date date;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so the framework calls onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(true);
        try {
            date = DateUtil.getTodayDate();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_historic_week, container, false);

        syncPB = view.findViewById(R.id.syncPB);

        beforeIV = view.findViewById(R.id.beforeIV);
        dateTV = view.findViewById(R.id.dateTV);
        afterIV = view.findViewById(R.id.afterIV);
        dayLL = view.findViewById(R.id.dayLL);
        // Opens the day screen without a "date" argument, unlike the chart taps below which pass
        // the tapped day.
        dayLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoricDayFragment f = HistoricDayFragment.newInstance();
                openFragment(f);
            }
        });
        monthLL = view.findViewById(R.id.monthLL);
        monthLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoricMonthFragment f = HistoricMonthFragment.newInstance();
                openFragment(f);
            }
        });
        historicWeekSV = view.findViewById(R.id.historicWeekSV);

        movementFL = view.findViewById(R.id.movementFL);
        stepCV = view.findViewById(R.id.stepCV);
        calorieCV = view.findViewById(R.id.calorieCV);
        distanceCV = view.findViewById(R.id.distanceCV);
        standingHourCV = view.findViewById(R.id.standingHourCV);

        // Card width is the full screen width divided by 2.85, so about 2.85 cards fit before the
        // row must scroll; for a 1080 px wide screen each card is 378 px. It uses the system
        // display metrics, not the width of this layout.
        int cardWidth = (int) (Resources.getSystem().getDisplayMetrics().widthPixels / 2.85);
        stepCV.getLayoutParams().width = cardWidth;
        calorieCV.getLayoutParams().width = cardWidth;
        distanceCV.getLayoutParams().width = cardWidth;
        standingHourCV.getLayoutParams().width = cardWidth;

        movementHSV = view.findViewById(R.id.movementHSV);
        movementLeftScrollControllFL = view.findViewById(R.id.movementLeftScrollControllFL);
        movementRightScrollControllFL = view.findViewById(R.id.movementRightScrollControllFL);
        // The row starts scrolled fully left, so there is nothing to scroll back to until
        // updateMovementScrollControl runs.
        movementLeftScrollControllFL.setVisibility(View.GONE);

        // View.setOnScrollChangeListener exists only from API 23; older versions use the tree
        // observer, which fires for any scroll inside the window, and updateMovementScrollControl
        // simply re-checks both arrows each time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            movementHSV.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    updateMovementScrollControl();
                }
            });
        } else {
            movementHSV.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    updateMovementScrollControl();
                }
            });
        }

        stepTV = view.findViewById(R.id.stepTV);
        calorieTV = view.findViewById(R.id.calorieTV);
        distanceTV = view.findViewById(R.id.distanceTV);
        standingHourTV = view.findViewById(R.id.standingHourTV);

        movementLL = view.findViewById(R.id.movementLL);
        stepTV2 = view.findViewById(R.id.stepTV2);
        calorieTV2 = view.findViewById(R.id.calorieTV2);
        distanceTV2 = view.findViewById(R.id.distanceTV2);

        // Each bar chart below follows one pattern: common axis setup, then a tap listener that
        // opens the day screen for the tapped bar.
        stepBC = view.findViewById(R.id.weekStepBC);
        setBarChart(stepBC);
        stepBC.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // Clears the highlight at once so the tapped bar does not stay marked.
                stepBC.highlightValues(null);
                // Every entry added to these charts in showActivity and showSleep carries its
                // day's Date as data, so this cast relies on that.
                Date date = (Date) e.getData();

                Calendar calendar = Calendar.getInstance();
                Date todayDate = calendar.getTime();
                // Days after the current instant have no data yet, so taps on them do nothing.
                if (todayDate.getTime() < date.getTime()) {
                    return;
                }

                HistoricDayFragment f = HistoricDayFragment.newInstance();

                Bundle bundle = new Bundle();
                // The day screen gets the day as epoch milliseconds under the key "date".
                bundle.putLong("date", date.getTime());
                f.setArguments(bundle);

                openFragment(f);
            }

            @Override
            public void onNothingSelected() {

            }
        });


        // Same tap behaviour as the step chart, opening the tapped day.
        calorieBC = view.findViewById(R.id.weekCalorieBC);
        setBarChart(calorieBC);
        calorieBC.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                calorieBC.highlightValues(null);
                Date date = (Date) e.getData();

                Calendar calendar = Calendar.getInstance();
                Date todayDate = calendar.getTime();
                if (todayDate.getTime() < date.getTime()) {
                    return;
                }

                HistoricDayFragment f = HistoricDayFragment.newInstance();

                Bundle bundle = new Bundle();
                bundle.putLong("date", date.getTime());
                f.setArguments(bundle);

                openFragment(f);
            }

            @Override
            public void onNothingSelected() {

            }
        });

        // Same tap behaviour as the step chart, opening the tapped day.
        distanceBC = view.findViewById(R.id.weekDistanceBC);
        setBarChart(distanceBC);
        distanceBC.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                distanceBC.highlightValues(null);
                Date date = (Date) e.getData();

                Calendar calendar = Calendar.getInstance();
                Date todayDate = calendar.getTime();
                if (todayDate.getTime() < date.getTime()) {
                    return;
                }

                HistoricDayFragment f = HistoricDayFragment.newInstance();

                Bundle bundle = new Bundle();
                bundle.putLong("date", date.getTime());
                f.setArguments(bundle);

                openFragment(f);
            }

            @Override
            public void onNothingSelected() {

            }
        });

        // Card holding the weekly standing-hours chart; showActivity hides it when the device
        // shows no standing hours.
        weekStandingHourCV = view.findViewById(R.id.weekStandingHourCV);
        standingHourBC = view.findViewById(R.id.weekStandingHourBC);
        setBarChart(standingHourBC);
        // Same tap behaviour as the step chart, opening the tapped day.
        standingHourBC.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                standingHourBC.highlightValues(null);
                Date date = (Date) e.getData();

                Calendar calendar = Calendar.getInstance();
                Date todayDate = calendar.getTime();
                if (todayDate.getTime() < date.getTime()) {
                    return;
                }

                HistoricDayFragment f = HistoricDayFragment.newInstance();

                Bundle bundle = new Bundle();
                bundle.putLong("date", date.getTime());
                f.setArguments(bundle);

                openFragment(f);
            }

            @Override
            public void onNothingSelected() {

            }
        });


        stepGoalCompletionTV = view.findViewById(R.id.stepGoalCompletionTV);
        calorieGoalCompletionTV = view.findViewById(R.id.calorieGoalCompletionTV);
        distanceGoalCompletionTV = view.findViewById(R.id.distanceGoalCompletionTV);
        standingHourGoalCompletionTV = view.findViewById(R.id.standingHourGoalCompletionTV);

        sportLL = view.findViewById(R.id.sportLL);
        trainingsRV = view.findViewById(R.id.trainingsRV);
        // One horizontal row; each item comes from the adapter built from showSports' per-type
        // data.
        LinearLayoutManager llm = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        trainingsRV.setLayoutManager(llm);
        // Tells RecyclerView that adapter content changes do not alter its own size, so it can
        // skip a relayout of itself on updates.
        trainingsRV.setHasFixedSize(true);

        // The dimension is truncated to whole pixels before doubling, so a value of 1.5 px gives 1
        // then 2; the decoration applies it only on inner edges.
        int marginPx = (int) getResources().getDimension(R.dimen.one) * 2;
        trainingsRV.addItemDecoration(new HorizontalMarginDecoration(marginPx));
        trainingListAdapter = new HistoricWeekTrainingListAdapter(HistoricWeekFragment.this);
        trainingsRV.setAdapter(trainingListAdapter);

        // After a fling, LinearSnapHelper settles the item nearest the centre into the centre.
        SnapHelper snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(trainingsRV);

        sportLeftScrollControllFL = view.findViewById(R.id.sportLeftScrollControllFL);
        sportRightScrollControllFL = view.findViewById(R.id.sportRightScrollControllFL);
        // Like the movement row, the list starts at its left end, so the left arrow begins hidden.
        sportLeftScrollControllFL.setVisibility(View.GONE);


        // Same API split as for the movement row: API 23+ uses the view listener, older versions
        // the tree observer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            trainingsRV.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    updateSportScrollControl();
                }
            });
        } else {
            trainingsRV.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    updateSportScrollControl();
                }
            });
        }


        cardioLL = view.findViewById(R.id.cardioDataLL);
        cardioCV = view.findViewById(R.id.cardioCV);
        cardioBC = view.findViewById(R.id.cardioBC);
        // Uses the cardio setup, whose axis labels return "" for any index outside the weekday
        // array instead of throwing; groupBars in showCardio moves the axis range to start at
        // -0.5.
        setCardioBarChart(cardioBC);
        // Same tap behaviour as the step chart; both grouped data sets carry the day's Date.
        cardioBC.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                cardioBC.highlightValues(null);
                Date date = (Date) e.getData();

                Calendar calendar = Calendar.getInstance();
                Date todayDate = calendar.getTime();
                if (todayDate.getTime() < date.getTime()) {
                    return;
                }

                HistoricDayFragment f = HistoricDayFragment.newInstance();

                Bundle bundle = new Bundle();
                bundle.putLong("date", date.getTime());
                f.setArguments(bundle);

                openFragment(f);
            }

            @Override
            public void onNothingSelected() {
            }
        });

        fatigueCV = view.findViewById(R.id.fatigueCV);
        fatigueBC = view.findViewById(R.id.fatigueBC);
        // Same axis setup and tap behaviour as the cardio chart.
        setFatigueBarChart(fatigueBC);
        fatigueBC.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                fatigueBC.highlightValues(null);
                Date date = (Date) e.getData();

                Calendar calendar = Calendar.getInstance();
                Date todayDate = calendar.getTime();
                if (todayDate.getTime() < date.getTime()) {
                    return;
                }

                HistoricDayFragment f = HistoricDayFragment.newInstance();

                Bundle bundle = new Bundle();
                bundle.putLong("date", date.getTime());
                f.setArguments(bundle);

                openFragment(f);
            }

            @Override
            public void onNothingSelected() {
            }
        });


        sleepLL = view.findViewById(R.id.sleepLL);
        sleepAwakeTV = view.findViewById(R.id.sleepAwakeTV);
        sleepLightTV = view.findViewById(R.id.sleepLightTV);
        sleepDeepTV = view.findViewById(R.id.sleepDeepTV);

        // The sleep chart uses the common setup; showSleep puts three overlapping entries at each
        // day index.
        sleepBC = view.findViewById(R.id.sleepBC);
        setBarChart(sleepBC);
        sleepBC.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                sleepBC.highlightValues(null);
                Date date = (Date) e.getData();

                Calendar calendar = Calendar.getInstance();
                Date todayDate = calendar.getTime();
                if (todayDate.getTime() < date.getTime()) {
                    return;
                }

                HistoricDayFragment f = HistoricDayFragment.newInstance();

                Bundle bundle = new Bundle();
                bundle.putLong("date", date.getTime());
                f.setArguments(bundle);

                openFragment(f);
            }

            @Override
            public void onNothingSelected() {

            }
        });

        sleepDurationTV = view.findViewById(R.id.sleepDurationTV);
        sleepQualityTV = view.findViewById(R.id.sleepQualityTV);

        return view;
    }

    /**
     * Shared sync progress bar, shown by showProgressBar and updateSyncProgress.
     */
    ProgressBar syncPB;
    private ImageView beforeIV;
    private TextView dateTV;
    private ImageView afterIV;
    private LinearLayout dayLL;
    private LinearLayout monthLL;
    private ScrollView historicWeekSV;

    private FrameLayout movementFL;
    private CardView stepCV;
    private CardView calorieCV;
    private CardView distanceCV;
    private CardView standingHourCV;
    /**
     * Horizontal row holding the four movement cards, with arrow overlays on either side driven by
     * updateMovementScrollControl.
     */
    HorizontalScrollView movementHSV;
    FrameLayout movementLeftScrollControllFL;
    FrameLayout movementRightScrollControllFL;
    private TextView stepTV;
    private TextView calorieTV;
    private TextView distanceTV;
    private TextView standingHourTV;

    /**
     * Compact movement layout without standing hours, shown instead of movementFL by showActivity.
     */
    private LinearLayout movementLL;
    private TextView stepTV2;
    private TextView calorieTV2;
    private TextView distanceTV2;

    private BarChart stepBC;
    private BarChart calorieBC;
    private BarChart distanceBC;
    private CardView weekStandingHourCV;
    private BarChart standingHourBC;

    private TextView stepGoalCompletionTV;
    private TextView calorieGoalCompletionTV;
    private TextView distanceGoalCompletionTV;
    private TextView standingHourGoalCompletionTV;

    /**
     * Section for sport sessions, hidden by showSports when the week has none.
     */
    private LinearLayout sportLL;
    private RecyclerView trainingsRV;
    FrameLayout sportLeftScrollControllFL;
    FrameLayout sportRightScrollControllFL;
    private HistoricWeekTrainingListAdapter trainingListAdapter;


    /**
     * Section holding both the cardio and fatigue cards; showWeek hides it and showCardio or
     * showFatigue shows it again when they have data.
     */
    private LinearLayout cardioLL;
    private CardView cardioCV;
    private BarChart cardioBC;
    private CardView fatigueCV;
    private BarChart fatigueBC;

    private LinearLayout sleepLL;
    private TextView sleepAwakeTV;
    private TextView sleepLightTV;
    private TextView sleepDeepTV;
    private BarChart sleepBC;
    private TextView sleepDurationTV;
    private TextView sleepQualityTV;


    /**
     * The receiver is registered here and removed in onPause, keeping the two calls paired.
     */
    @Override
    public void onResume() {
        super.onResume();
        getActivity().registerReceiver(broadcastReceiver, receiverIntentFilter());
        getActivity().invalidateOptionsMenu();

        // Reloads the whole week on each resume, so data synced while another screen was open
        // appears on return.
        showWeek(date);
        // Broadcasts are missed while paused, so the bar state is read from the device manager
        // instead.
        showProgressBar();
    }

    /**
     * Restores the bar from AppDeviceManager's current sync state: visible with the current
     * progress while syncing, gone otherwise.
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


    /**
     * Clears items left by other fragments, then inflates the share menu with its share item
     * hidden, so this screen shows no share action.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.menu_share, menu);

        menu.findItem(R.id.share).setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * No item is handled here; every selection goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    /**
     * Common chart setup: no description or legend, touch kept only for taps (no drag, zoom or
     * pinch), weekday labels along the bottom, and both y axes hidden with a minimum of 0 so bars
     * grow from zero.
     */
    private void setBarChart(BarChart chart) {
        chart.getDescription().setEnabled(false);
        chart.getLegend().setEnabled(false);

        chart.setTouchEnabled(true);

        chart.setDragEnabled(false);
        chart.setDoubleTapToZoomEnabled(false);

        chart.setPinchZoom(false);
        chart.setScaleEnabled(false);
        // With full-bar highlighting off, a tap highlights the single entry under it.
        chart.setHighlightFullBarEnabled(false);

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
        xAxis.setTextColor(ContextCompat.getColor(getContext(), R.color.greyLight));

        // Each x value is a day index into the R.array.week string array; this version has no
        // guard, so the x values shown must be valid indexes of that array.
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return getResources().getStringArray(R.array.week)[(int) value];
            }
        });

        YAxis yLeft = chart.getAxisLeft();
        yLeft.setDrawGridLines(false);
        yLeft.setDrawAxisLine(false);
        yLeft.setDrawLabels(false);
        yLeft.setDrawLimitLinesBehindData(false);
        // Both axes start at 0 so a small value is not drawn as a bar rising from a higher
        // baseline.
        yLeft.setAxisMinValue(0);

        YAxis yRight = chart.getAxisRight();
        yRight.setDrawGridLines(false);
        yRight.setDrawAxisLine(false);
        yRight.setDrawLabels(false);
        yRight.setAxisMinValue(0);
    }

    /**
     * Same setup as setBarChart except for the label formatter below.
     */
    private void setCardioBarChart(BarChart chart) {
        chart.getDescription().setEnabled(false);
        chart.getLegend().setEnabled(false);

        chart.setTouchEnabled(true);

        chart.setDragEnabled(false);
        chart.setDoubleTapToZoomEnabled(false);

        chart.setPinchZoom(false);
        chart.setScaleEnabled(false);
        chart.setHighlightFullBarEnabled(false);

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
        xAxis.setTextColor(ContextCompat.getColor(getContext(), R.color.greyLight));

        // Any index the weekday array lacks, or any other exception, yields an empty label.
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                try {
                    return getResources().getStringArray(R.array.week)[(int) value];
                } catch (Exception e) {
                    return "";
                }
            }
        });

        YAxis yLeft = chart.getAxisLeft();
        yLeft.setDrawGridLines(false);
        yLeft.setDrawAxisLine(false);
        yLeft.setDrawLabels(false);
        yLeft.setDrawLimitLinesBehindData(false);
        yLeft.setAxisMinValue(0);

        YAxis yRight = chart.getAxisRight();
        yRight.setDrawGridLines(false);
        yRight.setDrawAxisLine(false);
        yRight.setDrawLabels(false);
        yRight.setAxisMinValue(0);
    }

    /**
     * Same setup as setCardioBarChart, used for the fatigue chart.
     */
    private void setFatigueBarChart(BarChart chart) {
        chart.getDescription().setEnabled(false);
        chart.getLegend().setEnabled(false);

        chart.setTouchEnabled(true);

        chart.setDragEnabled(false);
        chart.setDoubleTapToZoomEnabled(false);

        chart.setPinchZoom(false);
        chart.setScaleEnabled(false);
        chart.setHighlightFullBarEnabled(false);

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
        xAxis.setTextColor(ContextCompat.getColor(getContext(), R.color.greyLight));

        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                try {
                    return getResources().getStringArray(R.array.week)[(int) value];
                } catch (Exception e) {
                    return "";
                }
            }
        });

        YAxis yLeft = chart.getAxisLeft();
        yLeft.setDrawGridLines(false);
        yLeft.setDrawAxisLine(false);
        yLeft.setDrawLabels(false);
        yLeft.setDrawLimitLinesBehindData(false);
        yLeft.setAxisMinValue(0);

        YAxis yRight = chart.getAxisRight();
        yRight.setDrawGridLines(false);
        yRight.setDrawAxisLine(false);
        yRight.setDrawLabels(false);
        yRight.setAxisMinValue(0);
    }

    /**
     * Recomputes everything for the week containing the given date. It stores the date, titles the
     * screen "Monday  /  Sunday", re-creates both arrow listeners around this week's bounds and
     * then fills each section. A ParseException from DateUtil stops the remaining steps and is
     * only printed.
     */
    private void showWeek(Date date) {
        SKU = SharedPreferencesUtil.get(App.getInstance(), "sku", "").toString();

        this.date = date;
        // DateUtil computes the week bounds from any day in it; the section methods receive the
        // same date and compute their own week.
        Date startDate = DateUtil.getMonday(date);
        Date endDate = DateUtil.getSunday(date);
        try {
            String dateTxt = DateUtil.formatDate(startDate, getResources().getString(R.string.DATE_format))
                    + "  /  "
                    + DateUtil.formatDate(endDate, getResources().getString(R.string.DATE_format));
            dateTV.setText(dateTxt);

            // Previous week: the day before Monday is always in the prior week, and showWeek
            // derives its bounds from there. The page also scrolls back to the top.
            beforeIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    historicWeekSV.scrollTo(0,0);

                    Date date = DateUtil.addDays(startDate, -1);
                    showWeek(date);
                }
            });

            // Next week: the day after Sunday is next Monday, so showWeek moves forward exactly
            // one week.
            afterIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    historicWeekSV.scrollTo(0,0);

                    Date date = DateUtil.addDays(endDate, 1);
                    showWeek(date);
                }
            });

            // Next-arrow taps stop once today falls before the following Monday, i.e. when the
            // shown week is the current one or later. For a week Mon 3 to Sun 9, next Monday is
            // the 10th, so on the 5th the arrow is not clickable. This must come after
            // setOnClickListener, which makes the view clickable again.
            if (DateUtil.getTodayDate().getTime() < DateUtil.getMonday(DateUtil.addDays(endDate, 1)).getTime()) {
                afterIV.setClickable(false);
            } else {
                afterIV.setClickable(true);
            }

            // Each section method queries its own data and shows or hides its own views, so their
            // order matters only for the shared cardio section below.
            showActivity(date);
            showSports(date);

            // Hidden first so that the section stays hidden when neither showCardio nor
            // showFatigue finds data; either one makes it visible again.
            cardioLL.setVisibility(View.GONE);
            showCardio(date);
            showFatigue(date);
            showSleep(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists the week's sport sessions as a grid: one row per sport type and seven day columns,
     * each holding that day's sessions. It hides the section when the week has none.
     */
    private void showSports(Date date) {
        Date startDate = DateUtil.getMonday(date);
        Date endDate = DateUtil.getSunday(date);
        // The end bound is moved to 23:59:59.999 of Sunday so a session starting at any time that
        // day falls inside the query range.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(endDate);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        endDate = calendar.getTime();

        // Results come from the shared AppManager realm, not the short-lived instance opened in
        // showActivity.
        RealmResults<SportDetail> sportDetailList = EntityManager.getInstance().sportDetailRepository.getSportDetails(AppManager.getInstance().realm, startDate, endDate);

        // When empty, only the section is hidden; the adapter keeps whatever it last showed.
        if (sportDetailList.size() == 0) {
            sportLL.setVisibility(View.GONE);
        } else {
            sportLL.setVisibility(View.VISIBLE);

            // TreeMap keeps sport types in ascending numeric order, so the rows always appear
            // sorted by type whatever order the query returns.
            Map<Integer, List<SportDetail>> sportTypeListMap = new TreeMap<>();
            for (SportDetail sport : sportDetailList) {
                if (!sportTypeListMap.containsKey(sport.getSportType())) {
                    List<SportDetail> list = new ArrayList<>();
                    list.add(sport);
                    sportTypeListMap.put(sport.getSportType(), list);
                } else {
                    sportTypeListMap.get(sport.getSportType()).add(sport);
                }
            }

            // data.get(row).get(day) lists the sessions of one type on one weekday, with day 0 as
            // Monday; a type-3 session on Wednesday lands in the type-3 row at index 2.
            ArrayList<ArrayList<ArrayList<SportDetail>>> data = new ArrayList<>();
            Calendar currentCalendar = Calendar.getInstance();
            for (Map.Entry<Integer, List<SportDetail>> entry : sportTypeListMap.entrySet()) {
                ArrayList<ArrayList<SportDetail>> columns = new ArrayList<>();
                // Reset to Monday for each type because the day loop below advances the same
                // Calendar seven times.
                currentCalendar.setTime(startDate);
                for (int i = 0; i < 7; i++) {
                    ArrayList<SportDetail> sports = new ArrayList<>();
                    for (SportDetail sport : entry.getValue()) {
                        Calendar sportCal = Calendar.getInstance();
                        sportCal.setTime(sport.getStartDate());
                        // Same year and day-of-year means the same calendar day in the default
                        // time zone, whatever the start time; comparing day-of-year alone would
                        // match days in other years.
                        if (currentCalendar.get(Calendar.YEAR) == sportCal.get(Calendar.YEAR)
                                && currentCalendar.get(Calendar.DAY_OF_YEAR) == sportCal.get(Calendar.DAY_OF_YEAR)) {
                            sports.add(sport);
                        }
                    }
                    // Adding by DAY_OF_MONTH rolls over month and year ends, so a week spanning 30
                    // Dec to 5 Jan still walks day by day.
                    currentCalendar.add(Calendar.DAY_OF_MONTH, 1);
                    columns.add(sports);
                }
                data.add(columns);
            }

            // The adapter receives the week's Monday before the new grid.
            trainingListAdapter.setMondayDate(startDate);
            trainingListAdapter.updateData(data);
        }

    }

    /**
     * Shows average sleep phases and a stacked-looking bar per day; the section is hidden when the
     * week has no recorded sleep duration.
     */
    private void showSleep(Date date) {
        SleepQualityDayCollection collection = EntityManager.getInstance().sleepQualityDayRepository.getWeekCollection(AppManager.getInstance().realm, date);

        // getDurationTotal() of 0 is treated as a week without sleep data.
        if (collection.getDurationTotal() == 0) {
            sleepLL.setVisibility(View.GONE);
        } else {
            sleepLL.setVisibility(View.VISIBLE);

            // Milliseconds become h:mm with minutes modulo 60; 27,000,000 ms is 7 hours and 450
            // minutes, 450 % 60 = 30, shown as "7:30".
            sleepDeepTV.setText(String.format(Locale.getDefault(), "%d:%02d",
                    TimeUnit.MILLISECONDS.toHours(collection.getDeepAverage()),
                    TimeUnit.MILLISECONDS.toMinutes(collection.getDeepAverage()) % TimeUnit.HOURS.toMinutes(1)
            ));

            sleepLightTV.setText(String.format(Locale.getDefault(), "%d:%02d",
                    TimeUnit.MILLISECONDS.toHours(collection.getLightAverage()),
                    TimeUnit.MILLISECONDS.toMinutes(collection.getLightAverage()) % TimeUnit.HOURS.toMinutes(1)
            ));

            sleepAwakeTV.setText(String.format(Locale.getDefault(), "%d:%02d",
                    TimeUnit.MILLISECONDS.toHours(collection.getAwakeAverage()),
                    TimeUnit.MILLISECONDS.toMinutes(collection.getAwakeAverage()) % TimeUnit.HOURS.toMinutes(1)
            ));

            // The "filled" array is iterated by index, and each index i becomes the chart's x
            // value for that day.
            ArrayList<SleepQualityDay> days = collection.getFilledDataArray();

            ArrayList<BarEntry> vals = new ArrayList<>();

            for (int i = 0; i < days.size(); i++) {
                SleepQualityDay sleep = days.get(i);
                // The names hold cumulative totals: valAwake is the deep time, valLight is deep
                // plus light, valDeep is deep plus light plus awake. A null phase adds nothing, so
                // the sum carries through. With 2 h deep, 4 h light and 0.5 h awake the values are
                // 2, 6 and 6.5 h.
                float valAwake = sleep.getDeep() == null ? 0 : sleep.getDeep();
                float valLight = sleep.getLight() == null ? valAwake : sleep.getLight() + valAwake;
                float valDeep = sleep.getAwake() == null ? valLight : sleep.getAwake() + valLight;

                // Three plain entries share one x, tallest first, so each shorter bar is drawn
                // over the taller one and the visible bands are deep, then light, then awake.
                // Colours cycle by entry index over the three in createSleepDataSet, which keeps
                // each band's colour fixed.
                List<BarEntry> bars = new ArrayList<>();
                bars.add(new BarEntry(i, valDeep, sleep.getDate()));
                bars.add(new BarEntry(i, valLight, sleep.getDate()));
                bars.add(new BarEntry(i, valAwake, sleep.getDate()));
                vals.addAll(bars);
            }

            BarDataSet set = createSleepDataSet(vals);

            // An empty set clears the chart instead of giving it data with no entries.
            if (set.getValues().isEmpty()) {
                sleepBC.clear();
            } else {
                BarData data = new BarData(set);
                data.setBarWidth(0.6f);
                sleepBC.setData(data);
                sleepBC.invalidate();
            }

            // The average divides by the number of nights in the collection, not by 7; three
            // nights totalling 21 hours show "7:00".
            long duration = collection.getDeepTotal() + collection.getLightTotal() + collection.getAwakeTotal();
            if (collection.getCollection().size() != 0) {
                duration = duration / collection.getCollection().size();
            }

            sleepDurationTV.setText(String.format(Locale.getDefault(), "%d:%02d",
                    TimeUnit.MILLISECONDS.toHours(duration),
                    TimeUnit.MILLISECONDS.toMinutes(duration) % TimeUnit.HOURS.toMinutes(1)
            ));

            // Percentage from AppUtil using the week's phase totals, shown with two decimals and a
            // percent sign.
            double quality = AppUtil.getQualityPercentage(collection.getDeepTotal(), collection.getLightTotal(), collection.getAwakeTotal());
            sleepQualityTV.setText(String.format(Locale.getDefault(), "%.2f%%", quality));
        }
    }

    /**
     * Draws each day's average and maximum heart rate as pairs of bars, with a dashed line at the
     * week's highest maximum. The card is hidden when the week has no records; cardioLL is only
     * made visible here, never hidden.
     */
    private void showCardio(Date date) {
        CardioDayCollection collection = EntityManager.getInstance().cardioDayRepository.getWeekCollection(AppManager.getInstance().realm, date);

        // Any record at all shows the card, even when its values are null and draw as 0.
        if (collection.getCollection().size() != 0) {
            cardioLL.setVisibility(View.VISIBLE);
            cardioCV.setVisibility(View.VISIBLE);

            ArrayList<CardioDay> days = collection.getFilledArray();

            ArrayList<BarEntry> valsRate = new ArrayList<>();
            ArrayList<BarEntry> valsMax = new ArrayList<>();

            // Highest non-null daily maximum; it stays 0 when none is set, which also suppresses
            // the limit line.
            int limitMax = 0;
            for (int i = 0; i < days.size(); i++) {
                CardioDay cardio = days.get(i);
                float valRate = cardio.getRate() == null ? 0 : cardio.getRate();
                float valMax = cardio.getMax() == null ? 0 : cardio.getMax();
                valsRate.add(new BarEntry(i, valRate, cardio.getDate()));
                valsMax.add(new BarEntry(i, valMax, cardio.getDate()));

                // Null maxima are skipped here, though above they are plotted as 0.
                if (cardio.getMax() != null && cardio.getMax() > limitMax) {
                    limitMax = cardio.getMax();
                }
            }

            BarDataSet setRate = new BarDataSet(valsRate, "Media");
            setRate.setColor(ContextCompat.getColor(getContext(), R.color.green));
            setRate.setDrawValues(false);

            BarDataSet setMax = new BarDataSet(valsMax, "Maxima");
            setMax.setColor(ContextCompat.getColor(getContext(), R.color.pink));
            setMax.setDrawValues(false);

            // Old limit lines are removed first so the line from a previously shown week does not
            // remain.
            cardioBC.getAxisLeft().removeAllLimitLines();
            if (limitMax != 0) {
                LimitLine ll = new LimitLine(limitMax);
                ll.setLabel(limitMax + " PPM");
                ll.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
                ll.setTextColor(ContextCompat.getColor(getContext(), R.color.pink));
                ll.setLineWidth(1f);
                ll.setLineColor(ContextCompat.getColor(getContext(), R.color.pink));
                ll.enableDashedLine(6f, 6f, 1f);
                cardioBC.getAxisLeft().addLimitLine(ll);
            }

            // An empty BarData is the start; with no rate entries the max set is added to it
            // alone.
            BarData data = new BarData();

            if (!setRate.getValues().isEmpty()) {
                data = new BarData(setRate);
            }

            if (!setMax.getValues().isEmpty()) {
                data.addDataSet(setMax);
            }

            // With no data sets the chart is cleared and the grouping below is skipped.
            if (data.getDataSetCount() == 0) {
                cardioBC.clear();
                return;
            }

            // With bar width 0.3, bar space 0 and group space 0.4, each group is 2 × 0.3 + 0.4 =
            // 1.0 wide, so groups starting at -0.5 span -0.5..0.5, 0.5..1.5 and so on, centred on
            // day indexes 0, 1, 2 and their labels.
            data.setBarWidth(0.3f);
            cardioBC.setData(data);
            // groupBars must follow setData because it repositions the entries of the data just
            // set.
            cardioBC.groupBars(-0.5f, 0.4f, 0f);
            cardioBC.invalidate();
        } else {
            // Only the card is hidden; showFatigue may still show the shared section.
            cardioCV.setVisibility(View.GONE);
        }
    }

    /**
     * Same structure as showCardio for fatigue: each day's minimum and average as paired bars,
     * with a dashed line at the highest average. It shares the cardio section, which it can make
     * visible.
     */
    private void showFatigue(Date date) {
        FatigueDayCollection collection = EntityManager.getInstance().fatigueDayRepository.getWeekCollection(AppManager.getInstance().realm, date);

        // Any fatigue record shows the shared section and this card.
        if (collection.getCollection().size() != 0) {
            cardioLL.setVisibility(View.VISIBLE);
            fatigueCV.setVisibility(View.VISIBLE);

            ArrayList<FatigueDay> days = collection.getFilledArray();

            ArrayList<BarEntry> valsMin = new ArrayList<>();
            ArrayList<BarEntry> valsRate = new ArrayList<>();

            // Highest non-null daily rate; 0 means no limit line.
            int limitFatigue = 0;
            for (int i = 0; i < days.size(); i++) {
                FatigueDay fatigue = days.get(i);
                float valMin = fatigue.getMin() == null ? 0 : fatigue.getMin();
                float valRate = fatigue.getRate() == null ? 0 : fatigue.getRate();
                valsMin.add(new BarEntry(i, valMin, fatigue.getDate()));
                valsRate.add(new BarEntry(i, valRate, fatigue.getDate()));

                if (fatigue.getRate() != null && fatigue.getRate() > limitFatigue) {
                    limitFatigue = fatigue.getRate();
                }
            }

            BarDataSet setMin = new BarDataSet(valsMin, "M\u00ednima");
            setMin.setColor(ContextCompat.getColor(getContext(), R.color.pink));
            setMin.setDrawValues(false);

            BarDataSet setRate = new BarDataSet(valsRate, "Media");
            setRate.setColor(ContextCompat.getColor(getContext(), R.color.blue));
            setRate.setDrawValues(false);

            // Removes the previous week's limit line before possibly adding a new one.
            fatigueBC.getAxisLeft().removeAllLimitLines();
            if (limitFatigue != 0) {
                LimitLine ll = new LimitLine(limitFatigue);
                // Label is the value followed by the fatigue string upper-cased with the default
                // locale.
                ll.setLabel(limitFatigue + " " + getString(R.string.TV_fatigue).toUpperCase());
                ll.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
                ll.setTextColor(ContextCompat.getColor(getContext(), R.color.green));
                ll.setLineWidth(1f);
                ll.setLineColor(ContextCompat.getColor(getContext(), R.color.green));
                ll.enableDashedLine(6f, 6f, 1f);
                fatigueBC.getAxisLeft().addLimitLine(ll);
            }

            BarData data = new BarData();
            if (!setMin.getValues().isEmpty()) {
                data = new BarData(setMin);
            }

            if (!setRate.getValues().isEmpty()) {
                data.addDataSet(setRate);
            }

            if (data.getDataSetCount() == 0) {
                fatigueBC.clear();
                return;
            }

            data.setBarWidth(0.3f);
            fatigueBC.setData(data);
            // Same grouping numbers as the cardio chart, so each pair is centred on its day index.
            fatigueBC.groupBars(-0.5f, 0.4f, 0f);
            fatigueBC.invalidate();
        } else {
            // Only the card is hidden; cardioLL stays visible if showCardio showed it.
            fatigueCV.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the four movement figures and charts. It computes averages over recorded days, builds
     * a goal bar and an actual bar per day, counts days that met each goal, and then picks the
     * full or compact movement layout.
     */
    private void showActivity(Date date) {
        ActivityDayCollection activityDayWeekCollection = EntityManager.getInstance().activityDayRepository.getWeekCollection(AppManager.getInstance().realm, date);
        // Averages divide by the number of recorded days, not 7, and stay 0 when there are none;
        // 20,000 steps over 3 days is 6666 after integer division.
        int stepsAverage = 0;
        if (activityDayWeekCollection.getCollection().size() != 0) {
            stepsAverage = activityDayWeekCollection.getTotalSteps().intValue() / activityDayWeekCollection.getCollection().size();
        }
        stepTV.setText(StringUtil.getFormatedNumber(stepsAverage));
        stepTV2.setText(StringUtil.getFormatedNumber(stepsAverage));

        double caloriesAverage = 0;
        if (activityDayWeekCollection.getCollection().size() != 0) {
            caloriesAverage = activityDayWeekCollection.getTotalCalories().doubleValue() / activityDayWeekCollection.getCollection().size();
        }
        // Calories and distance averages are divided by 100 after averaging and shown with two
        // decimals; a 150,000 total over 3 days gives 50,000, shown as 500.00.
        caloriesAverage = caloriesAverage / 100;
        calorieTV.setText(String.format(Locale.getDefault(), "%s", StringUtil.getFormatedNumber(caloriesAverage, 2)));
        calorieTV2.setText(String.format(Locale.getDefault(), "%s", StringUtil.getFormatedNumber(caloriesAverage, 2)));

        double distanceAverage = 0;
        if (activityDayWeekCollection.getCollection().size() != 0) {
            distanceAverage = activityDayWeekCollection.getTotalDistance().doubleValue() / activityDayWeekCollection.getCollection().size();
        }
        distanceAverage = distanceAverage / 100;
        distanceTV.setText(String.format(Locale.getDefault(), "%s", StringUtil.getFormatedNumber(distanceAverage, 2)));
        distanceTV2.setText(String.format(Locale.getDefault(), "%s", StringUtil.getFormatedNumber(distanceAverage, 2)));

        double hoursStandingAverage = 0;
        if (activityDayWeekCollection.getCollection().size() != 0) {
            // The division is between ints before widening to double, so 25 hours over 3 days
            // gives 8.0, not 8.33.
            hoursStandingAverage = activityDayWeekCollection.getTotalStandingHour().intValue() / activityDayWeekCollection.getCollection().size();
        }
        standingHourTV.setText(StringUtil.getFormatedNumber(hoursStandingAverage));

        // Days are iterated by index, and each index becomes that day's x value in all four
        // charts.
        ArrayList<ActivityDay> activityDays = activityDayWeekCollection.getFilledArray();

        ArrayList<BarEntry> vals = new ArrayList<>();
        ArrayList<BarEntry> caloriesVals = new ArrayList<>();
        ArrayList<BarEntry> distanceVals = new ArrayList<>();
        ArrayList<BarEntry> hoursStandingVals = new ArrayList<>();
        // Reset before the loop so a previous week's data cannot keep the standing-hours layout.
        hasStandingHours = false;

        int achievedStepsGoal = 0;
        int achievedCaloriesGoal = 0;
        int achievedDistanceGoal = 0;
        int achievedHoursStandingGoal = 0;
        // A separate Realm instance is opened for goal lookups and closed once the loop finishes.
        final Realm realm = Realm.getDefaultInstance();
        for (int i = 0; i < activityDays.size(); i++) {
            // Uses the goal in force on that date, falling back to the first stored goal when none
            // matches.
            Goal g = EntityManager.getInstance().goalRepository.getGoalByDate(realm, activityDays.get(i).getDate());
            if (g == null) {
                g = EntityManager.getInstance().goalRepository.getFirstGoal(realm);
            }

            List<BarEntry> stepBars = new ArrayList<>();

            // Current instant, compared with each day's date; days after it get a 0 goal bar so no
            // goal outline appears for them.
            Calendar calendar = Calendar.getInstance();
            Date todayDate = calendar.getTime();
            if (todayDate.getTime() < activityDays.get(i).getDate().getTime()) {
                BarEntry currentBarEntry = new BarEntry(i, 0);
                currentBarEntry.setData(activityDays.get(i).getDate());
                stepBars.add(currentBarEntry);
            } else {
                BarEntry currentBarEntry = new BarEntry(i, g.getStepsGoal());
                currentBarEntry.setData(activityDays.get(i).getDate());
                stepBars.add(currentBarEntry);
            }

            // Goal entry first, actual entry second at the same x: the colour list alternates grey
            // and the series colour by entry index, and the later actual bar is drawn over the
            // goal bar.
            BarEntry currentBarEntry = new BarEntry(i, (float) activityDays.get(i).getSteps());
            currentBarEntry.setData(activityDays.get(i).getDate());
            stepBars.add(currentBarEntry);
            vals.addAll(stepBars);

            // A day counts as achieved when the actual value reaches the goal; equal counts.
            if (g.getStepsGoal() <= (float) activityDays.get(i).getSteps()) {
                achievedStepsGoal ++;
            }

            List<BarEntry> caloriesBars = new ArrayList<>();
            if (todayDate.getTime() < activityDays.get(i).getDate().getTime()) {
                currentBarEntry = new BarEntry(i, 0);
                currentBarEntry.setData(activityDays.get(i).getDate());
                caloriesBars.add(currentBarEntry);
            } else {
                currentBarEntry = new BarEntry(i, g.getCaloriesGoal());
                currentBarEntry.setData(activityDays.get(i).getDate());
                caloriesBars.add(currentBarEntry);
            }

            currentBarEntry = new BarEntry(i, (float) (double) activityDays.get(i).getCalories());
            currentBarEntry.setData(activityDays.get(i).getDate());
            caloriesBars.add(currentBarEntry);
            caloriesVals.addAll(caloriesBars);

            if (g.getCaloriesGoal() <= (float) (double) activityDays.get(i).getCalories()) {
                achievedCaloriesGoal ++;
            }

            List<BarEntry> distanceBars = new ArrayList<>();
            if (todayDate.getTime() < activityDays.get(i).getDate().getTime()) {
                currentBarEntry = new BarEntry(i, 0);
                currentBarEntry.setData(activityDays.get(i).getDate());
                distanceBars.add(currentBarEntry);
            } else {
                currentBarEntry = new BarEntry(i, g.getDistanceGoal());
                currentBarEntry.setData(activityDays.get(i).getDate());
                distanceBars.add(currentBarEntry);
            }

            currentBarEntry = new BarEntry(i, (float) (double) activityDays.get(i).getDistance());
            currentBarEntry.setData(activityDays.get(i).getDate());
            distanceBars.add(currentBarEntry);
            distanceVals.addAll(distanceBars);

            if (g.getDistanceGoal() <= (float) (double) activityDays.get(i).getDistance()) {
                achievedDistanceGoal ++;
            }

            // Standing hours follow the same pattern with a fixed goal of 12 hours.
            List<BarEntry> bars = new ArrayList<>();
            if (todayDate.getTime() < activityDays.get(i).getDate().getTime()) {
                currentBarEntry = new BarEntry(i, 0);
                currentBarEntry.setData(activityDays.get(i).getDate());
                bars.add(currentBarEntry);
            } else {
                currentBarEntry = new BarEntry(i, 12);
                currentBarEntry.setData(activityDays.get(i).getDate());
                bars.add(currentBarEntry);
            }

            // A null value is drawn as 0 and does not count as standing-hour data for the layout
            // choice.
            Integer standingHours = activityDays.get(i).getStandingHours();
            if (standingHours == null) {
                standingHours = 0;
            } else {
                hasStandingHours = true;
            }

            currentBarEntry = new BarEntry(i, standingHours);
            currentBarEntry.setData(activityDays.get(i).getDate());
            bars.add(currentBarEntry);
            hoursStandingVals.addAll(bars);

            if (12 <= standingHours) {
                achievedHoursStandingGoal ++;
            }

        }
        // Closing here releases the instance opened before the loop.
        realm.close();

        // Bars 0.5 wide with the goal and actual entries drawn over each other at each day index.
        BarDataSet set = createStepsDataSet(vals);
        if (set.getValues().isEmpty()) {
            stepBC.clear();
        } else {
            BarData data = new BarData(set);
            data.setBarWidth(0.5f);
            stepBC.setData(data);
            stepBC.invalidate();
        }

        // The denominator is always 7, even when fewer days are recorded.
        stepGoalCompletionTV.setText(String.format(Locale.getDefault(), "%d/7", achievedStepsGoal));

        BarDataSet setCalories = createCaloriesDataSet(caloriesVals);
        if (setCalories.getValues().isEmpty()) {
            calorieBC.clear();
        } else {
            BarData data2 = new BarData(setCalories);
            data2.setBarWidth(0.5f);
            calorieBC.setData(data2);
            calorieBC.invalidate();
        }

        calorieGoalCompletionTV.setText(String.format(Locale.getDefault(), "%d/7", achievedCaloriesGoal));

        BarDataSet setDistance = createDistanceDataSet(distanceVals);
        if (setDistance.getValues().isEmpty()) {
            distanceBC.clear();
        } else {
            BarData data3 = new BarData(setDistance);
            data3.setBarWidth(0.5f);
            distanceBC.setData(data3);
            distanceBC.invalidate();
        }

        distanceGoalCompletionTV.setText(String.format(Locale.getDefault(), "%d/7", achievedDistanceGoal));

        BarDataSet setStandingHours = createStandingHourDataSet(hoursStandingVals);
        if (setStandingHours.getValues().isEmpty()) {
            standingHourBC.clear();
        } else {
            BarData data3 = new BarData(setStandingHours);
            data3.setBarWidth(0.5f);
            standingHourBC.setData(data3);
            standingHourBC.invalidate();
        }

        standingHourGoalCompletionTV.setText(String.format(Locale.getDefault(), "%d/7", achievedHoursStandingGoal));

        // The full layout with the standing-hours card and chart appears when no SKU is stored,
        // when the SKU is listed as supporting standing hours, or when the week has standing-hour
        // data; otherwise the compact three-value layout is shown.
        if (SKU.equals("") || AppDeviceManager.devicesWithStandingHours.contains(SKU) || hasStandingHours) {
            movementFL.setVisibility(View.VISIBLE);
            movementLL.setVisibility(View.GONE);
            weekStandingHourCV.setVisibility(View.VISIBLE);
        } else {
            movementFL.setVisibility(View.GONE);
            movementLL.setVisibility(View.VISIBLE);
            weekStandingHourCV.setVisibility(View.GONE);
        }

    }

    /**
     * Colours alternate per entry index, matching the goal-then-actual pairs built in
     * showActivity: even entries grey, odd entries blue. The transparent highlight colour keeps a
     * tapped bar from changing colour before it is cleared.
     */
    private BarDataSet createStepsDataSet(ArrayList<BarEntry> values) {
        BarDataSet set = new BarDataSet(values, "");
        set.setDrawValues(false);
        int colors[] = {
                ContextCompat.getColor(getContext(), R.color.greyLight2),
                ContextCompat.getColor(getContext(), R.color.blue)
        };
        set.setColors(colors);
        set.setStackLabels(new String[]{"goal", "steps"});
        set.setHighLightColor(ContextCompat.getColor(getContext(), R.color.transparent));
        return set;
    }

    private BarDataSet createCaloriesDataSet(ArrayList<BarEntry> values) {
        BarDataSet set = new BarDataSet(values, "");
        set.setDrawValues(false);
        int colors[] = {
                ContextCompat.getColor(getContext(), R.color.greyLight2),
                ContextCompat.getColor(getContext(), R.color.orange)
        };
        set.setColors(colors);
        set.setStackLabels(new String[]{"goal", "calories"});
        set.setHighLightColor(ContextCompat.getColor(getContext(), R.color.transparent));
        return set;
    }

    private BarDataSet createDistanceDataSet(ArrayList<BarEntry> values) {
        BarDataSet set = new BarDataSet(values, "");
        set.setDrawValues(false);
        int colors[] = {
                ContextCompat.getColor(getContext(), R.color.greyLight2),
                ContextCompat.getColor(getContext(), R.color.pink)
        };
        set.setColors(colors);
        set.setStackLabels(new String[]{"goal", "distance"});
        set.setHighLightColor(ContextCompat.getColor(getContext(), R.color.transparent));
        return set;
    }

    /**
     * Same pairing as the other movement sets, with green for the actual standing hours; the stack
     * labels are the same strings as the distance set.
     */
    private BarDataSet createStandingHourDataSet(ArrayList<BarEntry> values) {
        BarDataSet set = new BarDataSet(values, "");
        set.setDrawValues(false);
        int colors[] = {
                ContextCompat.getColor(getContext(), R.color.greyLight2),
                ContextCompat.getColor(getContext(), R.color.green)
        };
        set.setColors(colors);
        set.setStackLabels(new String[]{"goal", "distance"});
        set.setHighLightColor(ContextCompat.getColor(getContext(), R.color.transparent));
        return set;
    }

    /**
     * Three colours cycle over the three entries per day from showSleep: the tallest (total) entry
     * green, the middle orange and the deep entry blue.
     */
    private BarDataSet createSleepDataSet(ArrayList<BarEntry> values) {
        BarDataSet set = new BarDataSet(values, "");
        set.setDrawValues(false);
        int colors[] = {
                ContextCompat.getColor(getContext(), R.color.green),
                ContextCompat.getColor(getContext(), R.color.orange),
                ContextCompat.getColor(getContext(), R.color.blue)
        };
        set.setColors(colors);
        set.setStackLabels(new String[]{"awake", "light", "deep"});
        set.setBarShadowColor(ContextCompat.getColor(getContext(), R.color.white));
        return set;
    }


    /**
     * Shows the bar and sets its value, animated on API 24+ where setProgress(int, boolean)
     * exists. On 100 it posts a task that hides and resets the bar one second later. The Handler
     * binds to the calling thread's looper, which for this receiver is the main thread.
     */
    private void updateSyncProgress(final int value) {
        syncPB.setVisibility(View.VISIBLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            syncPB.setProgress(value, true);

        } else {
            syncPB.setProgress(value);
        }
        if (value == 100) {
            final Handler handler = new Handler();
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
     * Three custom sync actions; the same strings are matched in broadcastReceiver, so they must
     * change together.
     */
    private static IntentFilter receiverIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.mivivio.watches.ACTION_DEVICE_SYNC_START");
        intentFilter.addAction("com.mivivio.watches.ACTION_DEVICE_SYNC_PROGRESS");
        intentFilter.addAction("com.mivivio.watches.ACTION_DEVICE_SYNC_END");
        return intentFilter;
    }

    /**
     * canScrollHorizontally(-1) is true when content lies to the left and (1) when it lies to the
     * right, so each arrow is shown only while there is more to reveal on its side.
     */
    private void updateMovementScrollControl() {
        if (movementHSV.canScrollHorizontally(-1)) {
            movementLeftScrollControllFL.setVisibility(View.VISIBLE);
        } else {
            movementLeftScrollControllFL.setVisibility(View.GONE);
        }
        if (movementHSV.canScrollHorizontally(1)) {
            movementRightScrollControllFL.setVisibility(View.VISIBLE);
        } else {
            movementRightScrollControllFL.setVisibility(View.GONE);
        }
    }

    /**
     * Same arrow logic as updateMovementScrollControl, applied to the training list.
     */
    private void updateSportScrollControl() {
        if (trainingsRV.canScrollHorizontally(-1)) {
            sportLeftScrollControllFL.setVisibility(View.VISIBLE);
        } else {
            sportLeftScrollControllFL.setVisibility(View.GONE);
        }

        if (trainingsRV.canScrollHorizontally(1)) {
            sportRightScrollControllFL.setVisibility(View.VISIBLE);
        } else {
            sportRightScrollControllFL.setVisibility(View.GONE);
        }
    }

    /**
     * Adds horizontal space only between items: the first item gets space on its right, the last
     * on its left and the others on both sides. Adjacent items are therefore 2 × space apart, with
     * no gap at either end; with space 2 the gap is 4 px. A single item matches position 0 and
     * gets right space only.
     */
    public class HorizontalMarginDecoration extends RecyclerView.ItemDecoration {
        private final int space;

        public HorizontalMarginDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            // The layout position is used, so offsets follow the item's current place in the
            // layout.
            int position = ((RecyclerView.LayoutParams) view.getLayoutParams())
                    .getViewLayoutPosition();
            // Position 0 is tested first, so with one item the last-item branch is never reached.
            if (position == 0)
                outRect.set(0, 0, space, 0);
            else if (position == parent.getAdapter().getItemCount() - 1)
                outRect.set(space, 0, 0, 0);
            else
                outRect.set(space, 0, space, 0);
        }
    }


}
