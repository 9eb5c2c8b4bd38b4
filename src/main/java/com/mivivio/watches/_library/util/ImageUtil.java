package com.mivivio.watches._library.util;

import android.graphics.Bitmap;

public class ImageUtil {

    /**
     * Scales the bitmap to fit inside maxWidth x maxHeight, keeping its proportions, e.g. 200x100
     * into 50x50 gives 50x25.
     */
    public static Bitmap resizeBitmapSaveAspectRatio(Bitmap bitmap, int maxWidth, int maxHeight) {
        float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
