/*
 * Lets the user set up a menstrual-cycle reminder: on or off, period length, cycle length, last
 * period date, how many days ahead to warn of period and ovulation, and a reminder time. onCreate
 * reads SDK, onCreateView sets ranges and labels on the pickers, and onResume loads the
 * menstrual_cycle preference through updateUI. The save menu item runs save, which writes a
 * ten-field comma-separated string built by parseMesntrualCycle and then calls AppDeviceManager's
 * setMentrualCycle. Only the SDK value SDK_IDO is handled; for any other, nothing is loaded or
 * saved. The fragment is itself the value and date listener, and those callbacks only log.
 */
package com.mivivio.watches.app.controller.userInterface.main.device;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.NumberPicker;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mivivio.watches.R;
import com.mivivio.watches._library.util.CalendarUtil;
import com.mivivio.watches._library.util.SharedPreferencesUtil;
import com.mivivio.watches.app.controller.App;
import com.mivivio.watches.app.controller.manager.AppDeviceManager;
import com.mivivio.watches.app.controller.userInterface.main.MainBaseFragment;

import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;

/**
 * Implements both listener interfaces so the pickers and the date picker can register the fragment
 * itself.
 */
public class MenstrualCycleFragment extends MainBaseFragment
        implements NumberPicker.OnValueChangeListener, DatePicker.OnDateChangedListener {
    private static final String TAG = MenstrualCycleFragment.class.getSimpleName();

    public static MenstrualCycleFragment newInstance() {
        MenstrualCycleFragment fragment = new MenstrualCycleFragment();
        fragment.setTitle(App.getInstance().getString(R.string.TITLE_gesture));
        return fragment;
    }

    /* Variables */
    private View view;

    /**
     * activatedS enables or disables every other input below.
     */
    private Switch activatedS;
    private NumberPicker periodDurationNP, cycleDurationNP,
            periodDaysInAdvanceNP, ovulationDaysInAdvanceNP,
            hourNP, minuteNP;
    /**
     * Date of the last period; its month is zero-based, as DatePicker reports it.
     */
    private DatePicker lastPeriodDP;

    /**
     * Read once in onCreate; only the value SDK_IDO drives updateUI and save.
     */
    private String SDK;

    /* Overrides */
    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SDK = SharedPreferencesUtil.get(getContext(), "SDK", "").toString();

        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_menstrual_cycle, container, false);

        // Define the switch
        activatedS = view.findViewById(R.id.activatedS);
        // This listener uses widgets assigned later in onCreateView; it only runs on check changes
        // made after they exist, such as updateUI's.
        activatedS.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                periodDurationNP.setEnabled(isChecked);
                cycleDurationNP.setEnabled(isChecked);
                lastPeriodDP.setEnabled(isChecked);
                periodDaysInAdvanceNP.setEnabled(isChecked);
                ovulationDaysInAdvanceNP.setEnabled(isChecked);
                hourNP.setEnabled(isChecked);
                minuteNP.setEnabled(isChecked);
            }
        });

        // Define the period duration
        periodDurationNP = view.findViewById(R.id.periodDurationNP);
        periodDurationNP.setMinValue(2);
        periodDurationNP.setMaxValue(8);
        // Displayed labels need one entry per value from min to max, here 8 - 2 + 1 = 7. Value v
        // shows entry v - 2, so value 5 shows the fourth label, the days-counter string formatted
        // with 5.
        periodDurationNP.setDisplayedValues(new String[]{
                String.format(Locale.getDefault(), getString(R.string.TEXT_days_counter), 2),
                String.format(Locale.getDefault(), getString(R.string.TEXT_days_counter), 3),
                String.format(Locale.getDefault(), getString(R.string.TEXT_days_counter), 4),
                String.format(Locale.getDefault(), getString(R.string.TEXT_days_counter), 5),
                String.format(Locale.getDefault(), getString(R.string.TEXT_days_counter), 6),
                String.format(Locale.getDefault(), getString(R.string.TEXT_days_counter), 7),
                String.format(Locale.getDefault(), getString(R.string.TEXT_days_counter), 8)
        });
        // Blocks focus to the picker's inner text field, so values are changed by scrolling and
        // the keyboard does not open.
        periodDurationNP.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // No wrapping, so scrolling stops at 8 instead of cycling back to 2.
        periodDurationNP.setWrapSelectorWheel(false);
        // Value changes go to onValueChange, which logs this picker's changes.
        periodDurationNP.setOnValueChangedListener(this);

        periodDurationNP = view.findViewById(R.id.periodDurationNP);

        // Define the cycle duration
        cycleDurationNP = view.findViewById(R.id.cycleDurationNP);
        cycleDurationNP.setMinValue(25);
        cycleDurationNP.setMaxValue(35);
        // Eleven labels for 25 through 35; value 28 maps to index 28 - 25 = 3.
        cycleDurationNP.setDisplayedValues(new String[]{
                String.format(Locale.getDefault(), getString(R.string.TEXT_days_counter), 25),
                String.format(Locale.getDefault(), getString(R.string.TEXT_days_counter), 26),
                String.format(Locale.getDefault(), getString(R.string.TEXT_days_counter), 27),
                String.format(Locale.getDefault(), getString(R.string.TEXT_days_counter), 28),
                String.format(Locale.getDefault(), getString(R.string.TEXT_days_counter), 29),
                String.format(Locale.getDefault(), getString(R.string.TEXT_days_counter), 30),
                String.format(Locale.getDefault(), getString(R.string.TEXT_days_counter), 31),
                String.format(Locale.getDefault(), getString(R.string.TEXT_days_counter), 32),
                String.format(Locale.getDefault(), getString(R.string.TEXT_days_counter), 33),
                String.format(Locale.getDefault(), getString(R.string.TEXT_days_counter), 34),
                String.format(Locale.getDefault(), getString(R.string.TEXT_days_counter), 35)
        });
        cycleDurationNP.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        cycleDurationNP.setWrapSelectorWheel(false);
        cycleDurationNP.setOnValueChangedListener(this);

        // Define the last period date
        lastPeriodDP = view.findViewById(R.id.lastPeriodDP);

        // Starts at today. updateUI replaces this date only when a stored value exists, so with
        // nothing saved, today's date is what save stores.
        Calendar calendar = CalendarUtil.getTodayCalendar();
        // init also registers this fragment as the date listener.
        lastPeriodDP.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), this);

        // Define the period days in advance
        periodDaysInAdvanceNP = view.findViewById(R.id.periodDaysInAdvanceNP);
        periodDaysInAdvanceNP.setMinValue(1);
        periodDaysInAdvanceNP.setMaxValue(3);
        // Value 1 uses the singular one-day string, while 2 and 3 use the counter format.
        periodDaysInAdvanceNP.setDisplayedValues(new String[]{
                getString(R.string.TEXT_one_day),
                String.format(Locale.getDefault(), getString(R.string.TEXT_days_counter), 2),
                String.format(Locale.getDefault(), getString(R.string.TEXT_days_counter), 3)
        });
        periodDaysInAdvanceNP.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        periodDaysInAdvanceNP.setWrapSelectorWheel(false);
        periodDaysInAdvanceNP.setOnValueChangedListener(this);

        // Define the ovulation days in advance
        ovulationDaysInAdvanceNP = view.findViewById(R.id.ovulationDaysInAdvanceNP);
        ovulationDaysInAdvanceNP.setMinValue(1);
        ovulationDaysInAdvanceNP.setMaxValue(3);
        ovulationDaysInAdvanceNP.setDisplayedValues(new String[]{
                getString(R.string.TEXT_one_day),
                String.format(Locale.getDefault(), getString(R.string.TEXT_days_counter), 2),
                String.format(Locale.getDefault(), getString(R.string.TEXT_days_counter), 3)
        });
        ovulationDaysInAdvanceNP.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        ovulationDaysInAdvanceNP.setWrapSelectorWheel(false);
        ovulationDaysInAdvanceNP.setOnValueChangedListener(this);

        // Define the hours time
        hourNP = view.findViewById(R.id.hourNP);
        hourNP.setMinValue(0);
        hourNP.setMaxValue(23);

        // Define the minute time
        minuteNP = view.findViewById(R.id.minuteNP);
        // Only the maximum is set; the minimum stays at NumberPicker's default of 0.
        minuteNP.setMaxValue(59);
        minuteNP.setValue(0);
        // Pads minutes to two digits, so 0 shows as 00.
        minuteNP.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(final int value) {
                return String.format(Locale.getDefault(), "%02d", value);
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateUI();
    }

    private void updateUI() {
        String menstrualCycle = (String) SharedPreferencesUtil.get(getContext(), "menstrual_cycle", "");
        switch (SDK) {
            case "SDK_IDO":
                // Defaults when nothing is stored: off, 5-day period, 28-day cycle, period warning
                // 1 day ahead, ovulation 3 days ahead, reminder at 20:00. The date picker keeps
                // today from onCreateView.
                if (menstrualCycle.equals("")) {
                    activatedS.setChecked(false);
                    periodDurationNP.setValue(5);
                    cycleDurationNP.setValue(28);
                    periodDaysInAdvanceNP.setValue(1);
                    ovulationDaysInAdvanceNP.setValue(3);
                    hourNP.setValue(20);
                    minuteNP.setValue(0);
                } else {
                    // Field order matches parseMesntrualCycle: flag, period, cycle, day, month,
                    // year, period advance, ovulation advance, hour, minute.
                    String[] dataArray = menstrualCycle.split(",");
                    activatedS.setChecked(dataArray[0].equals("1"));
                    periodDurationNP.setValue(Integer.parseInt(dataArray[1]));
                    cycleDurationNP.setValue(Integer.parseInt(dataArray[2]));
                    int day = Integer.parseInt(dataArray[3]);
                    int month = Integer.parseInt(dataArray[4]);
                    int year = Integer.parseInt(dataArray[5]);
                    // updateDate takes year, month, day while the string stores the day first. The
                    // month is passed on unchanged, since both getMonth and updateDate use months
                    // 0 to 11.
                    lastPeriodDP.updateDate(
                            year, month, day);
                    periodDaysInAdvanceNP.setValue(Integer.parseInt(dataArray[6]));
                    ovulationDaysInAdvanceNP.setValue(Integer.parseInt(dataArray[7]));
                    hourNP.setValue(Integer.parseInt(dataArray[8]));
                    minuteNP.setValue(Integer.parseInt(dataArray[9]));
                }
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.menu_save, menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull final MenuItem item) {
        switch (item.getItemId()) {
            // Consumes the save item; any other item goes to the superclass.
            case R.id.saveI:
                save();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void save() {
        switch (SDK) {
            case "SDK_IDO":
                // Every widget is read whatever activatedS says, so a switched-off form still
                // stores its current values.
                Boolean menstrualCycleActivated = activatedS.isChecked();
                Integer menstrualCyclePeriodDuration = periodDurationNP.getValue();
                Integer menstrualCycleCycleDuration = cycleDurationNP.getValue();
                // Day, month and year are read separately; getMonth is zero-based, so January is
                // stored as 0.
                Integer menstrualCycleLastPeriodDay = lastPeriodDP.getDayOfMonth();
                Integer menstrualCycleLastPeriodMonth = lastPeriodDP.getMonth();
                Integer menstrualCycleLastPeriodYear = lastPeriodDP.getYear();
                Integer menstrualCyclePeriodDaysInAdvance = periodDaysInAdvanceNP.getValue();
                Integer menstrualCycleOvulationDaysInAdvance =
                        ovulationDaysInAdvanceNP.getValue();
                Integer menstrualHour = hourNP.getValue();
                Integer menstrualMinute = minuteNP.getValue();

                // The preference is written before setMentrualCycle is called. requireNonNull
                // throws NullPointerException if the fragment has no activity, instead of closing
                // the screen.
                SharedPreferencesUtil.put(getContext(), "menstrual_cycle",
                        parseMesntrualCycle(
                                menstrualCycleActivated, menstrualCyclePeriodDuration,
                                menstrualCycleCycleDuration, menstrualCycleLastPeriodDay, menstrualCycleLastPeriodMonth, menstrualCycleLastPeriodYear,
                                menstrualCyclePeriodDaysInAdvance, menstrualCycleOvulationDaysInAdvance,
                                menstrualHour, menstrualMinute));
                AppDeviceManager.getInstance().setMentrualCycle();
                Objects.requireNonNull(getActivity()).onBackPressed();
                break;
        }
    }

    /**
     * Builds the ten-field string in the order updateUI splits it. The flag becomes 1 or 0 and
     * numbers are appended without padding, so a reminder at 20:00 ends in 20,0.
     */
    private String parseMesntrualCycle(Boolean activated,
                                       Integer periodDuration,
                                       Integer cycleDuration,
                                       Integer lastPeriodDay,
                                       Integer lastPeriodMonth,
                                       Integer lastPeriodYear,
                                       Integer periodDaysInAdvance,
                                       Integer ovulationDaysInAdvance,
                                       Integer hours,
                                       Integer minutes) {
        StringBuilder stringBuilder = new StringBuilder();

        if (activated) {
            stringBuilder.append("1");
            stringBuilder.append(",");
        } else {
            stringBuilder.append("0");
            stringBuilder.append(",");
        }

        stringBuilder.append(periodDuration);
        stringBuilder.append(",");
        stringBuilder.append(cycleDuration);
        stringBuilder.append(",");
        stringBuilder.append(lastPeriodDay);
        stringBuilder.append(",");
        stringBuilder.append(lastPeriodMonth);
        stringBuilder.append(",");
        stringBuilder.append(lastPeriodYear);
        stringBuilder.append(",");
        stringBuilder.append(periodDaysInAdvance);
        stringBuilder.append(",");
        stringBuilder.append(ovulationDaysInAdvance);
        stringBuilder.append(",");
        stringBuilder.append(hours);
        stringBuilder.append(",");
        stringBuilder.append(minutes);

        return stringBuilder.toString();
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // Only period-duration changes are logged; the other pickers that share this listener fall
        // through without action.
        switch (picker.getId()) {
            case R.id.periodDurationNP:
                Log.i(TAG, "Period duration changed from " + oldVal + " to " + newVal);
                break;
        }
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Logs the day, the zero-based month and the year; save reads the chosen date from the
        // picker again, so nothing is kept here.
        Log.i(TAG, "Last period changed to: " + dayOfMonth + " - " + monthOfYear + " - " + year);
    }
}
