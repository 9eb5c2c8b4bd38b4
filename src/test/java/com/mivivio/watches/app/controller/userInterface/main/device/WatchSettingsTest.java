/*
 * Drives the Device tab's settings screens through Robolectric and checks what each save sends to
 * a simulated watch. Each test links a watch of one family with deviceTab, opens a screen with
 * open, sets its widgets and saves. It then reads back what SimulatedWatch.get() recorded, either
 * in typed fields or in its settings map keyed by the name of the call received. A local server is
 * started on port 18080 before each test and LinkedWatch.stop tears it down after each one.
 */
package com.mivivio.watches.app.controller.userInterface.main.device;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.caltenex.ble.conn.bean.CRPWatchFaceLayoutInfo;
import com.ido.ble.protocol.model.HeartRateMeasureMode;
import com.ido.ble.protocol.model.Menstrual;
import com.ido.ble.protocol.model.NotDisturbPara;
import com.ido.ble.protocol.model.UpHandGesture;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.mivivio.watches.R;
import com.mivivio.watches.app.controller.userInterface.main.MainActivity;
import com.mivivio.watches.app.controller.userInterface.main.device.sportList.SportListFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;

import standin.SimulatedWatch;
import standin.server.StandInServer;

import static com.mivivio.watches.app.controller.userInterface.StartTest.await;
import static com.mivivio.watches.app.controller.userInterface.StartTest.current;
import static com.mivivio.watches.app.controller.userInterface.main.device.LinkedWatch.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The watch's settings screens, each on a family that has it. */
@RunWith(RobolectricTestRunner.class)
public class WatchSettingsTest {
    /**
     * Started fresh for each test and handed to LinkedWatch.stop afterwards.
     */
    private StandInServer server;

    @Before
    public void start() throws Exception { server = StandInServer.start(18080); }

    @After
    public void stop() { LinkedWatch.stop(server); }

    /**
     * Searches only the current fragment's view, not the activity's whole tree; the return type is
     * inferred from the assignment, so asking for the wrong widget type fails with
     * ClassCastException at the caller.
     */
    private static <T extends View> T at(MainActivity main, int id) { return current(main).getView().findViewById(id); }

    /**
     * CompoundButton.setChecked notifies its listener only when the state changes, so checking a
     * switch that is already in that state triggers nothing.
     */
    private static void check(MainActivity main, int id, boolean on) { ((CompoundButton) at(main, id)).setChecked(on); }

    /**
     * NumberPicker.setValue does not call the OnValueChangeListener, so screens that react to the
     * change need that listener fired by hand, as the custom display and range size steps below
     * do.
     */
    private static void pickValue(MainActivity main, int id, int value) { ((NumberPicker) at(main, id)).setValue(value); }

    /** Saves the screen in front, which then goes back to the Device tab. */
    private static void saveBack(MainActivity main) {
        save(main);
        // Fails the test unless saving brought DeviceFragment back to the front.
        assertTrue(current(main) instanceof DeviceFragment);
    }

