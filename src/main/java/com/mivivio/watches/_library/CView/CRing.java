/*
 * Draws a circular progress ring: a full grey circle, then an arc starting at twelve o'clock and
 * sweeping clockwise in proportion to the stored value. The square oval is recomputed on each draw
 * from the view size, padding, stroke width and shadow extents. setPercentage stores degrees and
 * redraws. setShadowLayer gives the arc paint a shadow and insets later drawings to leave room for
 * it.
 */
package com.mivivio.watches._library.CView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.mivivio.watches.R;

public class CRing extends View {
    Paint ringPaint;
    Paint backRingPaint;
    /**
     * Holds the sweep in degrees, 0 to 360, not a percentage.
     */
    private Integer percentage = 0;
    /**
     * The shadow radius and offsets also inset the oval, so the shadow stays inside the view.
     */
    private Float shadowRadious = 0.0f;
    private Float shadowX = 0.0f;
    private Float shadowY = 0.0f;

    private void init() {
        ringPaint = new Paint();
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setAntiAlias(true);
        ringPaint.setColor(Color.BLACK);

        backRingPaint = new Paint();
        backRingPaint.setStyle(Paint.Style.STROKE);
        backRingPaint.setAntiAlias(true);
        backRingPaint.setColor(ContextCompat.getColor(getContext(), R.color.greyLight));
    }

    public CRing(Context context) {
        super(context);
        init();
    }

    public CRing(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void drawGuide(boolean visible, int color){
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Uses the smaller padded dimension; the stroke is a sixth of it, by integer division.
        // Example: a 120x90 view with no padding gives sizeRing 90, stroke 15 and strokeMargin 7.
        int sizeRing = Math.min(getHeight() - getPaddingTop() - getPaddingBottom(), getWidth() - getPaddingLeft() - getPaddingRight());
        ringPaint.setStrokeWidth(sizeRing / 6);

        // The stroke is centred on the oval's edge, so the oval is inset by half of it.
        int strokeMargin = Float.valueOf(ringPaint.getStrokeWidth() / 2).intValue();

        int left = getPaddingLeft() + strokeMargin;
        int top = getPaddingTop() + strokeMargin;
        int right = getWidth() - getPaddingRight() - strokeMargin;
        int bottom = getHeight() - getPaddingBottom() - strokeMargin;
        int width = getWidth() - getPaddingLeft() - getPaddingRight() - strokeMargin;
        int height = getHeight() - getPaddingTop() - getPaddingBottom() - strokeMargin;

        width -= 2 * Float.valueOf(shadowRadious + Math.abs(shadowX)).intValue();
        height -= 2 * Float.valueOf(shadowRadious + Math.abs(shadowY)).intValue();

        left += Float.valueOf(shadowRadious + Math.abs(shadowX)).intValue();
        top += Float.valueOf(shadowRadious + Math.abs(shadowY)).intValue();
        right -= Float.valueOf(shadowRadious + Math.abs(shadowX)).intValue();
        bottom -= Float.valueOf(shadowRadious + Math.abs(shadowY)).intValue();

        // Centres the shorter axis to keep the oval square. Continuing the example: left 7, top 7,
        // right 113, bottom 83, width 113, height 83; diff 15 moves left to 22 and right to 98,
        // giving a 76x76 oval.
        if (width > height) {
            int diff = (width - height) / 2;
            left += diff;
            right -= diff;
        } else if (width < height) {
            int diff = (height - width) / 2;
            top += diff;
            bottom -= diff;
        }

        RectF oval = new RectF(left, top, right, bottom);
        backRingPaint.setStrokeWidth(ringPaint.getStrokeWidth());

        //Dibujar estado base
        canvas.drawArc(oval, 0, 360, false, backRingPaint);
        //Sobreponer el estado
        canvas.drawArc(oval, -90, percentage, false, ringPaint);
    }

    public void setPercentage(int percentage) {
        // Over 100 clamps to 360 and below 0 to 0; otherwise the value is truncated, so 50 becomes
        // 180 and 33 becomes 118.
        if (percentage > 100)
            this.percentage = 360;
        else if (percentage < 0)
            this.percentage = 0;
        else
            this.percentage = Float.valueOf(percentage * 3.6f).intValue();
        invalidate();
    }

    public void setShadowLayer(float radius, float dx, float dy, int color) {
        shadowRadious = radius;
        shadowX = dx;
        shadowY = dy;
        ringPaint.setShadowLayer(radius, dx, dy, color);
        // Switches the view to a software layer so that the paint's shadow is rendered.
        setLayerType(View.LAYER_TYPE_SOFTWARE, ringPaint);
    }

    public void setColor(int color) {
        // No invalidate; the colour shows on the next redraw.
        ringPaint.setColor(color);
    }
}
