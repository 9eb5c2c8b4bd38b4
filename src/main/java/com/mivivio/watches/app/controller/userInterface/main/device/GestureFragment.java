/*
 * Lets the user turn a gesture feature on or off and choose either all day or a start and end
 * time, all stored as one comma-separated preference. onCreate reads the SDK preference and
 * onCreateView wires up the switches and pickers. onResume then calls updateUI, which loads the
 * stored string into those widgets. Tapping the save menu item runs save, which reads the widgets
 * back, builds the string with parseGesture, writes it under gesture_interval and calls
 * AppDeviceManager's setGesture. Loading and saving act only when SDK is SDK_CRP or SDK_IDO; for
 * other values the widgets keep their initial state and save does nothing.
 */
package com.mivivio.watches.app.controller.userInterface.main.device;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.NumberPicker;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.mivivio.watches.R;
import com.mivivio.watches._library.util.SharedPreferencesUtil;
import com.mivivio.watches.app.controller.App;
import com.mivivio.watches.app.controller.manager.AppDeviceManager;
import com.mivivio.watches.app.controller.userInterface.main.MainBaseFragment;

import java.util.Locale;

public class GestureFragment extends MainBaseFragment {
    private static final String TAG = GestureFragment.class.getSimpleName();

    public static GestureFragment newInstance() {
        GestureFragment fragment = new GestureFragment();
        fragment.setTitle(App.getInstance().getString(R.string.TITLE_gesture));
        return fragment;
    }

    /* Variables */
    private View view;

    /**
     * activatedS enables or disables every other input, while allDayS hides the start and end time
     * cards when checked.
     */
    private Switch activatedS, allDayS;
    private NumberPicker startHourNP, startMinuteNP, endHourNP, endMinuteNP;

    private CardView startCV, endCV;

    /**
     * Read once in onCreate from preferences and empty if unset; it selects whether updateUI and
     * save do anything.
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
        view = inflater.inflate(R.layout.fragment_gesture, container, false);

        // Define the switch
        activatedS = view.findViewById(R.id.activatedS);
        // This listener refers to allDayS and the pickers, which are assigned further down; it
        // only fires on later check changes, such as those updateUI makes in onResume, so by then
        // they are set.
        activatedS.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                allDayS.setEnabled(isChecked);
                startHourNP.setEnabled(isChecked);
                startMinuteNP.setEnabled(isChecked);
                endHourNP.setEnabled(isChecked);
                endMinuteNP.setEnabled(isChecked);
            }
        });

        // Define the switch
        allDayS = view.findViewById(R.id.allDayS);
        allDayS.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked means all day, so both time cards become GONE and take no layout space;
                // unchecked shows them again. Picker values are kept either way and are still
                // saved.
                if (isChecked) {
                    startCV.setVisibility(View.GONE);
                    endCV.setVisibility(View.GONE);
                } else {
                    startCV.setVisibility(View.VISIBLE);
                    endCV.setVisibility(View.VISIBLE);
                }
            }
        });

        // Define the start time
        startCV = view.findViewById(R.id.startCV);
        startHourNP = view.findViewById(R.id.startHourNP);
        startHourNP.setMinValue(0);
        startHourNP.setMaxValue(23);
        startMinuteNP = view.findViewById(R.id.startMinuteNP);
        // Only the maximum is set; the minimum stays at NumberPicker's default of 0.
        startMinuteNP.setMaxValue(59);
        startMinuteNP.setValue(0);
        // Pads minutes to two digits, so 5 shows as 05.
        startMinuteNP.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(final int value) {
                return String.format(Locale.getDefault(), "%02d", value);
            }
        });

        // Define the end time
        endCV = view.findViewById(R.id.endCV);
        endHourNP = view.findViewById(R.id.endHourNP);
        endHourNP.setMinValue(0);
        endHourNP.setMaxValue(23);
        endMinuteNP = view.findViewById(R.id.endMinuteNP);
        endMinuteNP.setMaxValue(59);
        endMinuteNP.setValue(0);
        endMinuteNP.setFormatter(new NumberPicker.Formatter() {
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
        // Reloads on every resume, so coming back to this screen shows the last saved values.
        updateUI();
    }

    private void updateUI() {
        String gesture = (String) SharedPreferencesUtil.get(getContext(), "gesture_interval", "");
        switch (SDK) {
            case "SDK_CRP":
            case "SDK_IDO":
                // Nothing stored yet: feature off, all day on, and an 8:00 to 22:00 window preset
                // for when all day is turned off.
                if (gesture.equals("")) {
                    activatedS.setChecked(false);
                    allDayS.setChecked(true);
                    startHourNP.setValue(8);
                    startMinuteNP.setValue(0);
                    endHourNP.setValue(22);
                    endMinuteNP.setValue(0);
                } else {
                    // Expects the six fields written by parseGesture: activated flag, all-day
                    // flag, start hour, start minute, end hour, end minute. setChecked fires the
                    // listeners above when the state changes, so enabling and card visibility
                    // follow the loaded flags.
                    String[] dataArray = gesture.split(",");
                    activatedS.setChecked(dataArray[0].equals("1"));
                    allDayS.setChecked(dataArray[1].equals("1"));
                    startHourNP.setValue(Integer.parseInt(dataArray[2]));
                    startMinuteNP.setValue(Integer.parseInt(dataArray[3]));
                    endHourNP.setValue(Integer.parseInt(dataArray[4]));
                    endMinuteNP.setValue(Integer.parseInt(dataArray[5]));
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
            case "SDK_CRP":
            case "SDK_IDO":
                // Every widget is read whatever activatedS says, so a switched-off form still
                // stores its current times.
                Boolean gestureActivated = activatedS.isChecked();
                Boolean gestureAllDay = allDayS.isChecked();
                Integer gestureStartHour = startHourNP.getValue();
                Integer gestureStartMinute = startMinuteNP.getValue();
                Integer gestureEndHour = endHourNP.getValue();
                Integer gestureEndMinute = endMinuteNP.getValue();
                // The preference is written before setGesture is called, and onBackPressed then
                // leaves the screen.
                SharedPreferencesUtil.put(getContext(), "gesture_interval",
                        parseGesture(
                                gestureActivated, gestureAllDay, gestureStartHour, gestureStartMinute,
                                gestureEndHour, gestureEndMinute));
                AppDeviceManager.getInstance().setGesture();
                getActivity().onBackPressed();
                break;
        }
    }

    /**
     * Joins the six values with commas in the order updateUI reads them. Flags become 1 or 0 and
     * numbers are not padded, so activated, not all day, 8:05 to 22:00 gives 1,0,8,5,22,0.
     */
    private String parseGesture(Boolean activated,
                                Boolean allDay,
                                Integer startHour,
                                Integer startMinute,
                                Integer endHour,
                                Integer endMinute) {
        StringBuilder stringBuilder = new StringBuilder();

        if (activated) {
            stringBuilder.append("1");
            stringBuilder.append(",");
        } else {
            stringBuilder.append("0");
            stringBuilder.append(",");
        }

        if (allDay) {
            stringBuilder.append("1");
            stringBuilder.append(",");
        } else {
            stringBuilder.append("0");
            stringBuilder.append(",");
        }

        stringBuilder.append(startHour);
        stringBuilder.append(",");
        stringBuilder.append(startMinute);
        stringBuilder.append(",");
        stringBuilder.append(endHour);
        stringBuilder.append(",");
        stringBuilder.append(endMinute);

        return stringBuilder.toString();
    }
}
