package com.mivivio.watches._library.CView;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.NumberPicker;

import java.lang.reflect.Field;

/**
 * A NumberPicker whose selection dividers take a given colour.
 */
public class CNumberPicker extends NumberPicker {

    public CNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * NumberPicker has no setter for its dividers, so the drawable it draws them with is replaced;
     * where that field can't be reached the dividers keep their colour.
     */
    public void setDividerColor(int color) {
        try {
            Field field = NumberPicker.class.getDeclaredField("mSelectionDivider");
            field.setAccessible(true);
            field.set(this, new ColorDrawable(color));
            invalidate();
        } catch (ReflectiveOperationException | RuntimeException e) {
            Log.w("CNumberPicker", "No se pudo cambiar el color del divisor", e);
        }
    }
}
