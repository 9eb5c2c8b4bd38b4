/*
 * Shows one stored ECG recording as a name, a date and time range, and a scrollable line chart of
 * its samples. newInstance takes the record, or re-reads it by start date when the passed one is
 * not valid, and saves the date and index as arguments so that onCreate can fetch the record again
 * after the system recreates the fragment. onCreateView configures the chart once. Each onResume
 * calls updateUI, which rebuilds the texts and the chart data from the record. The fields
 * startTime and ignoreValues are shared with the x-axis formatter, which reads them whenever
 * labels are drawn.
 */
package com.mivivio.watches.app.controller.userInterface.main.ecg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.mivivio.watches.R;
import com.mivivio.watches._library.util.DateUtil;
import com.mivivio.watches.app.controller.App;
import com.mivivio.watches.app.controller.AppManager;
import com.mivivio.watches.app.controller.manager.EntityManager;
import com.mivivio.watches.app.controller.userInterface.main.MainBaseFragment;
import com.mivivio.watches.app.model.database.EcgDetail;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Shows the name, time range and chart of an ECG recording.
 */
public class EcgDetailFragment extends MainBaseFragment {

    private static final String TAG = EcgDetailFragment.class.getSimpleName();

    /**
     * Number of leading samples left out of the chart; the x-axis formatter subtracts the same
     * count, so the plot and the time labels both depend on this value.
     */
    int ignoreValues = 1500;
    /**
     * Epoch milliseconds of the record's start plus six seconds, set in showEcgDetail and read
     * later by the axis formatter.
     */
    Long startTime;
    EcgDetail ecgDetail;
    ArrayList<Long> labels;

    LineChart ecgLC;
    TextView dateTV;
    TextView nameTV;

    /**
     * Number inserted into the recording's name text.
     */
    int index;

    public static EcgDetailFragment newInstance(EcgDetail ecgDetail, int index) {
        EcgDetailFragment fragment = new EcgDetailFragment();

        // A record that is no longer valid is replaced by a fresh copy looked up by its start
        // date.
        if (ecgDetail.isValid()){
            fragment.ecgDetail = ecgDetail;
        } else {
            fragment.ecgDetail = EntityManager.getInstance().ecgDetailRepository.getEcgDetail(AppManager.getInstance().realm, ecgDetail.getStartDate());
        }
        fragment.index = index;
        fragment.setTitle(App.getInstance().getString(R.string.TITLE_ecg));
        // The start date and index survive the fragment's recreation; the record is read again by its date.
        Bundle args = new Bundle();
        args.putSerializable("startDate", ecgDetail.getStartDate());
        args.putInt("index", index);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The field is null only when the fragment was created without newInstance, as when the
        // system recreates it, so only then are the record and index restored from the arguments.
        if (ecgDetail == null && getArguments() != null) {
            ecgDetail = EntityManager.getInstance().ecgDetailRepository.getEcgDetail(AppManager.getInstance().realm, (Date) getArguments().getSerializable("startDate"));
            index = getArguments().getInt("index");
        }
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_ecg_detail, container, false);

        nameTV = view.findViewById(R.id.nameTV);
        dateTV = view.findViewById(R.id.dateTV);
        ecgLC = view.findViewById(R.id.ecgLC);