    @Test
    public void idoSedentaryHeartRateDoNotDisturbRaiseToWakeCycleAndSports() throws Exception {
        // All screens below are saved one after another on this one link, each saveBack returning
        // to the Device tab before the next open.
        MainActivity main = deviceTab("SPC Vita", "9633000001");
        SimulatedWatch w = SimulatedWatch.get();

        assertTrue(open(main, R.id.sedentaryLL) instanceof SedentaryReminderFragment);
        check(main, R.id.activatedS, true);
        ((SeekBar) at(main, R.id.intervalSB)).setProgress(2);
        pickValue(main, R.id.startHourNP, 9);
        pickValue(main, R.id.endHourNP, 17);
        ((CheckBox) ((ViewGroup) at(main, R.id.repeatLL)).getChildAt(2)).setChecked(true);
        saveBack(main);
        assertTrue(w.sedentary.on);
        assertEquals(Arrays.asList(60, 9, 17), Arrays.asList(w.sedentary.minutes, w.sedentary.startHour, w.sedentary.endHour));
        assertTrue(w.sedentary.days[2] && !w.sedentary.days[0]);

        assertTrue(open(main, R.id.autoCardioLL) instanceof AutoCardioFragment);
        check(main, R.id.activatedS, true);
        ((SeekBar) at(main, R.id.intervalSB)).setProgress(2);
        saveBack(main);
        HeartRateMeasureMode heart = (HeartRateMeasureMode) w.settings.get("setHeartRateMeasureMode");
        assertEquals(0x88, heart.mode);
        assertEquals(15, (int) heart.measurementInterval);

        assertTrue(open(main, R.id.noDisturbLL) instanceof NoDisturbFragment);
        check(main, R.id.activatedS, true);
        // Quiet hours from 22:00 to 7:30 span midnight; the start minute is left untouched and is
        // expected as 0.
        pickValue(main, R.id.startHourNP, 22);
        pickValue(main, R.id.endHourNP, 7);
        pickValue(main, R.id.endMinuteNP, 30);
        saveBack(main);
        NotDisturbPara quiet = (NotDisturbPara) w.settings.get("setNotDisturbPara");
        assertEquals(0xAA, quiet.onOFf);
        assertEquals(Arrays.asList(22, 0, 7, 30), Arrays.asList(quiet.startHour, quiet.startMinute, quiet.endHour, quiet.endMinute));

        assertTrue(open(main, R.id.gestureLL) instanceof GestureFragment);
        check(main, R.id.activatedS, true);
        // Turning all-day off makes the start time card visible, and only then is its hour picker
        // set; the end hour is never set and is expected as 22.
        check(main, R.id.allDayS, false);
        assertEquals(View.VISIBLE, at(main, R.id.startCV).getVisibility());
        pickValue(main, R.id.startHourNP, 7);
        saveBack(main);
        UpHandGesture wake = (UpHandGesture) w.settings.get("setUpHandGesture");
        // With all-day off, hasTimeRange is expected as 1.
        assertEquals(Arrays.asList(0xAA, 1, 7, 22), Arrays.asList(wake.onOff, wake.hasTimeRange, wake.startHour, wake.endHour));

        assertTrue(open(main, R.id.menstrualCycleLL) instanceof MenstrualCycleFragment);
        check(main, R.id.activatedS, true);
        pickValue(main, R.id.periodDurationNP, 6);
        // A 6 day period in a 30 day cycle is expected to give an ovulation interval of 15, and
        // the save also sends a separate setMenstrualRemind call.
        pickValue(main, R.id.cycleDurationNP, 30);
        saveBack(main);
        Menstrual cycle = (Menstrual) w.settings.get("setMenstrual");
        assertEquals(Arrays.asList(0xAA, 6, 30, 15), Arrays.asList(cycle.on_off, cycle.menstrual_length, cycle.menstrual_cycle, cycle.ovulation_interval_day));
        assertTrue(w.received.contains("setMenstrualRemind"));

        // Opening the list alone is enough for the watch to hold the four sports 1 to 4.
        SportListFragment sports = open(main, R.id.sportsLL);
        assertEquals(Arrays.asList(1, 2, 3, 4), w.sports);
        RecyclerView list = sports.getView().findViewById(R.id.sportsRV);
        // Clicking the add/remove button of row 6 and saving is expected to append one sport,
        // keeping the first four in their order; idle lets the list update before the save.
        row(list, 6).findViewById(R.id.add_removeIB).performClick();
        idle();
        saveBack(main);
        assertEquals(5, w.sports.size());
        assertEquals(Arrays.asList(1, 2, 3, 4), w.sports.subList(0, 4));
    }

