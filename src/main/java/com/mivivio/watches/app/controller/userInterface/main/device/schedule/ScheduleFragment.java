/*
 * Lists stored schedule entries and adds new ones from a date picker, a 24-hour time picker and a
 * name field. Each onResume resets the pickers to now, removes past entries from the device and
 * the store, and reloads the list adapter. The same minHour/minMinute limit as on the edit screen
 * keeps a time for today from going earlier than now. Adding checks the list size against
 * MAX_SCHEDULE_COUNT, then the per-day count, then an exact-time clash, before storing and sending
 * the entry. Rows of the adapter call deleteSchedule and editSchedule on the shared instance.
 */
package com.mivivio.watches.app.controller.userInterface.main.device.schedule;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivivio.watches.R;
import com.mivivio.watches.app.controller.App;
import com.mivivio.watches.app.controller.AppDialog;
import com.mivivio.watches.app.controller.AppManager;
import com.mivivio.watches.app.controller.manager.AppDeviceManager;
import com.mivivio.watches.app.controller.manager.EntityManager;
import com.mivivio.watches.app.controller.userInterface.main.MainBaseFragment;
import com.mivivio.watches.app.model.database.Schedule;

import io.realm.RealmResults;

import java.util.Calendar;
import java.util.Date;

public class ScheduleFragment extends MainBaseFragment {
    private static final String TAG = ScheduleFragment.class.getSimpleName();
    /**
     * ScheduleListAdapter reaches this screen through getInstance, so the list's callbacks land on
     * this shared object.
     */
    private static ScheduleFragment instance;

    /**
     * Cap on the total number of rows; checked against the adapter's item count when the save
     * image is tapped.
     */
    private static int MAX_SCHEDULE_COUNT = 32;

    private View view;

    // Screen widgets
    private DatePicker dateDP;
    private TimePicker hourTP;
    private EditText event_nameET;
    private RecyclerView eventsRV;
    private ImageView saveIV;

    private ScheduleListAdapter scheduleAdapter;

    /**
     * Earliest hour and minute allowed on the picked date; null when a date other than today is
     * picked.
     */
    private Integer minHour;
    private Integer minMinute;
    private DatePicker.OnDateChangedListener dateSetListener;

    public static ScheduleFragment getInstance() {
        if (instance == null) {
            instance = new ScheduleFragment();
            instance.setTitle(App.getInstance().getString(R.string.TITLE_schedule));
        }
        return instance;
    }

    public ScheduleFragment() {
    }

