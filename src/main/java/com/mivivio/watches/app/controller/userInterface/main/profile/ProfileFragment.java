/*
 * Shows and edits the logged-in user's profile, address, a four-answer questionnaire and the daily
 * step, distance and calorie goals, then saves changes locally and pushes them to remote services.
 * onResume loads the customer, the person and the last goal, clamps the goals into the bars'
 * ranges and fills the form through updateUI. A broadcast receiver, registered in onResume and
 * removed in onPause, fills height and weight from a sync response and rebuilds the list of show
 * requests. The three goal bars map a value to progress through a square-root curve
 * (setSeekbarProgress) and back through its square (getSeekbarValue), and checkGoals keeps the
 * easy, intermediate and hard toggles in step with the bars. Saving validates with checkFields,
 * works out which groups of fields changed, writes everything with saveLocalDB and then chains
 * postPerson, postCustomer and postCustomerAddress as the change flags require.
 */
package com.mivivio.watches.app.controller.userInterface.main.profile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.mivivio.watches.R;
import com.mivivio.watches._library.CView.CNumberPicker;
import com.mivivio.watches._library.CView.CircleImageView;
import com.mivivio.watches._library.httpConnection.ConnCallback;
import com.mivivio.watches._library.util.ConnectionUtil;
import com.mivivio.watches._library.util.DateUtil;
import com.mivivio.watches._library.util.SharedPreferencesUtil;
import com.mivivio.watches._library.util.StringUtil;
import com.mivivio.watches.app.controller.App;
import com.mivivio.watches.app.controller.AppCallback;
import com.mivivio.watches.app.controller.AppDialog;
import com.mivivio.watches.app.controller.AppManager;
import com.mivivio.watches.app.controller.AppParameters;
import com.mivivio.watches.app.controller.AppUtil;
import com.mivivio.watches.app.controller.manager.AppDeviceManager;
import com.mivivio.watches.app.controller.manager.EntityManager;
import com.mivivio.watches.app.controller.manager.FitnessManager;
import com.mivivio.watches.app.controller.manager.GoogleFitManager;
import com.mivivio.watches.app.controller.userInterface.main.MainActivity;
import com.mivivio.watches.app.controller.userInterface.main.MainBaseFragment;
import com.mivivio.watches.app.model.database.Country;
import com.mivivio.watches.app.model.database.Customer;
import com.mivivio.watches.app.model.database.Goal;
import com.mivivio.watches.app.model.database.Person;
import com.mivivio.watches.app.model.database.Region;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class ProfileFragment extends MainBaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {

    private static final String TAG = ProfileFragment.class.getSimpleName();
    /**
     * Single shared fragment handed out by getInstance, so field state such as afinityTest
     * outlives one visit to the screen.
     */
    private static ProfileFragment instance;
    private View view;
    private RelativeLayout photoRL;
    private CircleImageView photoCIV;
    private EditText nameET, surnameET, emailET, addressET, zipCodeET, cityET;
    private TextView birthDateTV, weightTV, heightTV, provinceTV, distanceTV, caloriesTV, stepsTV;
    private Button change_passwordB, logOutB, syncronizeB;
    private RadioGroup genderRG, like_sportsRG, company_sportsRG, food_sportsRG;
    private RadioButton manRB, womanRB, like_sports_0_RB, like_sports_1_RB, like_sports_2_RB, company_sports_0_RB, company_sports_1_RB, company_sports_2_RB, company_sports_3_RB, food_sports_0_RB, food_sports_1_RB, food_sports_2_RB;
    private LinearLayout birthDateLL, weightLL, heightLL, synchronizationsLL, showRequestsLL;
    private Calendar calendar;
    private CheckBox newsletterCB;
    private AppCompatSeekBar sport_daysSB, goalSB, calorieGoalSB, distanceGoalSB;
    private ToggleButton easyTB, intermediateTB, hardTB;
    private Customer customer;
    private Person person;

    /**
     * Questionnaire answers built by setTestData: slot 0 holds the sport-days bar progress, and
     * slots 1 to 3 hold the index of the chosen radio button in each group. It is null until the
     * first save with all groups answered.
     */
    private JSONArray afinityTest;

    /**
     * Maximum progress of the goal bars. setSeekbarProgress and getSeekbarValue divide by its
     * square, so progress 1000 means the top of each goal range.
     */
    private final static int SCALE_BASE = 1000;

    /**
     * STEP_CALORIES is passed as the calorie bar's scale and equals SCALE_BASE, so all three bars
     * share the same 0..1000 curve. The rounding units 500, 50 and 1000 given to getSeekbarValue
     * match these three values but are written as literals.
     */
    private final static int STEP_GOAL = 500, STEP_CALORIES = 1000, STEP_DISTANCE = 50;
    /**
     * Preset targets for the three toggles. The MIN value equals the EASY one, so the easy preset
     * sits at progress 0 on every bar.
     */
    private final static int EASY_GOAL = 4000, INTERMEDIATE_GOAL = 12000, HARD_GOAL = 20000, MIN_GOAL = 4000;
    private final static int EASY_DISTANCE_GOAL = 300, INTERMEDIATE_DISTANCE_GOAL = 950, HARD_DISTANCE_GOAL = 1600, MIN_DISTANCE_GOAL = 300;
    /**
     * floor(42.00) * 1000 gives 42000.
     */
    private final static int EASY_CALORIE_GOAL = 15000, INTERMEDIATE_CALORIE_GOAL = ((int) Math.floor(42.00)) * 1000, HARD_CALORIE_GOAL = 70000, MIN_CALORIE_GOAL = 15000;

    /**
     * Current goal values shared by the bars, the value texts, change detection and saveLocalDB.
     * They are updated on every bar move.
     */
    private int calories, distance, steps;
    private ImageView infoIV;

    /**
     * saveLocalDB and postCustomerAddress read the server ids of both, so the countries callback
     * in updateUI must have set them before a save.
     */
    private Region selectedRegion;
    private Country selectedCountry;

    /**
     * Created in onCreate; its registration is tied to the resume/pause pair.
     */
    private BroadcastReceiver receiver;

    public ProfileFragment() {
    }

    /**
     * Lazily creates the shared instance and sets its title only on that first creation.
     */
    public static ProfileFragment getInstance() {
        if (instance == null) {
            instance = new ProfileFragment();
            instance.setTitle(App.getInstance().getString(R.string.TITLE_profile));
        }
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setHasOptionsMenu(true);

        // Handles the two actions listed in receiverIntentFilter. Any other action falls through
        // the switch untouched.
        this.receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                switch (intent.getAction()) {
                    case "com.mivivio.watches.ACTION_GOOGLE_FIT_RESPONSE":
                        // A missing extra comes back as 0, so only nonzero values overwrite the
                        // shown height or weight.
                        Integer height = intent.getIntExtra("height", 0);
                        Integer weight = intent.getIntExtra("weight", 0);
                        if (height != 0) {
                            heightTV.setText(String.valueOf(height));
                        }
                        if (weight != 0) {
                            weightTV.setText(String.valueOf(weight));
                        }
                        // Closes the dialog opened by the synchronize button.
                        AppDialog.hide();
                        break;
                    case "com.mivivio.watches.ACTION_UPDATE_SHOW_REQUESTS":
                        ProfileFragment.this.updateShowRequests();
                        break;
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment framework adds the returned view
        // itself.
        this.view = inflater.inflate(R.layout.fragment_profile, container, false);

        photoRL = this.view.findViewById(R.id.photoRL);
        photoRL.setOnClickListener(this);

        photoCIV = this.view.findViewById(R.id.photoCIV);
        nameET = this.view.findViewById(R.id.nameET);
        surnameET = this.view.findViewById(R.id.surnameET);
        emailET = this.view.findViewById(R.id.emailET);
        addressET = this.view.findViewById(R.id.addressET);
        zipCodeET = this.view.findViewById(R.id.zipCodeET);
        cityET = this.view.findViewById(R.id.cityET);

        change_passwordB = this.view.findViewById(R.id.change_passwordB);
        change_passwordB.setOnClickListener(this);

        logOutB = this.view.findViewById(R.id.logOutB);
        logOutB.setOnClickListener(this);

        syncronizeB = this.view.findViewById(R.id.syncronizeB);
        syncronizeB.setOnClickListener(this);

        genderRG = this.view.findViewById(R.id.genderRG);
        manRB = this.view.findViewById(R.id.manRB);
        womanRB = this.view.findViewById(R.id.womanRB);

        like_sportsRG = this.view.findViewById(R.id.like_sportsRG);
        like_sports_0_RB = this.view.findViewById(R.id.like_sports_0_RB);
        like_sports_1_RB = this.view.findViewById(R.id.like_sports_1_RB);
        like_sports_2_RB = this.view.findViewById(R.id.like_sports_2_RB);

        company_sportsRG = this.view.findViewById(R.id.company_sportsRG);
        company_sports_0_RB = this.view.findViewById(R.id.company_sports_0_RB);
        company_sports_1_RB = this.view.findViewById(R.id.company_sports_1_RB);
        company_sports_2_RB = this.view.findViewById(R.id.company_sports_2_RB);
        company_sports_3_RB = this.view.findViewById(R.id.company_sports_3_RB);

        food_sportsRG = this.view.findViewById(R.id.food_sportsRG);
        food_sports_0_RB = this.view.findViewById(R.id.food_sports_0_RB);
        food_sports_1_RB = this.view.findViewById(R.id.food_sports_1_RB);
        food_sports_2_RB = this.view.findViewById(R.id.food_sports_2_RB);

        birthDateLL = this.view.findViewById(R.id.birthDateLL);
        birthDateLL.setOnClickListener(this);

        weightLL = this.view.findViewById(R.id.weightLL);
        weightLL.setOnClickListener(this);

        heightLL = this.view.findViewById(R.id.heightLL);
        heightLL.setOnClickListener(this);

        birthDateTV = this.view.findViewById(R.id.birthDateTV);
        weightTV = this.view.findViewById(R.id.weightTV);
        heightTV = this.view.findViewById(R.id.heightTV);

        provinceTV = this.view.findViewById(R.id.provinceTV);
        provinceTV.setOnClickListener(this);

        stepsTV = this.view.findViewById(R.id.stepsTV);
        caloriesTV = this.view.findViewById(R.id.caloriesTV);
        distanceTV = this.view.findViewById(R.id.distanciaTV);

        sport_daysSB = this.view.findViewById(R.id.sport_daysSB);
        sport_daysSB.setOnSeekBarChangeListener(this);

        goalSB = this.view.findViewById(R.id.stepsSB);
        // Fixed here so that the sqrt mapping always works on a 0..1000 range, whatever the layout
        // says. The sport-days bar keeps the max set in its layout.
        goalSB.setMax(SCALE_BASE);
        goalSB.setOnSeekBarChangeListener(this);

        calorieGoalSB = this.view.findViewById(R.id.caloriesSB);
        calorieGoalSB.setMax(SCALE_BASE);
        calorieGoalSB.setOnSeekBarChangeListener(this);

        distanceGoalSB = this.view.findViewById(R.id.distanciaSB);
        distanceGoalSB.setMax(SCALE_BASE);
        distanceGoalSB.setOnSeekBarChangeListener(this);

        infoIV = this.view.findViewById(R.id.infoIV);
        infoIV.setOnClickListener(this);

        easyTB = this.view.findViewById(R.id.easyTB);
        easyTB.setOnCheckedChangeListener(this);
        intermediateTB = this.view.findViewById(R.id.intermediateTB);
        intermediateTB.setOnCheckedChangeListener(this);
        hardTB = this.view.findViewById(R.id.hardTB);
        hardTB.setOnCheckedChangeListener(this);

        this.synchronizationsLL = this.view.findViewById(R.id.synchronizationsLL);
        this.showRequestsLL = this.view.findViewById(R.id.showRequestsLL);

        newsletterCB = this.view.findViewById(R.id.newsletterCB);
        // Without a link movement method the ClickableSpan set by addClickablePart would not
        // receive taps.
        newsletterCB.setMovementMethod(LinkMovementMethod.getInstance());
        newsletterCB.setText(addClickablePart(getString(R.string.CB_register_newsletter), getString(R.string.TEXT_register_newsletter_colored)), TextView.BufferType.SPANNABLE);

        return this.view;
    }

    @Override
    public void onResume() {
        super.onResume();
        customer = AppManager.getInstance().getCustomer();
        // The person comes from the logged customer in the repository, while customer comes from
        // AppManager; both are refreshed on each resume.
        person = EntityManager.getInstance().customerRepository.getLoggedCustomer(AppManager.getInstance().realm).getPerson();
        getActivity().registerReceiver(receiver, receiverIntentFilter());
        // The last stored Goal record takes priority, and the person's own goal fields are used
        // only when no record exists.
        Goal g = EntityManager.getInstance().goalRepository.getLastGoal(AppManager.getInstance().realm);
        if (g != null) {
            this.steps = g.getStepsGoal();
            this.distance = g.getDistanceGoal();
            this.calories = g.getCaloriesGoal();
        } else {
            this.steps = person.getGoal();
            this.distance = person.getDistanceGoal();
            this.calories = person.getCalorieGoal();
        }
        // The upper limit 20000 + 70000 = 90000 equals MIN_GOAL + 86000, the top of the step bar.
        // Clamping keeps the sqrt argument non-negative and progress at most 1000; for example, a
        // stored 2000 becomes 4000, which is progress 0.
        if (this.steps < MIN_GOAL)
            this.steps = MIN_GOAL;
        else if (this.steps > HARD_GOAL + 70000)
            this.steps = HARD_GOAL + 70000;

        // 1600 + 5400 = 7000 equals MIN_DISTANCE_GOAL + 6700, the top of the distance bar.
        if (this.distance < MIN_DISTANCE_GOAL)
            this.distance = MIN_DISTANCE_GOAL;
        else if (this.distance > HARD_DISTANCE_GOAL + 5400)
            this.distance = HARD_DISTANCE_GOAL + 5400;

        // 70000 + 230000 = 300000 equals MIN_CALORIE_GOAL + 285000, the top of the calorie bar.
        if (this.calories < MIN_CALORIE_GOAL)
            this.calories = MIN_CALORIE_GOAL;
        else if (this.calories > HARD_CALORIE_GOAL + 230000)
            this.calories = HARD_CALORIE_GOAL + 230000;
        // Must run after clamping, because updateUI pushes these fields into the bars.
        this.updateUI();
        AppManager.getInstance().getShowRequests();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Matches the registration in onResume, so each resume registers the receiver exactly
        // once.
        getActivity().unregisterReceiver(receiver);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.menu_save, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The save menu item hides the keyboard and runs the whole validation and save path. Other
        // items go to the superclass.
        if (id == R.id.saveI) {
            hideKeyboard();
            saveProfile();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.syncronizeB:
                // The dialog stays open until the receiver gets the sync response and hides it.
                AppDialog.showMessage(getContext(), getString(R.string.TEXT_synchronizing), false);
                GoogleFitManager.getInstance().getUserData();
                break;
            case R.id.infoIV:
                AppDialog.showMessage(getContext(), getString(R.string.TEXT_goal_info));
                break;
            case R.id.birthDateLL:
                // The current calendar is the picker's initial date. The callback replaces the
                // calendar with the picked one, which checkFields and saving then read.
                AppDialog.showDatePickerDialog(getContext(), getResources().getString(R.string.TV_birthdate), calendar, new AppCallback() {
                    @Override
                    public void onDateSet(Calendar cal) {
                        birthDateTV.setText(DateUtil.formatDate(cal.getTime(), getResources().getString(R.string.DATE_format)));
                        calendar = cal;
                        AppDialog.hide();
                    }
                });
                break;
            case R.id.heightLL:
                // The picker starts at the integer parsed from the shown height, within the
                // AppParameters bounds. The confirm listener finds the picker through the dialog's
                // root view.
                AppDialog.showNumberPickerDialog(getContext(), getResources().getString(R.string.TEXT_height), AppParameters.APP_PROFILE_MAX_HEIGHT, AppParameters.APP_PROFILE_MIN_HEIGHT, Integer.parseInt(heightTV.getText().toString().trim()), false, null, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CNumberPicker np = view.getRootView().getRootView().findViewById(R.id.np);
                        heightTV.setText(String.valueOf(np.getValue()));
                        AppDialog.hide();
                    }
                });
                break;
            case R.id.weightLL:
                AppDialog.showNumberPickerDialog(getContext(), getResources().getString(R.string.TEXT_weight), AppParameters.APP_PROFILE_MAX_WEIGHT, AppParameters.APP_PROFILE_MIN_WEIGHT, Integer.parseInt(weightTV.getText().toString().trim()), false, null, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CNumberPicker np = view.getRootView().getRootView().findViewById(R.id.np);
                        weightTV.setText(String.valueOf(np.getValue()));
                        AppDialog.hide();
                    }
                });
                break;
            case R.id.provinceTV:
                // Stays null when selectedRegion matches no list entry.
                Integer selectedRegionIndex = null;
                final ArrayList<Region> regionArrayList = new ArrayList<>();
                // The blank region has an empty name, so the case-insensitive sort puts it first
                // and the user can pick no region.
                regionArrayList.add(getVoidRegion());
                // selectedCountry must already be set by the countries callback, or this line
                // throws.
                regionArrayList.addAll(selectedCountry.getRegions());

                Collections.sort(regionArrayList, new Comparator<Region>() {
                    @Override
                    public int compare(Region o1, Region o2) {
                        return o1.getName().compareToIgnoreCase(o2.getName());
                    }
                });

                // The loop does not break, so when ids repeat the last match is preselected.
                for (int i = 0; i < regionArrayList.size(); i++) {
                    if (selectedRegion != null && selectedRegion.getServerId() == regionArrayList.get(i).getServerId()) {
                        selectedRegionIndex = i;
                    }
                }
                AppDialog.showRegionsChooser(getActivity(), regionArrayList, selectedRegionIndex, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Choosing the blank entry stores the region with id -1 and shows an empty
                        // province text.
                        selectedRegion = regionArrayList.get(position);
                        provinceTV.setText(regionArrayList.get(position).getName());
                        AppDialog.hide();
                    }
                });
                break;
            case R.id.change_passwordB:
                ((MainActivity) this.getActivity()).openFragment(ChangePasswordFragment.newInstance());
                break;
            case R.id.photoRL:
                AppDialog.showChangeImageDialog(getContext());
                break;
            case R.id.logOutB:
                // Accepting calls logout; cancelling only closes the dialog.
                AppDialog.showQueryMessage(getContext(), getString(R.string.B_log_out), getString(R.string.TEXT_query_log_out), true, getString(R.string.B_accept), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppManager.getInstance().logout();
                    }
                }, getString(R.string.B_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppDialog.hide();
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking a preset moves all three bars to its values and unchecks the other two presets.
        // Unchecking only falls through to checkGoals.
        switch (buttonView.getId()) {
            case R.id.intermediateTB:
                if (isChecked) {
                    this.setSeekbarProgress(goalSB, INTERMEDIATE_GOAL, SCALE_BASE, MIN_GOAL, MIN_GOAL + 86000);
                    this.setSeekbarProgress(distanceGoalSB, INTERMEDIATE_DISTANCE_GOAL, SCALE_BASE, MIN_DISTANCE_GOAL, MIN_DISTANCE_GOAL + 6700);
                    // The calorie bar uses STEP_CALORIES as its scale, equal to SCALE_BASE, so it
                    // follows the same curve as the other bars.
                    this.setSeekbarProgress(calorieGoalSB, INTERMEDIATE_CALORIE_GOAL, STEP_CALORIES, MIN_CALORIE_GOAL, MIN_CALORIE_GOAL + 285000);

                    easyTB.setChecked(false);
                    hardTB.setChecked(false);
                }
                break;
            case R.id.hardTB:
                if (isChecked) {
                    this.setSeekbarProgress(goalSB, HARD_GOAL, SCALE_BASE, MIN_GOAL, MIN_GOAL + 86000);
                    this.setSeekbarProgress(distanceGoalSB, HARD_DISTANCE_GOAL, SCALE_BASE, MIN_DISTANCE_GOAL, MIN_DISTANCE_GOAL + 6700);
                    this.setSeekbarProgress(calorieGoalSB, HARD_CALORIE_GOAL, STEP_CALORIES, MIN_CALORIE_GOAL, MIN_CALORIE_GOAL + 285000);

                    easyTB.setChecked(false);
                    intermediateTB.setChecked(false);

                }
                break;
            case R.id.easyTB:
                if (isChecked) {
                    this.setSeekbarProgress(goalSB, EASY_GOAL, SCALE_BASE, MIN_GOAL, MIN_GOAL + 86000);
                    this.setSeekbarProgress(distanceGoalSB, EASY_DISTANCE_GOAL, SCALE_BASE, MIN_DISTANCE_GOAL, MIN_DISTANCE_GOAL + 6700);
                    this.setSeekbarProgress(calorieGoalSB, EASY_CALORIE_GOAL, STEP_CALORIES, MIN_CALORIE_GOAL, MIN_CALORIE_GOAL + 285000);

                    intermediateTB.setChecked(false);
                    hardTB.setChecked(false);

                }
                break;
            default:
                break;
        }
        // CompoundButton notifies listeners only when the state actually changes, so the
        // setChecked calls here and in checkGoals settle after one round instead of looping.
        checkGoals();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The sport-days bar is a questionnaire answer, not a goal, so it only redraws its
        // numbered thumb and skips checkGoals.
        if (seekBar.getId() == R.id.sport_daysSB) {
            this.drawSeekBarThumb(progress, seekBar);
        } else {
            switch (seekBar.getId()) {
                case R.id.stepsSB:
                    // The value is rounded to multiples of 500. For example, progress 305 gives
                    // 4000 + 0.093025 × 86000 ≈ 12000.15, which rounds to 12000.
                    steps = this.getSeekbarValue(progress, SCALE_BASE, MIN_GOAL, MIN_GOAL + 86000, 500);
                    stepsTV.setText(StringUtil.getFormatedNumber(steps));
                    break;
                case R.id.distanciaSB:
                    distance = this.getSeekbarValue(progress, SCALE_BASE, MIN_DISTANCE_GOAL, MIN_DISTANCE_GOAL + 6700, 50);
                    // Shown as the stored value divided by 100 with two decimals, so 950 displays
                    // as 9.50.
                    distanceTV.setText(StringUtil.getFormatedNumber(distance / (100d), 2));
                    break;
                case R.id.caloriesSB:
                    calories = this.getSeekbarValue(progress, STEP_CALORIES, MIN_CALORIE_GOAL, MIN_CALORIE_GOAL + 285000, 1000);
                    // Integer division by 100, so 42000 displays as 420.
                    caloriesTV.setText(StringUtil.getFormatedNumber(calories / 100));
                    break;
            }
            checkGoals();
        }
    }


    // Aux
    private void updateUI() {
        // Copies the loaded entities into every form control, starts the asynchronous country and
        // region lookup, parses the stored questionnaire and positions the goal bars from the
        // clamped fields.
        photoCIV.setImageDrawable(AppManager.getInstance().getThumbnail());

        nameET.setText(person.getName());
        surnameET.setText(customer.getLastname());

        // A true gender means the man button; false or any other value checks woman.
        if (person.getGender())
            genderRG.check(R.id.manRB);
        else
            genderRG.check(R.id.womanRB);

        emailET.setText(customer.getEmail());

        if (person.getWeight() != null) {
            // Weight is stored ×1000 and divided with integer division, so 70500 shows as 70. Note
            // that it reads through AppManager's customer, not the person field.
            String weight = String.valueOf(AppManager.getInstance().getCustomer().getPerson().getWeight() / 1000);
            weightTV.setText(weight);
        }
        if (person.getHeight() != null) {
            // Height is stored ×10, so 1755 shows as 175.
            String height = String.valueOf(AppManager.getInstance().getCustomer().getPerson().getHeight() / 10);
            heightTV.setText(height);
        }


        // Starts at the current moment and is overwritten only when a birth date exists.
        calendar = Calendar.getInstance();
        if (person.getBirthDate() != null) {
            birthDateTV.setText(DateUtil.formatDate(person.getBirthDate(), getString(R.string.DATE_format)));
            calendar.setTime(person.getBirthDate());
        }

        if (customer.getA_address_1() != null)
            addressET.setText(customer.getA_address_1());

        if (customer.getA_zip() != null)
            zipCodeET.setText(customer.getA_zip());

        if (customer.getA_city() != null)
            cityET.setText(customer.getA_city());

        // The callback sets selectedCountry and selectedRegion, which the province chooser and
        // saving depend on.
        this.getCountries(new AppCallback() {
            @Override
            public void countries(HashMap<String, Country> countries) {
                // The country keyed "ES" is selected whatever country id the customer holds. It is
                // written to the customer only when no id is stored.
                Country spain = countries.get("ES");
                if (customer.getA_country_id() == null)
                    EntityManager.getInstance().customerRepository.setCountry(AppManager.getInstance().realm, customer, spain.getServerId());

                selectedCountry = spain;

                // A null or 0 region id, or an id unknown to the repository, becomes the blank
                // region with id -1.
                if (customer.getA_region_id() != null && customer.getA_region_id() != 0) {
                    selectedRegion = EntityManager.getInstance().regionRepository.getRegion(AppManager.getInstance().realm, customer.getA_region_id());
                    if (selectedRegion == null) {
                        selectedRegion = getVoidRegion();
                    }
                } else {
                    selectedRegion = getVoidRegion();
                }

                if (selectedRegion.getName() != null && !selectedRegion.getName().isEmpty()) {
                    provinceTV.setText(selectedRegion.getName());
                }
                AppDialog.hide();
            }

            @Override
            public void connectionError(String error) {
                // Shows the connection error only while attached; cancelling the message leaves
                // the screen.
                if (getActivity() != null && isAdded()) {
                    AppDialog.showMessage(getActivity(), getResources().getString(R.string.TEXT_api_unable_to_connect), true, new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            getActivity().onBackPressed();
                        }
                    });
                }
            }
        });

        // The stored text is a JSON-like list such as "[3,1,2,0]". Brackets are stripped and the
        // rest split on commas, so part 0 sets the sport-days bar and parts 1 to 3 index the three
        // radio groups. Any parts past index 3 are ignored.
        if (person.getAfinityTest() != null && !person.getAfinityTest().isEmpty()) {
            String afinityTest = person.getAfinityTest();
            afinityTest = afinityTest.replaceAll("[\\[\\]]", "");
            String[] test = afinityTest.split(",");
            for (int i = 0; i < test.length; i++) {
                switch (i) {
                    case 0:
                        int n = Integer.parseInt(test[i]);
                        sport_daysSB.setProgress(n);
                        drawSeekBarThumb(n, sport_daysSB);
                        break;
                    case 1:
                        RadioButton[] rb = {like_sports_0_RB, like_sports_1_RB, like_sports_2_RB};
                        rb[Integer.parseInt(test[i])].setChecked(true);
                        break;
                    case 2:
                        rb = new RadioButton[]{company_sports_0_RB, company_sports_1_RB, company_sports_2_RB, company_sports_3_RB};
                        rb[Integer.parseInt(test[i])].setChecked(true);
                        break;
                    case 3:
                        rb = new RadioButton[]{food_sports_0_RB, food_sports_1_RB, food_sports_2_RB};
                        rb[Integer.parseInt(test[i])].setChecked(true);
                        break;
                }
            }
        } else {
            // With no stored answers, the bar starts at 0 and its thumb is drawn with "0".
            sport_daysSB.setProgress(0);
            drawSeekBarThumb(0, sport_daysSB);
        }

        // The texts are set from the fields directly, because setProgress fires onProgressChanged
        // only when progress changes, and the bar round trip can shift values by rounding.
        this.stepsTV.setText(StringUtil.getFormatedNumber(this.steps));
        this.distanceTV.setText(StringUtil.getFormatedNumber(distance / 100d, 2));
        this.caloriesTV.setText(StringUtil.getFormatedNumber(calories / 100));

        this.setSeekbarProgress(goalSB, this.steps, SCALE_BASE, MIN_GOAL, MIN_GOAL + 86000);
        this.setSeekbarProgress(distanceGoalSB, distance, SCALE_BASE, MIN_DISTANCE_GOAL, MIN_DISTANCE_GOAL + 6700);
        this.setSeekbarProgress(calorieGoalSB, calories, STEP_CALORIES, MIN_CALORIE_GOAL, MIN_CALORIE_GOAL + 285000);

        newsletterCB.setChecked(customer.getNewsletter());
    }

    /**
     * Rebuilds the request rows from the JSON list cached in shared preferences under
     * "show_requests_" plus the customer's email, with "[]" as default.
     */
    private void updateShowRequests() {
        if (this.showRequestsLL.getChildCount() > 0) {
            this.showRequestsLL.removeAllViews();
        }
        try {
            JSONArray jsonArray = new JSONArray(SharedPreferencesUtil.get(App.getInstance(), "show_requests_" + AppManager.getInstance().getCustomer().getEmail(), "[]").toString());
            // Visibility depends on the list being non-empty, not on how many entries pass the
            // status check, so the section can show with no rows.
            if (jsonArray.length() != 0) {
                this.synchronizationsLL.setVisibility(View.VISIBLE);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // Only entries whose status is 1 get a row.
                    if (jsonObject.getInt("status") == 1) {
                        final Integer id = jsonObject.getInt("id");
                        final String account = jsonObject.getString("account_from_name");
                        View view = LayoutInflater.from(showRequestsLL.getContext()).inflate(R.layout.list_item_show_request, this.showRequestsLL, false);
                        ((TextView) view.findViewById(R.id.textTV)).setText(String.format(getString(R.string.TV_show_request_text), account));
                        ((ImageView) view.findViewById(R.id.deleteIV)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AppDialog.showQueryMessage(getContext(), getString(R.string.TEXT_delete_show_request), String.format(getString(R.string.TEXT_query_delete_show_request), account), true, getString(R.string.B_accept), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Without a connection the query closes and an explanatory
                                        // message appears instead of posting.
                                        if (ConnectionUtil.hasInternet(getContext()) == false) {
                                            AppDialog.hide();
                                            AppDialog.showMessage(getContext(), getResources().getString(R.string.TEST_delete_show_request_no_internet), new DialogInterface.OnCancelListener() {
                                                @Override
                                                public void onCancel(DialogInterface dialog) {
                                                    AppDialog.hide();
                                                }
                                            });
                                        } else {
                                            // Posts status 2 for this request id. The row is not
                                            // removed here; the list changes only when
                                            // updateShowRequests runs again.
                                            AppManager.getInstance().postShowRequest(id, 2);
                                            AppDialog.hide();
                                        }
                                    }
                                }, getString(R.string.B_cancel), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        AppDialog.hide();
                                    }
                                });
                            }
                        });
                        showRequestsLL.addView(view);
                    }
                }
            } else {
                this.synchronizationsLL.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns without action when checkFields fails. Otherwise it sets three flags:
     * updateApiPerson for fitness-person data, updateAppApi for customer and address data, and
     * updateGoogleFit for the sync post. Each edited field raises only the flags its remote target
     * needs.
     */
    private void saveProfile() {
        if (checkFields()) {
            boolean updateAppApi = false;
            boolean updateApiPerson = false;
            boolean updateGoogleFit = false;

            // A name change raises all three flags, because name is part of every remote record.
            if (!nameET.getText().toString().trim().equals(person.getName())) {
                updateApiPerson = true;
                updateAppApi = true;
                updateGoogleFit = true;
            }

            // The surname lives only in the customer record.
            if (!surnameET.getText().toString().trim().equals(customer.getLastname()))
                updateAppApi = true;

            // An email change raises the customer and sync flags but not the person flag.
            if (!customer.getEmail().equals(emailET.getText().toString().trim())) {
                updateAppApi = true;
                updateGoogleFit = true;
            }

            if ((person.getGender() && genderRG.getCheckedRadioButtonId() == R.id.womanRB) || (!person.getGender() && genderRG.getCheckedRadioButtonId() == R.id.manRB)) {
                updateApiPerson = true;
                updateAppApi = true;
                updateGoogleFit = true;
            }

            if (!calendar.getTime().equals(person.getBirthDate())) {
                updateApiPerson = true;
                updateAppApi = true;
                updateGoogleFit = true;
            }

            // The shown value is scaled back to storage units before comparing, so "175" becomes
            // 1750.
            if (!Integer.valueOf(Integer.parseInt(heightTV.getText().toString().trim()) * 10).equals(person.getHeight()))
                updateApiPerson = true;

            if (!Integer.valueOf(Integer.parseInt(weightTV.getText().toString().trim()) * 1000).equals(person.getWeight()))
                updateApiPerson = true;

            // Marks a change when an empty or null address gets text, when a non-empty one is
            // cleared, or when the two differ. A null stored value with an empty field counts as
            // unchanged.
            if (
                    ((customer.getA_address_1() == null || customer.getA_address_1().isEmpty()) && !addressET.getText().toString().trim().isEmpty())
                            || ((customer.getA_address_1() != null && !customer.getA_address_1().isEmpty()) && addressET.getText().toString().trim().isEmpty())
                            || (customer.getA_address_1() != null && !customer.getA_address_1().equals(addressET.getText().toString().trim()))
                    )
                updateAppApi = true;

            if (
                    ((customer.getA_zip() == null || customer.getA_zip().isEmpty()) && !zipCodeET.getText().toString().trim().isEmpty())
                            || ((customer.getA_zip() != null && !customer.getA_zip().isEmpty()) && zipCodeET.getText().toString().trim().isEmpty())
                            || (customer.getA_zip() != null && !customer.getA_zip().equals(zipCodeET.getText().toString().trim()))
                    )
                updateAppApi = true;

            if (
                    ((customer.getA_city() == null || customer.getA_city().isEmpty()) && !cityET.getText().toString().trim().isEmpty())
                            || ((customer.getA_city() != null && !customer.getA_city().isEmpty()) && cityET.getText().toString().trim().isEmpty())
                            || (customer.getA_city() != null && !customer.getA_city().equals(cityET.getText().toString().trim()))
                    )
                updateAppApi = true;

            // Answers are recorded only when all three radio groups have a choice; slot 0 takes
            // the sport-days progress.
            if (like_sportsRG.getCheckedRadioButtonId() != -1 && company_sportsRG.getCheckedRadioButtonId() != -1 && food_sportsRG.getCheckedRadioButtonId() != -1) {
                this.setTestData(0, sport_daysSB.getProgress());

                switch (like_sportsRG.getCheckedRadioButtonId()) {
                    case R.id.like_sports_0_RB:
                        this.setTestData(1, 0);
                        break;
                    case R.id.like_sports_1_RB:
                        this.setTestData(1, 1);
                        break;
                    case R.id.like_sports_2_RB:
                        this.setTestData(1, 2);
                        break;
                }

                switch (company_sportsRG.getCheckedRadioButtonId()) {
                    case R.id.company_sports_0_RB:
                        this.setTestData(2, 0);
                        break;
                    case R.id.company_sports_1_RB:
                        this.setTestData(2, 1);
                        break;
                    case R.id.company_sports_2_RB:
                        this.setTestData(2, 2);
                        break;
                    case R.id.company_sports_3_RB:
                        this.setTestData(2, 3);
                        break;
                }

                switch (food_sportsRG.getCheckedRadioButtonId()) {
                    case R.id.food_sports_0_RB:
                        this.setTestData(3, 0);
                        break;
                    case R.id.food_sports_1_RB:
                        this.setTestData(3, 1);
                        break;
                    case R.id.food_sports_2_RB:
                        this.setTestData(3, 2);
                        break;
                }

                // Compares the stored string with the array's JSON text, for example "[3,1,2,0]".
                // A missing stored value also counts as a change.
                if (person.getAfinityTest() == null || person.getAfinityTest().isEmpty() || !person.getAfinityTest().equals(this.afinityTest.toString())) {
                    updateApiPerson = true;
                }
            } else {
                // An incomplete questionnaire clears the array, and saveLocalDB then stores null
                // for it.
                this.afinityTest = null;
            }

            // Compares the bar-derived goals with the person's stored goal fields, not with the
            // last Goal record used in onResume.
            if (steps != person.getGoal() || distance != person.getDistanceGoal() || calories != person.getCalorieGoal())
                updateApiPerson = true;


            if (newsletterCB.isChecked() != customer.getNewsletter())
                updateAppApi = true;

            // With nothing changed for either remote target, the screen just closes; changes that
            // only raise updateGoogleFit are never saved.
            if (!updateApiPerson && !updateAppApi) {
                this.getActivity().onBackPressed();
            } else {
                this.saveLocalDB(updateApiPerson, updateAppApi);
                if (updateGoogleFit) {
                    // The token comes from shared preferences key "accessToken", with "" as
                    // default. Customer name, sex and birth date are read after saveLocalDB has
                    // written the new values.
                    FitnessManager.getInstance().postPersonSincronizationData(SharedPreferencesUtil.get(App.getInstance().getApplicationContext(), "accessToken", "").toString(), this.customer.getEmail(), this.customer.getName(), this.customer.getSex(), this.customer.getBirthDate().getTime(), new ConnCallback() {
                        @Override
                        public void callback(int statusCode, HashMap<String, String> respHeader, JSONObject respBody) {
                            super.callback(statusCode, respHeader, respBody);
                        }
                    });
                }
            }
        }
    }

    /**
     * Lazily creates the array. put with an index replaces the value at that slot, and since
     * saveProfile writes slots 0 to 3 in order, no gaps arise.
     */
    public void setTestData(int position, int how) {
        try {
            if (this.afinityTest == null)
                afinityTest = new JSONArray();
            this.afinityTest.put(position, how);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the first failing rule is reported. The under-5 age rule uses a titled dialog with no
     * buttons, and the others use a plain message.
     */
    private boolean checkFields() {
        String message = "";
        String title = "";

        if (nameET.getText().toString().trim().isEmpty()) {
            message = getString(R.string.TEXT_name_required);
        } else if (surnameET.getText().toString().trim().isEmpty()) {
            message = getString(R.string.TEXT_surname_required);
        } else if (emailET.getText().toString().trim().isEmpty()) {
            message = getString(R.string.TEXT_email_required);
        } else if (!Patterns.EMAIL_ADDRESS.matcher(emailET.getText().toString().trim()).matches()) {
            message = getString(R.string.TEXT_magento_register_validation_email);
        } else if (zipCodeET.getText().toString().trim().isEmpty()) {
            message = getString(R.string.TEXT_zip_code_required);
        } else if (AppUtil.getAge(this.calendar) < 5) {
            title = getString(R.string.TEXT_age_not_enought_title);
            message = getString(R.string.TEXT_age_not_enought);
        }

        if (!message.isEmpty()) {
            if (!title.isEmpty()) {
                AppDialog.showQueryMessage(getActivity(), title, message, true, null, null);
            } else {
                AppDialog.showMessage(getActivity(), message);
            }
            return false;
        } else {
            return true;
        }
    }

    private void drawSeekBarThumb(int value, SeekBar seekbar) {
        // Create a bitmap backed Canvas to work on
        Bitmap bitmap = getBitmap(R.drawable.seekbar_thumb_blue_light).copy(Bitmap.Config.ARGB_8888, true);
        // The copy is made mutable because a Canvas can only draw on a mutable bitmap.
        Canvas c = new Canvas(bitmap);

        String text = Integer.toString(value);

        // Setup the text drawing styles
        Paint paint = new Paint();
        paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
        paint.setTextSize(40);
        paint.setColor(Color.WHITE);

        // Text width centres the number horizontally: x = (bitmap width − text width) / 2.
        final int textX = (int) paint.measureText(text);
        // ascent is negative, so subtracting half of descent + ascent moves the baseline below the
        // middle. For example, ascent −37 and descent 10 give a baseline at height/2 + 13.5, which
        // centres the glyphs vertically.
        final int textY = (int) ((c.getHeight() / 2) - ((paint.descent() + paint.ascent()) / 2));

        // Draw the text
        c.drawText(text, (bitmap.getWidth() - textX) / 2, textY, paint);

        // Assigned the generated thumb
        seekbar.setThumb(new BitmapDrawable(getResources(), bitmap));
    }

    /**
     * Renders a drawable resource into a new bitmap at its intrinsic size. Bitmap.createBitmap
     * throws for a width or height of 0 or less, which drawables without an intrinsic size report.
     */
    private Bitmap getBitmap(int drawableRes) {
        Drawable drawable = getResources().getDrawable(drawableRes);
        Canvas canvas = new Canvas();
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        canvas.setBitmap(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Required by SeekBar.OnSeekBarChangeListener; changes are handled only in onProgressChanged.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Lists the two actions the receiver built in onCreate handles.
     */
    private static IntentFilter receiverIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.mivivio.watches.ACTION_GOOGLE_FIT_RESPONSE");
        intentFilter.addAction("com.mivivio.watches.ACTION_UPDATE_SHOW_REQUESTS");
        return intentFilter;
    }


    /**
     * Delegates to AppManager, which reports the country map or a connection error through the
     * callback.
     */
    private void getCountries(AppCallback callback) {
        AppManager.getInstance().getCountries(callback);
    }

    /**
     * The region with server id -1 and an empty name marks no region. It is listed first in the
     * chooser and saved as id -1.
     */
    private Region getVoidRegion() {
        Region r = new Region();
        r.setServerId(-1);
        r.setName("");

        return r;
    }

    private void setSeekbarProgress(SeekBar seekbar, int value, int scale, int base, int limit) {
        // Computes progress = scale × sqrt((value − base) / (limit − base)), then truncates. For
        // example, 12000 steps gives sqrt(8000 × 10^6 / 86000) ≈ 305.0, so progress 305, and the
        // calorie goal 42000 gives about 307.8, so progress 307. A value below base would make the
        // root NaN, which is why onResume clamps first.
        double p = Math.sqrt((value - base) * Math.pow(scale, 2) / (limit - base));
        seekbar.setProgress((int) p);
    }

    private int getSeekbarValue(int progress, int scale, int base, int limit, int around) {
        // Squares the normalised progress, so low progress gives finer steps than high progress,
        // then rounds to a multiple of around. For example, calorie progress 307 gives 15000 +
        // 0.094249 × 285000 ≈ 41861, which rounds to 42 × 1000 = 42000 and matches the
        // intermediate preset.
        double p = ((progress * progress) / Math.pow(scale, 2));
        double target = base + (p * (limit - base));
        int value = (int) Math.round(target / around);
        value = value * around;
        return value;
    }

    /**
     * Recomputes each bar's value from its progress and marks a preset only when all three bars
     * land exactly on its values. The truncation in setSeekbarProgress followed by rounding here
     * must return to the preset, as the 42000 example shows.
     */
    private void checkGoals() {
        boolean easyGoal = false;
        boolean intermediateGoal = false;
        boolean hardGoal = false;
        if (
                EASY_GOAL == this.getSeekbarValue(goalSB.getProgress(), SCALE_BASE, MIN_GOAL, MIN_GOAL + 86000, 500)
                        && EASY_DISTANCE_GOAL == this.getSeekbarValue(distanceGoalSB.getProgress(), SCALE_BASE, MIN_DISTANCE_GOAL, MIN_DISTANCE_GOAL + 6700, 50)
                        && EASY_CALORIE_GOAL == this.getSeekbarValue(calorieGoalSB.getProgress(), STEP_CALORIES, MIN_CALORIE_GOAL, MIN_CALORIE_GOAL + 285000, 1000)
        ) {
            easyGoal = true;
        }

        if (
                INTERMEDIATE_GOAL == this.getSeekbarValue(goalSB.getProgress(), SCALE_BASE, MIN_GOAL, MIN_GOAL + 86000, 500)
                        && INTERMEDIATE_DISTANCE_GOAL == this.getSeekbarValue(distanceGoalSB.getProgress(), SCALE_BASE, MIN_DISTANCE_GOAL, MIN_DISTANCE_GOAL + 6700, 50)
                        && INTERMEDIATE_CALORIE_GOAL == this.getSeekbarValue(calorieGoalSB.getProgress(), STEP_CALORIES, MIN_CALORIE_GOAL, MIN_CALORIE_GOAL + 285000, 1000)
        ) {
            intermediateGoal = true;
        }

        if (
                HARD_GOAL == this.getSeekbarValue(goalSB.getProgress(), SCALE_BASE, MIN_GOAL, MIN_GOAL + 86000, 500)
                        && HARD_DISTANCE_GOAL == this.getSeekbarValue(distanceGoalSB.getProgress(), SCALE_BASE, MIN_DISTANCE_GOAL, MIN_DISTANCE_GOAL + 6700, 50)
                        && HARD_CALORIE_GOAL == this.getSeekbarValue(calorieGoalSB.getProgress(), STEP_CALORIES, MIN_CALORIE_GOAL, MIN_CALORIE_GOAL + 285000, 1000)
        ) {
            hardGoal = true;
        }

        // Setting all three toggles, including to false, clears any preset the user had selected
        // as soon as one bar leaves it.
        easyTB.setChecked(easyGoal);
        intermediateTB.setChecked(intermediateGoal);
        hardTB.setChecked(hardGoal);
    }

    /**
     * Makes the last occurrence of clickablePart inside text bold and clickable. The click only
     * works because the checkbox has LinkMovementMethod set. If clickablePart is absent, the text
     * comes back unstyled.
     */
    private SpannableStringBuilder addClickablePart(String text, String clickablePart) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        int iStart = text.lastIndexOf(clickablePart);
        int iEnd = iStart != -1 ? iStart + clickablePart.length() : -1;
        if (iStart != -1) {
            ssb.setSpan(new StyleSpan(Typeface.BOLD), iStart, iEnd, 0);
            ssb.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // startActivity needs the fragment attached, so a tap while detached is
                    // ignored.
                    if (getActivity() != null) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vendor.example/clausulas-envio"));
                        startActivity(browserIntent);
                    }
                }
            }, iStart, iEnd, 0);
        }
        return ssb;
    }


    /**
     * Writes every form value to the local store no matter which flags are set, then reports to
     * the device manager. The flags only choose which remote calls follow. Height and weight are
     * stored ×10 and ×1000, and a Goal record is stamped with the current time.
     */
    private void saveLocalDB(boolean updateApiPerson, boolean updateAppApi) {
        AppDialog.showMessage(getContext(), getString(R.string.TEXT_saving), false);

        EntityManager.getInstance().personRepository.setName(AppManager.getInstance().realm, nameET.getText().toString().trim());
        EntityManager.getInstance().personRepository.setGender(AppManager.getInstance().realm, genderRG.getCheckedRadioButtonId() == R.id.manRB);
        EntityManager.getInstance().personRepository.setBirthDate(AppManager.getInstance().realm, calendar.getTime());
        EntityManager.getInstance().personRepository.setHeight(AppManager.getInstance().realm, Integer.parseInt(heightTV.getText().toString().trim()) * 10);
        EntityManager.getInstance().personRepository.setWeight(AppManager.getInstance().realm, Integer.parseInt(weightTV.getText().toString().trim()) * 1000);

        EntityManager.getInstance().personRepository.setAfinityTestJson(AppManager.getInstance().realm, this.afinityTest);
        EntityManager.getInstance().personRepository.setGoal(AppManager.getInstance().realm, this.steps, this.calories, this.distance, null);
        // Goals are written both to the person and as a Goal record, which onResume reads first.
        EntityManager.getInstance().goalRepository.newOrUpdateGoal(AppManager.getInstance().realm, Calendar.getInstance().getTime(), this.steps, this.distance, this.calories);

        EntityManager.getInstance().customerRepository.setName(AppManager.getInstance().realm, customer, nameET.getText().toString().trim());
        EntityManager.getInstance().customerRepository.setLastname(AppManager.getInstance().realm, customer, surnameET.getText().toString().trim());
        EntityManager.getInstance().customerRepository.setEmail(AppManager.getInstance().realm, customer, emailET.getText().toString().trim());
        EntityManager.getInstance().customerRepository.setBirthDate(AppManager.getInstance().realm, customer, calendar.getTime());
        EntityManager.getInstance().customerRepository.setGender(AppManager.getInstance().realm, customer, genderRG.getCheckedRadioButtonId() == R.id.manRB);
        EntityManager.getInstance().customerRepository.setAddressLine1(AppManager.getInstance().realm, customer, addressET.getText().toString().trim());
        EntityManager.getInstance().customerRepository.setZipCode(AppManager.getInstance().realm, customer, zipCodeET.getText().toString().trim());
        EntityManager.getInstance().customerRepository.setCity(AppManager.getInstance().realm, customer, cityET.getText().toString().trim());
        EntityManager.getInstance().customerRepository.setCountry(AppManager.getInstance().realm, customer, selectedCountry.getServerId());
        EntityManager.getInstance().customerRepository.setRegion(AppManager.getInstance().realm, customer, selectedRegion.getServerId());
        EntityManager.getInstance().customerRepository.setNewsletter(AppManager.getInstance().realm, customer, newsletterCB.isChecked());

        AppDeviceManager.getInstance().updateUserInfo();
        // postPerson also runs postCustomer when updateAppApi is set, so the customer call happens
        // only once in either branch.
        if (updateApiPerson) {
            this.postPerson(updateAppApi);
        } else if (updateAppApi) {
            this.postCustomer();
        }
    }

    /**
     * Runs only when the person's gender, name, birth date, height and weight are all non-null. Of
     * the goals, only steps are sent, and the questionnaire text is read from the person just
     * written by saveLocalDB.
     */
    private void postPerson(final boolean updateAppApi) {
        if (person.getGender() != null && person.getName() != null && person.getBirthDate() != null && person.getHeight() != null && person.getWeight() != null) {
            AppManager.getInstance().postFitnessPerson(nameET.getText().toString().trim(), genderRG.getCheckedRadioButtonId() == R.id.manRB, calendar.getTime(), Integer.parseInt(weightTV.getText().toString().trim()) * 1000, Integer.parseInt(heightTV.getText().toString().trim()) * 10, this.steps, person.getAfinityTest(), new AppCallback() {
                @Override
                public void ok() {
                    // With a customer update pending, the chain continues to postCustomer, which
                    // closes the screen after the address post. Otherwise the screen closes here.
                    if (updateAppApi) {
                        postCustomer();
                    } else {
                        if (getActivity() != null && isAdded()) {
                            AppDialog.hide();
                            ((MainActivity) getActivity()).updateCustomerView();
                            getActivity().onBackPressed();
                        }
                    }
                }

                @Override
                public void error(String error) {
                    if (getActivity() != null && isAdded()) {
                        AppDialog.showMessage(getActivity(), error);
                    }
                }

                @Override
                public void connectionError(String error) {
                    if (getActivity() != null && isAdded()) {
                        // The reload button repeats the same call with the same flag, so a retry
                        // keeps the rest of the chain.
                        AppDialog.showQueryMessage(getActivity(), null, error, false, getString(R.string.B_reload), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                postPerson(updateAppApi);
                            }
                        }, getString(R.string.B_cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                AppDialog.hide();
                            }
                        });

                    }
                }
            });
        }
    }

    /**
     * Runs only when the person has a birth date and gender. On success it chains to the address
     * post, so the address is sent only after the customer record.
     */
    private void postCustomer() {
        if (person.getBirthDate() != null && person.getGender() != null) {
            AppManager.getInstance().postSSOCustomer(nameET.getText().toString().trim(), surnameET.getText().toString().trim(), emailET.getText().toString().trim(), calendar, genderRG.getCheckedRadioButtonId() == R.id.manRB, customer.getNif(), newsletterCB.isChecked(), customer.getGdprAccepted(), customer.getGdprDate(), new AppCallback() {
                @Override
                public void ok() {
                    postCustomerAddress();
                }

                @Override
                public void error(String error) {
                    if (getActivity() != null && isAdded()) {
                        AppDialog.showMessage(getActivity(), error);
                    }
                }

                @Override
                public void connectionError(String error) {
                    if (getActivity() != null && isAdded()) {
                        AppDialog.showQueryMessage(getActivity(), null, error, false, getString(R.string.B_reload), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                postCustomer();
                            }
                        }, getString(R.string.B_cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                AppDialog.hide();
                            }
                        });
                    }
                }
            });
        }
    }

    private void postCustomerAddress() {
        // Optional customer fields go out as empty strings instead of null.
        String lastname = customer.getLastname() != null ? customer.getLastname() : "";
        String company = customer.getA_company() != null ? customer.getA_company() : "";
        String phone = customer.getA_phone() != null ? customer.getA_phone() : "";
        String fax = customer.getA_fax() != null ? customer.getA_fax() : "";

        // The three empty strings are sent as constant fields of the address post.
        AppManager.getInstance().postAddress(nameET.getText().toString().trim(), lastname, company, phone, fax, addressET.getText().toString().trim(), "", "", "", cityET.getText().toString().trim(), zipCodeET.getText().toString().trim(), selectedCountry.getServerId(), selectedRegion.getServerId(), new AppCallback() {
            @Override
            public void ok() {
                if (getActivity() != null && isAdded()) {
                    AppDialog.hide();
                    ((MainActivity) getActivity()).updateCustomerView();
                    // Pops all but the bottom two back-stack entries, then goes back. For example,
                    // 5 entries give 3 pops; 2 or fewer give none.
                    int count = Math.max(0, getActivity().getSupportFragmentManager().getBackStackEntryCount() - 2);
                    for (int cnt = 0; cnt < count; cnt++) {
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                    getActivity().onBackPressed();
                }
            }

            @Override
            public void error(String error) {
                if (getActivity() != null && isAdded()) {
                    AppDialog.showMessage(getActivity(), error);
                }
            }

            @Override
            public void connectionError(String error) {
                if (getActivity() != null && isAdded()) {
                    AppDialog.showQueryMessage(getActivity(), null, error, false, getString(R.string.B_reload), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            postCustomerAddress();
                        }
                    }, getString(R.string.B_cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AppDialog.hide();
                        }
                    });
                }
            }
        });
    }
}
