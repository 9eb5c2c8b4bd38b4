/*
 * Lets the user set a sleep time range with two 24-hour time pickers and pushes it to the device.
 * The range is kept in shared preferences as "hour:minute" strings under "sleepRangeStart" and
 * "sleepRangeEnd". updateUI reads them into the pickers on every resume. The save item writes them
 * back, calls AppDeviceManager.setSleepRange and leaves the screen.
 */
package com.mivivio.watches.app.controller.userInterface.main.device;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TimePicker;

import com.mivivio.watches.R;
import com.mivivio.watches._library.util.SharedPreferencesUtil;
import com.mivivio.watches.app.controller.App;
import com.mivivio.watches.app.controller.manager.AppDeviceManager;
import com.mivivio.watches.app.controller.userInterface.main.MainBaseFragment;

public class SleepRangeFragment extends MainBaseFragment {


    private static final String TAG = SleepRangeFragment.class.getSimpleName();
    /**
     * Both pickers use 24-hour mode, so getHour gives 0 to 23.
     */
    private TimePicker startTP, endTP;
    private View view;

    public static SleepRangeFragment newInstance() {
        SleepRangeFragment sleepRangeFragment = new SleepRangeFragment();
        sleepRangeFragment.setTitle(App.getInstance().getString(R.string.TITLE_sleep_range));
        return sleepRangeFragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Whenever this page is opened, sync with device.
        syncSleepRange();

        view = inflater.inflate(R.layout.fragment_sleep_range, container, false);
        startTP = view.findViewById(R.id.startTP);
        startTP.setIs24HourView(true);
        endTP = view.findViewById(R.id.endTP);
        endTP.setIs24HourView(true);


        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so picker changes that were not saved are replaced by the stored
        // values each time the screen returns.
        updateUI();
    }


    private void updateUI() {

        // The defaults apply when nothing is stored yet: 21:00 to 7:00.
        String start = String.valueOf(SharedPreferencesUtil.get(App.getInstance().getApplicationContext(), "sleepRangeStart", "21:00"));
        String end = String.valueOf(SharedPreferencesUtil.get(App.getInstance().getApplicationContext(), "sleepRangeEnd", "7:00"));
        // Splits on the colon, so "7:5" gives hour 7 and minute 5, and the unpadded form saved
        // below reads back correctly.
        startTP.setHour(Integer.parseInt(start.split(":")[0]));
        startTP.setMinute(Integer.parseInt(start.split(":")[1]));
        endTP.setHour(Integer.parseInt(end.split(":")[0]));
        endTP.setMinute(Integer.parseInt(end.split(":")[1]));
    }


    //Sync with the device.
    private void syncSleepRange() {
        AppDeviceManager.getInstance().setSleepRange();
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        menuInflater.inflate(R.menu.menu_save, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.saveI:
                // Minutes are not zero-padded, so 7:05 is stored as "7:5"; updateUI parses each
                // part as an integer, so both forms load the same.
                String start = startTP.getHour() + ":" + startTP.getMinute();
                String end = endTP.getHour() + ":" + endTP.getMinute();
                SharedPreferencesUtil.put(App.getInstance(), "sleepRangeStart", start);
                SharedPreferencesUtil.put(App.getInstance(), "sleepRangeEnd", end);

                // Called after both preferences are written, so the sync runs once the new values
                // are in storage.
                syncSleepRange();
                getActivity().onBackPressed();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
