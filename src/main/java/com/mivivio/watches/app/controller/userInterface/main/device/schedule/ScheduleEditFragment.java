/*
 * Lets the user change one stored schedule entry, found by the instant passed in the arguments
 * under "scheduleTime" as milliseconds. onCreate loads the entry and builds the date listener,
 * onCreateView wires the pickers and the time listener, and onResume fills the form via updateUI.
 * The date and time listeners share minHour and minMinute: when the picked date is today they hold
 * the current time and uptadeHour pushes the time picker up to it, while any other date clears
 * them. The save menu item checks the new time for a clash, then closes the old slot on the
 * device, sets the new one and updates the stored record before going back.
 */
package com.mivivio.watches.app.controller.userInterface.main.device.schedule;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import com.mivivio.watches.R;
import com.mivivio.watches.app.controller.App;
import com.mivivio.watches.app.controller.AppDialog;
import com.mivivio.watches.app.controller.AppManager;
import com.mivivio.watches.app.controller.manager.AppDeviceManager;
import com.mivivio.watches.app.controller.manager.EntityManager;
import com.mivivio.watches.app.controller.userInterface.main.MainBaseFragment;
import com.mivivio.watches.app.model.database.Schedule;

import java.util.Calendar;
import java.util.Date;

public class ScheduleEditFragment extends MainBaseFragment {
    private static final String TAG = ScheduleEditFragment.class.getSimpleName();
    /**
     * Single shared object handed out by getInstance, so arguments set by a caller replace those
     * from any earlier visit.
     */
    private static ScheduleEditFragment instance;

    private View view;
    // Screen widgets
    private DatePicker dateDP;
    private TimePicker hourTP;
    private EditText event_nameET;

    /**
     * Earliest hour and minute allowed on the picked date; both null means no limit, which is the
     * case for any date other than today.
     */
    private Integer minHour;
    private Integer minMinute;
    private Schedule schedule;
    // Set once the form has been filled from the schedule for the current view.
    private boolean uiLoaded;
    private DatePicker.OnDateChangedListener dateSetListener;

    /**
     * Creates the instance and sets its title on the first call only;
     * ScheduleFragment.editSchedule sets arguments on this same object before opening it.
     */
    public static ScheduleEditFragment getInstance() {
        if (instance == null) {
            instance = new ScheduleEditFragment();
            instance.setTitle(App.getInstance().getString(R.string.TITLE_schedule_edit));
        }
        return instance;
    }

    public ScheduleEditFragment() {
    }

