/*
 * Lets the user edit the watch's sedentary reminder, with a form whose parts depend on the device
 * type string that onCreate reads from shared preferences into SDK. onCreateView inflates the
 * layout and wires the pickers and seek bar. onResume fills the form once per view from the
 * "sedentary_interval" preference and the stored SedentaryReminder record. The save menu item
 * calls save, which writes the chosen values back, sends them through AppDeviceManager and leaves
 * with onBackPressed. The seek bar and the activated switch keep each other in step through their
 * listeners, and each SDK value has its own branch in both updateUI and save.
 */
package com.mivivio.watches.app.controller.userInterface.main.device;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.cardview.widget.CardView;

import com.mivivio.watches.R;
import com.mivivio.watches._library.util.SharedPreferencesUtil;
import com.mivivio.watches.app.controller.App;
import com.mivivio.watches.app.controller.AppDialog;
import com.mivivio.watches.app.controller.AppManager;
import com.mivivio.watches.app.controller.manager.AppDeviceManager;
import com.mivivio.watches.app.controller.manager.EntityManager;
import com.mivivio.watches.app.controller.userInterface.main.MainBaseFragment;
import com.mivivio.watches.app.model.database.SedentaryReminder;
import com.mivivio.watches.iwown.controller.util.ByteUtil;

import java.util.ArrayList;
import java.util.Locale;

public class SedentaryReminderFragment extends MainBaseFragment {

    private static final String TAG = SedentaryReminderFragment.class.getSimpleName();
    private View view;
    /**
     * Indices 0 to 6 of the ticked repeat check boxes, matched by position to the first seven
     * children of repeatLL; updateUI replaces it from the stored weekday value and save rebuilds
     * it from the boxes.
     */
    private ArrayList<Integer> selectedWeekDays = new ArrayList<>();
    /**
     * Record loaded from the Realm in onCreateView; when it is null, updateUI falls back to an 8
     * to 18 hour range with the switch off.
     */
    private SedentaryReminder sedentaryReminder;
    private Switch activatedS;
    private AppCompatSeekBar intervalSB;
    private TextView intervalTV;
    private CardView intervalCV;
    private NumberPicker startHourNP, startMinuteNP, endHourNP, endMinuteNP;
    private CardView startCV, endCV;
    private LinearLayout repeatLL;
    private CardView repeatCV;
    /**
     * Device type string that picks the branch in updateUI and save; an unmatched value, such as
     * the "" default from onCreate, leaves every card hidden and makes save do nothing.
     */
    private String SDK;
    // Set once the form has been filled from the stored settings for the current view.
    private boolean uiLoaded;

