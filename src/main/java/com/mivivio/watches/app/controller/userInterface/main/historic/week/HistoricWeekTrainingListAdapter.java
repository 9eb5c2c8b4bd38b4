/*
 * Binds one row per sport for a week, each with a seven-day bar chart and a count of days whose
 * goal was met. updateData replaces the nested data (row, then seven days, then sessions), and
 * setMondayDate must be called before binding because populateChart and getBestDay start from that
 * date. onBindViewHolder picks a metric with checkDataSource, sums it per day, configures the
 * chart with setBarChart, asks getBestDay where the trophy goes and fills the bars through
 * populateChart. Tapping a bar reloads that day from Realm and opens either the single matching
 * session or a list of that sport's sessions for the day.
 */
package com.mivivio.watches.app.controller.userInterface.main.historic.week;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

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
import com.mivivio.watches._library.Chart.ImageBarChartRenderer;
import com.mivivio.watches._library.util.DateUtil;
import com.mivivio.watches.app.controller.AppManager;
import com.mivivio.watches.app.controller.manager.EntityManager;
import com.mivivio.watches.app.controller.userInterface.main.MainActivity;
import com.mivivio.watches.app.controller.userInterface.main.historic.month.training.HistoricTrainingListFragment;
import com.mivivio.watches.app.controller.userInterface.main.sport.SportDetailFragment;
import com.mivivio.watches.app.model.Sport;
import com.mivivio.watches.app.model.database.SportDay;
import com.mivivio.watches.app.model.database.SportDetail;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HistoricWeekTrainingListAdapter extends RecyclerView.Adapter<HistoricWeekTrainingListAdapter.WeekTrainingViewHolder> {
    private static final String TAG = HistoricWeekTrainingListAdapter.class.getSimpleName();

    /**
     * Metric codes returned by checkDataSource; onBindViewHolder, populateChart and
     * createStepsDataSet all switch on them.
     */
    private static final int BAR_CHART_DATA_SOURCE_DISTANCE = 0;
    private static final int BAR_CHART_DATA_SOURCE_REPETITIONS = 1;
    private static final int BAR_CHART_DATA_SOURCE_CALORIES = 2;

    private Date mondayDate;
    private Context mContext;
    private HistoricWeekFragment mHistoricWeekFragment;
    /**
     * Indexed as [row][day][session]; binding reads exactly seven day lists per row, so each row
     * needs at least seven.
     */
    private ArrayList<ArrayList<ArrayList<SportDetail>>> mData;

    public class WeekTrainingViewHolder extends RecyclerView.ViewHolder {
        public ImageView sportIV, goalCompletionIV;
        public TextView sportNameTV, goalCompletionTV;
        public BarChart trainigBC;

        public WeekTrainingViewHolder(View view) {
            super(view);

            sportIV = view.findViewById(R.id.sportIV);
            sportNameTV = view.findViewById(R.id.sportNameTV);
            goalCompletionIV = view.findViewById(R.id.goalCompletionIV);
            goalCompletionTV = view.findViewById(R.id.goalCompletionTV);
            trainigBC = view.findViewById(R.id.trainigBC);
        }
    }

    public void setMondayDate(Date mondayDate) {
        this.mondayDate = mondayDate;
    }

    public HistoricWeekTrainingListAdapter(HistoricWeekFragment historicWeekFragment) {
        mHistoricWeekFragment = historicWeekFragment;
        // The fragment must already be attached here, because getContext() returns null otherwise
        // and every resource lookup in this adapter goes through mContext.
        mContext = historicWeekFragment.getContext();
        mData = new ArrayList<>();
    }

    public void updateData(ArrayList<ArrayList<ArrayList<SportDetail>>> data) {
        // Copies the outer list so later changes to the caller's outer list do not alter the rows;
        // the inner day lists are still shared. Every row is then rebound.
        this.mData = new ArrayList<>();
        this.mData.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public WeekTrainingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_week_sport, parent, false);
        WeekTrainingViewHolder viewHolder = new WeekTrainingViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final WeekTrainingViewHolder holder, int position) {
        // needle holds one day's total of the chosen metric and completionGoal that day's summed
        // goal; each case resets them per day.
        float needle = 0, completionGoal = 0;

        ArrayList<ArrayList<SportDetail>> items = mData.get(position);

        int dataSource = checkDataSource(items);

        // One (value, goal) pair per day, Monday first; a day with no sessions stays (0, 0).
        Pair<Float, Float> dayValues[] = new Pair[]{
                new Pair(0f, 0f),
                new Pair(0f, 0f),
                new Pair(0f, 0f),
                new Pair(0f, 0f),
                new Pair(0f, 0f),
                new Pair(0f, 0f),
                new Pair(0f, 0f)
        };

        // The row's sport comes from the first session met in the week, looked up in Sport.SPORTS
        // at sport type minus one (type 1 is index 0). A row with no sessions at all leaves sport
        // null, which the binding below cannot use.
        Sport sport = null;
        float maxValue = 0.0f;
        int goalCompleted = 0;
        for(int i = 0; i < 7; i++) {
            ArrayList<SportDetail> dailySports = items.get(i);
            switch (dataSource) {
                case BAR_CHART_DATA_SOURCE_CALORIES:
                    needle = 0;
                    completionGoal = 0;
                    for (SportDetail session: dailySports) {
                        if (sport == null) {
                            sport = Sport.SPORTS.get(session.getSportType() - 1);
                        }
                        if (session.getCalories() != null)
                            needle = (float) (needle + session.getCalories());
                        // Only calorie goals count towards calories. Distance uses distance goals.
                        if (session.getGoalType() != null && session.getGoalType() == SportDetail.GOAL_TYPE_CALORIE && session.getGoal() != null)
                            completionGoal = completionGoal + session.getGoal();
                    }
                    // The calorie sum is divided by 100 before it is compared with goals and
                    // charted; sessions of 12000 and 3000 give 150.
                    needle = needle / 100f;

                    dayValues[i] = new Pair(needle, completionGoal);
                    // A day counts only if it has a nonzero goal and reaches it: 150 against a
                    // goal of 120 counts, while any value against a goal of 0 does not.
                    if (needle >= completionGoal && completionGoal != 0)
                        goalCompleted++;
                    if (needle > maxValue)
                        maxValue = needle;
                    break;
                case BAR_CHART_DATA_SOURCE_DISTANCE:
                    needle = 0;
                    completionGoal = 0;
                    for (SportDetail session: dailySports) {
                        if (sport == null) {
                            sport = Sport.SPORTS.get(session.getSportType() - 1);
                        }
                        if (session.getDistance() != null)
                            needle = (float) (needle + session.getDistance());
                        if (session.getGoalType() != null && session.getGoalType() == SportDetail.GOAL_TYPE_DISTANCE && session.getGoal() != null)
                            completionGoal = completionGoal + session.getGoal();
                    }
                    // The distance sum is multiplied by 10 before it is compared and charted; 250
                    // becomes 2500, which the limit label in populateChart divides by 1000 to show
                    // 2.50 KM.
                    needle = needle * 10f;

                    dayValues[i] = new Pair(needle, completionGoal);
                    if (needle >= completionGoal && completionGoal != 0)
                        goalCompleted++;
                    if (needle > maxValue)
                        maxValue = needle;
                    break;
                // Repetition rows carry no goal, so the goal half of each pair is 0 and the row
                // shows 0/7.
                case BAR_CHART_DATA_SOURCE_REPETITIONS:
                    needle = 0;
                    for (SportDetail session: dailySports) {
                        if (sport == null) {
                            sport = Sport.SPORTS.get(session.getSportType() - 1);
                        }
                        if (session.getCount() != null)
                            needle = needle + session.getCount();
                    }
                    dayValues[i] = new Pair(needle, 0f);

                    if (needle > maxValue)
                        maxValue = needle;
                    break;
                    default:
                        break;
            }
        }

        // Captured as a final local so the bar listener can match sessions of this row's sport.
        final Integer sportType = sport.getSportId();
        holder.sportIV.setImageDrawable(ContextCompat.getDrawable(mContext, sport.getImage()));
        holder.sportNameTV.setText(sport.getSportName());
        // Goals met on three days shows "3/7".
        holder.goalCompletionTV.setText(String.format(Locale.getDefault(), "%d/7", goalCompleted));

        // The best-day index from the repository is handed to the renderer built in setBarChart,
        // which draws the trophy image for that day.
        int bestDay = getBestDay(sport);
        setBarChart(holder.trainigBC, bestDay);
        holder.trainigBC.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // The highlight is cleared at once, so a tapped bar does not stay selected between
                // taps.
                holder.trainigBC.highlightValues(null);

                // Each entry carries its day's Date, set in populateChart; bars dated after the
                // current time are ignored.
                Date entryDate = (Date) e.getData();
                if (Calendar.getInstance().getTime().getTime() >= entryDate.getTime()) {
                    SportDay selectedDay = EntityManager.getInstance().sportDayRepository.getSportDay(AppManager.getInstance().realm, entryDate);
                    if (selectedDay != null) {
                        RealmResults<SportDetail> selectedDaySports = selectedDay.getNotDeletedSportDetails();
                        // Counts this sport's sessions among the day's not-deleted ones. Exactly
                        // one opens its detail screen; any other count, zero included, opens the
                        // list fragment filtered by sportType with 0 as its last argument.
                        int numberOfItems = 0;
                        for(SportDetail session: selectedDaySports) {
                            if (session.getSportType().intValue() == sportType.intValue())
                                numberOfItems++;
                        }

                        if (numberOfItems == 1) {
                            SportDetail sportDetail = selectedDaySports.where()
                                    .equalTo("sportType", sportType)
                                    .findFirst();

                            SportDetailFragment fragment = SportDetailFragment.newInstance(sportDetail);

                            MainActivity mainActivity = (MainActivity) mHistoricWeekFragment.getActivity();
                            mainActivity.openFragment(fragment);
                        } else {
                            HistoricTrainingListFragment fragment = HistoricTrainingListFragment.newInstance(selectedDay, sportType, 0);

                            MainActivity mainActivity = (MainActivity) mHistoricWeekFragment.getActivity();
                            mainActivity.openFragment(fragment);
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected() {

            }
        });

        populateChart(dayValues, holder.trainigBC, maxValue, dataSource);
    }

    /**
     * Distance is chosen only if every session in the week has a distance, otherwise repetitions
     * if every session has a count, otherwise calories. For example, one session without a
     * distance while all have counts gives repetitions. A week with no sessions keeps both flags
     * true and yields distance, and both loops stop once neither flag can hold.
     */
    private int checkDataSource(ArrayList<ArrayList<SportDetail>> items) {
        boolean useDistance = true, useRepetitions = true;

        for (int i = 0; i < 7; i++) {
            ArrayList<SportDetail> dailySports = items.get(i);

            for (int j = 0; j < dailySports.size(); j++) {
                SportDetail session = dailySports.get(j);
                if (useDistance && session.getDistance() == null)
                    useDistance = false;
                if (useRepetitions && session.getCount() == null)
                    useRepetitions = false;

                if (!useDistance && !useRepetitions)
                    break;
            }

            if (!useDistance && !useRepetitions)
                break;
        }

        if (useDistance)
            return BAR_CHART_DATA_SOURCE_DISTANCE;
        else if (useRepetitions)
            return BAR_CHART_DATA_SOURCE_REPETITIONS;
        return BAR_CHART_DATA_SOURCE_CALORIES;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Called on every bind, so the renderer is rebuilt with the current best day and the trophy
     * bitmap is decoded again. Touch stays on for taps, while drag, zoom and scaling are all
     * turned off.
     */
    public void setBarChart(BarChart barChart, int bestDayIndex) {
        Bitmap trophyImage = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_trofeo_1);
        barChart.setRenderer(new ImageBarChartRenderer(barChart, barChart.getAnimator(), barChart.getViewPortHandler(), trophyImage, bestDayIndex));

        barChart.getDescription().setEnabled(false);
        barChart.getLegend().setEnabled(false);
        barChart.setTouchEnabled(true);
        barChart.setDragEnabled(false);
        barChart.setDoubleTapToZoomEnabled(false);
        barChart.setPinchZoom(false);
        barChart.setScaleEnabled(false);
        barChart.setHighlightFullBarEnabled(false);

        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
        xAxis.setTextColor(ContextCompat.getColor(mContext, R.color.greyLight));
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float index, AxisBase axis) {
                // Maps bar index 0 to 6 onto the week name array, which must hold at least seven
                // names.
                return mContext.getResources().getStringArray(R.array.week)[(int) index];
            }
        });

        // Y axis setup
        YAxis leftYAxis = barChart.getAxisLeft();
        leftYAxis.setDrawGridLines(false);
        leftYAxis.setDrawAxisLine(false);
        leftYAxis.setDrawLabels(false);
        leftYAxis.setDrawLimitLinesBehindData(false);
        leftYAxis.setAxisMinValue(0);
        // The extra top space keeps room above the tallest bar, where the max-value limit line and
        // its label sit.
        leftYAxis.setSpaceTop(50);

        YAxis rightYAxis = barChart.getAxisRight();
        rightYAxis.setDrawGridLines(false);
        rightYAxis.setDrawAxisLine(false);
        rightYAxis.setDrawLabels(false);
        rightYAxis.setAxisMinValue(0);
        rightYAxis.setSpaceTop(50);
    }
    /**
     * Each day gets two entries at the same x, goal first and value second, both dated mondayDate
     * plus i days. Because entries alternate this way, goal bars take the first colour set in
     * createStepsDataSet and value bars the second, and the value bar is drawn over the goal bar.
     */
    private void populateChart(Pair<Float, Float>[] bars, BarChart barChart, float yMaxValue, int dataSource) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(mondayDate);

        ArrayList<BarEntry> entries = new ArrayList<>();
        for(int i = 0; i < 7; i++) {
            List<BarEntry> barEntries = new ArrayList<BarEntry>();
            barEntries.add(new BarEntry(i, bars[i].second, calendar.getTime()));
            barEntries.add(new BarEntry(i, bars[i].first, calendar.getTime()));


            calendar.add(Calendar.DAY_OF_MONTH, 1);

            entries.addAll(barEntries);
        }

        // Old limit lines are removed because view holders are recycled. A week whose maximum is 0
        // gets no line.
        barChart.getAxisLeft().removeAllLimitLines();
        if (yMaxValue != 0) {
            switch (dataSource) {
                case BAR_CHART_DATA_SOURCE_CALORIES:
                    LimitLine upper_limit = new LimitLine(yMaxValue);
                    // A maximum of 150 gives a label of "150.0" followed by the upper-cased
                    // calories text.
                    upper_limit.setLabel(String.format(Locale.getDefault(), "%.1f", yMaxValue) + " " + mContext.getString(R.string.TV_calories_short).toUpperCase());
                    upper_limit.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
                    upper_limit.setTextColor(ContextCompat.getColor(mContext, R.color.purple));
                    upper_limit.setLineWidth(1);
                    upper_limit.setLineColor(ContextCompat.getColor(mContext, R.color.purple));
                    upper_limit.enableDashedLine(6, 6, 1);

                    barChart.getAxisLeft().addLimitLine(upper_limit);
                    break;
                case BAR_CHART_DATA_SOURCE_DISTANCE:
                    upper_limit = new LimitLine(yMaxValue);
                    // A maximum of 2500 gives "2.50 KM".
                    upper_limit.setLabel(String.format(Locale.getDefault(), "%.2f", (yMaxValue / 1000)) + " KM");
                    upper_limit.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
                    upper_limit.setTextColor(ContextCompat.getColor(mContext, R.color.purple));
                    upper_limit.setLineWidth(1);
                    upper_limit.setLineColor(ContextCompat.getColor(mContext, R.color.purple));
                    upper_limit.enableDashedLine(6, 6, 1);

                    barChart.getAxisLeft().addLimitLine(upper_limit);
                    break;
                case BAR_CHART_DATA_SOURCE_REPETITIONS:
                    upper_limit = new LimitLine(yMaxValue);
                    // A maximum of 42 gives "42" followed by the upper-cased repetitions text.
                    upper_limit.setLabel(String.format(Locale.getDefault(), "%.0f", (yMaxValue)) + " " + mContext.getString(R.string.TV_repetitions).toUpperCase());
                    upper_limit.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
                    upper_limit.setTextColor(ContextCompat.getColor(mContext, R.color.purple));
                    upper_limit.setLineWidth(1);
                    upper_limit.setLineColor(ContextCompat.getColor(mContext, R.color.purple));
                    upper_limit.enableDashedLine(6, 6, 1);

                    barChart.getAxisLeft().addLimitLine(upper_limit);
                    break;
            }
        }

        BarDataSet dataSet = createStepsDataSet(entries, dataSource);
        BarData barData = new BarData(dataSet);
        barData.setBarWidth(0.5f);
        barChart.setData(barData);
        barChart.invalidate();
    }

    private BarDataSet createStepsDataSet(ArrayList<BarEntry> entries, int dataSource) {
        String dataSetLabel = "";
        BarDataSet barDataSet = new BarDataSet(entries, "");
        barDataSet.setDrawValues(false);
        // The two colours pair with the alternating goal and value entries built in populateChart.
        barDataSet.setColors(new int[]{ContextCompat.getColor(mContext, R.color.greyLight2), ContextCompat.getColor(mContext, R.color.purple)});

        switch (dataSource) {
            case BAR_CHART_DATA_SOURCE_DISTANCE:
                dataSetLabel = "distance";
                break;
            case BAR_CHART_DATA_SOURCE_CALORIES:
                dataSetLabel = "calories";
                break;
            case BAR_CHART_DATA_SOURCE_REPETITIONS:
                dataSetLabel = "repetitions";
                break;
        }

        barDataSet.setStackLabels(new String[]{"goal", dataSetLabel});
        barDataSet.setHighLightColor(ContextCompat.getColor(mContext, R.color.transparent));
        return barDataSet;
    }

    /**
     * The window runs from mondayDate as given to the last millisecond of that week's Sunday, so
     * sessions late on Sunday are included. The repository returns the day index that the trophy
     * renderer uses.
     */
    private int getBestDay(Sport sport) {
        Date endDate = DateUtil.getSunday(mondayDate);

        Calendar calendar = Calendar.getInstance();

        calendar.setTime(endDate);

        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);

        endDate = calendar.getTime();

        int result = EntityManager.getInstance().sportDetailRepository.getBestWeekDayBySport(AppManager.getInstance().realm, mondayDate, endDate, sport.getSportId());
        return result;
    }
}
