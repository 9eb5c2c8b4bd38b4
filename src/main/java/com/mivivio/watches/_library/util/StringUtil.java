package com.mivivio.watches._library.util;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

import androidx.core.content.ContextCompat;

import com.mivivio.watches.app.controller.App;

import java.text.NumberFormat;

public class StringUtil {

    public static String ltrim(String s) {
        int i = 0;
        while (i < s.length() && Character.isWhitespace(s.charAt(i)))
            i++;
        return s.substring(i);
    }

    public static String rtrim(String s) {
        int i = s.length();
        while (i > 0 && Character.isWhitespace(s.charAt(i - 1)))
            i--;
        return s.substring(0, i);
    }

    /**
     * The number in the device's locale with digit grouping and no decimals, e.g. 12345 gives
     * "12.345" in Spanish.
     */
    public static String getFormatedNumber(double number) {
        return getFormatedNumber(number, 0);
    }

    /**
     * As above with up to the given number of decimals, e.g. (1234.5, 2) gives "1.234,5".
     */
    public static String getFormatedNumber(double number, int decimals) {
        NumberFormat format = NumberFormat.getNumberInstance();
        format.setMaximumFractionDigits(decimals);
        return format.format(number);
    }

    public static SpannableStringBuilder makeSectionOfTextBold(SpannableStringBuilder builder, String text, String[] parts) {
        return span(builder, text, parts, () -> new StyleSpan(Typeface.BOLD));
    }

    public static SpannableStringBuilder makeSectionOfTextFontScaled(SpannableStringBuilder builder, String text, String[] parts, float scale) {
        return span(builder, text, parts, () -> new RelativeSizeSpan(scale));
    }

    /** color is a colour resource id. */
    public static SpannableStringBuilder makeSectionOfTextColored(SpannableStringBuilder builder, String text, String[] parts, int color) {
        int value = ContextCompat.getColor(App.getInstance(), color);
        return span(builder, text, parts, () -> new ForegroundColorSpan(value));
    }

    private interface SpanFactory {
        Object create();
    }

    /**
     * Puts text in an empty builder, or styles the text it already holds, and gives every
     * occurrence of each part a new span.
     */
    private static SpannableStringBuilder span(SpannableStringBuilder builder, String text, String[] parts, SpanFactory factory) {
        if (builder.length() == 0)
            builder.append(text);
        String content = builder.toString();
        for (String part : parts) {
            if (part.isEmpty())
                continue;
            for (int start = content.indexOf(part); start >= 0; start = content.indexOf(part, start + part.length()))
                builder.setSpan(factory.create(), start, start + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }
}
