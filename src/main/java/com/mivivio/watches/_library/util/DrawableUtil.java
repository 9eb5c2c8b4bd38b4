/*
 * Downloads an image from a URL and wraps the decoded bitmap in a drawable bound to the app's
 * resources. The stream and connection are closed in finally blocks, and I/O failures propagate to
 * the caller.
 */
package com.mivivio.watches._library.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.mivivio.watches.app.controller.App;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DrawableUtil {

    public static Drawable drawableFromUrl(String url) throws IOException {
        Bitmap x;

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.connect();
            InputStream input = connection.getInputStream();
            try {
                // decodeStream returns null for data it cannot decode, and that null is passed on
                // into the BitmapDrawable.
                x = BitmapFactory.decodeStream(input);
            } finally {
                input.close();
            }
        } finally {
            connection.disconnect();
        }
        return new BitmapDrawable(App.getInstance().getResources(), x);
    }
}