    // ------------------------------------------------------------------------
    // Fragment Overrides
    // ------------------------------------------------------------------------

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Same rule as on the edit screen: today's date sets the limit to the current time and
        // re-checks the shown time, any other date clears it.
        dateSetListener = new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int month, int day) {

                Calendar calendar = Calendar.getInstance();
                if(calendar.get(Calendar.YEAR) != year || calendar.get(Calendar.MONTH) != month || calendar.get(Calendar.DAY_OF_MONTH) != day) {
                    minHour = null;
                    minMinute = null;
                }else{
                    minHour = calendar.get(Calendar.HOUR_OF_DAY);

                    minMinute = calendar.get(Calendar.MINUTE) ;
                    uptadeHour(hourTP.getCurrentHour(), hourTP.getCurrentMinute());
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set screen view
        view = inflater.inflate(R.layout.fragment_schedule, container, false);

        // ------------
        // Wiring up the screen
        // ------------
        eventsRV = (RecyclerView) view.findViewById(R.id.eventsRV);

        // Cofiguring Schedule RecyclerView
        eventsRV.setHasFixedSize(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setAutoMeasureEnabled(true);
        eventsRV.setLayoutManager(layoutManager);

        scheduleAdapter = new ScheduleListAdapter(getContext());
        eventsRV.setAdapter(scheduleAdapter);
        eventsRV.setNestedScrollingEnabled(false);

        saveIV =  (ImageView) view.findViewById(R.id.saveIV);
        saveIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The count comes from the adapter, which updateUI fills after past entries are
                // removed; with 32 rows the message shows and nothing is saved.
                if(scheduleAdapter.getItemCount() < MAX_SCHEDULE_COUNT) {
                    saveSchedule();
                }else{
                    AppDialog.showMessage(getActivity(), getString(R.string.TEXT_schedule_max));
                }
            }
        });

        dateDP = (DatePicker) view.findViewById(R.id.dateDP);
        // Days before today cannot be picked, since the minimum is a second before the current
        // moment.
        dateDP.setMinDate(System.currentTimeMillis() - 1000);

        hourTP = (TimePicker) view.findViewById(R.id.hourTP);
        hourTP.setIs24HourView(true);

        event_nameET =  (EditText) view.findViewById(R.id.event_nameET);

        // Every time change goes through uptadeHour, which only acts while a limit is set.
        hourTP.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {

            public void onTimeChanged(TimePicker view, int hour, int minute) {
                uptadeHour(hour, minute);
            }

        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // ------------
        // Updating UI
        // ------------
        updateUI();
    }

    // ------------------------------------------------------------------------
    // Updating UI
    // ------------------------------------------------------------------------

    private void updateUI() {
        // Runs on each resume and after each save, so unsaved picks and any date picked are reset
        // to the current moment.
        Calendar now = Calendar.getInstance();

        int year = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH);
        int day = now.get(Calendar.DAY_OF_MONTH);
        int hour = now.get(Calendar.HOUR_OF_DAY);
        int minute = now.get(Calendar.MINUTE);

        dateDP.init(year, month, day, dateSetListener);
        hourTP.setCurrentHour(hour);
        hourTP.setCurrentMinute(minute);

        // The date just set is today, so the limit is set straight to the current time here.
        minHour = hour;
        minMinute = minute;

        // Past entries go before the list loads, so neither the rows nor the count in the save
        // check include them.
        deleteOldSchedules();

        // Configuring Schedule RecyclerView
        RealmResults<Schedule> deviceList = EntityManager.getInstance().scheduleRepository
                .getAllSchedule(AppManager.getInstance().realm);

        for (Schedule s : deviceList) {
            Log.i(TAG, s.toString());
        }
        scheduleAdapter.updateData(deviceList);
    }

    // ------------------------------------------------------------------------
    // Screen widget actions
    // ------------------------------------------------------------------------

    private void uptadeHour(int hour , int minute){
        // Raises the hour to minHour when below it, and the minute to minMinute when the hour
        // passed in equals minHour; with the limit null nothing changes.
        if (minHour != null && minMinute != null) {
            if( hour < minHour)
            {
                hourTP.setCurrentHour(minHour);
            }
            if( hour == minHour && minute < minMinute)
            {
                hourTP.setCurrentMinute(minMinute);
            }

        }
    }

    /**
     * Uses the current minute, with seconds and milliseconds zeroed, as the cutoff passed to
     * getExpiredSchedules. Each entry returned is closed on the device with a 1-based month, then
     * deleted from the store.
     */
    private void deleteOldSchedules(){
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        RealmResults<Schedule> oldSchedules = EntityManager.getInstance().scheduleRepository
                .getExpiredSchedules(AppManager.getInstance().realm,calendar.getTime());

        Calendar deleteCalendar = Calendar.getInstance();
        for (Schedule sch: oldSchedules ) {
            deleteCalendar.setTime(sch.getDate());

            AppDeviceManager.getInstance().closeSchedule(
                    deleteCalendar.get(Calendar.YEAR),
                    deleteCalendar.get(Calendar.MONTH) + 1,
                    deleteCalendar.get(Calendar.DAY_OF_MONTH),
                    deleteCalendar.get(Calendar.HOUR_OF_DAY),
                    deleteCalendar.get(Calendar.MINUTE)
            );

            EntityManager.getInstance().scheduleRepository.deleteSchedule(
                    AppManager.getInstance().realm,
                    sch
            );
        }
    }

    /**
     * Seconds and milliseconds are zeroed so the repository lookups compare whole minutes.
     */
    private void saveSchedule() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, dateDP.getYear());
        calendar.set(Calendar.MONTH, dateDP.getMonth());
        calendar.set(Calendar.DAY_OF_MONTH, dateDP.getDayOfMonth());
        calendar.set(Calendar.HOUR_OF_DAY, hourTP.getCurrentHour());
        calendar.set(Calendar.MINUTE, hourTP.getCurrentMinute());
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        RealmResults<Schedule> daySchedule = EntityManager.getInstance().scheduleRepository
                .getDaySchedules(AppManager.getInstance().realm, calendar.getTime());

        // At most four entries per day: with four already on the picked day the message shows and
        // nothing is stored.
        if(daySchedule.size() >= 4){
            AppDialog.showMessage(getActivity(), getString(R.string.TEXT_schedule_max_per_day));
            return;
        }

        Schedule scheduleAux = EntityManager.getInstance().scheduleRepository
                .getSchedule(AppManager.getInstance().realm, calendar.getTime());

        // An entry at the exact same minute blocks the save with a message.
        if (scheduleAux != null) {
            AppDialog.showMessage(getContext(), getString(R.string.TEXT_schedule_exist));
        } else {
            // The entry is stored, then sent to the device with a 1-based month, then updateUI
            // reloads the list and resets the pickers.
            EntityManager.getInstance().scheduleRepository.newSchedule(
                    AppManager.getInstance().realm,
                    calendar.getTime(),
                    event_nameET.getText().toString(),
                    ""
            );

            AppDeviceManager.getInstance().setSchedule(
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH) + 1,
                    calendar.get(Calendar.DAY_OF_MONTH),
                    calendar.get(Calendar.HOUR_OF_DAY),
                    calendar.get(Calendar.MINUTE),
                    event_nameET.getText().toString(),
                    ""
            );

            updateUI();
        }

    }

    /**
     * Called by the adapter after it has dropped the row itself, so the list is not reloaded here.
     * Closes the device slot with a 1-based month, then deletes the stored record.
     */
    public void deleteSchedule(Schedule schedule)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(schedule.getDate());

        AppDeviceManager.getInstance().closeSchedule(
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE)
        );

        EntityManager.getInstance().scheduleRepository.deleteSchedule(
                AppManager.getInstance().realm,
                schedule
        );
    }

    /**
     * Passes the entry's date in milliseconds under "scheduleTime", the key
     * ScheduleEditFragment.onCreate reads to find the entry again.
     */
    public void editSchedule(Schedule schedule)
    {
        ScheduleEditFragment fragment = ScheduleEditFragment.getInstance();
        Bundle bundle = new Bundle();
        bundle.putLong("scheduleTime",schedule.getDate().getTime());
        fragment.setArguments(bundle);
        openFragment(fragment);
    }
}
