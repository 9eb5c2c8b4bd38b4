package com.mivivio.watches._library.CView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.mivivio.watches.R;
import com.mivivio.watches._library.util.TypefaceUtil;

public class CTextView extends TextView {

    public CTextView(Context context) {
        super(context);
    }

    public CTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomFont(context,attrs);
    }

    public CTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setCustomFont(context,attrs);
    }

    private void setCustomFont(Context context, AttributeSet attrs){
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CFont);
        String customFont = a.getString(0);
        if(customFont != null) {
            Typeface TFFont = TypefaceUtil.getTypeface(context, customFont);
            setTypeface(TFFont);
        }
        a.recycle();
    }
}
