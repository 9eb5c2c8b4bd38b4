/*
 * Recolours the selection dividers of a DatePicker's day, month and year spinners by finding each
 * NumberPicker through the platform's internal view ids and replacing its private divider drawable
 * through reflection. Failures are logged as warnings and never thrown.
 */
package com.mivivio.watches._library.util;

import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.widget.DatePicker;
import android.widget.NumberPicker;

import java.lang.reflect.Field;

public class DatePickerUtil {

    public static void colorizeDatePicker(DatePicker datePicker, int color) {
        Resources system = Resources.getSystem();
        // Ids are looked up by name in the android package; a spinner that is not found comes back
        // null and is skipped by setDividerColor.
        int dayId = system.getIdentifier("day", "id", "android");
        int monthId = system.getIdentifier("month", "id", "android");
        int yearId = system.getIdentifier("year", "id", "android");

        NumberPicker dayPicker = (NumberPicker) datePicker.findViewById(dayId);
        NumberPicker monthPicker = (NumberPicker) datePicker.findViewById(monthId);
        NumberPicker yearPicker = (NumberPicker) datePicker.findViewById(yearId);

        setDividerColor(dayPicker, color);
        setDividerColor(monthPicker, color);
        setDividerColor(yearPicker, color);
    }

    private static void setDividerColor(NumberPicker picker, int color) {

        if (picker == null)
            return;

        final int count = picker.getChildCount();

        for (int i = 0; i < count; i++) {
            try {
                Field dividerField = picker.getClass().getDeclaredField("mSelectionDivider");
                dividerField.setAccessible(true);
                // color is read as a colour resource id, not as an ARGB value.
                ColorDrawable colorDrawable = new ColorDrawable(picker.getResources().getColor(color));
                dividerField.set(picker, colorDrawable);
                picker.invalidate();
            } catch (Exception e) {
                Log.w("setDividerColor", e);
            }
        }
    }
}
