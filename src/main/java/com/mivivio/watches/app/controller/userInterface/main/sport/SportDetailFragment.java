/*
 * Shows one recorded training: a header, totals with goal progress, speed and pace charts, a
 * heart-rate chart, an altitude and climb chart, and a small route map coloured by speed.
 * newInstance stores the training and its start date, and onCreate reloads it from that date when
 * the fragment is rebuilt. onCreateView binds the views and styles the four charts once. Every
 * onResume runs updateUI, which hides all sections, builds a minute-aligned time window and calls
 * the show methods; each one reveals its section only when it has data. Each show method also
 * copies what it displays into shareBundle, which the share item hands on, adding a map snapshot
 * when a map is shown.
 */
package com.mivivio.watches.app.controller.userInterface.main.sport;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.JointType;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.RoundCap;
import com.mivivio.watches.R;
import com.mivivio.watches._library.Chart.InvertedFillFormatter;
import com.mivivio.watches._library.util.DateUtil;
import com.mivivio.watches._library.util.ImageUtil;
import com.mivivio.watches._library.util.SharedPreferencesUtil;
import com.mivivio.watches.app.controller.App;
import com.mivivio.watches.app.controller.AppDialog;
import com.mivivio.watches.app.controller.AppManager;
import com.mivivio.watches.app.controller.manager.EntityManager;
import com.mivivio.watches.app.controller.userInterface.main.MainActivity;
import com.mivivio.watches.app.controller.userInterface.main.MainBaseFragment;
import com.mivivio.watches.app.model.Sport;
import com.mivivio.watches.app.model.database.CardioDetail;
import com.mivivio.watches.app.model.database.SportAltitude;
import com.mivivio.watches.app.model.database.SportDetail;
import com.mivivio.watches.app.model.database.SportSpeed;
import com.mivivio.watches.app.model.database.SportTracking;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * The show methods read sportDetail and both window calendars, so they must run after updateUI has
 * set the calendars. The map field is filled asynchronously, and only drawRoute and the share item
 * draw on it or move it.
 */
public class SportDetailFragment extends MainBaseFragment {

    private static final String TAG = SportDetailFragment.class.getSimpleName();

    //region Views
    ScrollView shareSV;

    /**
     * These view fields are bound once per created view in onCreateView; updateUI and the show
     * methods change only their text, size, data and visibility on each resume.
     */
    ImageView sportIV;
    TextView sportNameTV;
    TextView dateTV;
    CardView dailyCombaMessageCV;

    LinearLayout goalLL;
    TextView goalTV;
    TextView goalTypeTV;

    LinearLayout completedGoalLL;
    TextView completedGoalTV;

    LinearLayout stepLL;
    TextView stepTV;

    LinearLayout calorieLL;
    TextView calorieTV;

    LinearLayout distanceLL;
    TextView distanceTV;

    LinearLayout repetitionLL;
    TextView repetitionTV;

    LinearLayout durationLL;
    TextView durationTV;

    LinearLayout speedLL;
    LinearLayout max_speedLL;
    ImageView speedMedIV;
    TextView speedMaxTV;
    TextView speedMedTV;
    TextView speedMedHeaderTV;
    TextView speedMedFooterTV;
    LineChart speedLC;

    LinearLayout paceLL;
    LinearLayout max_paceLL;
    ImageView paceMedIV;
    TextView paceMaxTV;
    TextView paceMedTV;
    TextView paceMedHeaderTV;
    TextView paceMedFooterTV;
    LineChart paceLC;

    LinearLayout cardioLL;
    TextView cardioMaxTV;
    TextView cardioMedTV;
    CombinedChart cardioCC;

    LinearLayout highLL;
    TextView highMaxTV;
    TextView highMinTV;
    TextView highUnevennessTV;
    LineChart highLC;

    LinearLayout mapLL;
    LinearLayout mapLegendLL;
    FrameLayout mapContentFL;
    //endregion

    private GoogleMap map;
    /**
     * Bounds of all tracking points, set by drawRoute. It stays null until the map is ready and a
     * route has been drawn. The share item uses it both to decide whether a map snapshot is taken
     * and to frame that snapshot.
     */
    private LatLngBounds mLatLngBounds = null;

    /**
     * Share values gathered from the views under fixed keys. It lives as long as the fragment, so
     * each resume overwrites the keys that the current branches write, and a key written only in
     * some branches keeps its earlier value.
     */
    private final Bundle shareBundle = new Bundle();

    /**
     * Training shown by this screen, set by newInstance or reloaded in onCreate. Every show method
     * reads it directly.
     */
    SportDetail sportDetail;
    /**
     * Display data for the training's sport type (image and name resource), looked up in
     * onCreateView.
     */
    Sport sport;

    /**
     * Training window truncated to whole minutes, with the end pushed one minute later. updateUI
     * builds both calendars, and each chart method clones them before stepping through, so the
     * fields themselves never move.
     */
    Calendar sportDetailStartCalendar;
    Calendar sportDetailEndCalendar;

    /**
     * A training object that is no longer valid in its Realm is fetched again from the app's
     * shared Realm by its start date. Either way the start date also goes into the arguments.
     */
    public static SportDetailFragment newInstance(SportDetail sportDetail) {
        SportDetailFragment fragment = new SportDetailFragment();

        if (sportDetail.isValid())
            fragment.sportDetail = sportDetail;
        else
            // It is necessary to load SportDetail from model
            fragment.sportDetail = EntityManager.getInstance().sportDetailRepository.getSportDetail(AppManager.getInstance().realm, sportDetail.getStartDate());

        // The fragment is not attached yet, so the title string comes from the application object
        // and not from the fragment.
        fragment.setTitle(App.getInstance().getString(R.string.TITLE_training));
        // The start date survives the fragment's recreation; the training is read again by it.
        Bundle args = new Bundle();
        args.putSerializable("startDate", sportDetail.getStartDate());
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // sportDetail is null only when the system has rebuilt the fragment without going through
        // newInstance. The stored start date is then used to query the app's shared Realm again.
        if (sportDetail == null && getArguments() != null)
            sportDetail = EntityManager.getInstance().sportDetailRepository.getSportDetail(AppManager.getInstance().realm, (Date) getArguments().getSerializable("startDate"));

        // Without this call onCreateOptionsMenu is never invoked, and the delete and share items
        // would not appear.
        this.setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Sport types start at 1 and the SPORTS list at 0, so type 1 maps to index 0. A type of 0
        // or above the list size makes get throw before any view exists.
        sport = Sport.SPORTS.get(sportDetail.getSportType() - 1);

        View view = inflater.inflate(R.layout.fragment_sport_detail, container, false);

        shareSV = (ScrollView) view.findViewById(R.id.shareSV);
        sportIV = (ImageView) view.findViewById(R.id.sportIV);
        sportNameTV = (TextView) view.findViewById(R.id.sportNameTV);
        dateTV = (TextView) view.findViewById(R.id.dateTV);
        dailyCombaMessageCV = (CardView) view.findViewById(R.id.dailyCombaMessageCV);
        goalLL = (LinearLayout) view.findViewById(R.id.goalLL);
        goalTV = (TextView) view.findViewById(R.id.goalTV);
        goalTypeTV = (TextView) view.findViewById(R.id.goalTypeTV);
        stepLL = (LinearLayout) view.findViewById(R.id.stepLL);
        stepTV = (TextView) view.findViewById(R.id.stepTV);
        calorieLL = (LinearLayout) view.findViewById(R.id.calorieLL);
        calorieTV = (TextView) view.findViewById(R.id.calorieTV);
        distanceLL = (LinearLayout) view.findViewById(R.id.distanceLL);
        distanceTV = (TextView) view.findViewById(R.id.distanceTV);
        repetitionLL = (LinearLayout) view.findViewById(R.id.repetitionLL);
        repetitionTV = (TextView) view.findViewById(R.id.repetitionTV);
        durationLL = (LinearLayout) view.findViewById(R.id.durationLL);
        durationTV = (TextView) view.findViewById(R.id.durationTV);
        completedGoalLL = (LinearLayout) view.findViewById(R.id.completedGoalLL);
        completedGoalTV = (TextView) view.findViewById(R.id.completedGoalTV);
        speedLL = (LinearLayout) view.findViewById(R.id.speedLL);
        max_speedLL = (LinearLayout) view.findViewById(R.id.max_speedLL);
        speedMedIV = (ImageView) view.findViewById(R.id.speedMedIV);
        speedMaxTV = (TextView) view.findViewById(R.id.speedMaxTV);
        speedMedTV = (TextView) view.findViewById(R.id.speedMedTV);
        speedMedHeaderTV = (TextView) view.findViewById(R.id.speedMedHeaderTV);
        speedMedFooterTV = (TextView) view.findViewById(R.id.speedMedFooterTV);
        paceLL = (LinearLayout) view.findViewById(R.id.paceLL);
        max_paceLL = (LinearLayout) view.findViewById(R.id.max_paceLL);
        paceMedIV = (ImageView) view.findViewById(R.id.paceMedIV);
        paceMaxTV = (TextView) view.findViewById(R.id.paceMaxTV);
        paceMedTV = (TextView) view.findViewById(R.id.paceMedTV);
        paceMedHeaderTV = (TextView) view.findViewById(R.id.paceMedHeaderTV);
        paceMedFooterTV = (TextView) view.findViewById(R.id.paceMedFooterTV);
        mapLL = (LinearLayout) view.findViewById(R.id.mapLL);
        mapLegendLL = (LinearLayout) view.findViewById(R.id.mapLegendLL);
        mapContentFL = (FrameLayout) view.findViewById(R.id.mapContentFL);
        cardioLL = (LinearLayout) view.findViewById(R.id.cardioDataLL);
        cardioMaxTV = (TextView) view.findViewById(R.id.cardioMaxTV);
        cardioMedTV = (TextView) view.findViewById(R.id.cardioMedTV);
        highLL = (LinearLayout) view.findViewById(R.id.highLL);
        highMaxTV = (TextView) view.findViewById(R.id.highMaxTV);
        highMinTV = (TextView) view.findViewById(R.id.highMinTV);
        highUnevennessTV = (TextView) view.findViewById(R.id.highUnevennessTV);

        //region Charts
        speedLC = (LineChart) view.findViewById(R.id.speedLC);
        // Each chart's look is fixed here once. The data, axis bounds and limit lines are filled
        // later by the show methods on every resume.
        setSpeedChart(speedLC);

        paceLC = (LineChart) view.findViewById(R.id.paceLC);
        setPaceChart(paceLC);

        cardioCC = (CombinedChart) view.findViewById(R.id.cardioCC);
        setCardioChart(cardioCC);

        highLC = (LineChart) view.findViewById(R.id.highLC);
        setHighChart(highLC);
        //endregion

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is cleared first so items added by the activity or by earlier fragments do not
        // stay next to delete and share.
        menu.clear();
        inflater.inflate(R.menu.menu_delete_share, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        switch (item.getItemId()) {
            case R.id.delete:
                // Delete asks for confirmation first. Only the accept button deletes the training,
                // syncs and leaves the screen; cancel just hides the dialog.
                AppDialog.showQueryMessage(getContext(), getString(R.string.TEXT_delete_training), getString(R.string.TEXT_query_delete_training), true, getString(R.string.B_accept), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (sportDetail != null) {
                                    // The delete runs on its own default Realm instance, which is
                                    // closed right after, and not on the app-wide Realm that the
                                    // screen reads from.
                                    Realm realm = Realm.getDefaultInstance();
                                    EntityManager.getInstance().sportDetailRepository.delete(realm, sportDetail);
                                    realm.close();

                                    // Synchronizing user data with the API
                                    AppManager.getInstance().syncPostWithApi();
                                }

                                // The dialog is hidden and the screen left even when sportDetail
                                // was null and nothing was deleted.
                                AppDialog.hide();

                                getActivity().onBackPressed();
                            }
                        },
                        getString(R.string.B_cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AppDialog.hide();
                            }
                        });

