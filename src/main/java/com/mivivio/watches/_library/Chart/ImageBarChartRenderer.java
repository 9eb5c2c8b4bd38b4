package com.mivivio.watches._library.Chart;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.buffer.BarBuffer;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.renderer.BarChartRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Bar renderer that draws the normal bars, then places the bar image above one chosen pair of
 * bars.
 */
public class ImageBarChartRenderer extends BarChartRenderer {

    private final Bitmap barImage;
    /**
     * Zero means no image is drawn; otherwise it is the 1-based number of the pair that gets the
     * image, counted over visible bars only.
     */
    private int bestDay;

    public ImageBarChartRenderer(BarDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler, Bitmap barImage, int bestDay) {
        super(chart, animator, viewPortHandler);
        this.barImage = barImage;
        this.bestDay = bestDay;
    }

    @Override
    public void drawData(Canvas c) {

        super.drawData(c);


    }

    @Override
    protected void drawDataSet(Canvas c, IBarDataSet dataSet, int index) {

        super.drawDataSet(c, dataSet, index);  // draw all bars first

        // Runs after super so the image is painted over the bars.
        drawBarImages(c, dataSet, index);  // draw the image over the best day's pair of bars
    }

    protected void drawBarImages(Canvas c, IBarDataSet dataSet, int index) {
        BarBuffer buffer = mBarBuffers[index];
        if (buffer.buffer.length == 0)
            return;

        final Bitmap scaledBarImage = scaleBarImage(buffer);
        int imageOffset = scaledBarImage.getWidth() / 2; // translate to center align the image

        int count = 1;
        float prevY = 0;
        float highY = 0;


        // Check all visible bars
        for (int j = 0; j < buffer.buffer.length * mAnimator.getPhaseX(); j += 4) {
            float left = buffer.buffer[j];
            float right = buffer.buffer[j + 2];
            float top = buffer.buffer[j + 1];
            float bottom = buffer.buffer[j + 3];

            float x = (left + right) / 2f; // translate to center align the image

            if (!mViewPortHandler.isInBoundsRight(x))
                break;

            if (!mViewPortHandler.isInBoundsY(top) || !mViewPortHandler.isInBoundsLeft(x))
                continue;

            // Four floats per bar, so j/4 is the entry index of this bar.
            float currY = dataSet.getEntryForIndex(j/4).getY();

            // count only grows for bars that pass the bounds checks, so pairs are formed from
            // visible bars. Count 2 ends pair 1, count 4 ends pair 2.
            if (count % 2 == 0) { // every other bar
                if(currY > 0) {
                    if(bestDay != 0) {
                        // draw only the bestDay bar image, at the top of the higher bar of the pair
                        if(bestDay == count/2) {
                            // Uses the top of whichever bar of the pair has the larger value; on a
                            // tie the second bar's top is used.
                            drawImage(c, scaledBarImage, x - imageOffset, (prevY > currY ? highY : top) - scaledBarImage.getHeight() / 2);
                        }
                    }
                }
            } else {
                // Odd counts are the first bar of a pair; keep its value and top for the
                // comparison at the next bar.
                prevY = currY;
                highY = top;
            }

            count++;
        }
    }

    /**
     * Scale the image to a square with the bar width as its side.
     *
     * @param buffer bar buffer holding the pixel positions of the bars
     * @return scaled image
     */
    private Bitmap scaleBarImage(BarBuffer buffer) {
        // Width is taken from the first bar only, so all bars are assumed to share it. With left
        // 100 and right 124.5 the image becomes 25 by 25.
        float barWidth = buffer.buffer[2] - buffer.buffer[0];

        // scale image to the width of the bar
        int size = (int) Math.ceil(barWidth);
        return Bitmap.createScaledBitmap(barImage, size, size, false);
    }

    protected void drawImage(Canvas c, Bitmap image, float x, float y) {
        if(image != null)
            c.drawBitmap(image, x, y, null);
    }
}
