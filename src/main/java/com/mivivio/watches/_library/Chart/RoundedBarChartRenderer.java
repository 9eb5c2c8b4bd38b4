/*
 * Draws bars, their optional borders and optional full-height shadows as rectangles with rounded
 * tops instead of the library's square ones. drawDataSet repeats the library's own per-data-set
 * steps, shadows first and then bars, but sends every rectangle through drawRounded.
 */
package com.mivivio.watches._library.Chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.buffer.BarBuffer;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.renderer.BarChartRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class RoundedBarChartRenderer extends BarChartRenderer
{
    public RoundedBarChartRenderer(BarDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
    }

    @Override
    protected void drawDataSet(Canvas c, IBarDataSet iBarDataSet, int i) {
        Transformer trans = this.mChart.getTransformer(iBarDataSet.getAxisDependency());
        this.mBarBorderPaint.setColor(iBarDataSet.getBarBorderColor());
        this.mBarBorderPaint.setStrokeWidth(Utils.convertDpToPixel(iBarDataSet.getBarBorderWidth()));
        // A border is drawn only when the data set's border width is above zero; the border paint
        // is set up beforehand either way.
        boolean drawBorder = iBarDataSet.getBarBorderWidth() > 0.0F;
        float phaseX = this.mAnimator.getPhaseX();
        float phaseY = this.mAnimator.getPhaseY();
        RectF bounds = new RectF();
        int index;
        float barWidth;
        float x;
        float xIndex;
        float y;
        int j;
        if (this.mChart.isDrawBarShadowEnabled()) {
            this.mShadowPaint.setColor(iBarDataSet.getBarShadowColor());
            barWidth = this.mChart.getBarData().getBarWidth();
            float barWidthHalf = barWidth / 2.0F;
            index = 0;

            // The animation's x phase limits how many entries get a shadow: with 10 entries and
            // phaseX 0.35, ceil(3.5) gives 4.
            for (j = (int) Math.ceil((float) iBarDataSet.getEntryCount() * phaseX); index < j && index < iBarDataSet.getEntryCount(); ++index) {
                x = iBarDataSet.getEntryForIndex(index).getX();
                xIndex = x - barWidthHalf;
                y = x + barWidthHalf;
                bounds.left = xIndex;
                bounds.right = y;
                trans.rectValueToPixel(bounds);
                // Shadows wholly left of the content area are skipped, and the first one starting
                // past its right edge ends the loop.
                if(mViewPortHandler.isInBoundsLeft(bounds.right)) {
                    if (!this.mViewPortHandler.isInBoundsRight(bounds.left)) {
                        break;
                    }
                    // A shadow spans the full content height, not the bar's value.
                    bounds.top = this.mViewPortHandler.contentTop();
                    bounds.bottom = this.mViewPortHandler.contentBottom();
                    drawRounded(c,bounds.left, bounds.top, bounds.right, bounds.bottom,this.mShadowPaint);
                }
            }
        }

        BarBuffer buffer = this.mBarBuffers[i];
        // The buffer's phases, data set index, inversion and width are set before feed, which
        // builds the value-space rectangles from them; pointValuesToPixel then turns those values
        // into pixels in place.
        buffer.setPhases(phaseX, phaseY);
        buffer.setDataSet(i);
        buffer.setInverted(this.mChart.isInverted(iBarDataSet.getAxisDependency()));
        buffer.setBarWidth(this.mChart.getBarData().getBarWidth());
        buffer.feed(iBarDataSet);
        trans.pointValuesToPixel(buffer.buffer);
        // With one color the paint is set once; otherwise each bar picks its own color below.
        boolean isSingleColor = iBarDataSet.getColors().size() == 1;
        if (isSingleColor) {
            this.mRenderPaint.setColor(iBarDataSet.getColor());
        }

        // The buffer holds four floats per bar, left, top, right and bottom, so bar n starts at
        // index 4n and j / 4 gives its entry index.
        for(j = 0; j < buffer.size(); j += 4) {
            if(mViewPortHandler.isInBoundsLeft(buffer.buffer[j + 2])) {
                if (!this.mViewPortHandler.isInBoundsRight(buffer.buffer[j])) {
                    break;
                }

                if (!isSingleColor) {
                    this.mRenderPaint.setColor(iBarDataSet.getColor(j / 4));
                }

                // The fill and the border use the same rounded shape, so the outline matches the
                // bar.
                drawRounded(c, buffer.buffer[j], buffer.buffer[j + 1], buffer.buffer[j + 2], buffer.buffer[j + 3],mRenderPaint);
                if(drawBorder) {
                    drawRounded(c, buffer.buffer[j], buffer.buffer[j + 1], buffer.buffer[j + 2], buffer.buffer[j + 3],mBarBorderPaint);
                }
            }


        }
    }

    private void drawRounded(Canvas canvas, float left, float top, float right, float bottom, Paint mRenderPaint){
        // The radius is half the bar width, and the rectangle's bottom is pushed down by the same
        // amount, below the clipped content, so only the top is rounded. With left 10, right 30
        // and bottom 200, the radius is 10 and the rectangle ends at 210.
        float radius = (right - left) / 2F;
        canvas.drawRoundRect(new RectF(left, top, right, radius + bottom), radius, radius , mRenderPaint);
    }
}
