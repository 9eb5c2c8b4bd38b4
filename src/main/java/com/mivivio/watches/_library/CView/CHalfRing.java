/*
 * Draws the upper half of a ring: a grey arc spanning 180 degrees, then coloured slices over it.
 * Each slice comes from a percent range mapped onto that half circle. Slices accumulate through
 * addSlice until clearSlices; neither call invalidates, so the caller must trigger the redraw.
 * Before drawing, slices are sorted by descending end angle, so shorter slices paint on top of
 * longer ones.
 */
package com.mivivio.watches._library.CView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.mivivio.watches.R;

import java.util.ArrayList;
import java.util.Collections;

public class CHalfRing extends View {
    public final String TAG = CHalfRing.class.getSimpleName();
    Paint backRingPaint;
    RectF rectF;
    public ArrayList<Slice> slices;
    /**
     * Null means the stroke is derived from the view height on each draw.
     */
    Float strokeWidth;

    public void setStrokeWidth(Float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    private void init(){
        backRingPaint = new Paint();
        backRingPaint.setStyle(Paint.Style.STROKE);
        backRingPaint.setAntiAlias(true);
        backRingPaint.setColor(ContextCompat.getColor(getContext(), R.color.greyLight));

        slices = new ArrayList<>();
    }

    public CHalfRing(Context context) {
        super(context);
        init();
    }

    public CHalfRing(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Recomputed on every draw unless set through setStrokeWidth. Example: height 130 gives
        // stroke 40 and an oval from 20 to 240 on both axes, whose top half fills the height.
        Float strokeWidth = this.strokeWidth != null ? this.strokeWidth : getHeight()/3.25f;

        Float left = strokeWidth/2;
        Float top = strokeWidth/2;
        Float right = getHeight() * 2 - left;
        Float bottom = getHeight() * 2 - strokeWidth/2;
        rectF = new RectF(left,top,right,bottom);

        //Dibujar estado base
        backRingPaint.setStrokeWidth(strokeWidth);
        // Start angle 180 is the left end; a clockwise sweep of 180 passes over the top to the
        // right end.
        canvas.drawArc(rectF,180,180,false,backRingPaint);

        // Sorting reorders the public list in place on every draw.
        Collections.sort(slices);
        for(Slice slice : slices){
            slice.paint.setStrokeWidth(strokeWidth);
            // The sweep runs one degree past endAngle, so adjacent slices overlap by a degree.
            canvas.drawArc(rectF,
                    180+slice.initAngle,
                    slice.endAngle - slice.initAngle+1,
                    false,
                    slice.paint
                    );
        }
    }

    public void clearSlices(){
        slices.clear();
    }

    public void addSlice(Float percentInit, Float percentEnd, Integer color){
        // Example: percentInit 25 and percentEnd 50 give 45 and 90 degrees, drawn from 225 with a
        // 46-degree sweep.
        Float initAngle = (percentInit * 180)/100;
        Float endAngle = (percentEnd * 180)/100;
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        // color is a color resource id, resolved here, not an ARGB value.
        paint.setColor(ContextCompat.getColor(getContext(), color));
        slices.add(new Slice(paint,initAngle,endAngle));
    }

    /**
     * Inner class whose private constructor is reached only through addSlice.
     */
    public class Slice implements Comparable<Slice>{
        Paint paint;
        Float initAngle;
        Float endAngle;
        private Slice(Paint paint, Float initAngle, Float endAngle){
            this.paint = paint;
            this.initAngle = initAngle;
            this.endAngle = endAngle;
        }

        @Override
        public int compareTo(Slice o) {
            // Descending by end angle. The float difference is truncated, so end angles less than
            // one degree apart compare equal.
            return (int) (o.endAngle - endAngle);
        }
    }

}