        // The chart is styled here only; its data is set in showEcgDetail on each resume.
        setEcgChart(ecgLC);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rebuilds everything on each resume, so every method called from here must tolerate
        // repeated runs.
        updateUI();
    }

    private void updateUI() {
        showEcgDetail();
    }

    private void setEcgChart(LineChart chart) {
        chart.getDescription().setEnabled(false);
        chart.getLegend().setEnabled(false);
        chart.setTouchEnabled(true);
        chart.setDragEnabled(true);
        chart.dispatchSetSelected(false);
        chart.setDoubleTapToZoomEnabled(false);
        chart.setPinchZoom(false);
        chart.setScaleEnabled(false);
        // Auto-scaling is off so the fixed symmetric y range set in showEcgDetail stays in place
        // while the user pans.
        chart.setAutoScaleMinMaxEnabled(false);

        XAxis xlabels = chart.getXAxis();
        xlabels.setPosition(XAxis.XAxisPosition.BOTTOM);
        xlabels.setDrawGridLines(false);
        xlabels.setDrawAxisLine(true);
        xlabels.setLabelRotationAngle(-45);
        xlabels.setTextColor(ContextCompat.getColor(getContext(),R.color.greyLight2));
        xlabels.setTextSize(8);

        YAxis yAxisLeft = chart.getAxisLeft();
        yAxisLeft.setDrawGridLines(false);
        yAxisLeft.setDrawAxisLine(true);
        yAxisLeft.setDrawLabels(true);
        yAxisLeft.setDrawLimitLinesBehindData(false);
        yAxisLeft.setDrawZeroLine(false);
        yAxisLeft.setTextColor(ContextCompat.getColor(getContext(),R.color.greyLight2));

        // Only the left axis shows labels; the right one is hidden.
        YAxis yAxisRight = chart.getAxisRight();
        yAxisRight.setDrawGridLines(false);
        yAxisRight.setDrawAxisLine(false);
        yAxisRight.setDrawLabels(false);
    }

    private void showEcgDetail() {

        // A record starting at 10:00:00 gives a startTime of 10:00:06.
        startTime = this.ecgDetail.getStartDate().getTime() + 6L*DateUtil.SECOND_TIME;

        //Ecg Name
        nameTV.setText(String.format(Locale.getDefault(), getString(R.string.TEXT_ecg_name), index));

        //Start date

        String dateStr = "" + DateUtil.formatDate(this.ecgDetail.getStartDate(), "yyyy-MM-dd");
        // The text reads "yyyy-MM-dd  HH:mm:ss - HH:mm:ss", with the shifted start rather than the
        // raw start date.
        dateStr += "  " + DateUtil.formatDate(new Date(startTime), "HH:mm:ss");
        dateStr += " - " + DateUtil.formatDate(this.ecgDetail.getEndDate(), "HH:mm:ss");

        dateTV.setText(dateStr);

        //ECG values
        if (this.ecgDetail.getValues() != null){
            try {
                // The values are a JSON array of integers; a parse error skips the rest and leaves
                // the chart as it was.
                JSONArray array = new JSONArray(this.ecgDetail.getValues());
                Integer values = array.length();
                ArrayList<Entry> ecgValues = new ArrayList<>();

                // Milliseconds per plotted sample: the span from startTime to the end, divided by
                // the samples after the skipped ones. For example, 30000 ms and 9000 values give
                // 30000 / 7500 = 4 ms.
                double blockMilliseconds = (this.ecgDetail.getEndDate().getTime()-startTime) / ((double)values-ignoreValues);
                labels = new ArrayList<>();

                int maxValue = 0;

                // x is the raw array index, so the first point sits at x = 1500, not 0. With 1500
                // values or fewer, no point is added.
                for (int k = ignoreValues; k < values; k++){
                    int value = array.getInt(k);

                    // Tracks the largest magnitude so the y range can be symmetric around zero.
                    if (Math.abs(value) > maxValue){
                        maxValue = Math.abs(value);
                    }

                    ecgValues.add(new Entry(k, value));
                }

                // A peak of 200 gives a y range of -220 to 220.
                ecgLC.getAxisLeft().setAxisMaximum(maxValue*1.1f);
                ecgLC.getAxisLeft().setAxisMinimum(-maxValue*1.1f);

                ecgLC.getXAxis().setValueFormatter(new IAxisValueFormatter() {
                    @Override
                    public String getFormattedValue(float value, AxisBase axis) {
                        // Maps x back to a time. With 4 ms per sample, x = 1750 gives startTime +
                        // 1000 ms; the int cast drops the fraction.
                        Date date = new Date(startTime + (int) ((value-ignoreValues)*blockMilliseconds));

                        SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
                        return df.format(date);

                    }
                });

                // Clears earlier lines, since every resume adds the zero line again.
                ecgLC.getAxisLeft().removeAllLimitLines();

                // Dashed baseline at zero.
                LimitLine line = new LimitLine(0);
                line.setLineWidth(1);
                line.setLineColor(ContextCompat.getColor(getContext(),R.color.pink));
                line.enableDashedLine(5,5,1);

                ecgLC.getAxisLeft().addLimitLine(line);

                LineDataSet set = new LineDataSet(ecgValues, "ecg");
                set.setDrawCircles(false);
                set.setColor(ContextCompat.getColor(getContext(),R.color.blue));
                set.setLineWidth(1.5f);
                set.setDrawFilled(false);
                set.setDrawValues(false);
                set.setHighlightEnabled(false);

                // An empty set is not drawn, so the chart keeps whatever it showed before.
                if (!set.getValues().isEmpty()) {

                    LineData data = new LineData(set);

                    ecgLC.setData(data);
                    ecgLC.invalidate();

                    // Zooms the x axis tenfold from the left edge on the first load only; the
                    // check stops later resumes from compounding the zoom.
                    if (ecgLC.isFullyZoomedOut()) {
                        ecgLC.zoom(10f, 1f, 0f, 0f);
                    }
                }
            } catch (JSONException e){
                // Parse failures are only printed.
                e.printStackTrace();
            }
        }
    }
}