    @Test
    public void crpWatchFaceWithCroppedBackground() throws Exception {
        // On this family the sedentary switch sits on the Device tab itself, and changing it
        // reaches the watch without any save.
        MainActivity main = deviceTab("SPC Feel", "9630000001");
        SimulatedWatch w = SimulatedWatch.get();
        check(main, R.id.sedentaryS, false);
        assertFalse(w.sedentary.on);
        CustomDisplayFragment display = open(main, R.id.customDisplayLL);
        NumberPicker type = at(main, R.id.displayTypeNP);
        type.setValue(CustomDisplayFragment.DISPLAY_TYPE_CUSTOM);
        // Selecting the custom display type takes setValue plus a manual call of the picker's
        // listener, which then shows the custom card.
        shadowOf(type).getOnValueChangeListener().onValueChange(type, 0, CustomDisplayFragment.DISPLAY_TYPE_CUSTOM);
        assertEquals(View.VISIBLE, at(main, R.id.customCV).getVisibility());

        // As in a fresh process: FileProvider keeps the roots it found first, those of an earlier test's files.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // A 640 by 480 PNG in the app's cache directory serves as the picked background.
        File picture = new File(main.getCacheDir(), "foto.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Select image opens a dialog whose first item starts a chooser; its result is faked with
        // the PNG's file URI, which opens CropFragment.
        at(main, R.id.selectImageB).performClick();
        idle();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        idle();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        idle();
        CropFragment crop = (CropFragment) current(main);
        // Cropping loads asynchronously, so the test waits for the crop view and an enabled save
        // item before saving.
        await(() -> crop.getView().findViewById(R.id.cropImageView) != null && shadowOf(main).getOptionsMenu().findItem(R.id.saveI).isEnabled());
        save(main);
        await(() -> current(main) == display);
        // The crop returns to the same display fragment, whose preview is expected 240 pixels
        // wide, down from the 640 pixel source.
        assertEquals(240, ((BitmapDrawable) ((ImageView) at(main, R.id.displayIV)).getDrawable()).getBitmap().getWidth());

        // The second save sends the background; a progress dialog is awaited until it reads 100 %.
        save(main);
        await(() -> w.received.contains("switchWatchFaceBackground") && ShadowDialog.getLatestDialog().isShowing());
        await(() -> ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.percentageTV)).getText().toString().equals("100 %"));
        // The watch is expected to switch to face 3 and to receive a background bitmap 240 pixels
        // high.
        assertEquals((byte) 3, w.watchFace);
        CRPWatchFaceLayoutInfo layout = (CRPWatchFaceLayoutInfo) w.settings.get("sendWatchFaceLayout");
        assertNotEquals("00000000000000000000000000000000", layout.backgroundPictureMd5);
        assertEquals(240, ((Bitmap) w.settings.get("switchWatchFaceBackground")).getHeight());
    }

    @Test
    public void mediatekAlertTypeSleepRangeAndDistanceAlert() throws Exception {
        // Settings on this family go out as text commands, so each check reads only the end of the
        // last one received.
        MainActivity main = deviceTab("SPC Smartee Sport", "9620000001");
        SimulatedWatch w = SimulatedWatch.get();
        assertTrue(open(main, R.id.changeAlertLL) instanceof ChangeAlertFragment);
        pickValue(main, R.id.typeNP, 2);
        saveBack(main);
        // Alert type 2 is expected as the command ending in SET,16,2.
        assertTrue(w.received.get(w.received.size() - 1).endsWith("SET,16,2"));

        assertTrue(open(main, R.id.sleepRangeLL) instanceof SleepRangeFragment);
        ((TimePicker) at(main, R.id.startTP)).setHour(22);
        ((TimePicker) at(main, R.id.startTP)).setMinute(30);
        ((TimePicker) at(main, R.id.endTP)).setHour(6);
        // The end minute is never set and is expected unpadded, as 6:0.
        saveBack(main);
        assertTrue(w.received.get(w.received.size() - 1).endsWith("SET,11,22:30,6:0"));

        // An older model: the proximity alert instead.
        w = connect("SPORT 2", "9612000001");
        BottomNavigationView navigation = main.findViewById(R.id.navigationBNV);
        navigation.setSelectedItemId(R.id.navigation_today);
        navigation.setSelectedItemId(R.id.navigation_device);
        idle();
        assertEquals(View.GONE, main.findViewById(R.id.changeAlertLL).getVisibility());
        assertTrue(open(main, R.id.alertLL) instanceof AlertFragment);
        // Distance starts disabled, and disconnection is checked before it.
        assertFalse(at(main, R.id.distanceSW).isEnabled());
        check(main, R.id.disconnectionSW, true);
        check(main, R.id.distanceSW, true);
        NumberPicker size = at(main, R.id.sizeNP);
        size.setValue(AlertFragment.RANGE_SIZE_NEAR);
        // Going from far to near, with the listener fired by hand, shows a warning and sends
        // setPxpParams with both switches as 1, the default range type, 70 and 5.
        shadowOf(size).getOnValueChangeListener().onValueChange(size, AlertFragment.RANGE_SIZE_FAR, AlertFragment.RANGE_SIZE_NEAR);
        assertEquals(main.getString(R.string.TEXT_pxp_range_size_warning), message());
        assertArrayEquals(new int[]{1, 1, AlertFragment.DEFAULT_RANGE_TYPE, 70, 5}, (int[]) w.settings.get("setPxpParams"));
    }
}
