/*
 * Draws its bitmap through a private matrix instead of stretching it to the bounds. onBoundsChange
 * rebuilds the matrix and draw applies it. With simpleMapping the whole bitmap is fitted inside
 * the bounds and centred; otherwise it is scaled to cover the bounds, centred, and the overflow is
 * cropped.
 */
package com.mivivio.watches._library;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;

public class BackgroundBitmapDrawable extends BitmapDrawable {

    private Matrix mMatrix = new Matrix();
    boolean simpleMapping = false;
    /**
     * Tallest bounds height seen so far, starting at 0. The matrix is rebuilt only when the new
     * bounds are taller, so shrinking bounds keep the previous scale.
     */
    private int moldHeight;

    public BackgroundBitmapDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        if (bounds.height() > moldHeight) {
            moldHeight = bounds.height();
            Bitmap bitmap = getBitmap();
            final float bitmapWidth = bitmap.getWidth();
            final float bitmapHeight = bitmap.getHeight();
            RectF mTempSrc = new RectF(0, 0, bitmapWidth, bitmapHeight);
            if (simpleMapping) {
                final RectF mTempDst = new RectF(bounds);
                mMatrix.setRectToRect(mTempSrc, mTempDst, Matrix.ScaleToFit.CENTER);
            } else {
                float dw = bounds.width();
                float dh = bounds.height();

                float scale;
                float dx1 = 0, dy1 = 0;

                // scale to cover the bounds and center the bitmap
                if (bitmapWidth * dh > dw * bitmapHeight) {
                    // Example: a 200x100 bitmap in 100x100 bounds gives 20000 > 10000, so scale =
                    // 1 and dx1 = (100 - 200) / 2 = -50, cropping 50 px on each side.
                    scale = dh / bitmapHeight;
                    dx1 = (dw - bitmapWidth * scale) * 0.5f;
                } else {
                    scale = dw / bitmapWidth;
                    dy1 = (dh - bitmapHeight * scale) * 0.5f;
                }
                mMatrix.setScale(scale, scale);
                mMatrix.postTranslate(dx1, dy1);
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Only the matrix positions the bitmap, and the paint is null, so default paint settings
        // apply.
        canvas.drawBitmap(getBitmap(), mMatrix, null);
    }
}
