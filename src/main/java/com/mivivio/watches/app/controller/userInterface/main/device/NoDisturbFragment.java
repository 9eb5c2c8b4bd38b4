/*
 * Lets the user view and edit a do-not-disturb window for the watch, made of an on/off switch and
 * pickers for the start and end hour and minute. Each time the screen resumes, the controls are
 * filled from the "no_disturb" shared preference. If nothing is stored, they default to off, 08:00
 * to 18:00. The save menu item sends the picked values to the device manager, stores them in the
 * same comma-separated form and closes the screen. Loading and saving act only when the stored
 * "SDK" preference is one of three recognized values.
 */
package com.mivivio.watches.app.controller.userInterface.main.device;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.Switch;

import com.mivivio.watches.R;
import com.mivivio.watches._library.util.SharedPreferencesUtil;
import com.mivivio.watches.app.controller.App;
import com.mivivio.watches.app.controller.manager.AppDeviceManager;
import com.mivivio.watches.app.controller.userInterface.main.MainBaseFragment;

import java.util.Locale;

public class NoDisturbFragment extends MainBaseFragment {
    private final static String TAG = NoDisturbFragment.class.getSimpleName();

    /**
     * Use this factory rather than the constructor, because it also sets the screen title from a
     * string resource.
     */
    public static NoDisturbFragment newInstance() {
        NoDisturbFragment fragment = new NoDisturbFragment();
        fragment.setTitle(App.getInstance().getString(R.string.TITLE_no_disturb));
        return fragment;
    }

    private String SDK;
    private View view;
    private Switch activatedS;
    private NumberPicker startHourNP;
    private NumberPicker startMinuteNP;
    private NumberPicker endHourNP;
    private NumberPicker endMinuteNP;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once here, before onResume runs updateUI, and kept in the SDK field. It decides
        // whether updateUI and save do anything.
        SDK = SharedPreferencesUtil.get(getContext(), "SDK", "").toString();
        // Needed for onCreateOptionsMenu to be called, which adds the save item.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_no_disturb,container,false);

        this.activatedS = view.findViewById(R.id.activatedS);

        this.startHourNP = view.findViewById(R.id.startHourNP);
        this.startHourNP.setMinValue(0);
        this.startHourNP.setMaxValue(23);

        this.startMinuteNP = view.findViewById(R.id.startMinuteNP);
        this.startMinuteNP.setMaxValue(59);
        this.startMinuteNP.setValue(0);
        // Pads minutes to two digits, so 5 shows as "05". The hour pickers have no formatter.
        this.startMinuteNP.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.format(Locale.getDefault(),"%02d",value);
            }
        });

        this.endHourNP = view.findViewById(R.id.endHourNP);
        this.endHourNP.setMinValue(0);
        this.endHourNP.setMaxValue(23);

        this.endMinuteNP = view.findViewById(R.id.endMinuteNP);
        this.endMinuteNP.setMaxValue(59);
        this.endMinuteNP.setValue(0);
        this.endMinuteNP.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.format(Locale.getDefault(),"%02d",value);
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateUI();
    }

    /**
     * Update UI
     */
    private void updateUI() {
        String data = (String) SharedPreferencesUtil.get(getContext(),"no_disturb","");

        // Detaches any change listener so the setChecked calls below don't fire it.
        activatedS.setOnCheckedChangeListener(null);

        switch (SDK) {
            case "SDK_UTE":
            case "SDK_CRP":
            case "SDK_IDO":
                // An empty string means no settings have been saved yet.
                if (data.equals("")) {
                    activatedS.setChecked(false);
                    startHourNP.setValue(8);
                    startMinuteNP.setValue(0);
                    endHourNP.setValue(18);
                    endMinuteNP.setValue(0);
                }else {
                    // Expects the five fields in the order written by parseNoDisturb. For example,
                    // "1,22,30,7,0" turns the switch on and shows 22:30 to 7:00. A string with
                    // fewer than five fields or non-numeric parts throws here.
                    String[] dataArray = data.split(",");
                    activatedS.setChecked(dataArray[0].equals("1"));
                    startHourNP.setValue(Integer.parseInt(dataArray[1]));
                    startMinuteNP.setValue(Integer.parseInt(dataArray[2]));
                    endHourNP.setValue(Integer.parseInt(dataArray[3]));
                    endMinuteNP.setValue(Integer.parseInt(dataArray[4]));
                }
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The menu supplies the saveI item handled in onOptionsItemSelected.
        inflater.inflate(R.menu.menu_save,menu);
        return ;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.saveI) {
            save();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Save device settings
     */
    private void save() {
        // For any other SDK value nothing is sent or stored, and the screen stays open.
        switch (SDK) {
            case "SDK_UTE":
            case "SDK_CRP":
            case "SDK_IDO":
                final Boolean activated = activatedS.isChecked();
                final Integer startHour = startHourNP.getValue();
                final Integer startMinute = startMinuteNP.getValue();
                final Integer endHour = endHourNP.getValue();
                final Integer endMinute = endMinuteNP.getValue();

                // The device is updated first, then the same values are stored, so the next
                // updateUI shows what was sent.
                AppDeviceManager.getInstance().setNoDisturb(activated,startHour,startMinute,endHour,endMinute);
                SharedPreferencesUtil.put(getContext(),"no_disturb",parseNoDisturb(activated,startHour,startMinute,endHour,endMinute));

                // Leaves the screen once saving is done.
                getActivity().onBackPressed();
                break;
        }
    }

    /**
     * Parse no disturb data
     * @param activated is activated
     * @param startHour start hour
     * @param startMinute start minute
     * @param endHour end hour
     * @param endMinute end minute
     * @return no disturb data
     */
    private String parseNoDisturb(Boolean activated, Integer startHour, Integer startMinute, Integer endHour, Integer endMinute) {
        // Builds "activated,startHour,startMinute,endHour,endMinute", with activated written as 1
        // or 0 and no zero padding. For example, true, 8, 0, 18, 0 gives "1,8,0,18,0", which
        // updateUI splits back apart.
        StringBuilder sb = new StringBuilder();
        if (activated) { sb.append("1"); sb.append(","); }
        else { sb.append("0"); sb.append(","); }
        sb.append(startHour); sb.append(",");
        sb.append(startMinute); sb.append(",");
        sb.append(endHour); sb.append(",");
        sb.append(endMinute);
        return sb.toString();
    }

}
