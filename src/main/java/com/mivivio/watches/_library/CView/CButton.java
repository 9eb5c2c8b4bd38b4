/*
 * Button that, when inflated from XML, applies a font named in its CFont styleable attribute,
 * loaded through TypefaceUtil.getTypeface. The context-only constructor skips this and keeps the
 * default typeface.
 */
package com.mivivio.watches._library.CView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.mivivio.watches.R;
import com.mivivio.watches._library.util.TypefaceUtil;

public class CButton extends Button {

    public CButton(Context context) {
        super(context);
    }

    public CButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomFont(context,attrs);
    }

    public CButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setCustomFont(context,attrs);
    }

    private void setCustomFont(Context context, AttributeSet attrs){
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CFont);
        // Index 0 is the first attribute of CFont; it is null when the layout does not set it,
        // leaving the typeface unchanged.
        String customFont = a.getString(0);
        if(customFont != null) {
            Typeface TFFont = TypefaceUtil.getTypeface(context, customFont);
            setTypeface(TFFont);
        }
        // The TypedArray is recycled on both paths, after the value has been read.
        a.recycle();
    }
}
