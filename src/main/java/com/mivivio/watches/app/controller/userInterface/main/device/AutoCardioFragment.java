/*
 * Lets the user set how often the watch measures heart rate automatically, and whether it does,
 * for whichever watch SDK is stored under "SDK". A seek bar picks an interval position and a
 * switch turns measuring on or off, and their two listeners keep each other in step. On the first
 * resume of each new view, updateUI fills both from the stored "auto_cardio" string and only then
 * attaches the switch listener. The save menu item sends the shown value to AppDeviceManager,
 * stores it back as "flag,value" and leaves the screen.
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
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.cardview.widget.CardView;

import com.mivivio.watches.R;
import com.mivivio.watches._library.util.SharedPreferencesUtil;
import com.mivivio.watches.app.controller.App;
import com.mivivio.watches.app.controller.manager.AppDeviceManager;
import com.mivivio.watches.app.controller.userInterface.main.MainBaseFragment;

import java.util.Locale;

@SuppressWarnings("unused")
public class AutoCardioFragment extends MainBaseFragment {
    private static final String TAG = AutoCardioFragment.class.getSimpleName();

    /**
     * Read once in onCreate. Every switch on it matches only "SDK_IDO", "SDK_CRP" or "SDK_UTE", so
     * any other value, including the "" default, leaves the form untouched and makes save do
     * nothing.
     */
    private String SDK;
    // Set once the form has been filled from the stored settings for the current view.
    private boolean uiLoaded;
    private View view;
    private Switch activatedS;
    private AppCompatSeekBar intervalSB;
    private TextView intervalTV;
    private TextView intervalMeasureTV;
    private CardView startCV;
    private NumberPicker startHourNP;
    private NumberPicker startMinuteNP;
    private CardView endCV;
    private NumberPicker endHourNP;
    private NumberPicker endMinuteNP;

    public static AutoCardioFragment newInstance() {
        AutoCardioFragment fragment = new AutoCardioFragment();
        fragment.setTitle(App.getInstance().getString(R.string.TITLE_auto_cardio));
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SDK = SharedPreferencesUtil.get(getContext(),"SDK","").toString();
        // Needed so onCreateOptionsMenu is called and the save item appears.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_auto_cardio, container, false);
        uiLoaded = false;

        activatedS = (Switch) view.findViewById(R.id.activatedS);

        intervalSB = (AppCompatSeekBar) view.findViewById(R.id.intervalSB);
        intervalSB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Turns a bar position into the number shown in intervalTV, which save later
                // parses. For example, position 2 shows 15 minutes for SDK_IDO, 20 for SDK_CRP and
                // 2 hours for SDK_UTE.
                switch (SDK) {
                    case "SDK_IDO":
                        int minutes = 0;
                        if (progress == 1) {
                            minutes = 5;
                        } else if (progress == 2) {
                            minutes = 15;
                        } else if (progress == 3) {
                            minutes = 30;
                        }
                        intervalTV.setText(String.format(Locale.getDefault(),"%d",minutes));
                        // Position 0 means off. The switch listener sees that the bar already
                        // matches and returns, so this does not feed back into the bar.
                        activatedS.setChecked(progress != 0);
                        break;
                    case "SDK_CRP":
                        // SDK_CRP positions are steps of 10 minutes, so position 3 shows 30.
                        intervalTV.setText(String.format(Locale.getDefault(),"%d", progress * 10));
                        activatedS.setChecked(progress != 0);
                        break;
                    case "SDK_UTE":
                        int hours = 0;
                        if (progress == 1) {
                            hours = 1;
                        } else if (progress == 2) {
                            hours = 2;
                        } else if (progress == 3) {
                            hours = 6;
                        } else if (progress == 4) {
                            hours = 12;
                        }
                        // Positions 1 to 4 give 1, 2, 6 and 12 hours, and position 0 gives 0.
                        intervalTV.setText(String.format(Locale.getDefault(),"%d",hours));
                        activatedS.setChecked(progress != 0);
                        break;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Do nothing
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Do nothing
            }
        });
        intervalTV = (TextView) view.findViewById(R.id.intervalTV);
        intervalMeasureTV = (TextView) view.findViewById(R.id.intervalMeasureTV);

        startCV = (CardView) view.findViewById(R.id.startCV);
        startHourNP = (NumberPicker) view.findViewById(R.id.startHourNP);
        startHourNP.setMinValue(0);
        startHourNP.setMaxValue(23);
        startMinuteNP = (NumberPicker) view.findViewById(R.id.startMinuteNP);
        // No minimum is set, so the picker keeps the NumberPicker default of 0, giving 0 to 59.
        startMinuteNP.setMaxValue(59);
        startMinuteNP.setValue(0);
        // Pads the minute to two digits, so 5 is shown as "05".
        startMinuteNP.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.format(Locale.getDefault(),"%02d", value);
            }
        });

        endCV = (CardView) view.findViewById(R.id.endCV);
        endHourNP = (NumberPicker) view.findViewById(R.id.endHourNP);
        endHourNP.setMinValue(0);
        endHourNP.setMaxValue(23);
        endMinuteNP = (NumberPicker) view.findViewById(R.id.endMinuteNP);
        endMinuteNP.setMaxValue(59);
        endMinuteNP.setValue(0);
        endMinuteNP.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.format(Locale.getDefault(),"%02d", value);
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onCreateView clears the flag, so a new view is filled from storage once. A plain pause
        // and resume on the same view keeps the user's unsaved edits.
        if (!uiLoaded) {
            updateUI();
            uiLoaded = true;
        }
    }

    private void updateUI() {
        // The stored form is "flag,value", where the flag is "1" for on. The value's meaning
        // depends on the SDK, as the branches below show.
        String autoCardio = (String) SharedPreferencesUtil.get(getContext(), "auto_cardio", "");

        // Detached while the form is filled, so setting the switch does not run the
        // jump-to-first-position logic registered at the end.
        activatedS.setOnCheckedChangeListener(null);
        // Every branch hides the start and end time cards.
        switch (SDK) {
            case "SDK_IDO":
                startCV.setVisibility(View.GONE);
                endCV.setVisibility(View.GONE);

                // Positions 0 to 3 correspond to 0, 5, 15 and 30 minutes.
                intervalSB.setMax(3);

                intervalMeasureTV.setText(R.string.TV_minutes);

                if (autoCardio.equals("")) {
                    activatedS.setChecked(false);
                    intervalSB.setProgress(0);
                    intervalTV.setText(String.valueOf(0));
                } else {
                    String[] intervals = autoCardio.split(",");
                    int enableID = Integer.parseInt(intervals[0]);
                    int time = Integer.parseInt(intervals[1]);
                    // Any stored minute count other than 5, 15 or 30 is treated as off at position
                    // 0. For example, "1,10" shows the switch off and the bar at 0.
                    if (time != 5 && time != 15 && time != 30) {
                        enableID = 0;
                        time = 0;
                    }

                    activatedS.setChecked(enableID == 1);

                    int progress = 0;
                    switch (time) {
                        case 5:
                            progress = 1;
                            break;
                        case 15:
                            progress = 2;
                            break;
                        case 30:
                            progress = 3;
                            break;
                    }
                    intervalSB.setProgress(progress);
                    intervalTV.setText(String.format(Locale.getDefault(),"%d",time));
                }
                break;
            case "SDK_CRP":
                startCV.setVisibility(View.GONE);
                endCV.setVisibility(View.GONE);

                // Positions 0 to 6 cover 0 to 60 minutes in steps of 10.
                intervalSB.setMax(6);

                intervalMeasureTV.setText(R.string.TV_minutes);

                if (autoCardio.equals("")) {
                    activatedS.setChecked(false);
                    intervalSB.setProgress(0);
                    intervalTV.setText(String.valueOf(0));
                } else {
                    String[] intervals = autoCardio.split(",");
                    // For SDK_CRP the stored value is the bar position itself, not minutes. For
                    // example, "1,3" puts the bar at 3 and shows 30.
                    boolean enableID = intervals[0].equals("1");
                    String time = intervals[1];

                    activatedS.setChecked(enableID);
                    intervalSB.setProgress(Integer.parseInt(intervals[1]));
                    intervalTV.setText(Integer.toString(Integer.parseInt(time) * 10));
                }
                break;
            case "SDK_UTE":
                startCV.setVisibility(View.GONE);
                endCV.setVisibility(View.GONE);

                intervalSB.setMax(4);

                intervalMeasureTV.setText(R.string.TV_hours);

                if (autoCardio.equals("")) {
                    activatedS.setChecked(false);
                    intervalSB.setProgress(0);
                    intervalTV.setText(String.valueOf(0));
                } else {
                    // SDK_UTE stores hours, which are mapped here to the bar index.
                    String[] intervals = autoCardio.split(",");
                    boolean enableID = intervals[0].equals("1");
                    String time = intervals[1];

                    activatedS.setChecked(enableID);
                    int hours = Integer.parseInt(time);
                    // Hours 1 and 2 already equal their bar positions. For example, "1,12" maps to
                    // position 4 and shows 12.
                    int progress = hours;
                    if (hours == 6) {
                        progress = 3;
                    } else if (hours == 12) {
                        progress = 4;
                    }
                    intervalSB.setProgress(progress);
                    intervalTV.setText(Integer.toString(hours));
                }
                break;
        }

        // Turning the switch on while the bar is at 0 picks the first nonzero bar position, and
        // turning it off resets to 0.
        activatedS.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The bar listener also calls setChecked whenever the position changes. This check
                // makes those calls return here without moving the bar again.
                if (isChecked == (intervalSB.getProgress() != 0)) {
                    // The bar already matches the switch, so its position is kept.
                    return;
                }
                if (isChecked) {
                    // The setProgress(1) below fires the bar listener, which rewrites this text
                    // with that SDK's value for position 1, such as 10 for SDK_CRP.
                    intervalTV.setText(String.format(Locale.getDefault(),"%d",1));

                    switch (SDK) {
                        case "SDK_IDO":
                            intervalTV.setText(String.format(Locale.getDefault(),"%d",5));
                            intervalSB.setProgress(1);
                            break;
                        case "SDK_CRP":
                            intervalSB.setProgress(1);
                            break;
                        case "SDK_UTE":
                            intervalSB.setProgress(1);
                            break;
                    }
                } else {
                    intervalTV.setText(String.format(Locale.getDefault(),"%d",0));
                    intervalSB.setProgress(0);
                }
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_save, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.saveI:
                save();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The interval is taken from intervalTV's text, not from the bar, so the text must always hold
     * a plain integer.
     */
    private void save() {
        Boolean enabled;
        Integer minutes;

        switch (SDK) {
            case "SDK_IDO":
                enabled = activatedS.isChecked();
                // SDK_IDO stores minutes as shown, for example "1,15".
                minutes = Integer.parseInt(intervalTV.getText().toString());

                AppDeviceManager.getInstance().setAutoCardio(enabled, minutes);
                SharedPreferencesUtil.put(getContext(), "auto_cardio", parseAutoCardio(enabled, minutes));

                // Leaves the screen once the value is sent and stored.
                getActivity().onBackPressed();
                break;
            case "SDK_CRP":
                enabled = activatedS.isChecked();
                minutes = Integer.parseInt(intervalTV.getText().toString());

                AppDeviceManager.getInstance().setAutoCardio(enabled, minutes);
                // The device receives the minutes, but storage keeps the bar position. For
                // example, a shown 30 is sent as 30 and stored as "1,3", which updateUI reads back
                // as position 3.
                SharedPreferencesUtil.put(getContext(), "auto_cardio", parseAutoCardio(enabled, minutes / 10));

                getActivity().onBackPressed();
                break;
            case "SDK_UTE":
                enabled = activatedS.isChecked();
                // For SDK_UTE this holds the shown hour count, which is sent and stored unchanged.
                // For example, 6 is stored as "1,6" and reloads as position 3.
                minutes = Integer.parseInt(intervalTV.getText().toString());

                AppDeviceManager.getInstance().setAutoCardio(enabled, minutes);
                SharedPreferencesUtil.put(getContext(), "auto_cardio", parseAutoCardio(enabled, minutes));

                getActivity().onBackPressed();
                break;
        }
    }

    /**
     * Builds the "flag,value" string that updateUI splits on the comma. For example, (true, 15)
     * gives "1,15" and (false, 0) gives "0,0".
     */
    private String parseAutoCardio(Boolean enable, Integer hour) {
        StringBuilder autoCardio = new StringBuilder();
        if (enable) {
            autoCardio.append("1");
            autoCardio.append(",");
        } else {
            autoCardio.append("0");
            autoCardio.append(",");
        }
        autoCardio.append(hour);
        return autoCardio.toString();
    }
}
