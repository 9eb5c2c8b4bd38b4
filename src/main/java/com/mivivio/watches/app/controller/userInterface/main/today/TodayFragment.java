/*
 * Builds the daily dashboard for the current customer: movement totals and goal progress, recorded
 * training sessions, heart rate, fatigue, ECG recordings and the last sleep window. Data moves
 * from the Realm repositories into fields through loadData, and updateUI then copies those fields
 * into views that loadViews looked up once. onCreateView must call loadData before loadViews,
 * because the movement layout that gets inflated depends on the loaded standing hours. onResume
 * registers a broadcast receiver and refreshes everything, and onPause unregisters it and stops
 * ECG. Device broadcasts drive the sync bar, live heart-rate updates and full refreshes, and the
 * share menu packs the same fields into a Bundle.
 */
package com.mivivio.watches.app.controller.userInterface.main.today;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mivivio.watches.R;
import com.mivivio.watches._library.CView.CHalfRing;
import com.mivivio.watches._library.CView.CRing;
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
import com.mivivio.watches.app.controller.userInterface.main.more.tutorial.TutorialListsFragment;
import com.mivivio.watches.app.controller.userInterface.main.profile.ProfileFragment;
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
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * A simple {@link MainBaseFragment} subclass.
 * Use the {@link TodayFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class TodayFragment extends MainBaseFragment {
        
        //region: Properties.............................................................................................................................

        View view;

        NestedScrollView shareNSV;
        SwipeRefreshLayout swipeRefreshLayout;

        TextView dateTV;

        /**
         * Sync progress bar: it is shown while AppDeviceManager reports a sync in progress and is
         * moved by the sync broadcasts. It is hidden and reset to 0 one second after progress
         * reaches 100.
         */
        ProgressBar syncPB;

        LinearLayout tutorialHelpLL;
        ImageView tutorialHelpCloseIV;
        Button tutorialHelpB;

        /**
         * Container that loadViews fills with one of two movement layouts. The step, calorie and
         * distance views are looked up from that content every time, while the standing-hour views
         * and scroll controls are looked up only when hasToShowStandingHours() selected the
         * standing-hours layout.
         */
        FrameLayout movementFL;
        HorizontalScrollView movementHSV;
        FrameLayout leftScrollControllFL;
        FrameLayout rightScrollControllFL;
        CardView stepCV;
        ImageView stepIV;
        TextView stepTotalTV;
        TextView stepTV;
        ProgressBar stepPB;
        TextView stepTrainingTV;
        ProgressBar stepTrainingPB;
        CardView calorieCV;
        ImageView calorieIV;
        TextView calorieTotalTV;
        TextView calorieTV;
        ProgressBar caloriePB;
        TextView calorieTrainingTV;
        ProgressBar calorieTrainingPB;
        CardView distanceCV;
        ImageView distanceIV;
        TextView distanceTotalTV;
        TextView distanceTV;
        ProgressBar distancePB;
        TextView distanceTrainingTV;
        ProgressBar distanceTrainingPB;
        CardView standingHourCV;
        ImageView standingHourIV;
        TextView standingHourTotalTV;
        TextView standingHourTV;
        ProgressBar standingHourPB;
        TextView standingHourTrainingTV;
        ProgressBar standingHourTrainingPB;

        /**
         * updateUI shows exactly one of these two cards: goalsCV when the "goal_Setted" preference
         * is true, setGoalsCV when it is not.
         */
        CardView goalsCV;
        CardView setGoalsCV;
        ImageView stepsGoalIV;
        CRing stepsGoalCR;
        TextView stepGoalTV;
        TextView stepGoalFooterTV;
        ImageView caloriesGoalIV;
        CRing caloriesGoalCR;
        TextView calorieGoalTV;
        TextView calorieGoalFooterTV;
        ImageView distanceGoalIV;
        CRing distanceGoalCR;
        TextView distanceGoalTV;
        TextView distanceGoalFooterTV;
        ImageView standingHourGoalIV;
        CRing standingHourGoalCR;
        TextView standingHourGoalTV;
        TextView standingHourGoalFooterTV;

        CardView noStandingHourDeviceCV;
        ImageView noStandingHourDeviceCloseIV;
        Button noStandingHourDeviceInterestedB;

        LinearLayout sportLL;
        LinearLayout sportDetailLL;
        CardView noSportDetailCV;
        CardView noTrainingDeviceCV;
        ImageView noTrainingDeviceCloseIV;
        Button noTrainingDeviceInterestedB;

        LinearLayout cardioDataLL;
        LinearLayout cardioLL;
        TextView cardioMedTV;
        ImageView cardioMedIV;
        TextView cardioMaxTV;
        ImageView cardioMaxIV;
        ImageView cardioLastIV;
        TextView cardioLastTV;
        TextView cardioReposeTV;
        TextView cardioLastDateTV;
        TextView cardioLastLowTV;
        TextView cardioLastNormalTV;
        TextView cardioLastAerobicTV;
        TextView cardioLastHightTV;
        TextView cardioLastLimitTV;
        View cardioLastLowV;
        View cardioLastNormalV;
        View cardioLastAerobicV;
        View cardioLastHightV;
        View cardioLastLimitV;
        LinearLayout fatigueLL;
        TextView fatigueValueTV;
        ImageView fatigueValueIV;
        TextView fatigueMinTV;
        ImageView fatigueMinIV;
        TextView fatigueMedTV;
        ImageView fatigueMedIV;
        TextView fatigueMedVeryBadTV;
        TextView fatigueMedBadTV;
        TextView fatigueMedNormalTV;
        TextView fatigueMedGoodTV;
        TextView fatigueMedVeryGoodTV;
        View fatigueMedVeryBadV;
        View fatigueMedBadV;
        View fatigueMedNormalV;
        View fatigueMedGoodV;
        View fatigueMedVeryGoodV;
        LinearLayout ecgLL;
        CardView noCardioDeviceCV;
        Button noCardioDeviceInterestedB;
        ImageView noCardioDeviceCloseIV;

        LinearLayout sleepLL;
        LinearLayout sleepAwakeLL;
        LinearLayout sleepLightLL;
        LinearLayout sleepDeepLL;
        ImageView sleepChangeRangeIV;
        ImageView sleepDurationIV;
        ImageView sleepQualityIV;
        TextView sleepAwakeTV;
        TextView sleepLightTV;
        TextView sleepDeepTV;
        CHalfRing sleepCHR;
        TextView startHourTV;
        TextView endHourTV;
        TextView sleepDurationTV;
        ProgressBar sleepDurationPB;
        TextView sleepQualityTV;
        ProgressBar sleepQualityPB;
        ImageView qualityInfoIV;

        /**
         * Person of the logged-in customer, assigned in onCreateView. When the customer or its
         * person is missing, the app logs out and this field stays null; updateUI then leaves the
         * tutorial banner's visibility as it is.
         */
        Person person;
        
        /**
         * Message code for cardioHandler that requests continuous cardio detail from the device
         * manager. It is boxed, so the comparison in handleMessage unboxes it to an int.
         */
        private static Integer MESSAGE_GET_CARDIO_DETAIL = 100;

        /**
         * Device model code read from the "sku" preference, or an empty string when none is
         * stored. An empty SKU turns on the standing-hour, heart-rate, fatigue and ECG sections.
         * The value is read again in onCreateView and updateUI, so the feature checks follow
         * whatever the preference holds at that moment.
         */
        private String SKU = SharedPreferencesUtil.get(App.getInstance(), "sku", "").toString();

        //Activity data
        Date date = Calendar.getInstance().getTime();
        /**
         * Today's records, filled by loadActivityData. goal is the latest goal from the
         * repository, and both the percentage code and the footer texts read it.
         */
        ActivityDay activityDay = null;
        Goal goal = null;
        SportDay sportDay = null;

        /**
         * Each movement metric has four values: the day total, the part done outside recorded
         * training (total minus training), the training part, and the percentage of the goal.
         * Calories and distance are stored as integers and divided by 100, which is why those
         * fields are doubles.
         */
        Integer stepTotal = 0;
        Integer stepGoalPercentage = 0;
        Integer step = 0;
        Integer stepTraining = 0;
        Double calorieTotal = 0.0;
        Integer calorieGoalPercentage = 0;
        Double calorie = 0.0;
        Double calorieTraining = 0.0;
        Double distanceTotal = 0.0;
        Integer distanceGoalPercentage = 0;
        Double distance = 0.0;
        Double distanceTraining = 0.0;
        Integer standingHourTotal = 0;
        Integer standingHourGoalPercentage = 0;
        Integer standingHour = 0;
        Integer standingHourTraining = 0;

        //Cardio data
        CardioDay cardioDay = null;
        /**
         * cardioLast is the newest heart-rate detail of the day by date. cardioMed and cardioMax
         * are the truncated average and the maximum ppm over all of the day's details.
         */
        CardioDetail cardioLast = null;
        Integer cardioMed = 0;
        Integer cardioMax = 0;
        /**
         * fatigueMed and fatigueMin are set only in showFatigueDay when a fatigue record exists.
         * Otherwise they keep their earlier values, and those values are what the share screen
         * receives.
         */
        FatigueDay fatigueDay = null;
        Integer fatigueMed = 0;
        Integer fatigueMin = 0;
        EcgDay ecgDay = null;
        /**
         * showCardioData sets this to true, and showCardioDay, showFatigueDay and showEcgDay clear
         * it whenever they display their section. The no-cardio-device card is shown only if it is
         * still true afterwards.
         */
        private boolean hasToShowCardioMarketing;

        //Sleep data
        private ArrayList<SleepQualityDetail> sleepQualityDetails = null;
        /**
         * Sleep window computed by loadSleepData. sleepTotalDuration is its length in
         * milliseconds. showSleepData resets and recomputes the three phase totals on every call
         * that finds phases.
         */
        Date sleepInitDate = null;
        Date sleepEndDate = null;
        long sleepDeepTotalDuration = 0;
        long sleepLightTotalDuration = 0;
        long sleepAwakeTotalDuration = 0;
        long sleepTotalDuration = 0;

        /**
         * Bound to the main looper, so the device-manager request runs on the UI thread. onResume
         * sends the first message for five listed SKUs. Each ACTION_NEW_DEVICE_CARDIO_DATA
         * broadcast then queues the next message DateUtil.SECOND_TIME later, so the requests
         * repeat for as long as those broadcasts keep arriving while the receiver is registered.
         */
        private Handler cardioHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                        if (msg.what == MESSAGE_GET_CARDIO_DETAIL) {
                                AppDeviceManager.getInstance().getCardioContinuousDetail();
                        }
                }
        };

        //endregion: Properties..........................................................................................................................

        //region: Fragment...............................................................................................................................

        public TodayFragment() {
                //Required empty public constructor
        }

        /**
         * Use this factory method to create a new instance of
         * this fragment.
         *
         * @return A new instance of fragment TodayFragment.
         */
        public static TodayFragment newInstance() {
                // The title is resolved through the application instance because the new fragment
                // has no context of its own until it is attached.
                TodayFragment fragment = new TodayFragment();
                fragment.setTitle(App.getInstance().getString(R.string.TITLE_today));
                return fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                // Needed for onCreateOptionsMenu to run; that method replaces the menu contents
                // with the share action.
                setHasOptionsMenu(true);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
                // Both the customer and its person must exist to keep the session; otherwise
                // logout is requested and person stays null for the rest of this fragment's life.
                if (AppManager.getInstance().getCustomer() != null && AppManager.getInstance().getCustomer().getPerson() != null){
                        person = AppManager.getInstance().getCustomer().getPerson();
                }else{
                        AppManager.getInstance().logout();
                }

                // Read again because the field initializer ran when the object was constructed,
                // which can be well before the view is created.
                SKU = SharedPreferencesUtil.get(App.getInstance(), "sku", "").toString();

                //Inflate the layout for this fragment
                view = inflater.inflate(R.layout.fragment_today, container, false);

                // Order matters: hasToShowStandingHours() reads standingHourTotal, and loadViews
                // uses it to choose the movement layout, so the data must already be loaded at
                // this point.
                loadData();
                loadViews();

                return view;
        }

        //endregion: Fragment............................................................................................................................

        //region: Data...................................................................................................................................

        private void loadData() {
                // The loaders only fill fields and touch no views, which lets them run before the
                // views exist here and again on every updateUI.
                loadActivityData();

                loadCardioData();

                loadSleepData();
        }

        /**
         * Loads today's activity record, the latest goal and today's training sessions, then
         * splits each metric into total, training and remainder. Every query uses
         * DateUtil.getDate(date), and date is fixed when the fragment is constructed, so every
         * reload queries that same day. A ParseException from getDate is printed, and the fields
         * keep their previous values.
         */
        private void loadActivityData() {
                try {
                        activityDay = EntityManager.getInstance().activityDayRepository.getActivityDay(AppManager.getInstance().realm, DateUtil.getDate(date));
                        goal = EntityManager.getInstance().goalRepository.getLastGoal(AppManager.getInstance().realm);
                        sportDay = EntityManager.getInstance().sportDayRepository.getSportDay(AppManager.getInstance().realm, DateUtil.getDate(date));

                        if (activityDay != null) {
                                stepTotal = activityDay.getSteps();
                                // Stored calories and distance are divided by 100.0 for display,
                                // so a stored 12345 becomes 123.45.
                                calorieTotal = activityDay.getCalories() / 100.0;
                                distanceTotal = activityDay.getDistance() / 100.0;
                                standingHourTotal = activityDay.getStandingHours();
                                // A missing standing-hour value is treated as 0, so the integer
                                // arithmetic below and hasToShowStandingHours() never unbox null.
                                if (standingHourTotal == null) {
                                        standingHourTotal = 0;
                                }
                                // Only for SKU "9620", today's undeleted sessions of sport type 16
                                // are added on top of the calorie and distance totals. Steps are
                                // not changed, and neither are the goal percentages, which use the
                                // raw activity values.
                                if (SKU.equals("9620")) {
                                        if (sportDay != null) {
                                                for (SportDetail sportDetail : sportDay.getNotDeletedSportDetails()) {
                                                        if (sportDetail.getSportType() == 16) {
                                                                calorieTotal += sportDetail.getCalories() / 100.0;
                                                                distanceTotal += sportDetail.getDistance() / 100.0;
                                                        }
                                                }
                                        }
                                }
                                // Integer division truncates: 7,500 steps against a 10,000-step
                                // goal gives 75, and 9,999 gives 99.
                                stepGoalPercentage = stepTotal * 100 / goal.getStepsGoal();
                                // Calories use the raw stored value on both sides, so the factor
                                // of 100 cancels out. For example, 45,000 against a goal of 60,000
                                // gives 75.0, stored as 75.
                                calorieGoalPercentage = Double.valueOf(activityDay.getCalories() * 100.0 / goal.getCaloriesGoal()).intValue();
                                distanceGoalPercentage = Double.valueOf(activityDay.getDistance() * 100.0 / goal.getDistanceGoal()).intValue();
                                // Standing hours are measured against a fixed target of 12: 6
                                // hours gives 50 and 12 hours gives 100.
                                standingHourGoalPercentage = standingHourTotal * 100 / 12;
                        }

                        // Read again outside the activityDay check, so training values are
                        // computed even on a day that has no activity record.
                        sportDay = EntityManager.getInstance().sportDayRepository.getSportDay(AppManager.getInstance().realm, DateUtil.getDate(date));

                        if (sportDay != null) {
                                // Training steps are summed in Java so that sessions with null
                                // steps can be skipped. Calories and distance use Realm's sum,
                                // which is checked for null and NaN; in those cases the training
                                // value keeps whatever it held before.
                                stepTraining = 0;
                                for (SportDetail sportDetail : sportDay.getNotDeletedSportDetails()) {
                                        if (sportDetail.getSteps() != null){
                                                stepTraining += sportDetail.getSteps();
                                        }
                                }
                                // Summed in stored units and then divided: sessions of 20,000 and
                                // 15,000 give 350.0.
                                Number sum = sportDay.getNotDeletedSportDetails().sum("calories");
                                if (sum != null && !Double.valueOf(sum.doubleValue()).isNaN()){
                                        calorieTraining = sum.doubleValue() / 100.0;
                                }
                                sum = sportDay.getNotDeletedSportDetails().sum("distance");
                                if (sum != null && !Double.valueOf(sum.doubleValue()).isNaN()){
                                        distanceTraining = sum.doubleValue() / 100.0;
                                }
                        }

                        // Hours of the day so far, counting the current hour, minus standing
                        // hours. At 14:20 with 5 standing hours this is 14 - 5 + 1 = 10. The value
                        // can go negative; the progress bar clamps it with Math.max(0, ...), but
                        // the text shows it as is.
                        standingHourTraining = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) - standingHourTotal + 1;

                        // Remainder outside training: 8,000 total steps with 3,000 in training
                        // leaves 5,000. The result goes negative when training exceeds the day
                        // total, and updateUI clamps the shown value at zero.
                        step = stepTotal - stepTraining;
                        calorie = calorieTotal - calorieTraining;
                        distance = distanceTotal - distanceTraining;
                        standingHour = standingHourTotal;

                } catch (ParseException e) {
                        e.printStackTrace();
                }
        }

        /**
         * Loads today's heart-rate, fatigue and ECG day records. When no cardio day exists,
         * cardioMax, cardioMed and cardioLast keep their previous values. A ParseException from
         * DateUtil.getDate is printed, and the remaining loads are skipped.
         */
        private void loadCardioData() {
                try {
                        cardioDay = EntityManager.getInstance().cardioDayRepository.getCardioDay(AppManager.getInstance().realm, DateUtil.getDate(date));

                        if (cardioDay != null) {
                                // Realm's max returns null when it has no value to report, in
                                // which case the maximum stays 0.
                                Number max = cardioDay.getCardioDetails().max("ppm");
                                cardioMax = 0;
                                if (max != null) {
                                        cardioMax = max.intValue();
                                }
                                // The double average is truncated: readings of 70, 71 and 73
                                // average 71.33 and are stored as 71.
                                cardioMed = (int) cardioDay.getCardioDetails().average("ppm");

                                cardioLast = null;
                                // Sorting by date descending puts the newest reading first; an
                                // empty result leaves cardioLast null.
                                RealmResults<CardioDetail> cardioDetails = cardioDay.getCardioDetails().where().findAll()
                                        .sort("date", Sort.DESCENDING);
                                if (cardioDetails.size() != 0) {
                                        cardioLast = cardioDetails.first();
                                }
                        }

                        fatigueDay = EntityManager.getInstance().fatigueDayRepository.getFatigueDay(AppManager.getInstance().realm, DateUtil.getDate(date));

                        ecgDay = EntityManager.getInstance().ecgDayRepository.getEcgDay(AppManager.getInstance().realm, DateUtil.getDate(date));

                } catch (ParseException e) {
                        e.printStackTrace();
                }
        }

        /**
         * Builds the sleep window from the "H:mm" preferences sleepRangeStart and sleepRangeEnd
         * (defaults 21:00 and 7:00) and collects the sleep phases that overlap it. The end is
         * today at the end time. The start is on the same day, or on the previous day when the
         * start time is later than the end time. A value without ":" or with non-numeric parts
         * throws while it is parsed.
         */
        private void loadSleepData() {
                String sleepRangeStart = String.valueOf(SharedPreferencesUtil.get(App.getInstance().getApplicationContext(), "sleepRangeStart", "21:00"));
                String sleepRangeEnd = String.valueOf(SharedPreferencesUtil.get(App.getInstance().getApplicationContext(), "sleepRangeEnd", "7:00"));
                Integer sleepStartHour = Integer.valueOf(sleepRangeStart.split(":")[0]);
                Integer sleepStartMinute = Integer.valueOf(sleepRangeStart.split(":")[1]);
                Integer sleepEndHour = Integer.valueOf(sleepRangeEnd.split(":")[0]);
                Integer sleepEndMinute = Integer.valueOf(sleepRangeEnd.split(":")[1]);
                Calendar auxCal = Calendar.getInstance();
                // auxCal keeps today's date, so when the screen is opened before the end time the
                // window ends in the future.
                auxCal.set(Calendar.HOUR_OF_DAY, sleepEndHour);
                auxCal.set(Calendar.MINUTE, sleepEndMinute);
                auxCal.set(Calendar.SECOND, 0);
                auxCal.set(Calendar.MILLISECOND, 0);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(auxCal.getTime());
                // Only a start strictly later than the end moves to the previous day. With the
                // defaults, the window runs from yesterday 21:00 to today 7:00, which is
                // 36,000,000 ms. With 1:00 and 8:00 it stays on today and lasts 7 hours. Equal
                // times give a window of 0 ms.
                if (sleepStartHour > sleepEndHour || (sleepStartHour == sleepEndHour && sleepStartMinute > sleepEndMinute)) {
                        calendar.add(Calendar.DATE, -1);
                }
                // Seconds and milliseconds are already zero, because calendar started as a copy of
                // auxCal.
                calendar.set(Calendar.HOUR_OF_DAY, sleepStartHour);
                calendar.set(Calendar.MINUTE, sleepStartMinute);
                sleepInitDate = calendar.getTime();
                sleepEndDate = auxCal.getTime();
                sleepTotalDuration = sleepEndDate.getTime() - sleepInitDate.getTime();

                // Phases inside the window, sorted by ascending date so that showSleepData adds
                // ring slices in time order.
                RealmResults<SleepQualityDetail> aux = EntityManager.getInstance().sleepQualityDetailRepository.getSleepQualityDetails(
                        AppManager.getInstance().realm, sleepInitDate, sleepEndDate)
                        .where().findAll().sort("date", Sort.ASCENDING);
                sleepQualityDetails = new ArrayList<>();
                // The phase returned for the window start is put first only if its date plus
                // duration ends after sleepInitDate. That keeps a phase still running at the start
                // of the window, and showSleepData later clips it to the window.
                SleepQualityDetail sleepQualityDetail = EntityManager.getInstance().sleepQualityDetailRepository.getFirstSleepQualityDetail(AppManager.getInstance().realm, sleepInitDate);
                if (sleepQualityDetail != null) {
                        Date sqdEndDate = new Date();
                        sqdEndDate.setTime(sleepQualityDetail.getDate().getTime() + sleepQualityDetail.getDuration());
                        if (sqdEndDate.getTime() > sleepInitDate.getTime()) {
                                sleepQualityDetails.add(sleepQualityDetail);
                        }
                }
                sleepQualityDetails.addAll(aux);
        }

        //endregion: Data...............................................................................................................................

        //region: View...................................................................................................................................

        private void loadViews() {
                //Share
                shareNSV = view.findViewById(R.id.shareNSV);

                swipeRefreshLayout = view.findViewById(R.id.SRL);
                swipeRefreshLayout.setColorSchemeResources(R.color.blue, R.color.orange, R.color.pink);
                // Pulling down turns the spinner off straight away and asks the device to sync.
                // Progress then arrives as sync broadcasts on syncPB, and the end of the sync
                // triggers updateUI.
                swipeRefreshLayout.setOnRefreshListener(
                        new SwipeRefreshLayout.OnRefreshListener() {
                                @Override
                                public void onRefresh() {
                                        swipeRefreshLayout.setRefreshing(false);
                                        AppDeviceManager.getInstance().sync();
                                }
                        });

                //Header
                dateTV = view.findViewById(R.id.dateTV);

                // The pattern starts with a space because the formatted date is appended directly
                // to the localized prefix string.
                SimpleDateFormat sdf = new SimpleDateFormat(" EEEE, d MMMM", Locale.getDefault());
                String currentDateString = getString(R.string.TEXT_today_date) + sdf.format(date);
                dateTV.setText(currentDateString);

                syncPB = view.findViewById(R.id.syncPB);

                tutorialHelpLL = view.findViewById(R.id.tutorialHelpLL);
                tutorialHelpCloseIV = view.findViewById(R.id.tutorialHelpCloseIV);
                // Closing the banner stores "tutorial_closed" plus the person's id, so the
                // preference is per person; updateUI reads the same key to decide visibility.
                tutorialHelpCloseIV.setOnClickListener(
                        new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                        SharedPreferencesUtil.put(App.getInstance(), "tutorial_closed" + person.getId(), true);
                                        tutorialHelpLL.setVisibility(View.GONE);
                                }
                        }
                );

                tutorialHelpB = view.findViewById(R.id.tutorialHelpB);
                tutorialHelpB.setOnClickListener(
                        new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                        // Opening the tutorial also marks the banner closed, so it
                                        // is hidden on the next updateUI, when the user returns.
                                        SharedPreferencesUtil.put(App.getInstance(), "tutorial_closed" + person.getId(), true);
                                        ((MainActivity) getActivity()).openFragment(TutorialListsFragment.newInstance(), null);
                                }
                        }
                );

                //Movement
                movementFL = view.findViewById(R.id.movementFL);

                // Only when this check holds are the standing-hour views below looked up, so every
                // later use of those views in updateUI and the share menu is wrapped in the same
                // check.
                if (hasToShowStandingHours()){
                        View.inflate(getContext(), R.layout.fragment_today_movement_standing_hours, movementFL);
                }else{
                        View.inflate(getContext(), R.layout.fragment_today_movement_without_standing_hours, movementFL);
                }

                stepCV = view.findViewById(R.id.stepCV);
                stepIV = view.findViewById(R.id.stepIV);
                stepTotalTV = view.findViewById(R.id.stepTotalTV);
                stepTV = view.findViewById(R.id.stepTV);
                stepPB = view.findViewById(R.id.stepPB);
                stepTrainingTV = view.findViewById(R.id.stepTrainingTV);
                stepTrainingPB = view.findViewById(R.id.stepTrainingPB);

                calorieCV = view.findViewById(R.id.calorieCV);
                calorieIV = view.findViewById(R.id.calorieIV);
                calorieTotalTV = view.findViewById(R.id.calorieTotalTV);
                calorieTV = view.findViewById(R.id.calorieTV);
                caloriePB = view.findViewById(R.id.caloriePB);
                calorieTrainingTV = view.findViewById(R.id.calorieTrainingTV);
                calorieTrainingPB = view.findViewById(R.id.calorieTrainingPB);

                distanceCV = view.findViewById(R.id.distanceCV);
                distanceIV = view.findViewById(R.id.distanceIV);
                distanceTotalTV = view.findViewById(R.id.distanceTotalTV);
                distanceTV = view.findViewById(R.id.distanceTV);
                distancePB = view.findViewById(R.id.distancePB);
                distanceTrainingTV = view.findViewById(R.id.distanceTrainingTV);
                distanceTrainingPB = view.findViewById(R.id.distanceTrainingPB);

                if (hasToShowStandingHours()){
                        standingHourCV = view.findViewById(R.id.standingHourCV);
                        standingHourIV = view.findViewById(R.id.standingHourIV);
                        standingHourTotalTV = view.findViewById(R.id.standingHourTotalTV);
                        standingHourTV = view.findViewById(R.id.standingHourTV);
                        standingHourPB = view.findViewById(R.id.standingHourPB);
                        standingHourTrainingTV = view.findViewById(R.id.standingHourTrainingTV);
                        standingHourTrainingPB = view.findViewById(R.id.standingHourTrainingPB);

                        // Each of the four cards gets 1/2.85 of the screen width; a 1080-pixel
                        // screen gives (int) 378.9 = 378 pixels. The row is therefore wider than
                        // the screen, and movementHSV scrolls it.
                        Integer itemWidth = (int) (Resources.getSystem().getDisplayMetrics().widthPixels / 2.85);
                        stepCV.getLayoutParams().width = itemWidth;
                        calorieCV.getLayoutParams().width = itemWidth;
                        distanceCV.getLayoutParams().width = itemWidth;
                        standingHourCV.getLayoutParams().width = itemWidth;

                        standingHourGoalIV = view.findViewById(R.id.standingHourGoalIV);
                        standingHourGoalCR = view.findViewById(R.id.standingHourGoalCR);
                        standingHourGoalCR.setColor(ContextCompat.getColor(getContext(), R.color.green));
                        standingHourGoalTV = view.findViewById(R.id.standingHourGoalTV);
                        standingHourGoalFooterTV = view.findViewById(R.id.standingHourGoalFooterTV);

                        // The standing-hour bars use a fixed maximum of 24, one unit per hour of
                        // the day.
                        standingHourPB.setMax(24);
                        standingHourTrainingPB.setMax(24);

                        movementHSV = view.findViewById(R.id.movementHSV);
                        leftScrollControllFL = view.findViewById(R.id.movementLeftScrollControllFL);
                        rightScrollControllFL = view.findViewById(R.id.movementRightScrollControllFL);
                        // The row starts scrolled fully left, so the left control starts hidden.
                        // Scroll changes then call updateMovementScrollControl.
                        // View.setOnScrollChangeListener exists from API 23; older versions listen
                        // through the view tree observer instead.
                        leftScrollControllFL.setVisibility(View.GONE);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                movementHSV.setOnScrollChangeListener(
                                        new View.OnScrollChangeListener() {
                                                @Override
                                                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                                                        updateMovementScrollControl();
                                                }
                                        }
                                );
                        }else{
                                movementHSV.getViewTreeObserver().addOnScrollChangedListener(
                                        new ViewTreeObserver.OnScrollChangedListener() {
                                                @Override
                                                public void onScrollChanged() {
                                                        updateMovementScrollControl();
                                                }
                                        }
                                );
                        }
                }

                //Goals
                goalsCV = view.findViewById(R.id.goalsCV);

                setGoalsCV = view.findViewById(R.id.setGoalsCV);

                setGoalsCV.setOnClickListener(
                        new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                        // Setting "goal_Setted" makes the next updateUI show the
                                        // goal rings instead of this prompt.
                                        SharedPreferencesUtil.put(App.getInstance(), "goal_Setted", true);
                                        openFragment(ProfileFragment.getInstance());
                                }
                        }
                );

                stepsGoalIV = view.findViewById(R.id.stepsGoalIV);
                stepsGoalCR = view.findViewById(R.id.stepsGoalCR);
                stepsGoalCR.setColor(ContextCompat.getColor(getContext(), R.color.blue));
                stepGoalTV = view.findViewById(R.id.stepGoalTV);
                stepGoalFooterTV = view.findViewById(R.id.stepGoalFooterTV);

                caloriesGoalIV = view.findViewById(R.id.caloriesGoalIV);
                caloriesGoalCR = view.findViewById(R.id.caloriesGoalCR);
                caloriesGoalCR.setColor(ContextCompat.getColor(getContext(), R.color.orange));
                calorieGoalTV = view.findViewById(R.id.calorieGoalTV);
                calorieGoalFooterTV = view.findViewById(R.id.calorieGoalFooterTV);

                distanceGoalIV = view.findViewById(R.id.distanceGoalIV);
                distanceGoalCR = view.findViewById(R.id.distanceGoalCR);
                distanceGoalCR.setColor(ContextCompat.getColor(getContext(), R.color.pink));
                distanceGoalTV = view.findViewById(R.id.distanceGoalTV);
                distanceGoalFooterTV = view.findViewById(R.id.distanceGoalFooterTV);

                // This local person shadows the field. The maxima of the step, calorie and
                // distance bars come from this person's own goals, and they keep their layout
                // defaults when there is no person.
                Person person = AppManager.getInstance().getCustomer() != null ? AppManager.getInstance().getCustomer().getPerson() : null;
                if (person != null) {
                        stepPB.setMax(person.getGoal());
                        stepTrainingPB.setMax(person.getGoal());
                        caloriePB.setMax(person.getCalorieGoal());
                        calorieTrainingPB.setMax(person.getCalorieGoal());
                        distancePB.setMax(person.getDistanceGoal());
                        distanceTrainingPB.setMax(person.getDistanceGoal());
                }

                noStandingHourDeviceCV = view.findViewById(R.id.noStandingHourDeviceCV);
                noStandingHourDeviceCloseIV = view.findViewById(R.id.noStandingHourDeviceCloseIV);
                noStandingHourDeviceCloseIV.setOnClickListener(
                        new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                        SharedPreferencesUtil.put(App.getInstance(), "no_standing_hour_device_canceled", true);
                                        noStandingHourDeviceCV.setVisibility(View.GONE);
                                }
                        });

                noStandingHourDeviceInterestedB = view.findViewById(R.id.noStandingHourDeviceInterestedB);
                // Opens an external web page through whichever app handles ACTION_VIEW for that
                // address.
                noStandingHourDeviceInterestedB.setOnClickListener(
                        new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.watchmaker.example/smart-life/relojes-inteligentes"));
                                        startActivity(i);
                                }
                        }
                );

                //Sport
                sportLL = view.findViewById(R.id.sportLL);
                noSportDetailCV = view.findViewById(R.id.noSportDetailCV);
                sportDetailLL = view.findViewById(R.id.sportDetailLL);

                noTrainingDeviceCV = view.findViewById(R.id.noTrainingDeviceCV);
                noTrainingDeviceInterestedB = view.findViewById(R.id.noTrainingDeviceInterestedB);
                noTrainingDeviceInterestedB.setOnClickListener(
                        new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.watchmaker.example/ritmo"));
                                        startActivity(i);
                                }
                        }
                );
                noTrainingDeviceCloseIV = view.findViewById(R.id.noTrainingDeviceCloseIV);
                noTrainingDeviceCloseIV.setOnClickListener(
                        new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                        // Stores the dismissal, which showSportData reads before
                                        // it shows this card again.
                                        SharedPreferencesUtil.put(App.getInstance(), "no_training_device_canceled", true);
                                        noTrainingDeviceCV.setVisibility(View.GONE);
                                }
                        });

                //Cardio
                cardioDataLL = view.findViewById(R.id.cardioDataLL);

                cardioLL = view.findViewById(R.id.cardioLL);
                cardioMedTV = view.findViewById(R.id.cardioMedTV);
                cardioMedIV = view.findViewById(R.id.cardioMedIV);
                cardioMaxTV = view.findViewById(R.id.cardioMaxTV);
                cardioMaxIV = view.findViewById(R.id.cardioMaxIV);

                cardioLastIV = view.findViewById(R.id.cardioLastIV);
                cardioLastTV = view.findViewById(R.id.cardioLastTV);
                cardioReposeTV = view.findViewById(R.id.cardioReposeTV);
                cardioLastDateTV = view.findViewById(R.id.cardioLastDateTV);
                cardioLastLowTV = view.findViewById(R.id.cardioLastLowTV);
                cardioLastNormalTV = view.findViewById(R.id.cardioLastNormalTV);
                cardioLastAerobicTV = view.findViewById(R.id.cardioLastAerobicTV);
                cardioLastHightTV = view.findViewById(R.id.cardioLastHightTV);
                cardioLastLimitTV = view.findViewById(R.id.cardioLastLimitTV);
                cardioLastLowV = view.findViewById(R.id.cardioLastLowV);
                cardioLastNormalV = view.findViewById(R.id.cardioLastNormalV);
                cardioLastAerobicV = view.findViewById(R.id.cardioLastAerobicV);
                cardioLastHightV = view.findViewById(R.id.cardioLastHightV);
                cardioLastLimitV = view.findViewById(R.id.cardioLastLimitV);

                fatigueLL = view.findViewById(R.id.fatigueLL);
                fatigueValueTV = view.findViewById(R.id.fatigueValueTV);
                fatigueValueIV = view.findViewById(R.id.fatigueValueIV);
                fatigueMinTV = view.findViewById(R.id.fatigueMinTV);
                fatigueMinIV = view.findViewById(R.id.fatigueMinIV);
                fatigueMedTV = view.findViewById(R.id.fatigueMedTV);
                fatigueMedIV = view.findViewById(R.id.fatigueMedIV);
                fatigueMedVeryBadTV = view.findViewById(R.id.fatigueMedVeryBadTV);
                fatigueMedBadTV = view.findViewById(R.id.fatigueMedBadTV);
                fatigueMedNormalTV = view.findViewById(R.id.fatigueMedNormalTV);
                fatigueMedGoodTV = view.findViewById(R.id.fatigueMedGoodTV);
                fatigueMedVeryGoodTV = view.findViewById(R.id.fatigueMedVeryGoodTV);
                fatigueMedVeryBadV = view.findViewById(R.id.fatigueMedVeryBadV);
                fatigueMedBadV = view.findViewById(R.id.fatigueMedBadV);
                fatigueMedNormalV = view.findViewById(R.id.fatigueMedNormalV);
                fatigueMedGoodV = view.findViewById(R.id.fatigueMedGoodV);
                fatigueMedVeryGoodV = view.findViewById(R.id.fatigueMedVeryGoodV);

                ecgLL = view.findViewById(R.id.ecgLL);

                noCardioDeviceCV = view.findViewById(R.id.noCardioDeviceCV);
                noCardioDeviceInterestedB = view.findViewById(R.id.noCardioDeviceInterestedB);
                noCardioDeviceInterestedB.setOnClickListener(
                        new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.watchmaker.example/cardio"));
                                        startActivity(i);
                                }
                        }
                );
                noCardioDeviceCloseIV = view.findViewById(R.id.noCardioDeviceCloseIV);
                noCardioDeviceCloseIV.setOnClickListener(
                        new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                        // Stores the dismissal, which showCardioData reads before
                                        // it shows this card again.
                                        SharedPreferencesUtil.put(App.getInstance(), "no_cardio_device_canceled", true);
                                        noCardioDeviceCV.setVisibility(View.GONE);
                                }
                        });

                //Sleep
                sleepLL = view.findViewById(R.id.sleepLL);
                sleepAwakeLL = view.findViewById(R.id.sleepAwakeLL);
                sleepLightLL = view.findViewById(R.id.sleepLightLL);
                sleepDeepLL = view.findViewById(R.id.sleepDeepLL);
                sleepChangeRangeIV = view.findViewById(R.id.sleepChangeRangeIV);
                sleepChangeRangeIV.setOnClickListener(
                        new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                        // The sleep window itself comes from the sleepRangeStart
                                        // and sleepRangeEnd preferences, which loadSleepData reads
                                        // on every refresh.
                                        openFragment(SleepRangeFragment.newInstance());
                                }
                        }
                );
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
                qualityInfoIV.setOnClickListener(
                        new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                        AppDialog.showSleepQualityMessage(getActivity());
                                }
                        }
                );
        }

        /**
         * True when no SKU is stored, when the SKU is listed in devicesWithStandingHours, or when
         * any standing hours were recorded today. The last case depends on loadActivityData having
         * run. An unlisted SKU with 0 standing hours hides the section, but a single recorded hour
         * shows it.
         */
        private boolean hasToShowStandingHours() {
                return SKU.equals("") || AppDeviceManager.devicesWithStandingHours.contains(SKU) || standingHourTotal != 0;
        }

        /**
         * canScrollHorizontally(-1) is true while content lies to the left, and (1) while content
         * lies to the right. Each control is visible only while scrolling in its direction is
         * possible.
         */
        private void updateMovementScrollControl() {
                if (movementHSV.canScrollHorizontally(-1)) {
                        leftScrollControllFL.setVisibility(View.VISIBLE);
                }else{
                        leftScrollControllFL.setVisibility(View.GONE);
                }
                if (movementHSV.canScrollHorizontally(1)) {
                        rightScrollControllFL.setVisibility(View.VISIBLE);
                }else{
                        rightScrollControllFL.setVisibility(View.GONE);
                }
        }

        //endregion: View...............................................................................................................................

        //region: Lifecycle..............................................................................................................................

        @Override
        public void onResume() {
                super.onResume();

                // Registered here and unregistered in onPause, so broadcasts reach this fragment
                // only while it is resumed. The two calls must stay paired, because unregistering
                // a receiver that is not registered throws IllegalArgumentException.
                getActivity().registerReceiver(broadcastReceiver, receiverIntentFilter());

                // updateUI reloads all data first, so returning to this screen picks up a changed
                // goal, SKU or sleep range.
                updateUI();
                showProgressBar();

                // Live features by model: the five listed SKUs start the cardio request loop right
                // away, and "9604" starts ECG, which onPause stops. Any other SKU starts neither.
                switch (SKU) {
                        case "9609":
                        case "9610":
                        case "9612":
                        case "9615":
                        case "9616":
                                cardioHandler.sendEmptyMessage(MESSAGE_GET_CARDIO_DETAIL);
                                break;
                        case "9604":
                                AppDeviceManager.getInstance().startECG();
                                break;
                        default:
                                break;
                }

                showLetsMove();
        }

        /**
         * Matches the bar to a sync that may have started while this screen was not resumed,
         * because the progress broadcasts were not received during that time.
         */
        private void showProgressBar() {
                if (AppDeviceManager.getInstance().isSyncing()) {
                        syncPB.setVisibility(View.VISIBLE);
                        syncPB.setProgress(AppDeviceManager.getInstance().getProgress());
                } else {
                        syncPB.setVisibility(View.GONE);
                }
        }

        /**
         * Shows the encouraging pop-up at most once per MainActivity instance. It needs the
         * activity's permission and notification-listener checks to be done, the
         * "connect_pop_up_showed" preference to be true, and today's steps, calories and distance
         * to all be zero.
         */
        private void showLetsMove() {
                //Only the first time
                Boolean connected = (Boolean) SharedPreferencesUtil.get(App.getInstance(), "connect_pop_up_showed", false);
                if (((MainActivity) getActivity()).permisionsChecked
                        && ((MainActivity) getActivity()).notificationListenerChecked) {
                        if (connected && !((MainActivity) getActivity()).isLetsMovePopUpShowed) {
                                if (stepTotal == 0 && calorieTotal == 0 && distanceTotal == 0) {
                                        AppDialog.showLetsMove(getActivity());
                                        ((MainActivity) getActivity()).isLetsMovePopUpShowed = true;
                                }
                        }
                }
        }

        @Override
        public void onPause() {
                super.onPause();

                getActivity().unregisterReceiver(broadcastReceiver);

                // Called for every SKU; it pairs with the startECG call made in onResume for
                // "9604".
                AppDeviceManager.getInstance().stopECG();
        }

        /**
         * Reloads all data and pushes it into every section. It needs the views from loadViews and
         * a loaded goal. It runs from onResume, one second after a sync ends, and on realtime-data
         * broadcasts.
         */
        private void updateUI() {
                SKU = SharedPreferencesUtil.get(App.getInstance(), "sku", "").toString();

                //Reload data
                loadData();

                //TutorialHelp
                Boolean tutorialHelpClosed = false;
                // With a null person, the banner's visibility is not changed.
                if (person != null) {
                        tutorialHelpClosed = (Boolean) SharedPreferencesUtil.get(App.getInstance(), "tutorial_closed" + person.getId(), false);
                        if (tutorialHelpClosed) {
                                tutorialHelpLL.setVisibility(View.GONE);
                        }else{
                                tutorialHelpLL.setVisibility(View.VISIBLE);
                        }
                }

                //Update goals footer message
                stepGoalFooterTV.setText(String.format(Locale.getDefault(), getString(R.string.TV_step_goal_footer), StringUtil.getFormatedNumber(goal.getStepsGoal())));
                // Calorie and distance goals are divided by 100, the same scale change that
                // loadActivityData applies to the totals.
                calorieGoalFooterTV.setText(String.format(Locale.getDefault(), getString(R.string.TV_calorie_goal_footer),
                        StringUtil.getFormatedNumber(goal.getCaloriesGoal() / 100)));
                distanceGoalFooterTV.setText(String.format(Locale.getDefault(), getString(R.string.TV_distance_goal_footer),
                        StringUtil.getFormatedNumber(goal.getDistanceGoal() / 100)));
                if (hasToShowStandingHours()){
                        // The standing-hour goal footer uses the same fixed target of 12 that the
                        // percentage is computed against.
                        standingHourGoalFooterTV.setText(String.format(Locale.getDefault(), getString(R.string.TV_standingHour_goal_footer), "12"));
                }

                //Update today data
                stepTotalTV.setText(StringUtil.getFormatedNumber(Math.max(0, stepTotal)));
                // Each metric follows the same pattern: the value is clamped at zero; a zero gets
                // light-grey text and an off icon, and anything else gets darker text and an on
                // icon.
                stepTotalTV.setTextColor(ContextCompat.getColor(getContext(), Math.max(0, stepTotal) == 0 ? R.color.greyLight2 : R.color.greyMed1));
                stepIV.setImageDrawable(ContextCompat.getDrawable(getContext(), (Math.max(0, stepTotal) == 0 ? R.drawable.ic_movimiento_pasos_off : R.drawable.ic_movimiento_pasos_on)));
                stepTV.setText(StringUtil.getFormatedNumber(Math.max(0, step)));
                stepTV.setTextColor(ContextCompat.getColor(getContext(), Math.max(0, step) == 0 ? R.color.greyLight2 : R.color.greyMed1));
                stepPB.setProgress(Math.max(0, step));
                // Training values are shown unclamped, unlike the total and remainder values
                // above.
                stepTrainingTV.setText(StringUtil.getFormatedNumber(stepTraining));
                stepTrainingTV.setTextColor(ContextCompat.getColor(getContext(), stepTraining == 0 ? R.color.greyLight2 : R.color.greyMed1));
                stepTrainingPB.setProgress(stepTraining);

                calorieTotalTV.setText(StringUtil.getFormatedNumber(Math.max(0, calorieTotal)));
                calorieTotalTV.setTextColor(ContextCompat.getColor(getContext(), (Math.max(0, calorieTotal) == 0 ? R.color.greyLight2 : R.color.greyMed1)));
                calorieIV.setImageDrawable(ContextCompat.getDrawable(getContext(), (Math.max(0, calorieTotal) == 0 ? R.drawable.ic_movimiento_cal_off : R.drawable.ic_movimiento_cal_on)));
                calorieTV.setText(StringUtil.getFormatedNumber(Math.max(0, calorie)));
                calorieTV.setTextColor(ContextCompat.getColor(getContext(), (Math.max(0, calorie) == 0 ? R.color.greyLight2 : R.color.greyMed1)));
                // Progress bars take ints, so the display value is multiplied back by 100 and
                // truncated: 123.45 becomes progress 12345 against the maximum set from the
                // person's calorie goal.
                caloriePB.setProgress((int) (Math.max(0, calorie) * 100));
                calorieTrainingTV.setText(StringUtil.getFormatedNumber(calorieTraining));
                calorieTrainingTV.setTextColor(ContextCompat.getColor(getContext(), (calorieTraining == 0 ? R.color.greyLight2 : R.color.greyMed1)));
                calorieTrainingPB.setProgress((int) (calorieTraining * 100));

                // Distance is formatted with one decimal place; the other metrics use StringUtil's
                // default formatting.
                distanceTotalTV.setText(StringUtil.getFormatedNumber(Math.max(0, distanceTotal), 1));
                distanceTotalTV.setTextColor(ContextCompat.getColor(getContext(), (Math.max(0, distanceTotal) == 0 ? R.color.greyLight2 : R.color.greyMed1)));
                distanceIV.setImageDrawable(ContextCompat.getDrawable(getContext(), (Math.max(0, distanceTotal) == 0 ? R.drawable.ic_movimiento_distancia_off : R.drawable.ic_movimiento_distancia_on)));
                distanceTV.setText(StringUtil.getFormatedNumber(Math.max(0, distance), 1));
                distanceTV.setTextColor(ContextCompat.getColor(getContext(), (Math.max(0, distance) == 0 ? R.color.greyLight2 : R.color.greyMed1)));
                distancePB.setProgress((int) (Math.max(0, distance) * 100));
                distanceTrainingTV.setText(StringUtil.getFormatedNumber(distanceTraining, 1));
                distanceTrainingTV.setTextColor(ContextCompat.getColor(getContext(), (distanceTraining == 0 ? R.color.greyLight2 : R.color.greyMed1)));
                distanceTrainingPB.setProgress((int) (distanceTraining * 100));

                if (hasToShowStandingHours()){
                        standingHourTotalTV.setText(StringUtil.getFormatedNumber(Math.max(0, standingHourTotal)));
                        standingHourTotalTV.setTextColor(ContextCompat.getColor(getContext(), Math.max(0, standingHourTotal) == 0 ? R.color.greyLight2 : R.color.greyMed1));
                        standingHourIV.setImageDrawable(ContextCompat.getDrawable(getContext(), Math.max(0, standingHourTotal) == 0 ? R.drawable.ic_movimiento_hp_off : R.drawable.ic_movimiento_hp_on));
                        standingHourTV.setText(StringUtil.getFormatedNumber(Math.max(0, standingHour)));
                        standingHourTV.setTextColor(ContextCompat.getColor(getContext(), Math.max(0, standingHour) == 0 ? R.color.greyLight2 : R.color.greyMed1));
                        standingHourPB.setProgress(Math.max(0, standingHour));
                        standingHourTrainingTV.setText(StringUtil.getFormatedNumber(standingHourTraining));
                        standingHourTrainingTV.setTextColor(ContextCompat.getColor(getContext(), standingHourTraining == 0 ? R.color.greyLight2 : R.color.greyMed1));
                        standingHourTrainingPB.setProgress(Math.max(0, standingHourTraining));
                }

                //Update goals
                Boolean goalSetted = (Boolean) SharedPreferencesUtil.get(App.getInstance(), "goal_Setted", false);
                if (!goalSetted) {
                        goalsCV.setVisibility(View.GONE);
                        setGoalsCV.setVisibility(View.VISIBLE);
                }else{
                        goalsCV.setVisibility(View.VISIBLE);
                        setGoalsCV.setVisibility(View.GONE);
                }

                //Step goal
                if (stepGoalPercentage == 0) {
                        // Icon states: 0% uses the off icon, 1–99% the target icon, and 100% or
                        // more the medal icon. From 100% on, the ring also turns green.
                        stepsGoalIV.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_movimiento_pasos_off));
                } else if (stepGoalPercentage < 100) {
                        stepsGoalIV.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_movimiento_pasos_objetivo));
                } else {
                        stepsGoalIV.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_movimiento_pasos_medalla));
                }
                // The ring gets the percentage clamped at zero, while the text below shows the raw
                // value; invalidate then redraws the ring with its new percentage and colour.
                stepsGoalCR.setPercentage(Math.max(0, stepGoalPercentage));
                if (stepGoalPercentage >= 100) {
                        stepsGoalCR.setColor(ContextCompat.getColor(getContext(), R.color.green));
                } else {
                        stepsGoalCR.setColor(ContextCompat.getColor(getContext(), R.color.blue));
                }
                stepsGoalCR.invalidate();
                // %d%% prints the number followed by a literal percent sign, for example 75%.
                stepGoalTV.setText(String.format(Locale.getDefault(), "%d%%", stepGoalPercentage));
                stepGoalTV.setTextColor(ContextCompat.getColor(getContext(), (stepGoalPercentage == 0 ? R.color.greyLight2 : R.color.greyMed1)));

                //Calorie goal
                if (calorieGoalPercentage == 0) {
                        caloriesGoalIV.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_movimiento_cal_off));
                } else if (calorieGoalPercentage < 100) {
                        caloriesGoalIV.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_movimiento_cal_objetivo));
                } else {
                        caloriesGoalIV.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_movimiento_cal_medalla));
                }
                caloriesGoalCR.setPercentage(Math.max(0, calorieGoalPercentage));
                if (calorieGoalPercentage >= 100) {
                        caloriesGoalCR.setColor(ContextCompat.getColor(getContext(), R.color.green));
                } else {
                        caloriesGoalCR.setColor(ContextCompat.getColor(getContext(), R.color.orange));
                }
                caloriesGoalCR.invalidate();
                calorieGoalTV.setText(String.format(Locale.getDefault(), "%d%%", calorieGoalPercentage));
                calorieGoalTV.setTextColor(ContextCompat.getColor(getContext(), (calorieGoalPercentage == 0 ? R.color.greyLight2 : R.color.greyMed1)));

                //Distance goal
                if (distanceGoalPercentage == 0) {
                        distanceGoalIV.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_movimiento_distancia_off));
                } else if (distanceGoalPercentage < 100) {
                        distanceGoalIV.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_movimiento_distancia_objetivo));
                } else {
                        distanceGoalIV.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_movimiento_distancia_medalla));
                }
                distanceGoalCR.setPercentage(Math.max(0, distanceGoalPercentage));
                if (distanceGoalPercentage >= 100) {
                        distanceGoalCR.setColor(ContextCompat.getColor(getContext(), R.color.green));
                } else {
                        distanceGoalCR.setColor(ContextCompat.getColor(getContext(), R.color.pink));
                }
                distanceGoalCR.invalidate();
                distanceGoalTV.setText(String.format(Locale.getDefault(), "%d%%", distanceGoalPercentage));
                distanceGoalTV.setTextColor(ContextCompat.getColor(getContext(), (distanceGoalPercentage == 0 ? R.color.greyLight2 : R.color.greyMed1)));

                noStandingHourDeviceCV.setVisibility(View.GONE);
                if (hasToShowStandingHours()){
                        //Standing hours goal
                        if (standingHourGoalPercentage == 0) {
                                standingHourGoalIV.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_movimiento_hp_off));
                        } else if (standingHourGoalPercentage < 100) {
                                standingHourGoalIV.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_movimiento_hp_objetivo));
                        } else {
                                standingHourGoalIV.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_movimiento_hp_medalla));
                        }
                        standingHourGoalCR.setPercentage(Math.max(0, standingHourGoalPercentage));
                        if (standingHourGoalPercentage >= 100) {
                                standingHourGoalCR.setColor(ContextCompat.getColor(getContext(), R.color.green));
                        } else {
                                standingHourGoalCR.setColor(ContextCompat.getColor(getContext(), R.color.green));
                        }
                        standingHourGoalCR.invalidate();
                        standingHourGoalTV.setText(String.format(Locale.getDefault(), "%d%%", standingHourGoalPercentage));
                        standingHourGoalTV.setTextColor(ContextCompat.getColor(getContext(), (standingHourGoalPercentage == 0 ? R.color.greyLight2 : R.color.greyMed1)));
                }else {
                        if (standingHour > 0) {
                        }
                }

                // The remaining sections are redrawn from the fields that loadData refreshed at
                // the start of this method.
                showSportData();

                showCardioData();

                showSleepData();
        }

        /**
         * Shows either the list of today's sessions, an empty-training card, or a training-device
         * marketing card, based on the sessions, the paired device and the stored SKU.
         */
        private void showSportData() {
                if (sportDay == null || sportDay.getNotDeletedSportDetails().size() == 0){
                        sportLL.setVisibility(View.GONE);
                        sportDetailLL.setVisibility(View.GONE);
                        noSportDetailCV.setVisibility(View.GONE);
                        noTrainingDeviceCV.setVisibility(View.GONE);

                        Boolean trainingDeviceCanceled = (Boolean) SharedPreferencesUtil
                                .get(App.getInstance(), "no_training_device_canceled", false);
                        // With no paired device, or with a SKU in devicesWithSports, the
                        // empty-training card is shown. Otherwise the marketing card is shown
                        // unless the user has dismissed it.
                        if (AppDeviceManager.getInstance().getDevice() == null
                                || AppDeviceManager.devicesWithSports.contains(SKU)){
                                sportLL.setVisibility(View.VISIBLE);
                                noSportDetailCV.setVisibility(View.VISIBLE);
                        } else {
                                if (!trainingDeviceCanceled){
                                        noTrainingDeviceCV.setVisibility(View.VISIBLE);
                                }
                        }
                }else{
                        sportLL.setVisibility(View.VISIBLE);
                        // Whenever sessions exist, the rows are rebuilt from scratch. Only
                        // finished sessions (non-null endDate) are listed, oldest start first.
                        sportDetailLL.removeAllViews();
                        RealmResults<SportDetail> sportDetails = sportDay.getNotDeletedSportDetails()
                                .where().isNotNull("endDate").findAll()
                                .sort("startDate", Sort.ASCENDING);
                        for (SportDetail sportDetail : sportDetails) {
                                showSportDetail(sportDetail);
                        }
                        sportDetailLL.setVisibility(View.VISIBLE);
                        noSportDetailCV.setVisibility(View.GONE);
                        noTrainingDeviceCV.setVisibility(View.GONE);
                }
        }

        private void showSportDetail(SportDetail sportDetail) {
                // Sport types are 1-based: type 1 maps to index 0 of Sport.SPORTS.
                Sport sport = Sport.SPORTS.get(sportDetail.getSportType()-1);
                LayoutInflater inflater = LayoutInflater.from(getContext());
                View v = inflater.inflate(R.layout.list_line_sport_detail, null);
                ImageView sportIV = v.findViewById(R.id.sportIV);
                sportIV.setImageDrawable(ContextCompat.getDrawable(getContext(), sport.getImage()));
                TextView sportNameTV = v.findViewById(R.id.sportNameTV);
                sportNameTV.setText(sport.getSportName());
                String formatedStartDate = "";
                // The row text is the start date, two spaces, and then the start and end times,
                // for example "07:30 - 08:15".
                formatedStartDate += DateUtil.formatDate(sportDetail.getStartDate(), "yyyy-MM-dd");
                formatedStartDate += "  ";
                formatedStartDate += DateUtil.formatDate(sportDetail.getStartDate(), "HH:mm");
                formatedStartDate += " - ";
                formatedStartDate += DateUtil.formatDate(sportDetail.getEndDate(), "HH:mm");
                TextView dateTV = v.findViewById(R.id.dateTV);
                dateTV.setText(formatedStartDate);

                v.setOnClickListener(
                        new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                        // The listener captures this row's sportDetail, so a tap
                                        // opens the detail of this session.
                                        SportDetailFragment sportDetailFragment = SportDetailFragment.newInstance(sportDetail);
                                        ((MainActivity) getActivity()).openFragment(sportDetailFragment);
                                }
                        });

                sportDetailLL.addView(v);
        }

        /**
         * All sub-sections start hidden and the marketing flag starts true. Each of the three show
         * methods clears the flag when it displays its part, so the no-cardio-device card appears
         * only when none of them did and the user has not dismissed it.
         */
        private void showCardioData() {
                hasToShowCardioMarketing = true;
                cardioDataLL.setVisibility(View.GONE);
                cardioLL.setVisibility(View.GONE);
                fatigueLL.setVisibility(View.GONE);
                ecgLL.setVisibility(View.GONE);
                noCardioDeviceCV.setVisibility(View.GONE);

                showCardioDay();
                showFatigueDay();
                showEcgDay();

                Boolean cardioDeviceCanceled = (Boolean) SharedPreferencesUtil.get(App.getInstance(), "no_cardio_device_canceled", false);
                if (hasToShowCardioMarketing && !cardioDeviceCanceled){
                        noCardioDeviceCV.setVisibility(View.VISIBLE);
                }
        }

        /**
         * Shown when no SKU is stored, when the SKU is in devicesWithCardio, or when today has a
         * last reading. A supported device without readings gets the empty placeholder.
         */
        private void showCardioDay() {
                if (!(SKU.equals("")
                        || AppDeviceManager.devicesWithCardio.contains(SKU)
                        || (cardioDay != null && cardioLast != null))){
                        return;
                }

                hasToShowCardioMarketing = false;
                cardioDataLL.setVisibility(View.VISIBLE);
                cardioLL.setVisibility(View.VISIBLE);

                if (cardioDay != null && cardioLast != null){
                        // The big value and the zone come from the last reading; the average and
                        // maximum come from the day's aggregates.
                        showCardio(person, cardioLast.getPpm(), cardioLast.getDate());

                        cardioMedTV.setText(String.format(Locale.getDefault(), "%d", cardioMed));
                        cardioMaxTV.setText(String.format(Locale.getDefault(), "%d", cardioMax));
                }else{
                        showEmptyCardio();
                }
        }

        /**
         * Shows one heart-rate reading and its zone. It is called with the day's last reading and
         * also with live readings from the broadcast receiver, which are stamped with the current
         * time. All zone labels are reset before the matching one is shown.
         */
        private void showCardio(Person person, Integer ppmValue, Date date) {
                cardioLastTV.setText(String.format(Locale.getDefault(), "%d", ppmValue));
                cardioLastTV.setTextColor(ContextCompat.getColor(getContext(), R.color.greyMed1));

                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
                cardioLastDateTV.setText(String.format(Locale.getDefault(), "BMP %s", sdf.format(date)));

                cardioReposeTV.setVisibility(View.GONE);
                cardioLastLowTV.setVisibility(View.INVISIBLE);
                cardioLastNormalTV.setVisibility(View.INVISIBLE);
                cardioLastAerobicTV.setVisibility(View.INVISIBLE);
                cardioLastHightTV.setVisibility(View.INVISIBLE);
                cardioLastLimitTV.setVisibility(View.INVISIBLE);
                cardioLastNormalV.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.blue));
                cardioLastAerobicV.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.green));
                cardioLastHightV.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.orange));
                cardioLastLimitV.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.red));

                cardioMedIV.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_cardio_med_on));
                cardioMaxIV.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_cardio_max_on));
                //Maximum heart rate estimated from gender and age
                Integer base = (person.getGender() ? Integer.valueOf(220) : Integer.valueOf(226));
                // Worked example: gender flag true and age 40 give a maximum of 220 - 40 = 180,
                // and a reading of 126 gives 126 * 100 / 180 = 70%, the blue zone. Integer
                // division truncates, so 71.9% counts as 71.
                int ppm = base - person.getAge();
                int perentage = ppmValue * 100 / ppm;
                Drawable lastIV = ContextCompat.getDrawable(getContext(), R.drawable.ic_cardio_pulsac_off);
                // Below 50%, only the rest label is shown. Both that band and the 50–60% low band
                // keep the off icon; each higher band colours the icon blue, green, orange or red.
                if (perentage < 50) {
                        cardioReposeTV.setVisibility(View.VISIBLE);
                } else if (perentage <= 60) {
                        cardioLastLowTV.setVisibility(View.VISIBLE);
                } else if (perentage <= 70) {
                        cardioLastNormalTV.setVisibility(View.VISIBLE);
                        lastIV = ContextCompat.getDrawable(getContext(), R.drawable.ic_cardio_pulsac_blue);
                } else if (perentage <= 80) {
                        cardioLastAerobicTV.setVisibility(View.VISIBLE);
                        lastIV = ContextCompat.getDrawable(getContext(), R.drawable.ic_cardio_pulsac_green);
                } else if (perentage <= 90) {
                        cardioLastHightTV.setVisibility(View.VISIBLE);
                        lastIV = ContextCompat.getDrawable(getContext(), R.drawable.ic_cardio_pulsac_orange);
                } else {
                        cardioLastLimitTV.setVisibility(View.VISIBLE);
                        lastIV = ContextCompat.getDrawable(getContext(), R.drawable.ic_cardio_pulsac_red);
                }
                cardioLastIV.setImageDrawable(lastIV);
        }

        /**
         * Placeholder state: a zero reading in light grey, greyed zone bars, the average and
         * maximum icons switched off, and their texts cleared.
         */
        private void showEmptyCardio() {
                cardioLastTV.setText(String.format(Locale.getDefault(), "%d", 0));
                cardioLastTV.setTextColor(ContextCompat.getColor(getContext(), R.color.greyLight));

                cardioLastDateTV.setText("");

                cardioLastIV.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_cardio_pulsac_off));
                cardioLastNormalV.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.greyLight));
                cardioLastAerobicV.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.greyLight));
                cardioLastHightV.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.greyLight));
                cardioLastLimitV.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.greyLight));

                cardioMedIV.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_cardio_med_off));
                cardioMedTV.setText("");
                cardioMaxIV.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_cardio_max_off));
                cardioMaxTV.setText("");
        }

        /**
         * Uses the same visibility rule as heart rate, with devicesWithFatigue or an existing
         * fatigue record. Only here are fatigueMin and fatigueMed updated, and those are the
         * values the share menu sends.
         */
        private void showFatigueDay() {
                if (!(SKU.equals("")
                        || AppDeviceManager.devicesWithFatigue.contains(SKU)
                        || fatigueDay != null)){
                        return;
                }

                hasToShowCardioMarketing = false;
                cardioDataLL.setVisibility(View.VISIBLE);
                fatigueLL.setVisibility(View.VISIBLE);

                if (fatigueDay != null){
                        fatigueMin = fatigueDay.getMin();
                        fatigueMed = fatigueDay.getRate();
                        showFatigue(fatigueMin, fatigueMed);
                }else{
                        showEmptyFatigue();
                }
        }

        /**
         * Shows the day's fatigue rate, its minimum and its band. Labels are reset first, and then
         * exactly one is shown.
         */
        private void showFatigue(Integer minValue, Integer medValue) {
                fatigueValueTV.setText(String.format(Locale.getDefault(), "%d", medValue));
                fatigueValueTV.setTextColor(ContextCompat.getColor(getContext(), R.color.greyMed1));
                fatigueMedVeryBadTV.setVisibility(View.INVISIBLE);
                fatigueMedBadTV.setVisibility(View.INVISIBLE);
                fatigueMedNormalTV.setVisibility(View.INVISIBLE);
                fatigueMedGoodTV.setVisibility(View.INVISIBLE);
                fatigueMedVeryGoodTV.setVisibility(View.INVISIBLE);
                fatigueMedVeryBadV.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.pink));
                fatigueMedBadV.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.orange));
                fatigueMedNormalV.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.yellow2));
                fatigueMedGoodV.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.blue));
                fatigueMedVeryGoodV.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.green));

                fatigueMinTV.setText(String.format(Locale.getDefault(), "%d", minValue));
                fatigueMinTV.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                fatigueMinIV.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_fatiga_min_on));

                fatigueMedTV.setText(String.format(Locale.getDefault(), "%d", medValue));
                fatigueMedTV.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                fatigueMedIV.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_fatiga_med_on));

                // Bands by rate: below 50 red, up to 65 orange, up to 80 yellow, up to 100 blue,
                // and above 100 green. For example, 72 falls in the yellow normal band and 101 in
                // the green one.
                if (medValue < 50) {
                        fatigueMedVeryBadTV.setVisibility(View.VISIBLE);
                        fatigueValueIV.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_fatiga_valor_red));
                } else if (medValue <= 65) {
                        fatigueMedBadTV.setVisibility(View.VISIBLE);
                        fatigueValueIV.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_fatiga_valor_orange));
                } else if (medValue <= 80) {
                        fatigueMedNormalTV.setVisibility(View.VISIBLE);
                        fatigueValueIV.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_fatiga_valor_yellow));
                } else if (medValue <= 100) {
                        fatigueMedGoodTV.setVisibility(View.VISIBLE);
                        fatigueValueIV.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_fatiga_valor_blue));
                } else {
                        fatigueMedVeryGoodTV.setVisibility(View.VISIBLE);
                        fatigueValueIV.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_fatiga_valor_green));
                }
        }

        /**
         * The fatigueMin and fatigueMed fields are left unchanged here; only the views show the
         * empty state.
         */
        private void showEmptyFatigue() {
                fatigueValueTV.setText(String.format(Locale.getDefault(), "%d", 0));
                fatigueValueTV.setTextColor(ContextCompat.getColor(getContext(), R.color.greyLight));
                fatigueValueIV.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_fatiga_valor_off));

                fatigueMedVeryBadV.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.greyLight));
                fatigueMedBadV.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.greyLight));
                fatigueMedNormalV.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.greyLight));
                fatigueMedGoodV.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.greyLight));
                fatigueMedVeryGoodV.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.greyLight));

                fatigueMinTV.setTextColor(ContextCompat.getColor(getContext(), R.color.greyLight));
                fatigueMinTV.setText("");
                fatigueMinIV.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_fatiga_min_off));

                fatigueMedTV.setTextColor(ContextCompat.getColor(getContext(), R.color.greyLight));
                fatigueMedTV.setText("");
                fatigueMedIV.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_fatiga_med_off));
        }

        /**
         * Shown when no SKU is stored, when the SKU is in devicesWithEcg, or when today has at
         * least one ECG recording.
         */
        private void showEcgDay() {
                if (!(SKU.equals("")
                        || AppDeviceManager.devicesWithEcg.contains(SKU)
                        || (ecgDay != null && ecgDay.getEcgDetails() != null && ecgDay.getEcgDetails().size() != 0))){
                        return;
                }

                hasToShowCardioMarketing = false;
                cardioDataLL.setVisibility(View.VISIBLE);
                ecgLL.setVisibility(View.VISIBLE);
                // The rows must be removed before new ones are added, because showEcgDetail
                // numbers each row from the current child count; without this the numbering would
                // continue from the previous refresh.
                ecgLL.removeAllViews();

                if (ecgDay != null && ecgDay.getEcgDetails() != null && ecgDay.getEcgDetails().size() != 0){
                        showEcgDetails();
                }else{
                        showEmptyEcg();
                }
        }

        private void showEcgDetails() {
                cardioDataLL.setVisibility(View.VISIBLE);

                // sort("startDate") orders ascending, so row 1 is the day's earliest recording.
                for (EcgDetail ecgDetail : ecgDay.getEcgDetails().sort("startDate")) {
                        showEcgDetail(ecgDetail);
                }
        }

        private void showEmptyEcg() {
                // A null detail produces the single placeholder row.
                showEcgDetail(null);
        }

        /**
         * Builds one row in ecgLL. A recording gets its number, times and a click-through to its
         * detail; null gets a greyed placeholder row without the arrow.
         */
        private void showEcgDetail(final EcgDetail ecgDetail) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                View v = inflater.inflate(R.layout.list_line_ecg_detail, null);
                ImageView ecgIV = v.findViewById(R.id.ecgIV);
                TextView nameTV = v.findViewById(R.id.nameTV);
                TextView dateTV = v.findViewById(R.id.dateTV);
                if (ecgDetail != null){
                        // The row's 1-based position: with two rows already present, the new row
                        // is number 3. It is final so the click listener can pass it to the detail
                        // screen.
                        final int index = ecgLL.getChildCount() + 1;
                        ecgIV.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_ecg_on));
                        nameTV.setText(String.format(Locale.getDefault(), getString(R.string.TEXT_ecg_name), index));
                        String formatedStartDate = "";
                        formatedStartDate += DateUtil.formatDate(ecgDetail.getStartDate(), "yyyy-MM-dd");
                        formatedStartDate += "  ";
                        // The start time shown is six DateUtil.SECOND_TIME units after the
                        // recorded start. Both times include seconds.
                        Date sixDateSecondsLater = new Date(ecgDetail.getStartDate().getTime() + 6 * (DateUtil.SECOND_TIME));
                        formatedStartDate += DateUtil.formatDate(sixDateSecondsLater, "HH:mm:ss");
                        formatedStartDate += " - ";
                        formatedStartDate += DateUtil.formatDate(ecgDetail.getEndDate(), "HH:mm:ss");
                        dateTV.setText(formatedStartDate);
                        v.setOnClickListener(
                                new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                                EcgDetailFragment ecgDetailFragment = EcgDetailFragment.newInstance(ecgDetail, index);
                                                ((MainActivity) getActivity()).openFragment(ecgDetailFragment);
                                        }
                                });
                }else{
                        ecgIV.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_ecg_off));
                        nameTV.setText(R.string.TEXT_ecg_no_name);
                        nameTV.setTextColor(ContextCompat.getColor(getContext(), R.color.greyLight2));
                        dateTV.setText(R.string.TEXT_ecg_no_data);
                        ImageView arrowIV = v.findViewById(R.id.arrowIV);
                        arrowIV.setVisibility(View.GONE);
                }

                ecgLL.addView(v);
        }

        /**
         * Draws the sleep ring and the phase totals for the window from loadSleepData. Phases
         * starting before the window are clipped to its start, and phases running past its end are
         * cut at the end.
         */
        private void showSleepData() {
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
                startHourTV.setText(sdf.format(sleepInitDate));
                endHourTV.setText(sdf.format(sleepEndDate));

                // With no phases, the four duration texts read 0:00, quality reads 0.00% and the
                // phase backgrounds switch to grey. The method returns before touching the ring.
                if (sleepQualityDetails == null || sleepQualityDetails.size() == 0) {
                        sleepAwakeLL.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_sueno_despierto_grey));
                        sleepDeepTV.setText(String.format(Locale.getDefault(), "%d:%02d", TimeUnit.MILLISECONDS.toHours(0),
                                TimeUnit.MILLISECONDS.toMinutes(0) % TimeUnit.HOURS.toMinutes(1)));
                        sleepLightLL.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_sueno_ligero_grey));
                        sleepLightTV.setText(String.format(Locale.getDefault(), "%d:%02d", TimeUnit.MILLISECONDS.toHours(0),
                                TimeUnit.MILLISECONDS.toMinutes(0) % TimeUnit.HOURS.toMinutes(1)));
                        sleepDeepLL.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_sueno_profundo_grey));
                        sleepAwakeTV.setText(String.format(Locale.getDefault(), "%d:%02d", TimeUnit.MILLISECONDS.toHours(0),
                                TimeUnit.MILLISECONDS.toMinutes(0) % TimeUnit.HOURS.toMinutes(1)));
                        sleepDurationIV.setColorFilter(ContextCompat.getColor(getActivity(), R.color.greyLight2));
                        sleepDurationTV.setText(String.format(Locale.getDefault(), "%d:%02d", TimeUnit.MILLISECONDS.toHours(0),
                                TimeUnit.MILLISECONDS.toMinutes(0) % TimeUnit.HOURS.toMinutes(1)));
                        sleepQualityIV.setColorFilter(ContextCompat.getColor(getActivity(), R.color.greyLight2));
                        sleepQualityTV.setText(String.format(Locale.getDefault(), "%.2f%%", 0.00f));
                        return;
                }else{
                        sleepLL.setVisibility(View.VISIBLE);
                }

                sleepCHR.clearSlices();
                // Reset because the loop adds into fields that persist between refreshes and are
                // also sent to the share screen.
                sleepDeepTotalDuration = 0;
                sleepLightTotalDuration = 0;
                sleepAwakeTotalDuration = 0;
                for (SleepQualityDetail sleepQualityDetail : sleepQualityDetails) {
                        long dateMillis = sleepQualityDetail.getDate().getTime();
                        long duretionMillis = sleepQualityDetail.getDuration();
                        // Clipping example: a phase starting at 20:30 and lasting 60 minutes, in a
                        // window opening at 21:00, is counted from 21:00 for 30 minutes.
                        if (sleepQualityDetail.getDate().getTime() < sleepInitDate.getTime()) {
                                dateMillis = sleepInitDate.getTime();
                                duretionMillis = sleepQualityDetail.getDate().getTime() + duretionMillis - sleepInitDate.getTime();
                        }

                        // A phase starting exactly at the window end stops the loop. One that runs
                        // past the end is shortened, so a 30-minute phase starting 10 minutes
                        // before the end counts 10 minutes.
                        if (dateMillis == sleepEndDate.getTime()){
                                break;
                        } else if (dateMillis + duretionMillis > sleepEndDate.getTime()) {
                                duretionMillis = sleepEndDate.getTime() - dateMillis;
                        }
                        int color = R.color.green;
                        // Quality 0 is deep sleep (blue), 1 is light sleep (orange), and any other
                        // value is awake (green).
                        if (sleepQualityDetail.getQuality() == 0) {
                                color = R.color.blue;
                                sleepDeepTotalDuration += duretionMillis;
                        } else if (sleepQualityDetail.getQuality() == 1) {
                                color = R.color.orange;
                                sleepLightTotalDuration += duretionMillis;
                        } else {
                                sleepAwakeTotalDuration += duretionMillis;
                        }
                        // Slices are percentages of the window: in a 10-hour window, a phase
                        // starting 2 hours in and lasting 30 minutes spans 20% to 25%.
                        long transcurredTime = dateMillis - sleepInitDate.getTime();

                        sleepCHR.addSlice(transcurredTime * 100f / sleepTotalDuration,
                                (transcurredTime + duretionMillis) * 100f / sleepTotalDuration, color);

                }
                sleepCHR.invalidate();

                sleepDeepLL.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_sueno_profundo));
                // H:mm formatting: 5,400,000 ms gives toHours 1 and toMinutes 90 % 60 = 30, shown
                // as 1:30.
                sleepDeepTV.setText(String.format(Locale.getDefault(), "%d:%02d", TimeUnit.MILLISECONDS.toHours(sleepDeepTotalDuration),
                        TimeUnit.MILLISECONDS.toMinutes(sleepDeepTotalDuration) % TimeUnit.HOURS.toMinutes(1)));
                sleepLightLL.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_sueno_ligero));
                sleepLightTV.setText(String.format(Locale.getDefault(), "%d:%02d", TimeUnit.MILLISECONDS.toHours(sleepLightTotalDuration),
                        TimeUnit.MILLISECONDS.toMinutes(sleepLightTotalDuration) % TimeUnit.HOURS.toMinutes(1)));
                sleepAwakeLL.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_sueno_despierto));
                sleepAwakeTV.setText(String.format(Locale.getDefault(), "%d:%02d", TimeUnit.MILLISECONDS.toHours(sleepAwakeTotalDuration),
                        TimeUnit.MILLISECONDS.toMinutes(sleepAwakeTotalDuration) % TimeUnit.HOURS.toMinutes(1)));

                // Tracked time is the sum of all three phases, awake time included. The bar shows
                // it as a percentage of the window: 8 hours tracked in a 10-hour window gives 80,
                // and an empty window gives 0.
                long sleepDurationMillis = sleepDeepTotalDuration + sleepLightTotalDuration + sleepAwakeTotalDuration;
                sleepDurationIV.clearColorFilter();
                sleepDurationTV.setText(String.format(Locale.getDefault(), "%d:%02d", TimeUnit.MILLISECONDS.toHours(sleepDurationMillis),
                        TimeUnit.MILLISECONDS.toMinutes(sleepDurationMillis) % TimeUnit.HOURS.toMinutes(1)));
                sleepDurationPB.setMax(100);
                sleepDurationPB.setProgress(sleepTotalDuration > 0 ? (int) (sleepDurationMillis * 100 / sleepTotalDuration) : 0);

                // Quality is shown with two decimals, and the bar uses the value truncated to an
                // int.
                double quality = AppUtil.getQualityPercentage(sleepDeepTotalDuration, sleepLightTotalDuration, sleepAwakeTotalDuration);
                sleepQualityIV.clearColorFilter();
                sleepQualityTV.setText(String.format(Locale.getDefault(), "%.2f%%", quality));
                sleepQualityPB.setMax(100);
                sleepQualityPB.setProgress((int) quality);
        }

        //endregion: Lifecycle..........................................................................................................................

        //region: Menu...................................................................................................................................
        
        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
                // Removes whatever the menu already holds before the share menu is inflated.
                menu.clear();
                inflater.inflate(R.menu.menu_share, menu);

                super.onCreateOptionsMenu(menu, inflater);
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
                int id = item.getItemId();

                // Any item other than share is passed to the superclass.
                if (id != R.id.share) {
                        return super.onOptionsItemSelected(item);
                }

                //Send data to share fragment
                TodayShareFragment todayShareFragment = TodayShareFragment.newInstance();
                Bundle bundle = new Bundle();
                // The share screen gets values that are already computed for this screen rather
                // than reloaded; the fatigue values are the ones last set by showFatigueDay.
                bundle.putInt("shareTodayAverageFatigue", fatigueMed);
                bundle.putInt("shareTodayMinFatigue", fatigueMin);
                bundle.putInt("shareTodayAverageCardio", cardioMed);
                bundle.putInt("shareTodayMaxCardio", cardioMax);
                bundle.putInt("shareTodayAverageCardio", cardioMed);
                bundle.putInt("shareTodayMaxCardio", cardioMax);
                bundle.putLong("shareTodaySleepDeepDuration", sleepDeepTotalDuration);
                bundle.putLong("shareTodaySleepLightDuration", sleepLightTotalDuration);
                bundle.putLong("shareTodaySleepAwakeDuration", sleepAwakeTotalDuration);
                bundle.putLong("shareTodaySleepTotalDuration", sleepTotalDuration);
                // Without the standing-hours section, this key is left out of the bundle.
                if (hasToShowStandingHours()){
                        bundle.putInt("shareTodayStandingHours", standingHour);
                }

                // One medal per goal reached: 120% steps, 80% calories and 100% distance give 2.
                // Standing hours count only while that section is shown.
                Integer medals = 0;
                if (stepGoalPercentage >= 100) {
                        medals++;
                }
                if (calorieGoalPercentage >= 100) {
                        medals++;
                }
                if (distanceGoalPercentage >= 100) {
                        medals++;
                }
                if (hasToShowStandingHours() && standingHourGoalPercentage >= 100){
                        medals++;
                }

                bundle.putInt("shareTodayTotalMedals", medals);
                Integer totalSteps = stepTotal;
                bundle.putInt("shareTodayTotalSteps", totalSteps);
                bundle.putInt("shareTodaySteps", step);
                bundle.putInt("shareTodayTrainingSteps", stepTraining);

                Double totalCalories = calorieTotal;
                bundle.putDouble("shareTodayTotalCalories", totalCalories);
                bundle.putDouble("shareTodayCalories", calorie);
                bundle.putDouble("shareTodayTrainingCalories", calorieTraining);

                Double totalDistance = distanceTotal;
                bundle.putDouble("shareTodayTotalDistance", totalDistance);
                bundle.putDouble("shareTodayDistance", distance);
                bundle.putDouble("shareTodayTrainingDistance", distanceTraining);
                todayShareFragment.setArguments(bundle);

                ((MainActivity) getActivity()).openFragment(todayShareFragment);

                return true;
        }

        //endregion: Menu...............................................................................................................................

        //region: SYNC...................................................................................................................................

        private void updateSyncProgress(int progress) {
                // Moves the sync bar, animated from API 24, where setProgress(int, boolean)
                // exists. At 100, after one second, the bar is hidden and reset, and updateUI runs
                // if the fragment still has an activity, so the freshly synced data appears.
                syncPB.setVisibility(View.VISIBLE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        syncPB.setProgress(progress, true);
                } else {
                        syncPB.setProgress(progress);
                }

                if (progress == 100) {
                        // new Handler() binds to the calling thread's looper. Broadcasts
                        // registered without a handler arrive on the main thread, so the delayed
                        // task runs there as well.
                        new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                        syncPB.setVisibility(View.GONE);
                                        syncPB.setProgress(0);
                                        if (getActivity() != null) {
                                                updateUI();
                                        }
                                }
                        }, 1000);
                }
        }

        //endregion: SYNC..............................................................................................................................

        //region: Broadcast receiver.....................................................................................................................

        private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
                // Dispatches on the broadcast action and ignores a null action. It runs on the
                // main thread, so it updates views directly.
                @Override
                public void onReceive(Context context, Intent intent) {

                        if (intent.getAction() == null) {
                                return;
                        }

                        Integer progress;
                        switch (intent.getAction()) {
                                case "com.mivivio.watches.ACTION_SHOW_LETS_MOVE":
                                        showLetsMove();
                                        //Falls through to refresh the sync progress bar
                                case "com.mivivio.watches.ACTION_DEVICE_SYNC_START":
                                        showProgressBar();
                                        break;
                                case "com.mivivio.watches.ACTION_DEVICE_SYNC_PROGRESS":
                                        // A missing progress extra is read as 0.
                                        progress = intent.getIntExtra("progress", 0);
                                        updateSyncProgress(progress);
                                        break;
                                case "com.mivivio.watches.ACTION_DEVICE_SYNC_END":
                                        // The end of a sync is treated as progress 100, which
                                        // schedules the delayed hide and the full refresh.
                                        updateSyncProgress(100);
                                        break;
                                case "com.mivivio.watches.ACTION_REALTIME_DATA_RECEIVED":
                                        // Realtime data triggers a full reload and redraw of every
                                        // section.
                                        updateUI();
                                        break;
                                case "com.mivivio.watches.ACTION_NO_DEVICE":
                                        // Tells the user to connect a device, with the text
                                        // resolved through the receiver's context.
                                        AppDialog.showMessage(getContext(), context.getString(R.string.TEXT_connect_to_device_to_sync));
                                        break;
                                case "com.mivivio.watches.ACTION_NEW_DEVICE_CARDIO_DATA":
                                        boolean cardioContinuous = intent.getBooleanExtra("continuous", false);
                                        int cardioPpmValue = intent.getIntExtra("ppm", 0);
                                        // Only continuous readings with a non-zero ppm update the
                                        // last-reading display. The next detail request is queued
                                        // DateUtil.SECOND_TIME later in every case, which keeps
                                        // the request loop going.
                                        if (cardioContinuous && cardioPpmValue != 0) {
                                                showCardio(AppManager.getInstance().getCustomer().getPerson(), cardioPpmValue, new Date());
                                        }
                                        cardioHandler.sendEmptyMessageDelayed(MESSAGE_GET_CARDIO_DETAIL, DateUtil.SECOND_TIME);
                                        break;
                                case "com.mivivio.watches.ACTION_LIVE_CARDIO_RATE":
                                        // Reloads only the cardio fields and redraws only the
                                        // heart-rate block; fatigue and ECG are not touched.
                                        loadCardioData();
                                        showCardioDay();
                                        break;
                        }
                }
        };

        /**
         * Lists the same eight actions that onReceive handles. An action added there must also be
         * added here, or its broadcasts never reach the receiver.
         */
        private static IntentFilter receiverIntentFilter() {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("com.mivivio.watches.ACTION_SHOW_LETS_MOVE");
                intentFilter.addAction("com.mivivio.watches.ACTION_DEVICE_SYNC_START");
                intentFilter.addAction("com.mivivio.watches.ACTION_DEVICE_SYNC_PROGRESS");
                intentFilter.addAction("com.mivivio.watches.ACTION_DEVICE_SYNC_END");
                intentFilter.addAction("com.mivivio.watches.ACTION_REALTIME_DATA_RECEIVED");
                intentFilter.addAction("com.mivivio.watches.ACTION_NO_DEVICE");
                intentFilter.addAction("com.mivivio.watches.ACTION_NEW_DEVICE_CARDIO_DATA");
                intentFilter.addAction("com.mivivio.watches.ACTION_LIVE_CARDIO_RATE");
                return intentFilter;
        }

        //endregion: Broadcast receiver.................................................................................................................

}