    /**
     * Factory that sets the screen title from the app's string resources before the fragment is
     * shown.
     */
    public static SedentaryReminderFragment newInstance() {
        SedentaryReminderFragment sedentaryReminderFragment = new SedentaryReminderFragment();
        sedentaryReminderFragment.setTitle(App.getInstance().getString(R.string.TITLE_sedentary_reminder));
        return sedentaryReminderFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read only in onCreate, so the value stays fixed for as long as this instance lives.
        SDK = SharedPreferencesUtil.get(getContext(), "SDK", "").toString();
        // Needed so that onCreateOptionsMenu is called and the save item appears.
        setHasOptionsMenu(true);
    }


    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        // Loaded before the view exists so that updateUI can read it on the first resume.
        sedentaryReminder = EntityManager.getInstance().sedentaryReminderRepository.getSedentaryReminder(AppManager.getInstance().realm);
        view = layoutInflater.inflate(R.layout.fragment_sedentary_reminder, container, false);
        // Cleared for every new view so that onResume fills this view from storage once.
        uiLoaded = false;
        activatedS = view.findViewById(R.id.activatedS);
        intervalCV = view.findViewById(R.id.intervalCV);
        intervalSB = view.findViewById(R.id.intervalSB);
        // Each seek bar step is worth 30, e.g. progress 4 shows 120. Progress 0 unchecks the
        // switch and any other value checks it. This listener reads intervalTV, which is assigned
        // below, but no progress change happens inside this method.
        intervalSB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                intervalTV.setText(String.format(Locale.getDefault(), "%d", progress * 30));
                activatedS.setChecked(progress != 0);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        intervalTV = view.findViewById(R.id.intervalTV);
        startCV = view.findViewById(R.id.startCV);
        startHourNP = view.findViewById(R.id.startHourNP);
        startHourNP.setMinValue(0);
        startHourNP.setMaxValue(23);
        startMinuteNP = view.findViewById(R.id.startMinuteNP);
        // Only the hour is editable: the minute pickers are disabled and held at 0.
        startMinuteNP.setEnabled(false);
        startMinuteNP.setMaxValue(59);
        startMinuteNP.setValue(0);
        // Pads the shown minute to two digits, so 0 reads as 00.
        startMinuteNP.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int i) {
                return String.format(Locale.getDefault(), "%02d", i);
            }
        });
        endCV = view.findViewById(R.id.endCV);
        endHourNP = view.findViewById(R.id.endHourNP);
        endHourNP.setMinValue(0);
        endHourNP.setMaxValue(23);
        endMinuteNP = view.findViewById(R.id.endMinuteNP);
        endMinuteNP.setEnabled(false);
        endMinuteNP.setMaxValue(59);
        endMinuteNP.setValue(0);
        // Same two-digit padding for the end minute.
        endMinuteNP.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int i) {
                return String.format(Locale.getDefault(), "%02d", i);
            }
        });
        repeatCV = view.findViewById(R.id.repeatCV);
        // repeatLL must have CheckBox children at positions 0 to 6, since updateUI and save cast
        // each of them.
        repeatLL = view.findViewById(R.id.repeatLL);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag stops a later resume of the same view, such as one after returning from another
        // app, from replacing edits that have not been saved yet.
        if (!uiLoaded) {
            updateUI();
            uiLoaded = true;
        }
    }

    /**
     * This runs once per created view and rebuilds the UI from stored state. Unsaved edits are
     * lost when the screen is left and reopened.
     */
    private void updateUI() {
        // Every card starts hidden, and each SDK branch shows only the cards its device uses.
        intervalCV.setVisibility(View.GONE);
        startCV.setVisibility(View.GONE);
        endCV.setVisibility(View.GONE);
        repeatCV.setVisibility(View.GONE);
        // Stored as a string; "0" means the interval reminder is off.
        String interval = (String) SharedPreferencesUtil.get(getContext(), "sedentary_interval", "0");
        // Detached while values are restored, so the setChecked calls below run no switch handler.
        activatedS.setOnCheckedChangeListener(null);
        switch (SDK) {
            case "SDK_MEDIATEK":
                intervalCV.setVisibility(View.VISIBLE);
                intervalTV.setText(String.valueOf(interval));
                // A stored "90" gives progress 3. setProgress fires the seek bar listener only
                // when the progress actually changes, and that listener rewrites the label as
                // progress times 30.
                if (interval.equals("0")) {
                    intervalSB.setProgress(0);
                } else {
                    intervalSB.setProgress(Integer.parseInt(interval) / 30);
                }
                activatedS.setChecked(!interval.equals("0"));
                break;
            case "SDK_UTE":
                intervalCV.setVisibility(View.VISIBLE);
                // Values above 180 are clamped and the seek bar is limited to 6 steps, so the
                // largest choice is 6 × 30 = 180; a stored "240" shows as 180 at progress 6.
                if (Integer.parseInt(interval) > 180) {
                    interval = "180";
                }
                intervalSB.setMax(6);
                intervalTV.setText(String.valueOf(interval));
                if (interval.equals("0")) {
                    intervalSB.setProgress(0);
                } else {
                    intervalSB.setProgress(Integer.parseInt(interval) / 30);
                }
                activatedS.setChecked(!(interval.equals("0")));
                break;
            case "SDK_IWOWN":
            case "SDK_ZERONER_MEDIATEK":
                startCV.setVisibility(View.VISIBLE);
                endCV.setVisibility(View.VISIBLE);
                repeatCV.setVisibility(View.VISIBLE);
                // In this branch the switch state, hours and days come from the stored record, not
                // from the interval preference.
                if (sedentaryReminder != null) {
                    activatedS.setChecked(sedentaryReminder.getActivated());
                    startHourNP.setValue(sedentaryReminder.getStartHour());
                    endHourNP.setValue(sedentaryReminder.getEndHour());
                    // Turns the stored weekday value into the list of ticked day indices.
                    selectedWeekDays = ByteUtil.getDaysFromByte(sedentaryReminder.getWeekdays());
                } else {
                    activatedS.setChecked(false);
                    startHourNP.setValue(8);
                    endHourNP.setValue(18);
                }
                // Ticks box i when index i is in the list; with no stored record, the list keeps
                // its current contents, which start empty.
                for (int i = 0; i < 7; i++) {
                    CheckBox checkBox = (CheckBox) repeatLL.getChildAt(i);
                    checkBox.setChecked(selectedWeekDays.contains(i));
                }
                break;
            case "SDK_ACEBAND":
                intervalCV.setVisibility(View.VISIBLE);
                startCV.setVisibility(View.VISIBLE);
                endCV.setVisibility(View.VISIBLE);
                // The interval preference fills the seek bar and sets the switch first. The stored
                // record, or false when there is no record, then sets the switch again, so the
                // record's flag is what shows.
                if (interval.equals("0")) {
                    intervalSB.setProgress(0);
                } else {
                    intervalSB.setProgress(Integer.parseInt(interval) / 30);
                }
                intervalTV.setText(String.valueOf(interval));
                activatedS.setChecked(!interval.equals("0"));
                if (sedentaryReminder != null) {
                    activatedS.setChecked(sedentaryReminder.getActivated());
                    startHourNP.setValue(sedentaryReminder.getStartHour());
                    endHourNP.setValue(sedentaryReminder.getEndHour());
                } else {
                    activatedS.setChecked(false);
                    startHourNP.setValue(8);
                    endHourNP.setValue(18);
                }
                break;
            // Shows all four cards: the interval comes from the preference, while the switch,
            // hours and days come from the stored record.
            case "SDK_IDO":
                intervalCV.setVisibility(View.VISIBLE);
                startCV.setVisibility(View.VISIBLE);
                endCV.setVisibility(View.VISIBLE);
                repeatCV.setVisibility(View.VISIBLE);
                if (interval.equals("0")) {
                    intervalSB.setProgress(0);
                } else {
                    intervalSB.setProgress(Integer.parseInt(interval) / 30);
                }
                intervalTV.setText(interval);
                if (sedentaryReminder != null) {
                    activatedS.setChecked(sedentaryReminder.getActivated());
                    startHourNP.setValue(sedentaryReminder.getStartHour());
                    endHourNP.setValue(sedentaryReminder.getEndHour());
                    selectedWeekDays = ByteUtil.getDaysFromByte(sedentaryReminder.getWeekdays());
                } else {
                    activatedS.setChecked(false);
                    startHourNP.setValue(8);
                    endHourNP.setValue(18);
                }
                for (int i = 0; i < 7; i++) {
                    CheckBox checkBox = (CheckBox) repeatLL.getChildAt(i);
                    checkBox.setChecked(selectedWeekDays.contains(i));
                }
                break;
            default:
                break;
        }
        // The listener is attached only after restoring. Turning the switch on sets the interval
        // to one step (30 minutes) when it is at 0, and turning it off resets it to 0.
        activatedS.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The two listeners settle after one round. Checking the switch at progress 2
                // leaves the seek bar alone. Unchecking it sets progress 0, whose listener call
                // unchecks a switch that is already off, so no further handler runs.
                if (b) {
                    if (intervalSB.getProgress() == 0) {
                        intervalTV.setText(String.format(Locale.getDefault(), "%d", 30));
                        intervalSB.setProgress(1);
                    }
                } else {
                    intervalTV.setText(String.format(Locale.getDefault(), "%d", 0));
                    intervalSB.setProgress(0);
                }
            }
        });

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        // Adds the save item that onOptionsItemSelected handles.
        menuInflater.inflate(R.menu.menu_save, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Returns true once the save item is handled; any other item goes to the superclass.
        switch (menuItem.getItemId()) {
            case R.id.saveI:
                save();
                break;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
        return true;
    }
    /**
     * Writes the form for the current SDK branch and leaves the screen, except where a day check
     * fails and a message is shown instead. The interval is read back from intervalTV's text, so
     * that label must hold a plain integer for parseInt.
     */
    private void save() {
        switch (SDK) {
            case "SDK_MEDIATEK":
                // These two branches store and send only the interval, with zeros for the hours
                // and days.
                SharedPreferencesUtil.put(getContext(), "sedentary_interval", intervalTV.getText().toString());
                AppDeviceManager.getInstance().setSedentaryReminder(0, 0, 0, Integer.parseInt(intervalTV.getText().toString()));
                getActivity().onBackPressed();
                break;
            case "SDK_UTE":
                SharedPreferencesUtil.put(getContext(), "sedentary_interval", intervalTV.getText().toString());
                AppDeviceManager.getInstance().setSedentaryReminder(0, 0, 0, Integer.parseInt(intervalTV.getText().toString()));
                getActivity().onBackPressed();
                break;
            case "SDK_IWOWN":
                // Rebuilt from the boxes so that only the days ticked right now are saved.
                selectedWeekDays.clear();
                for (int i = 0; i < 7; i++) {
                    CheckBox checkBox = (CheckBox) repeatLL.getChildAt(i);
                    if (checkBox.isChecked()) {
                        selectedWeekDays.add(i);
                    }
                }
                // At least one day is required here whether or not the switch is on; on failure
                // the message is shown and the screen stays open.
                if (selectedWeekDays.isEmpty()) {
                    AppDialog.showMessage(getActivity(), getString(R.string.TEXT_almost_week_days));
                } else {
                    int d = ByteUtil.getByteFromDays(selectedWeekDays, true);
                    Integer startHour = startHourNP.getValue();
                    Integer endHour = endHourNP.getValue();
                    Boolean activated = activatedS.isChecked();
                    // Off is sent to the device as all zeros. The record still keeps the chosen
                    // hours and days with activated false, so reopening the screen shows them
                    // again.
                    if (activated) {
                        AppDeviceManager.getInstance().setSedentaryReminder(startHour, endHour, d, 0);
                    } else {
                        AppDeviceManager.getInstance().setSedentaryReminder(0, 0, 0, 0);
                    }
                    EntityManager.getInstance().sedentaryReminderRepository.newSedentaryReminder(AppManager.getInstance().realm, startHour, endHour, d, activated);
                    getActivity().onBackPressed();
                }
                break;
            case "SDK_ZERONER_MEDIATEK":
                selectedWeekDays.clear();
                for (int i = 0; i < 7; i++) {
                    CheckBox checkBox = (CheckBox) repeatLL.getChildAt(i);
                    if (checkBox.isChecked()) {
                        selectedWeekDays.add(i);
                    }
                }
                if (selectedWeekDays.isEmpty()) {
                    AppDialog.showMessage(getActivity(), getString(R.string.TEXT_almost_week_days));
                } else {
                    int d = ByteUtil.getByteFromDays(selectedWeekDays, true);
                    Integer startHour = startHourNP.getValue();
                    Integer endHour = endHourNP.getValue();
                    Boolean activated = activatedS.isChecked();
                    if (activated) {
                        AppDeviceManager.getInstance().setSedentaryReminder(startHour, endHour, d, 0);
                    } else {
                        AppDeviceManager.getInstance().setSedentaryReminder(0, 0, 0, 0);
                    }
                    EntityManager.getInstance().sedentaryReminderRepository.newSedentaryReminder(AppManager.getInstance().realm, startHour, endHour, d, activated);
                    getActivity().onBackPressed();
                }
                break;
            // No day boxes are used here, so 0 goes as the day value to both the device and the
            // record. The interval is stored whatever the switch state, but it is sent only when
            // the switch is on.
            case "SDK_ACEBAND":
                Integer startHour = startHourNP.getValue();
                Integer endHour = endHourNP.getValue();
                Boolean activated = activatedS.isChecked();
                SharedPreferencesUtil.put(getContext(),"sedentary_interval",intervalTV.getText().toString());
                if (activated) {
                    AppDeviceManager.getInstance().setSedentaryReminder(startHour, endHour, 0, Integer.parseInt(intervalTV.getText().toString()));
                } else {
                    AppDeviceManager.getInstance().setSedentaryReminder(startHour, endHour, 0, 0);
                }
                EntityManager.getInstance().sedentaryReminderRepository.newSedentaryReminder(AppManager.getInstance().realm, startHour, endHour, 0, activated);
                getActivity().onBackPressed();
                break;
            case "SDK_IDO":
                selectedWeekDays.clear();
                for (int i = 0; i < 7; i++) {
                    CheckBox checkBox = (CheckBox) repeatLL.getChildAt(i);
                    if (checkBox.isChecked()) {
                        selectedWeekDays.add(i);
                    }
                }
                // Days are required only when the switch is on, so an empty day list can be saved
                // with the reminder off.
                if (selectedWeekDays.isEmpty() && activatedS.isChecked()) {
                    AppDialog.showMessage(getActivity(), getString(R.string.TEXT_almost_week_days));
                } else {
                    // Stores the interval preference and the record, then calls
                    // setSedentaryReminder with all zeros.
                    int d = ByteUtil.getByteFromDays(selectedWeekDays, true);
                    Integer startHourIDO = startHourNP.getValue();
                    Integer endHourIDO = endHourNP.getValue();
                    Boolean activatedIDO = activatedS.isChecked();
                    SharedPreferencesUtil.put(getContext(), "sedentary_interval", intervalTV.getText().toString());
                    EntityManager.getInstance().sedentaryReminderRepository.newSedentaryReminder(AppManager.getInstance().realm, startHourIDO, endHourIDO, d, activatedIDO);
                    AppDeviceManager.getInstance().setSedentaryReminder(0, 0,0,0);
                    getActivity().onBackPressed();
                }
                break;
            // An unmatched SDK value saves nothing and does not leave the screen.
            default:
                break;
        }
    }
}
