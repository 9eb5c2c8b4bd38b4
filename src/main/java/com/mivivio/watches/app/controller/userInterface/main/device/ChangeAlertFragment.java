/*
 * Lets the user choose the watch's alert type from the names in R.array.alert_types, using the
 * picker index as the stored value. Each resume reloads "alert_type" from storage, defaulting to
 * "1", so unsaved picks are dropped. Saving stores the index as a string, calls
 * AppDeviceManager.setAlertType and leaves the screen.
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

import com.mivivio.watches.R;
import com.mivivio.watches._library.util.SharedPreferencesUtil;
import com.mivivio.watches.app.controller.App;
import com.mivivio.watches.app.controller.manager.AppDeviceManager;
import com.mivivio.watches.app.controller.userInterface.main.MainBaseFragment;

public class ChangeAlertFragment extends MainBaseFragment {
    private static final String TAG = ChangeAlertFragment.class.getSimpleName();

    private View view;
    private NumberPicker typeNP;

    public static ChangeAlertFragment newInstance() {
        ChangeAlertFragment fragment = new ChangeAlertFragment();
        fragment.setTitle(App.getInstance().getString(R.string.TITLE_change_alert));
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_change_alert, container, false);

        String[] types = getResources().getStringArray(R.array.alert_types);
        typeNP = (NumberPicker) view.findViewById(R.id.typeNP);
        typeNP.setMinValue(0);
        // Indices 0 to length-1 match the displayed names, so a stored index selects the name at
        // that position.
        typeNP.setMaxValue(types.length - 1);
        typeNP.setDisplayedValues(types);
        // Blocks the picker's editable text, so a value can only be chosen by scrolling.
        typeNP.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // Stops scrolling from wrapping from the last type to the first.
        typeNP.setWrapSelectorWheel(false);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateUI();
    }

    private void updateUI() {
        String typeString = (String) SharedPreferencesUtil.get(getContext(),"alert_type", "1");
        int type = Integer.parseInt(typeString);

        // NumberPicker clamps a stored index outside 0 to length-1 to the nearest end. A
        // non-numeric stored string throws in parseInt above.
        typeNP.setValue(type);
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

    private void save() {
        SharedPreferencesUtil.put(getContext(),"alert_type",String.valueOf(typeNP.getValue()));
        AppDeviceManager.getInstance().setAlertType();
        getActivity().onBackPressed();
    }
}