    // ------------------------------------------------------------------------
    // Fragment Overrides
    // ------------------------------------------------------------------------

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dateSetListener = new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int month, int day) {
                Calendar calendar = Calendar.getInstance();
                // Compares the picked day with today's, with both months 0-based as Calendar and
                // DatePicker give them.
                if(calendar.get(Calendar.YEAR) != year || calendar.get(Calendar.MONTH) != month || calendar.get(Calendar.DAY_OF_MONTH) != day) {
                    minHour = null;
                    minMinute = null;
                }else{
                    minHour = calendar.get(Calendar.HOUR_OF_DAY);
                    minMinute = calendar.get(Calendar.MINUTE) ;
                    // Re-applies the limit to the time now shown, so switching from another day
                    // back to today moves an earlier time forward.
                    uptadeHour(hourTP.getCurrentHour(), hourTP.getCurrentMinute());
                }
                }
        };

        Bundle bundle = this.getArguments();
        if  (bundle != null) {
         // Bundle.getLong gives 0 when the key is absent, and the lookup then uses that instant.
         Long time = bundle.getLong("scheduleTime");
         schedule = EntityManager.getInstance().scheduleRepository
                 .getSchedule(AppManager.getInstance().realm, new Date(time));
        }else{
            // With no arguments the screen leaves at once; schedule stays null and updateUI backs
            // out as well.
            getActivity().onBackPressed();
        }

        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set screen view
        view = inflater.inflate(R.layout.fragment_schedule_edit, container, false);
        // Cleared for each new view so the next onResume refills it, while later resumes of the
        // same view keep the user's edits.
        uiLoaded = false;

        // ------------
        // Wiring up the screen
        // ------------
        dateDP = (DatePicker) view.findViewById(R.id.dateDP);
        // Days before today cannot be picked, since the minimum is a second before the current
        // moment.
        dateDP.setMinDate(System.currentTimeMillis() - 1000);

        hourTP = (TimePicker) view.findViewById(R.id.hourTP);
        hourTP.setIs24HourView(true);

        event_nameET =  (EditText) view.findViewById(R.id.event_nameET);

        // Every time change goes through uptadeHour, which only acts while a limit is set for
        // today.
        hourTP.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {

            public void onTimeChanged(TimePicker view, int hour, int minute) {
                uptadeHour(hour , minute);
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
        if (!uiLoaded) {
            updateUI();
            uiLoaded = true;
        }
    }

    // ------------------------------------------------------------------------
    // Screen widget actions
    // ------------------------------------------------------------------------
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_save, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.saveI) {
            saveSchedule();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    // ------------------------------------------------------------------------
    // Updating UI
    // ------------------------------------------------------------------------

    private void updateUI() {
        if(schedule != null)
        {
            Calendar now = Calendar.getInstance();

            // The limit starts at the current time, and the date listener, run below for the
            // stored date and again when the user picks a date, replaces it.
            minHour = now.get(Calendar.HOUR_OF_DAY);
            minMinute = now.get(Calendar.MINUTE);

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(schedule.getDate());
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);

            dateDP.init(year, month, day, dateSetListener);
            dateSetListener.onDateChanged(dateDP, year, month, day);
            // The stored hour and minute are put on the picker after the date listener has run for
            // the stored date.
            hourTP.setCurrentHour(hour);
            hourTP.setCurrentMinute(minute);
            event_nameET.setText(schedule.getTitle());
        }else{
            getActivity().onBackPressed();
        }

    }

    /**
     * Raises the hour to minHour when below it, and the minute to minMinute when the hour passed
     * in equals minHour. Example: limit 14:30, picker at 09:15 gives hour 14, and the minute is
     * left alone in this call because the check uses 9; picker at 14:10 gives minute 30.
     */
    private void uptadeHour(int hour , int minute){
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
     * Seconds and milliseconds are zeroed so an entry set to the same minute gives an equal Date
     * for the equals checks and the repository lookup.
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

        // Verificar si la hora esta disponible
        if(schedule != null)
        {
            // The clash lookup runs only when the time moved; with the time unchanged it would
            // find the entry itself.
            if (!schedule.getDate().equals(calendar.getTime())) {
                Schedule scheduleAux = EntityManager.getInstance().scheduleRepository
                        .getSchedule(AppManager.getInstance().realm, calendar.getTime());
                if (scheduleAux != null) {
                    AppDialog.showMessage(getActivity(), getString(R.string.TEXT_schedule_exist));
                    return;
                }
            }

            // Device and store are touched only when the time or the title changed. Calendar
            // months are 0-based, so the + 1 in both calls sends 1 to 12; a March date has MONTH 2
            // and goes out as 3.
            if(!schedule.getDate().equals(calendar.getTime()) || !schedule.getTitle().equals(event_nameET.getText().toString()) ){
                Calendar beforeCalendar = Calendar.getInstance();
                beforeCalendar.setTime(schedule.getDate());

                // The old slot is closed on the device before the new one is set.
                AppDeviceManager.getInstance().closeSchedule(
                        beforeCalendar.get(Calendar.YEAR),
                        beforeCalendar.get(Calendar.MONTH) + 1,
                        beforeCalendar.get(Calendar.DAY_OF_MONTH),
                        beforeCalendar.get(Calendar.HOUR_OF_DAY),
                        beforeCalendar.get(Calendar.MINUTE)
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

                // The stored record is changed last, taking the new date and title with an empty
                // third value.
                EntityManager.getInstance().scheduleRepository.updateSchedule(
                        AppManager.getInstance().realm,
                        schedule,
                        calendar.getTime(),
                        event_nameET.getText().toString(),
                        ""
                );
            }
        }
        // Also reached when schedule is null or nothing changed; only a clash returns early and
        // keeps the screen open.
        getActivity().onBackPressed();
    }
}