                return true;
            case R.id.share:
                // Sharing adds the training date and the sport name to the values already
                // collected by the show methods, then opens SportDetailShareFragment with them as
                // its arguments.
                final SportDetailShareFragment sportDetailShareFragment = SportDetailShareFragment.newInstance();
                Bundle bundle = shareBundle;
                if (bundle != null) {
                    bundle.putSerializable("shareTrainingDate", sportDetail.getStartDate());
                    String sportName = getString(Sport.SPORTS.get(sportDetail.getSportType() - 1).getSportName());
                    bundle.putString("shareTrainingSportTraining", sportName);
                    // With a visible map the share fragment is opened only from the snapshot
                    // callback. If no bounds are known yet, this branch opens nothing.
                    if (mapLL.getVisibility() == View.VISIBLE){
                        //snapshot map
                        if (mLatLngBounds != null){

                            // pad the right third of the display so the route stays on the left side
                            final DisplayMetrics displayMetrics = new DisplayMetrics();
                            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                            final int displayWidth = displayMetrics.widthPixels;
                            // The route is framed while a third of the width is kept free on the
                            // right. For example, a 1080-pixel-wide display gets a right padding
                            // of 360 pixels.
                            map.setPadding(0, 0, displayWidth / 3, 0);

                            // The load callback is registered before the camera move below, so the
                            // snapshot is taken only after the map has rendered with the padded
                            // framing.
                            map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                                @Override
                                public void onMapLoaded() {
                                    map.snapshot(new GoogleMap.SnapshotReadyCallback() {
                                        @Override
                                        public void onSnapshotReady(Bitmap snapshot) {
                                            // The callback is cleared so that later map loads do
                                            // not take more snapshots or open the share screen
                                            // again.
                                            map.setOnMapLoadedCallback(null);
                                            if (mLatLngBounds != null) {
                                                // Padding and framing are put back so that the
                                                // on-screen map looks as before once the snapshot
                                                // has been taken.
                                                map.setPadding(0, 0, 0, 0);
                                                map.moveCamera(CameraUpdateFactory.newLatLngBounds(mLatLngBounds, 100));
                                            }

                                            // The bitmap is added to the same shareBundle that the
                                            // show methods filled, and the bundle is only then
                                            // passed as the share fragment's arguments.
                                            shareBundle.putParcelable("shareTrainingMapBitmap",snapshot);

                                            sportDetailShareFragment.setArguments(shareBundle);
                                            ((MainActivity) getActivity()).openFragment(sportDetailShareFragment);
                                        }
                                    });
                                }
                            });

                            // This camera move uses the padding set above; the map then renders
                            // again, and the load callback fires and takes the snapshot.
                            map.moveCamera(CameraUpdateFactory.newLatLngBounds(mLatLngBounds, 100));
                        }
                    } else {
                        // Without a map, the share screen opens at once with the collected values
                        // and no map image.
                        sportDetailShareFragment.setArguments(shareBundle);
                        ((MainActivity) getActivity()).openFragment(sportDetailShareFragment);
                    }
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Content is rebuilt on every return to the foreground, so a changed training or map type
        // preference shows without recreating the view.
        updateUI();
    }

    private void updateUI(){
        sportIV.setImageDrawable(ContextCompat.getDrawable(getContext(), sport.getImage()));
        sportNameTV.setText(sport.getSportName());
        // Sport type 30 shows only the day, formatted "yyyy-MM-dd", together with the message
        // card. Other types add start and end times as "  HH:mm - HH:mm" and hide the card.
        String dateText = "";
        dateText += DateUtil.formatDate(sportDetail.getStartDate(), "yyyy-MM-dd");
        if (sportDetail.getSportType() != 30) {
            dateText += "  ";
            dateText += DateUtil.formatDate(sportDetail.getStartDate(), "HH:mm");
            dateText += " - ";
            dateText += DateUtil.formatDate(sportDetail.getEndDate(), "HH:mm");
            dailyCombaMessageCV.setVisibility(View.GONE);
        } else{
            dailyCombaMessageCV.setVisibility(View.VISIBLE);
        }
        dateTV.setText(dateText);

        // Every section starts hidden, and each show method below makes visible only the parts it
        // has data for. Without this, sections from an earlier resume would stay on screen.
        hideAllViews();

        // Seconds and milliseconds are dropped so that per-second and per-minute steps land on
        // whole boundaries. For example, 10:00:37 becomes 10:00:00, and an end of 10:30:12 becomes
        // 10:30:00, then 10:31:00 after the added minute.
        sportDetailStartCalendar = Calendar.getInstance();
        sportDetailStartCalendar.setTime(sportDetail.getStartDate());
        sportDetailStartCalendar.set(Calendar.SECOND, 0);
        sportDetailStartCalendar.set(Calendar.MILLISECOND, 0);

        sportDetailEndCalendar = Calendar.getInstance();
        sportDetailEndCalendar.setTime(sportDetail.getEndDate());
        sportDetailEndCalendar.set(Calendar.SECOND, 0);
        sportDetailEndCalendar.set(Calendar.MILLISECOND, 0);
        // The extra minute lets the minute loops include the minute in which the training ended.
        // With the example above they cover 31 minutes, or 1860 seconds.
        sportDetailEndCalendar.add(Calendar.MINUTE, 1);

        // The calendars above must be set before these calls. Cardio is skipped for sport type 30,
        // so for that type its share flag keeps whatever value it last had.
        showInfo();
        showSpeed();
        showPace();
        showMap();
        if (sportDetail.getSportType() != 30)
            showCardio();
        showHigh();
    }

    /**
     * Fills the goal row and the step, calorie, distance, repetition and duration rows. Each row
     * is shown only for a non-null, non-zero value, and each writes a has-flag and its shown text
     * to shareBundle.
     */
    private void showInfo(){
        // GOAL
        if (sportDetail.getGoal() != null && sportDetail.getGoal() > 0 && sportDetail.getGoalType() != null) {
            goalLL.setVisibility(View.VISIBLE);

            // The speed and free goal types set hasGoal to false, so the share screen is told
            // there is no goal even though the goal row was made visible.
            boolean hasGoal = true;
            switch (sportDetail.getGoalType()) {
                case SportDetail.GOAL_TYPE_DISTANCE: {
                    goalTypeTV.setText("km");
                    goalTypeTV.setVisibility(View.VISIBLE);
                    // A distance goal holds metres: 5000 is shown as "5.0" km.
                    goalTV.setText(String.format(Locale.getDefault(),"%.1f", (double) sportDetail.getGoal() / 1000));

                    completedGoalLL.setVisibility(View.VISIBLE);
                    // The distance figure times 10 is compared with the goal in metres. For
                    // example, distance 250 against goal 5000 gives 250 × 10 × 100 / 5000 = 50%.
                    completedGoalTV.setText(String.format(Locale.getDefault(),"%d%%", (int) (sportDetail.getDistance() * 10 * 100 / sportDetail.getGoal())));
                }
                break;
                case SportDetail.GOAL_TYPE_CALORIE: {
                    goalTypeTV.setText("kcal");
                    goalTypeTV.setVisibility(View.VISIBLE);
                    // The calorie goal is shown as a plain integer; the %1d width of 1 never pads.
                    goalTV.setText(String.format(Locale.getDefault(),"%1d", sportDetail.getGoal()));

                    completedGoalLL.setVisibility(View.VISIBLE);
                    // Calories are stored at 100 times their shown value. For example, 25000
                    // becomes 250, and against goal 500 that is 250 × 100 / 500 = 50%.
                    completedGoalTV.setText(String.format(Locale.getDefault(),"%d%%", (int) ((sportDetail.getCalories() / 100) * 100 / sportDetail.getGoal())));
                }
                break;
                case SportDetail.GOAL_TYPE_TIME: {
                    goalTypeTV.setText("h");
                    goalTypeTV.setVisibility(View.VISIBLE);
                    // A time goal is held in seconds and shown as hours´minutes. For example, 5400
                    // shows "1´30": 1 hour, and 90 minutes mod 60 = 30.
                    goalTV.setText(String.format(Locale.getDefault(),"%d´%02d",
                            TimeUnit.SECONDS.toHours(sportDetail.getGoal()),
                            TimeUnit.SECONDS.toMinutes(sportDetail.getGoal()) % TimeUnit.HOURS.toMinutes(1)
                    ));

                    completedGoalLL.setVisibility(View.VISIBLE);
                    // Duration is held in milliseconds and is turned into seconds before comparing
                    // with the goal. For example, 2,700,000 ms is 2700 s, and 2700 × 100 / 5400 =
                    // 50%.
                    completedGoalTV.setText(String.format(Locale.getDefault(),"%d%%", (int) (TimeUnit.MILLISECONDS.toSeconds(sportDetail.getDuration()) * 100 / sportDetail.getGoal())));
                }
                break;
                case SportDetail.GOAL_TYPE_SPEED:
                case SportDetail.GOAL_TYPE_FREE:
                    hasGoal = false;
                    break;
            }

            // The share strings are read back from the views, so the share screen gets exactly the
            // formatting shown here.
            shareBundle.putBoolean("shareTrainingHasGoal", hasGoal);
            shareBundle.putString("shareTrainingFooterValueGoal", goalTV.getText().toString());
            shareBundle.putString("shareTrainingFooterUnitGoal", goalTypeTV.getText().toString());
            shareBundle.putString("shareTrainingPercentageGoal", completedGoalTV.getText().toString());
        }

        // STEP
        if (sportDetail.getSteps() != null && sportDetail.getSteps() != 0 && sportDetail.getSportType() != 28) {
            shareBundle.putBoolean("shareTrainingHasSteps", true);
            stepLL.setVisibility(View.VISIBLE);
            stepTV.setText(String.format(Locale.getDefault(), "%d", sportDetail.getSteps()));

            shareBundle.putString("shareTrainingTotalSteps", stepTV.getText().toString());
        } else{
            shareBundle.putBoolean("shareTrainingHasSteps", false);
        }

        // CALORIE
        if (sportDetail.getCalories() != null && sportDetail.getCalories() != 0) {
            shareBundle.putBoolean("shareTrainingHasCalories", true);
            calorieLL.setVisibility(View.VISIBLE);
            // Calories are shown divided by 100 with two decimals in the device locale. For
            // example, 12345 shows "123.45".
            calorieTV.setText(String.format(Locale.getDefault(), "%.2f", sportDetail.getCalories() / 100));

            shareBundle.putString("shareTrainingTotalCalories", calorieTV.getText().toString());
        } else{
            shareBundle.putBoolean("shareTrainingHasCalories", false);
        }

        // DISTANCE
        if (sportDetail.getDistance() != null && sportDetail.getDistance() != 0 && sportDetail.getSportType() != 28) {
            shareBundle.putBoolean("shareTrainingHasDistance", true);
            distanceLL.setVisibility(View.VISIBLE);
            // The stored distance is divided by 100 for display. For example, 1234 shows "12.34".
            distanceTV.setText(String.format(Locale.getDefault(), "%.2f", sportDetail.getDistance() / 100));

            shareBundle.putString("shareTrainingTotalDistance", distanceTV.getText().toString());
        } else{
            shareBundle.putBoolean("shareTrainingHasDistance", false);
        }

        // REPETITION
        if (sportDetail.getCount() != null && sportDetail.getCount() != 0) {
            shareBundle.putBoolean("shareTrainingHasRepetitions", true);
            repetitionLL.setVisibility(View.VISIBLE);
            repetitionTV.setText(String.format(Locale.getDefault(), "%d", sportDetail.getCount()));

            shareBundle.putString("shareTrainingTotalRepetitions", repetitionTV.getText().toString());
        } else{
            shareBundle.putBoolean("shareTrainingHasRepetitions", false);
        }

        // DURATION
        if (sportDetail.getDuration() != null && sportDetail.getDuration() != 0) {
            shareBundle.putBoolean("shareTrainingHasDuration", true);
            durationLL.setVisibility(View.VISIBLE);
            // Duration milliseconds are shown as whole hours´minutes, and seconds are dropped. For
            // example, 5,400,000 ms shows "1´30".
            durationTV.setText(String.format(Locale.getDefault(),"%d´%02d",
                TimeUnit.MILLISECONDS.toHours(sportDetail.getDuration()),
                TimeUnit.MILLISECONDS.toMinutes(sportDetail.getDuration()) % TimeUnit.HOURS.toMinutes(1)
            ));

            shareBundle.putString("shareTrainingTotalDuration", durationTV.getText().toString());
        } else{
            shareBundle.putBoolean("shareTrainingHasDuration", false);
        }
    }

    /**
     * Has three modes. With speed samples it draws the per-second chart with maximum and average
     * lines. With only distance and duration it shows a single average in a larger layout with no
     * chart. Otherwise it only writes false share flags.
     */
    private void showSpeed(){
        // The chart mode needs at least one sample with a speed above zero; a list holding only
        // zeros falls through to the summary or empty mode.
        if (sportDetail.getSportSpeeds() != null && sportDetail.getSportSpeeds().size() != 0 && sportDetail.getSportSpeeds().where().greaterThan("speed", 0D).count() > 0) {
            shareBundle.putBoolean("shareTrainingHasSpeed", true);
            shareBundle.putBoolean("shareTrainingHasPacePartials", true);
            speedLL.setVisibility(View.VISIBLE);
            speedLC.setVisibility(View.VISIBLE);
            max_speedLL.setVisibility(View.VISIBLE);

            // The chart mode uses the small icon and text sizes. The negative bottom margin of 5
            // dp, for example -10 px at density 2, pulls the next view up against the icon.
            int speedMedIVSize = (int) getResources().getDimension(R.dimen.image_weight_sm);
            float i = -5 * getContext().getResources().getDisplayMetrics().density;
            int p = (int) i;
            LinearLayout.LayoutParams speedMedIVParams = new LinearLayout.LayoutParams(speedMedIVSize, speedMedIVSize);
            speedMedIVParams.setMargins(0, 0, 0, p);
            speedMedIV.setLayoutParams(speedMedIVParams);

            speedMedHeaderTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_xxxs));
            speedMedFooterTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_xxxs));
            speedMedTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_s));

            Calendar startDate = (Calendar) sportDetailStartCalendar.clone(), endDate;
            startDate.set(Calendar.MILLISECOND, 0);
            endDate = (Calendar) sportDetailEndCalendar.clone();
            endDate.set(Calendar.MILLISECOND, 0);

            // Number of whole seconds in the window, each checked on its own. For example, the
            // 31-minute window above gives 1860.
            int secondsBetweenDates = (int) ((endDate.getTime().getTime() - startDate.getTime().getTime()) / DateUtil.SECOND_TIME);
            Double maxSpeed = 0D;
            Double mediumSpeed = 0D;
            int totalRecords = 0;
            Calendar date;
            ArrayList<Entry> values = new ArrayList<>();
            ArrayList<Calendar> dates = new ArrayList<>();
            boolean startSport = false;
            int currentPosition = 0;

            // One Realm query runs per second of the window, and it matches only samples stamped
            // exactly on that second, so a sample between whole seconds is never charted.
            for (int seconds = 0; seconds < secondsBetweenDates; seconds++) {
                date = (Calendar) startDate.clone();
                RealmResults<SportSpeed> sportSpeeds = sportDetail.getSportSpeeds().where().equalTo("date", date.getTime()).findAll();
                // Positions count seconds from the first sample: leading empty seconds are
                // skipped, while later empty seconds still advance the position and add a date.
                // The line therefore bridges gaps, and the x labels stay in step with time.
                if (sportSpeeds.size() != 0){
                    // Several samples on the same second become one point, their average.
                    Double speed = sportSpeeds.where().average("speed");
                    mediumSpeed += speed;
                    totalRecords++;
                    Entry speedEntry = new Entry(currentPosition,speed.floatValue());
                    values.add(speedEntry);
                    currentPosition++;
                    dates.add((Calendar) date.clone());
                    if (speed > maxSpeed) {
                        maxSpeed = speed;
                    }
                    startSport = true;
                } else {
                    if (startSport) {
                        currentPosition++;
                        dates.add((Calendar) date.clone());
                    }
                }
                startDate.add(Calendar.SECOND, 1);
            }

            // The shown average prefers total distance over duration in hours. For example, 1000
            // over 1,800,000 ms is 10 / 0.5 = 20. Only without both totals is it the mean of the
            // charted per-second values.
            if (sportDetail.getDistance() != null && sportDetail.getDistance() != 0 && sportDetail.getDuration() != null && sportDetail.getDuration() != 0) {
                mediumSpeed = (sportDetail.getDistance() / 100D) / (sportDetail.getDuration() / ((double) TimeUnit.HOURS.toMillis(1)));
            } else {
                mediumSpeed = mediumSpeed / totalRecords;
            }

            // The x value of each entry is its index in dates, so the label is the clock time of
            // that slot.
            IAxisValueFormatter formatter = new IAxisValueFormatter() {

                @Override
                public String getFormattedValue(float value, AxisBase axis) {

                    // Axis positions past the last slot get no label, where dates.get would
                    // otherwise fail.
                    if (value >= dates.size())
                        return "";

                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
                    String hour = sdf.format(dates.get((int) value).getTime());

                    return hour;
                }
            };

            speedLC.getXAxis().setValueFormatter(formatter);

            // Limit lines are added on every resume, so the old ones are removed first to keep
            // them from piling up.
            speedLC.getAxisLeft().removeAllLimitLines();

            // A pink dashed line marks the highest speed, and an orange one marks the average
            // computed above.
            LimitLine upper_limit = new LimitLine((float) (double) maxSpeed);
            upper_limit.setLineWidth(1f);
            upper_limit.setLineColor(ContextCompat.getColor(getContext(), R.color.pink));
            upper_limit.enableDashedLine(6f, 6f, 1f);
            speedLC.getAxisLeft().addLimitLine(upper_limit);

            LimitLine medium_limit = new LimitLine((float) (double) mediumSpeed);
            medium_limit.setLineWidth(1f);
            medium_limit.setLineColor(ContextCompat.getColor(getContext(), R.color.orange));
            medium_limit.enableDashedLine(6f, 6f, 1f);

            speedLC.getAxisLeft().addLimitLine(medium_limit);


            // The format keeps a leading space before the number, as the other rows here do.
            speedMaxTV.setText(String.format(Locale.getDefault()," %.2f", maxSpeed));
            shareBundle.putString("shareTrainingMaxSpeed", speedMaxTV.getText().toString());

            speedMedTV.setText(String.format(Locale.getDefault()," %.2f", mediumSpeed));
            shareBundle.putString("shareTrainingAverageSpeed", speedMedTV.getText().toString());

            LineDataSet set1 = new LineDataSet(values, "Speed");
            set1.setDrawCircles(false);
            set1.setColor(ContextCompat.getColor(getContext(), R.color.speedGraphic));
            set1.setDrawFilled(true);
            set1.setFillColor(ContextCompat.getColor(getContext(), R.color.speedGraphic));
            set1.setDrawValues(false);

            // With no entries, clear drops any data from an earlier resume, and no empty data set
            // is attached.
            if (set1.getValues().isEmpty()) {
                speedLC.clear();
            }else {
                LineData data = new LineData(set1);
                speedLC.setData(data);
                speedLC.invalidate();
            }
        } else if(sportDetail.getDistance() != null && sportDetail.getDistance() != 0 && sportDetail.getDuration() != null && sportDetail.getDuration() != 0){
            shareBundle.putBoolean("shareTrainingHasSpeed", true);
            shareBundle.putBoolean("shareTrainingHasPacePartials", false);
            speedLL.setVisibility(View.VISIBLE);
            max_speedLL.setVisibility(View.GONE);

            // The summary mode uses the extra-large icon and larger text. Its -15 dp bottom margin
            // gives -30 px at density 2.
            int speedMedIVSize = (int) getResources().getDimension(R.dimen.image_weight_xl);
            float i = -15 * getContext().getResources().getDisplayMetrics().density;
            int p = (int) i;
            LinearLayout.LayoutParams speedMedIVParams = new LinearLayout.LayoutParams(speedMedIVSize, speedMedIVSize);
            speedMedIVParams.setMargins(0, 0, 0, p);
            speedMedIV.setLayoutParams(speedMedIVParams);

            speedMedHeaderTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_xs));
            speedMedFooterTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_xs));
            speedMedTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_m));

            Double mediumSpeed = (sportDetail.getDistance() / 100D) / (sportDetail.getDuration() / ((double) TimeUnit.HOURS.toMillis(1)));
            speedMaxTV.setText(String.format(Locale.getDefault()," %.2f", mediumSpeed));
            shareBundle.putString("shareTrainingMaxSpeed", speedMaxTV.getText().toString());

            speedMedTV.setText(String.format(Locale.getDefault()," %.2f", mediumSpeed));
            shareBundle.putString("shareTrainingAverageSpeed", speedMedTV.getText().toString());

        } else {
            shareBundle.putBoolean("shareTrainingHasSpeed", false);
            shareBundle.putBoolean("shareTrainingHasPacePartials", false);
        }
    }

    /**
     * Mirrors showSpeed but charts pace, 60 divided by speed, on an inverted axis, so that faster
     * seconds plot higher. The maximum line marks the lowest (best) pace, and pace texts are shown
     * as minutes:seconds.
     */
    private void showPace(){
        if (sportDetail.getSportSpeeds() != null && sportDetail.getSportSpeeds().size() != 0 && sportDetail.getSportSpeeds().where().greaterThan("speed", 0D).count() > 0) {
            shareBundle.putBoolean("shareTrainingHasPace", true);
            shareBundle.putBoolean("shareTrainingHasSpeedPartials", true);
            paceLL.setVisibility(View.VISIBLE);
            paceLC.setVisibility(View.VISIBLE);
            max_paceLL.setVisibility(View.VISIBLE);

            int paceMedIVSize = (int) getResources().getDimension(R.dimen.image_weight_sm);
            float i = -5 * getContext().getResources().getDisplayMetrics().density;
            int p = (int) i;
            LinearLayout.LayoutParams paceMedIVParams = new LinearLayout.LayoutParams(paceMedIVSize, paceMedIVSize);
            paceMedIVParams.setMargins(0, 0, 0, p);
            paceMedIV.setLayoutParams(paceMedIVParams);

            paceMedHeaderTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_xxxs));
            paceMedFooterTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_xxxs));
            paceMedTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_s));

            Calendar startDate = (Calendar) sportDetailStartCalendar.clone(), endDate = (Calendar) sportDetailEndCalendar.clone();
            int secondsBetweenDates = (int) ((endDate.getTime().getTime() - startDate.getTime().getTime()) / DateUtil.SECOND_TIME);
            Double maxPace = Double.MAX_VALUE;
            Double mediumPace;
            Double mediumSpeed = 0D;
            int totalRecords = 0;
            Calendar date;
            ArrayList<Entry> values = new ArrayList<>();
            ArrayList<Calendar> dates = new ArrayList<>();
            boolean startSport = false;
            int currentPosition = 0;

            // Slowest non-zero speed. It sets the axis end and the value used for stops; the guard
            // above ensures a positive sample exists in the list.
            Double minSpeed = sportDetail.getSportSpeeds().where().notEqualTo("speed",0D).min("speed").doubleValue();

            for (int seconds = 0; seconds < secondsBetweenDates; seconds++) {
                date = (Calendar) startDate.clone();
                RealmResults<SportSpeed> sportSpeeds = sportDetail.getSportSpeeds().where().equalTo("date", date.getTime()).findAll();
                if (sportSpeeds.size() != 0){
                    Double speed = sportSpeeds.where().average("speed");
                    // a stop is drawn at half the slowest speed and never counts as the best pace
                    boolean dummySpeed = false;
                    if (speed == 0){
                        speed = minSpeed/2;
                        dummySpeed = true;
                    }
                    // Pace is minutes per distance unit when speed is per hour. For example, 12
                    // gives 60 / 12 = 5.0, shown "5:00".
                    Double pace = 60D / speed;
                    mediumSpeed += speed;
                    totalRecords++;
                    Entry paceEntry = new Entry(currentPosition,pace.floatValue());
                    values.add(paceEntry);
                    currentPosition++;
                    dates.add((Calendar) date.clone());
                    // The best pace is the smallest one. Seconds whose zero speed was replaced
                    // above are left out, so a stop can never become the best pace.
                    if (pace < maxPace && !dummySpeed) {
                        maxPace = pace;
                    }
                    startSport = true;
                } else {
                    if (startSport) {
                        currentPosition++;
                        dates.add((Calendar) date.clone());
                    }
                }
                startDate.add(Calendar.SECOND, 1);
            }

            // The average pace is 60 over the average speed. For example, 20 gives 3.0, shown
            // "3:00". In the fallback branch the averaged speeds include the halved values used
            // for stops.
            if (sportDetail.getDistance() != null && sportDetail.getDistance() != 0 && sportDetail.getDuration() != null && sportDetail.getDuration() != 0) {
                mediumSpeed = (sportDetail.getDistance() / 100D) / (sportDetail.getDuration() / ((double) TimeUnit.HOURS.toMillis(1)));
                mediumPace = 60D / mediumSpeed;
            } else {
                mediumSpeed = mediumSpeed / totalRecords;
                mediumPace = 60D / mediumSpeed;
            }

            IAxisValueFormatter formatter = new IAxisValueFormatter() {

                @Override
                public String getFormattedValue(float value, AxisBase axis) {

                    if (value >= dates.size())
                        return "";

                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
                    String hour = sdf.format(dates.get((int) value).getTime());

                    return hour;
                }
            };

            paceLC.getXAxis().setValueFormatter(formatter);

            paceLC.getAxisLeft().removeAllLimitLines();

            // The inverted axis ends at the slowest real pace. For example, a minimum speed of 4
            // gives 15, and stop points at 60 / 2 = 30 lie beyond that end.
            paceLC.getAxisLeft().setAxisMaximum((float) (60D/minSpeed));
            LimitLine upper_limit = new LimitLine((float) (double) maxPace);
            upper_limit.setLineWidth(1f);
            upper_limit.setLineColor(ContextCompat.getColor(getContext(), R.color.pink));
            upper_limit.enableDashedLine(6f, 6f, 1f);
            paceLC.getAxisLeft().addLimitLine(upper_limit);

            LimitLine medium_limit = new LimitLine((float) (double) mediumPace);
            medium_limit.setLineWidth(1f);
            medium_limit.setLineColor(ContextCompat.getColor(getContext(), R.color.orange));
            medium_limit.enableDashedLine(6f, 6f, 1f);

            paceLC.getAxisLeft().addLimitLine(medium_limit);


            // Best and average pace are both shown through decimalMinutesToSexagesimal, and the
            // share values take the same text.
            paceMaxTV.setText(decimalMinutesToSexagesimal(maxPace));
            shareBundle.putString("shareTrainingMaxPace", paceMaxTV.getText().toString());

            paceMedTV.setText(decimalMinutesToSexagesimal(mediumPace));
            shareBundle.putString("shareTrainingAveragePace", paceMedTV.getText().toString());

            LineDataSet set1 = new LineDataSet(values, "Speed");
            set1.setDrawCircles(false);
            set1.setColor(ContextCompat.getColor(getContext(), R.color.speedGraphic));
            set1.setDrawFilled(true);
            set1.setFillColor(ContextCompat.getColor(getContext(), R.color.speedGraphic));
            set1.setDrawValues(false);
            set1.setFillFormatter(new InvertedFillFormatter());

            if (set1.getValues().isEmpty()) {
                paceLC.clear();
            } else {
                LineData data = new LineData(set1);
                paceLC.setData(data);
                paceLC.invalidate();
            }
        } else if(sportDetail.getDistance() != null && sportDetail.getDistance() != 0 && sportDetail.getDuration() != null && sportDetail.getDuration() != 0){
            shareBundle.putBoolean("shareTrainingHasPace", true);
            shareBundle.putBoolean("shareTrainingHasSpeedPartials", false);
            paceLL.setVisibility(View.VISIBLE);
            max_paceLL.setVisibility(View.GONE);

            int paceMedIVSize = (int) getResources().getDimension(R.dimen.image_weight_xl);
            float i = -15 * getContext().getResources().getDisplayMetrics().density;
            int p = (int) i;
            LinearLayout.LayoutParams paceMedIVParams = new LinearLayout.LayoutParams(paceMedIVSize, paceMedIVSize);
            paceMedIVParams.setMargins(0, 0, 0, p);
            paceMedIV.setLayoutParams(paceMedIVParams);

            paceMedHeaderTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_xs));
            paceMedFooterTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_xs));
            paceMedTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_m));

            Double mediumSpeed = (sportDetail.getDistance() / 100D) / (sportDetail.getDuration() / ((double) TimeUnit.HOURS.toMillis(1)));
            paceMaxTV.setText(decimalMinutesToSexagesimal((60D / mediumSpeed)));
            shareBundle.putString("shareTrainingMaxPace", paceMaxTV.getText().toString());

            paceMedTV.setText(decimalMinutesToSexagesimal((60D / mediumSpeed)));
            shareBundle.putString("shareTrainingAveragePace", paceMedTV.getText().toString());

        } else {
            shareBundle.putBoolean("shareTrainingHasPace", false);
            shareBundle.putBoolean("shareTrainingHasSpeedPartials", false);
        }
    }

    /**
     * Rounds to whole seconds, then splits them into minutes and two-digit seconds. For example,
     * 5.75 becomes 345 s and "5:45", 5.1 becomes 306 s and "5:06", and 4.99 becomes 299 s and
     * "4:59".
     */
    private String decimalMinutesToSexagesimal(Double decimalMinutes) {
        long totalSeconds = Math.round(decimalMinutes * 60);
        String minutes = String.format(Locale.getDefault(), "%d", totalSeconds % 60);
        if (minutes.length() == 1) minutes = "0" + minutes;
        return (totalSeconds / 60) + ":" + minutes;
    }

    /**
     * Shown only when the training has tracking points. Both a tap on the section and a tap on the
     * map open the full MapFragment for this training.
     */
    private void showMap(){
        //Trackings
        if (sportDetail.getSportTrackings() != null && sportDetail.getSportTrackings().size() > 0) {
            mapLL.setVisibility(View.VISIBLE);
            mapLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openFragment(MapFragment.newInstance(sportDetail));
                }
            });

            // The speed legend appears only when speed samples exist, since only then does
            // drawRoute colour the route by speed.
            if (sportDetail.getSportSpeeds() != null && sportDetail.getSportSpeeds().size() != 0) {
                mapLegendLL.setVisibility(View.VISIBLE);
            } else{
                mapLegendLL.setVisibility(View.GONE);
            }

            // The map is created once: the first resume adds a SupportMapFragment into
            // mapContentFL and draws the route when it is ready. Later resumes only reapply the
            // map type and keep the route already drawn.
            if (map == null) {
                final SupportMapFragment mapFragment = new SupportMapFragment();
                getChildFragmentManager().beginTransaction().replace(R.id.mapContentFL, mapFragment).commit();
                mapFragment.getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        map = googleMap;
                        map.getUiSettings().setCompassEnabled(false);
                        map.getUiSettings().setMyLocationButtonEnabled(false);
                        map.getUiSettings().setMapToolbarEnabled(false);
                        // Gestures are disabled so the small map cannot be panned or zoomed, and
                        // taps go to the click listener below.
                        map.getUiSettings().setAllGesturesEnabled(false);
                        map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                            @Override
                            public void onMapClick(LatLng latLng) {
                                openFragment(MapFragment.newInstance(sportDetail));
                            }
                        });
                        // map_type is read on each pass, here and in the else branch, so a type
                        // chosen elsewhere applies on the next resume.
                        int mapType = (int) SharedPreferencesUtil.get(App.getInstance(), "map_type", GoogleMap.MAP_TYPE_NORMAL); // returns map type value or default type
                        map.setMapType(mapType);
                        // drawRoute runs only from here, after map is set, because it draws on the
                        // map and moves its camera.
                        drawRoute();
                    }
                });
            } else{
                int mapType = (int) SharedPreferencesUtil.get(App.getInstance(), "map_type", GoogleMap.MAP_TYPE_NORMAL); // returns map type value or default type
                map.setMapType(mapType);
            }
        }

    }

    /**
     * Draws heart rate per minute of the window: a bar for each minute's peak and a filled line
     * for the running mean, with the highest peak marked. Data comes from the app's shared Realm
     * by time range, not from the training object.
     */
    private void showCardio(){
        RealmResults<CardioDetail> cardioDetails = EntityManager.getInstance().cardioDetailRepository.getCardioDetails(AppManager.getInstance().realm, sportDetailStartCalendar.getTime(), sportDetailEndCalendar.getTime());

        if (cardioDetails != null && cardioDetails.size() != 0) {
            shareBundle.putBoolean("shareTrainingHasCardio", true);
            cardioLL.setVisibility(View.VISIBLE);
            Calendar startDate = (Calendar) sportDetailStartCalendar.clone();
            Calendar endDate = (Calendar) sportDetailEndCalendar.clone();
            // Whole minutes in the window. For example, 10:00 to 10:31 gives 31 loop steps.
            int minutesBetweenDates = (int) ((endDate.getTime().getTime() - startDate.getTime().getTime()) / DateUtil.MINUTE_TIME);
            float maxValue = 0;
            float minValue = Float.MAX_VALUE;
            int mediumValue = 0;
            int mediumCont = 0;
            ArrayList<Entry> values1 = new ArrayList<Entry>();
            ArrayList<BarEntry> values2 = new ArrayList<BarEntry>();
            ArrayList<Calendar> dates = new ArrayList<Calendar>();
            boolean startSport = false;
            int currentPosition = 0;

            // Minutes before the first reading are skipped. Later empty minutes still take a slot,
            // with a zero bar and the current running mean, so labels stay aligned with time.
            for (int minutes = 0; minutes < minutesBetweenDates; minutes++) {
                Calendar initCalendar = (Calendar) startDate.clone();
                Calendar finalCalendar = (Calendar) startDate.clone();
                finalCalendar.add(Calendar.MINUTE, 1);
                // Each minute reads readings stamped from second 0 to second 59 inclusive, so
                // neighbouring minutes never share a whole-second reading.
                finalCalendar.add(Calendar.SECOND, -1);
                RealmResults<CardioDetail> localCardioDetails = cardioDetails.where().between("date", initCalendar.getTime(), finalCalendar.getTime()).findAll();
                if (localCardioDetails.size() != 0){
                    int maxPpm = 0;
                    int minPpm = Integer.MAX_VALUE;
                    int avgPpm = (int) localCardioDetails.where().average("ppm");
                    // Both maxPpm and minPpm come from the minute's maximum, so minValue ends as
                    // the lowest minute peak, not the lowest single reading.
                    Number maxRealPpm = localCardioDetails.where().max("ppm");
                    if (maxRealPpm != null) {
                        maxPpm = maxRealPpm.intValue();
                        minPpm = maxRealPpm.intValue();
                    }
                    // The line carries the running mean of per-minute averages, in integer
                    // division. For example, minutes averaging 100 and 120 give line points 100
                    // and 110.
                    mediumValue += avgPpm;
                    mediumCont++;

                    values2.add(new BarEntry(currentPosition, maxPpm));
                    // An extra point half a slot before the first bar makes the filled line start
                    // at the bar's left edge; the point added after the loop does the same at the
                    // right end.
                    if (currentPosition == 0)
                        values1.add(new Entry(currentPosition - 0.5f, mediumValue / mediumCont));
                    values1.add(new Entry(currentPosition, mediumValue / mediumCont));
                    currentPosition++;
                    dates.add((Calendar) initCalendar.clone());
                    startSport = true;
                    if (maxPpm > maxValue) {
                        maxValue = maxPpm;
                    }
                    if (minPpm < minValue) {
                        minValue = minPpm;
                    }
                } else {
                    if (startSport) {
                        values2.add(new BarEntry(currentPosition, 0));
                        values1.add(new Entry(currentPosition, mediumValue / mediumCont));
                        currentPosition++;
                        dates.add((Calendar) initCalendar.clone());
                    }
                }
                startDate.add(Calendar.MINUTE, 1);
            }
            values1.add(new Entry(currentPosition-0.5f, mediumValue / mediumCont));
            cardioMaxTV.setText(String.format(Locale.getDefault(), "%d", (int) maxValue));
            shareBundle.putString("shareTrainingMaxCardio", cardioMaxTV.getText().toString());

            // The shown average is the same integer running mean at the end of the window, not the
            // mean of all single readings.
            cardioMedTV.setText(String.format(Locale.getDefault(), "%d", (mediumValue / mediumCont)));
            shareBundle.putString("shareTrainingAverageCardio", cardioMedTV.getText().toString());

            cardioCC.setMaxVisibleValueCount(dates.size());
            float min = 0f;
            // The axis starts 5 below the lowest minute peak, or at 0 when that peak is 5 or less.
            // For example, a lowest peak of 92 gives a minimum of 87.
            if (minValue > 5) {
                min = minValue - 5;
            }
            cardioCC.getAxisLeft().setAxisMinimum(min);
            CombinedData data = new CombinedData();
            BarDataSet barDataSet = new BarDataSet(values2, "Cardio bar");
            barDataSet.setColor(ContextCompat.getColor(getContext(), R.color.cardioPpmGraphic));
            barDataSet.setDrawValues(false);

            // Only non-empty sets are added, so an empty CombinedData falls to clear below rather
            // than being drawn.
            if (!barDataSet.getValues().isEmpty()) {
                data.setData(new BarData(barDataSet));
            }

            LineDataSet lineDataSet = new LineDataSet(values1, "Cardio line");
            lineDataSet.setDrawCircles(false);
            lineDataSet.setColor(ContextCompat.getColor(getContext(), R.color.cardioMedGraphic));
            lineDataSet.setDrawFilled(true);
            lineDataSet.setFillColor(ContextCompat.getColor(getContext(), R.color.cardioMedGraphic));
            lineDataSet.setDrawValues(false);

            if (!lineDataSet.getValues().isEmpty()) {
                data.setData(new LineData(lineDataSet));
            }

            IAxisValueFormatter formatter = new IAxisValueFormatter() {

                @Override
                public String getFormattedValue(float value, AxisBase axis) {

                    if (value >= dates.size()) return "";

                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
                    String hour = sdf.format(dates.get((int) value).getTime());

                    return hour;
                }
            };
            XAxis xAxis = cardioCC.getXAxis();
            xAxis.setValueFormatter(formatter);

            cardioCC.getAxisLeft().removeAllLimitLines();

            // A pink dashed line marks the highest minute peak; it is added after the old lines
            // are removed, so only one remains per resume.
            LimitLine upper_limit = new LimitLine(maxValue);
            upper_limit.setLineWidth(1f);
            upper_limit.setLineColor(ContextCompat.getColor(getContext(), R.color.pink));
            upper_limit.enableDashedLine(6f, 6f, 1f);
            cardioCC.getAxisLeft().addLimitLine(upper_limit);

            if (data.getAllData().size() == 0) {
                cardioCC.clear();
            } else {
                cardioCC.setData(data);
                cardioCC.invalidate();
            }
        } else {
            shareBundle.putBoolean("shareTrainingHasCardio", false);
        }
    }

    /**
     * Draws per-minute maximum altitude on the left axis and accumulated climb on the right. Sport
     * types 28 and 20 never show this section, and no share flag is written for them.
     */
    private void showHigh(){
        if (sportDetail.getSportAltitudes() != null && sportDetail.getSportAltitudes().size() != 0 && sportDetail.getSportType() != 28 && sportDetail.getSportType() != 20) {
            shareBundle.putBoolean("shareTrainingHasUneveness", true);
            highLL.setVisibility(View.VISIBLE);

            Calendar startDate = (Calendar) sportDetailStartCalendar.clone();
            Calendar endDate = (Calendar) sportDetailEndCalendar.clone();

            // Minute steps work as in showCardio, except that each query spans from the minute
            // start to the next minute start, inclusive at both ends.
            int minutesBetweenDates = (int) ((endDate.getTime().getTime() - startDate.getTime().getTime()) / DateUtil.MINUTE_TIME);
            Double maxValue = 0D;
            Double minValue = Double.MAX_VALUE;
            ArrayList<Entry> values1 = new ArrayList<Entry>();
            ArrayList<Entry> values2 = new ArrayList<Entry>();
            ArrayList<Calendar> dates = new ArrayList<Calendar>();
            Double lastAltitude = null;
            Double uneveness = 0D;
            boolean startSport = false;
            int currentPosition = 0;

            for (int minutes = 0; minutes < minutesBetweenDates; minutes++) {
                Calendar initCalendar = (Calendar) startDate.clone();
                Calendar finalCalendar = (Calendar) startDate.clone();
                finalCalendar.add(Calendar.MINUTE, 1);
                RealmResults<SportAltitude> sportAltitudes = sportDetail.getSportAltitudes().where().between("date", initCalendar.getTime(), finalCalendar.getTime()).findAll();
                if (sportAltitudes.size() != 0){
                    // A minute's altitude is its highest sample; it is 0 if Realm returns no
                    // maximum.
                    Number number = sportAltitudes.where().max("altitude");
                    Double maxAltitude = 0D;
                    if (number != null)
                        maxAltitude = number.doubleValue();

                    // only climbs add to the accumulated unevenness
                    if (lastAltitude != null){
                        // Descents are ignored. For example, minute maxima 100, 105, 102, 110 add
                        // 5 and then 8, which gives 13.
                        if (maxAltitude > lastAltitude){
                            uneveness = uneveness + (maxAltitude - lastAltitude);
                        }
                    }

                    // Each sampled minute adds an altitude point and a point for the climb so far,
                    // so the climb line never falls.
                    Entry unEntry = new Entry(currentPosition,uneveness.floatValue());
                    values2.add(unEntry);
                    Entry altitudeEntry = new Entry(currentPosition,maxAltitude.floatValue());
                    values1.add(altitudeEntry);
                    currentPosition++;
                    dates.add((Calendar) startDate.clone());
                    startSport = true;
                    if (maxAltitude > maxValue)
                        maxValue = maxAltitude;
                    if (maxAltitude < minValue)
                        minValue = maxAltitude;
                    lastAltitude = maxAltitude;
                }else {
                    // Empty minutes after the first sample advance the slot and its label without
                    // a point, and the lines bridge them.
                    if (startSport){
                        currentPosition++;
                        dates.add((Calendar) initCalendar.clone());
                    }
                }
                startDate.add(Calendar.MINUTE, 1);
            }

            IAxisValueFormatter formatter = new IAxisValueFormatter() {

                @Override
                public String getFormattedValue(float value, AxisBase axis) {

                    if (value >= dates.size())
                        return "";

                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
                    String hour = sdf.format(dates.get((int) value).getTime());

                    return hour;
                }
            };

            highLC.getXAxis().setValueFormatter(formatter);

            highLC.getAxisLeft().removeAllLimitLines();

            // A pink dashed line marks the highest altitude and a green one the lowest, both taken
            // from the per-minute maxima.
            LimitLine upper_limit = new LimitLine((float) (double) maxValue);
            upper_limit.setLineWidth(1f);
            upper_limit.setLineColor(ContextCompat.getColor(getContext(), R.color.pink));
            upper_limit.enableDashedLine(6f, 6f, 1f);
            highLC.getAxisLeft().addLimitLine(upper_limit);

            LimitLine min_limit = new LimitLine((float) (double) minValue);
            min_limit.setLineWidth(1f);
            min_limit.setLineColor(ContextCompat.getColor(getContext(), R.color.green));
            min_limit.enableDashedLine(6f, 6f, 1f);
            highLC.getAxisLeft().addLimitLine(min_limit);

            // Altitudes and climb are shown truncated to whole numbers. For example, 123.9 shows "
            // 123".
            highMaxTV.setText(String.format(Locale.getDefault()," %d", maxValue.intValue()));
            shareBundle.putString("shareTrainingMaxUneveness", highMaxTV.getText().toString());

            highMinTV.setText(String.format(Locale.getDefault()," %d", minValue.intValue()));
            shareBundle.putString("shareTrainingMinUneveness", highMinTV.getText().toString());

            highUnevennessTV.setText(String.format(Locale.getDefault()," %d", uneveness.intValue()));
            shareBundle.putString("shareTrainingAcumUneveness", highUnevennessTV.getText().toString());

            LineDataSet set1 = new LineDataSet(values1, "High");
            // Altitude is bound to the left axis and climb to the right axis, which setHighChart
            // labels with a minimum of 0.
            set1.setAxisDependency(highLC.getAxisLeft().getAxisDependency());
            set1.setDrawCircles(false);
            set1.setColor(ContextCompat.getColor(getContext(), R.color.highGraphic));
            set1.setDrawFilled(true);
            set1.setFillColor(ContextCompat.getColor(getContext(), R.color.highGraphic));
            set1.setDrawValues(false);

            LineDataSet set2 = new LineDataSet(values2, "Unevenness");
            set2.setAxisDependency(highLC.getAxisRight().getAxisDependency());
            set2.setDrawCircles(false);
            set2.setColor(ContextCompat.getColor(getContext(), R.color.highUnevennessGraphic));
            set2.setDrawFilled(true);
            set2.setFillColor(ContextCompat.getColor(getContext(), R.color.highUnevennessGraphic));
            set2.setDrawValues(false);

            // The data starts empty and is replaced when altitude points exist; then the climb set
            // is added if it has points. The log lines report the set count at each step.
            LineData data = new LineData();
            Log.i(TAG, "Linedata dataseets: " + data.getDataSets().size());

            if (!set1.getValues().isEmpty()) {
                data = new LineData(set1);
                Log.i(TAG, "Linedata dataseets: " + data.getDataSets().size());
            }

            if (!set2.getValues().isEmpty()) {
                data.addDataSet(set2);
                Log.i(TAG, "Linedata dataseets: " + data.getDataSets().size());
            }


            // With no points at all, clear removes chart data from an earlier resume.
            if (data.getDataSets().size() == 0) {
                highLC.clear();
            } else {
                highLC.setData(data);
                highLC.invalidate();
            }
        }
    }

    /**
     * Resets each section that a show method may reveal. The goal-percentage row is included
     * because showInfo reveals it only in some goal types.
     */
    private void hideAllViews(){
        goalLL.setVisibility(View.GONE);
        completedGoalLL.setVisibility(View.GONE);
        stepLL.setVisibility(View.GONE);
        calorieLL.setVisibility(View.GONE);
        distanceLL.setVisibility(View.GONE);
        repetitionLL.setVisibility(View.GONE);
        durationLL.setVisibility(View.GONE);
        speedLL.setVisibility(View.GONE);
        speedLC.setVisibility(View.GONE);
        paceLL.setVisibility(View.GONE);
        paceLC.setVisibility(View.GONE);
        cardioLL.setVisibility(View.GONE);
        highLL.setVisibility(View.GONE);
        mapLL.setVisibility(View.GONE);
    }

    /**
     * Speed chart styling: no description or legend, and drag, zoom and scale turned off so the
     * chart stays fixed. Rotated small time labels sit at the bottom, the left axis starts at 0
     * with limit lines drawn over the data, and the right axis is hidden.
     */
    private void setSpeedChart(LineChart mChart){
        // no description text
        mChart.getDescription().setEnabled(false);

        // no legend in chart area
        mChart.getLegend().setEnabled(false);

        // enable touch gestures
        mChart.setTouchEnabled(true);

        mChart.setDragEnabled(false);
        mChart.setDoubleTapToZoomEnabled(false);
        mChart.setPinchZoom(false);
        mChart.setScaleEnabled(false);

        // configure chart x axis
        XAxis xl = mChart.getXAxis();
        xl.setPosition(XAxis.XAxisPosition.BOTTOM);
        xl.setDrawGridLines(false);
        xl.setDrawAxisLine(true);
        xl.setLabelRotationAngle(-45F);
        xl.setTextColor(ContextCompat.getColor(getContext(), R.color.greyLight2));
        xl.setTextSize(8f);

        // configure chart y axis
        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setDrawGridLines(false);
        leftAxis.setDrawAxisLine(true);
        leftAxis.setDrawLabels(true);
        leftAxis.setDrawLimitLinesBehindData(false);
        leftAxis.setAxisMinValue(0);
        leftAxis.setTextColor(ContextCompat.getColor(getContext(), R.color.greyLight2));

        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setDrawGridLines(false);
        rightAxis.setDrawAxisLine(false);
        rightAxis.setDrawLabels(false);
        rightAxis.setAxisMinValue(0);
    }

    /**
     * Pace chart styling matches the speed chart except that both axes are inverted, so smaller
     * (faster) paces plot higher. No minimum is set here; showPace sets the maximum from the data.
     */
    private void setPaceChart(LineChart mChart){
        // no description text
        mChart.getDescription().setEnabled(false);

        // no legend in chart area
        mChart.getLegend().setEnabled(false);

        // enable touch gestures
        mChart.setTouchEnabled(true);

        mChart.setDragEnabled(false);
        mChart.setDoubleTapToZoomEnabled(false);
        mChart.setPinchZoom(false);
        mChart.setScaleEnabled(false);

        // configure chart x axis
        XAxis xl = mChart.getXAxis();
        xl.setPosition(XAxis.XAxisPosition.BOTTOM);
        xl.setDrawGridLines(false);
        xl.setDrawAxisLine(true);
        xl.setLabelRotationAngle(-45F);
        xl.setTextColor(ContextCompat.getColor(getContext(), R.color.greyLight2));
        xl.setTextSize(8f);

        // configure chart y axis
        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setDrawGridLines(false);
        leftAxis.setDrawAxisLine(true);
        leftAxis.setDrawLabels(true);
        leftAxis.setDrawLimitLinesBehindData(false);
        leftAxis.setTextColor(ContextCompat.getColor(getContext(), R.color.greyLight2));
        leftAxis.setInverted(true);

        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setDrawGridLines(false);
        rightAxis.setDrawAxisLine(false);
        rightAxis.setDrawLabels(false);
        rightAxis.setInverted(true);
    }

    /**
     * Heart-rate chart styling: touch is fully off, and the left axis labels the readings from 0,
     * although showCardio later resets the minimum.
     */
    private void setCardioChart(CombinedChart mChart){
        // no description text
        mChart.getDescription().setEnabled(false);

        // no legend in chart area
        mChart.getLegend().setEnabled(false);

        // disable touch gestures
        mChart.setTouchEnabled(false);

        mChart.setDragEnabled(false);
        mChart.setDoubleTapToZoomEnabled(false);
        mChart.setPinchZoom(false);
        mChart.setScaleEnabled(false);
        // Bars are drawn first and the mean line after, so the line stays visible on top of the
        // bars.
        mChart.setDrawOrder(new CombinedChart.DrawOrder[]{CombinedChart.DrawOrder.BAR, CombinedChart.DrawOrder.LINE});

        // configure chart x axis
        XAxis xl = mChart.getXAxis();
        xl.setPosition(XAxis.XAxisPosition.BOTTOM);
        xl.setDrawGridLines(false);
        xl.setDrawAxisLine(true);
        xl.setLabelRotationAngle(-45F);
        xl.setTextColor(ContextCompat.getColor(getContext(), R.color.greyLight2));
        xl.setTextSize(8f);

        // configure chart y axis
        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setDrawGridLines(false);
        leftAxis.setDrawAxisLine(true);
        leftAxis.setDrawLabels(true);
        leftAxis.setDrawLimitLinesBehindData(false);
        leftAxis.setAxisMinValue(0);
        leftAxis.setTextColor(ContextCompat.getColor(getContext(), R.color.greyLight2));

        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setDrawGridLines(false);
        rightAxis.setDrawAxisLine(false);
        rightAxis.setDrawLabels(false);
        rightAxis.setAxisMinValue(0);
    }

    /**
     * Altitude chart styling: the left axis has no fixed minimum and so fits the altitudes. The
     * right axis is shown with labels and starts at 0 for the climb line.
     */
    private void setHighChart(LineChart mChart){
        // no description text
        mChart.getDescription().setEnabled(false);

        // no legend in chart area
        mChart.getLegend().setEnabled(false);

        // enable touch gestures
        mChart.setTouchEnabled(true);

        mChart.setDragEnabled(false);
        mChart.setDoubleTapToZoomEnabled(false);
        mChart.setPinchZoom(false);
        mChart.setScaleEnabled(false);

        // configure chart x axis
        XAxis xl = mChart.getXAxis();
        xl.setPosition(XAxis.XAxisPosition.BOTTOM);
        xl.setDrawGridLines(false);
        xl.setDrawAxisLine(true);
        xl.setLabelRotationAngle(-45F);
        xl.setTextColor(ContextCompat.getColor(getContext(), R.color.greyLight2));
        xl.setTextSize(8f);

        // configure chart y axis
        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setDrawGridLines(false);
        leftAxis.setDrawAxisLine(true);
        leftAxis.setDrawLabels(true);
        leftAxis.setDrawLimitLinesBehindData(false);
        leftAxis.setTextColor(ContextCompat.getColor(getContext(), R.color.greyLight2));

        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setDrawGridLines(false);
        rightAxis.setDrawAxisLine(true);
        rightAxis.setDrawLabels(true);
        rightAxis.setTextColor(ContextCompat.getColor(getContext(), R.color.greyLight2));
        rightAxis.setAxisMinValue(0);
    }

    /**
     * Draws the route and the start and finish markers, then frames the camera on all points. With
     * speed samples the route is split into coloured pieces by speed zone; without them it is one
     * blue line.
     */
    private void drawRoute(){
        RealmList<SportTracking> sportTrackings = sportDetail.getSportTrackings();
        RealmList<SportSpeed> sportSpeeds = sportDetail.getSportSpeeds();

        // Zone branch: each tracking point is assigned a speed, and a new polyline starts whenever
        // the zone changes.
        if (sportSpeeds != null && sportSpeeds.size() != 0) {
            Number maxRealSpeed = sportSpeeds.where().max("speed");
            Number minRealSpeed = sportSpeeds.where().min("speed");
            // thresholds splitting the speed range into three zones
            Double maxSpeed = 0D;
            Double minSpeed = Double.MAX_VALUE;
            if (maxRealSpeed != null && minRealSpeed != null) {
                // The thresholds sit at one third and two thirds of the speed range. For example,
                // speeds from 0 to 15 give 5 and 10: below 5 is zone 1 (pink), from 5 up to 10 is
                // zone 2 (yellow), and 10 or more is zone 3 (green).
                minSpeed = minRealSpeed.doubleValue() + ((maxRealSpeed.doubleValue() - minRealSpeed.doubleValue()) / 3);
                maxSpeed = minRealSpeed.doubleValue() + ((maxRealSpeed.doubleValue() - minRealSpeed.doubleValue()) / 3) * 2;
            }

            ArrayList<PolylineOptions> polylines = new ArrayList<>();
            Integer currentZone = 0;
            PolylineOptions polylineOptions = null;

            // Old lines and markers are removed, since the route is redrawn on top of the same
            // map.
            map.clear();

            // Each point takes the speed of the first sample found at or after its time, not
            // before the training start. Failing that, it takes the latest at or before its time,
            // not after the end. A point with no sample keeps the previous zone.
            for (SportTracking sportTracking : sportTrackings){
                //Similar date query for SportSpeeds
                SportSpeed sportSpeed = sportSpeeds.where().greaterThanOrEqualTo("date", sportTracking.getDate()).greaterThanOrEqualTo("date", sportDetail.getStartDate()).findFirst();
                if (sportSpeed == null){
                    RealmResults<SportSpeed> earlier = sportSpeeds.where().lessThanOrEqualTo("date", sportTracking.getDate()).lessThanOrEqualTo("date", sportDetail.getEndDate()).findAll().sort("date");
                    sportSpeed = earlier.isEmpty() ? null : earlier.last();
                }

                if (sportSpeed != null){
                    if (sportSpeed.getSpeed() < minSpeed){
                        if (currentZone != 1){
                            // On a zone change the point is first appended to the old piece so
                            // that it meets the new one, and the old piece is then closed. For the
                            // first point the old piece is null, and nothing is appended.
                            addPointToPolyLine(polylineOptions, new LatLng(sportTracking.getLatitude(), sportTracking.getLongitude()));
                            polylineOptions = null;
                        }
                        currentZone = 1;
                    } else if (sportSpeed.getSpeed() < maxSpeed){
                        if (currentZone != 2){
                            addPointToPolyLine(polylineOptions, new LatLng(sportTracking.getLatitude(), sportTracking.getLongitude()));
                            polylineOptions = null;
                        }
                        currentZone = 2;
                    } else{
                        if (currentZone != 3){
                            addPointToPolyLine(polylineOptions, new LatLng(sportTracking.getLatitude(), sportTracking.getLongitude()));
                            polylineOptions = null;
                        }
                        currentZone = 3;
                    }
                } else {
                    Log.i(TAG, "SIN VELOCIDAD");
                }

                // A first point with no speed sample falls into zone 2, so the route always has a
                // colour.
                if (currentZone == 0) currentZone = 2;

                // A new piece takes its colour from the current zone when it starts; it is
                // collected in polylines and only added to the map after the loop.
                if (polylineOptions == null) {
                    polylineOptions = new PolylineOptions();
                    polylineOptions.width(10);
                    polylineOptions.jointType(JointType.ROUND);
                    polylineOptions.startCap(new RoundCap());
                    if (currentZone == 1) {
                        polylineOptions.color(ContextCompat.getColor(getContext(), R.color.pink));
                    } else if(currentZone == 2) {
                        polylineOptions.color(ContextCompat.getColor(getContext(), R.color.yellow));
                    } else {
                        polylineOptions.color(ContextCompat.getColor(getContext(), R.color.green));
                    }

                    polylines.add(polylineOptions);
                }

                // Every point joins the current piece, except points with a zero latitude or
                // longitude, which addPointToPolyLine drops.
                addPointToPolyLine(polylineOptions, new LatLng(sportTracking.getLatitude(), sportTracking.getLongitude()));
            }

            for(PolylineOptions polylineOption : polylines){
                final Polyline polylineGoogle = map.addPolyline(polylineOption);
                polylineGoogle.setClickable(false);
            }
        } else {
            // No speed samples: a single thinner blue line through all points, again skipping
            // those with a zero latitude or longitude.
            RealmList<SportTracking> sportTrackingList = sportDetail.getSportTrackings();
            map.clear();

            if (sportDetail.getSportTrackings().size() > 0) {
                PolylineOptions polylineOptions = new PolylineOptions();
                polylineOptions.color(ContextCompat.getColor(getContext(), R.color.blueLight));
                polylineOptions.width(5);
                if (sportTrackingList.size() != 0) {
                    for (SportTracking sportTracking : sportTrackingList) {
                        if (sportTracking.getLatitude() != 0 && sportTracking.getLongitude() != 0)
                            polylineOptions.add(new LatLng(sportTracking.getLatitude(), sportTracking.getLongitude()));
                    }
                    final Polyline polylineGoogle = map.addPolyline(polylineOptions);
                    polylineGoogle.setClickable(false);
                }
            }
        }

        // Markers go on the first and last tracking points as stored, even when those have zero
        // coordinates that the lines leave out.
        if (sportDetail.getSportTrackings().size() > 0) {
            Bitmap firstMarkerImage, lastMarkerImage;
            Drawable firDrawable, lastDrawable;

            firDrawable = getResources().getDrawable(R.drawable.ic_map_salida);
            firstMarkerImage = ((BitmapDrawable) firDrawable).getBitmap();
            // The start icon is scaled to 50 px and the finish icon to 75 px.
            firstMarkerImage = ImageUtil.resizeBitmapSaveAspectRatio(firstMarkerImage, 50, 50);
            map.addMarker(new MarkerOptions().position(new LatLng(sportTrackings.first().getLatitude(), sportTrackings.first().getLongitude())).draggable(false).icon(BitmapDescriptorFactory.fromBitmap(firstMarkerImage)));

            lastDrawable = getResources().getDrawable(R.drawable.ic_map_llegada);
            lastMarkerImage = ((BitmapDrawable) lastDrawable).getBitmap();
            lastMarkerImage = ImageUtil.resizeBitmapSaveAspectRatio(lastMarkerImage, 75, 75);
            map.addMarker(new MarkerOptions().position(new LatLng(sportTrackings.last().getLatitude(), sportTrackings.last().getLongitude())).draggable(false).icon(BitmapDescriptorFactory.fromBitmap(lastMarkerImage)));

            // The bounds are stored so that the share item can frame the snapshot again; the 100
            // px padding keeps edge points off the map border.
            mLatLngBounds = getLatLgnBounds(sportTrackings);
            if (mLatLngBounds != null)
                map.moveCamera(CameraUpdateFactory.newLatLngBounds(mLatLngBounds, 100));
        }
    }

    /**
     * Appends the point only when there is a piece to append to and neither coordinate is exactly
     * zero. A null piece makes this a no-op.
     */
    private void addPointToPolyLine(PolylineOptions polylineOptions, LatLng latLng){
        if (polylineOptions != null && latLng.latitude != 0 && latLng.longitude != 0)
            polylineOptions.add(latLng);
    }

    /**
     * Scans all points for the largest and smallest latitude and longitude. For example, points
     * (40.1, -3.7) and (40.3, -3.5) give southwest (40.1, -3.7) and northeast (40.3, -3.5). Unlike
     * the lines, points at zero are included.
     */
    private LatLngBounds getLatLgnBounds(RealmList<SportTracking> sportTrackings){

        Double lat1 = null;
        Double lat2 = null;
        Double lng1 = null;
        Double lng2 = null;

        for (SportTracking sportTracking : sportTrackings){
            if (lat1 == null || lat1 < sportTracking.getLatitude()){
                lat1 = sportTracking.getLatitude();
            }
            if (lat2 == null || lat2 > sportTracking.getLatitude()){
                lat2 = sportTracking.getLatitude();
            }
            if (lng1 == null || lng1 < sportTracking.getLongitude()){
                lng1 = sportTracking.getLongitude();
            }
            if (lng2 == null || lng2 > sportTracking.getLongitude()){
                lng2 = sportTracking.getLongitude();
            }
        }

        // An empty list leaves all four values null, so null is returned and the caller does not
        // move the camera.
        if (lat1 != null && lat2 != null && lng1 != null && lng2 != null) {
            LatLng southwest = new LatLng(lat2, lng2);
            LatLng northeast = new LatLng(lat1, lng1);
            return new LatLngBounds(southwest, northeast);
        } else
            return null;
    }
}
