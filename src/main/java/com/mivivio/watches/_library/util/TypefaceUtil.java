package com.mivivio.watches._library.util;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.util.HashMap;

/**
 * Fonts from the app's assets, each loaded once.
 */
public class TypefaceUtil {

    private static final HashMap<String, Typeface> cache = new HashMap<>();

    /**
     * The font at that asset path, or null (the default font) when there is none.
     */
    public static synchronized Typeface getTypeface(Context context, String assetPath) {
        if (!cache.containsKey(assetPath)) {
            try {
                cache.put(assetPath, Typeface.createFromAsset(context.getAssets(), assetPath));
            } catch (RuntimeException e) {
                Log.e("TypefaceUtil", "No se pudo cargar la fuente " + assetPath, e);
                return null;
            }
        }
        return cache.get(assetPath);
    }
}
