// Stand-in for simplecropview's CropImageView: an ImageView showing an image with a centred square crop frame (the
// library's default square mode); crops the image to that frame, scales it to the output size and
// saves it compressed. Work runs on a background thread; callbacks come on the main thread.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;
import com.isseiaoki.simplecropview.callback.SaveCallback;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

/**
 * Shows the loaded bitmap fit-centred and crops it to the largest centred square of the image,
 * scales the crop to the output size and saves it compressed; each load, crop and save runs on its
 * own daemon thread, and its result or error is posted to the main looper. In this stub the frame
 * stays fixed at that square and no touch input is handled, unlike the library's view, where the
 * user drags to move and resize the frame.
 */
public class CropImageView extends ImageView {
    private static final int MAX_SIDE = 2048;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int outputWidth, outputHeight, quality = 100;
    private Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;

    public CropImageView(Context context) { this(context, null); }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setOutputWidth(int width) { outputWidth = width; }

    public void setOutputHeight(int height) { outputHeight = height; }

    public void setCompressFormat(Bitmap.CompressFormat format) { this.format = format; }

    public void setCompressQuality(int quality) { this.quality = quality; }

    public LoadRequest load(Uri source) { return new LoadRequest(source); }

    public CropRequest crop(Uri source) { return new CropRequest(source); }

    public SaveRequest save(Bitmap image) { return new SaveRequest(image); }

    public class LoadRequest {
        private final Uri source;

        LoadRequest(Uri source) { this.source = source; }

        public void execute(LoadCallback callback) {
            run(() -> decode(source, MAX_SIDE), b -> {
                setImageBitmap(b);
                callback.onSuccess();
            }, callback::onError);
        }
    }

    public class CropRequest {
        private final Uri source;

        CropRequest(Uri source) { this.source = source; }

        public void execute(CropCallback callback) {
            Bitmap shown = getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) getDrawable()).getBitmap() : null;
            run(() -> {
                Bitmap src = source != null ? decode(source, MAX_SIDE) : shown;
                if (src == null) throw new IllegalStateException("No hay imagen que recortar");
                Rect r = frame(src);
                Bitmap cropped = Bitmap.createBitmap(src, r.left, r.top, r.width(), r.height());
                int w = outputWidth > 0 ? outputWidth : outputHeight > 0 ? outputHeight * cropped.getWidth() / cropped.getHeight() : cropped.getWidth();
                int h = outputHeight > 0 ? outputHeight : w * cropped.getHeight() / cropped.getWidth();
                return w == cropped.getWidth() && h == cropped.getHeight() ? cropped : Bitmap.createScaledBitmap(cropped, w, h, true);
            }, callback::onSuccess, callback::onError);
        }
    }

    public class SaveRequest {
        private final Bitmap image;

        SaveRequest(Bitmap image) { this.image = image; }

        public void execute(Uri destination, SaveCallback callback) {
            run(() -> {
                try (OutputStream out = getContext().getContentResolver().openOutputStream(destination)) {
                    if (out == null || !image.compress(format, quality, out)) throw new java.io.IOException("No se pudo guardar " + destination);
                }
                return destination;
            }, callback::onSuccess, callback::onError);
        }
    }

    /** The crop frame: the largest centred square of the image. */
    private static Rect frame(Bitmap b) {
        int s = Math.min(b.getWidth(), b.getHeight()), l = (b.getWidth() - s) / 2, t = (b.getHeight() - s) / 2;
        return new Rect(l, t, l + s, t + s);
    }

    /** Decodes the image at uri, halving it until neither side exceeds maxSide. */
    private Bitmap decode(Uri uri, int maxSide) throws Exception {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) { BitmapFactory.decodeStream(in, null, o); }
        int sample = 1;
        while (Math.max(o.outWidth, o.outHeight) / sample > maxSide) sample *= 2;
        o = new BitmapFactory.Options();
        o.inSampleSize = sample;
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            Bitmap b = BitmapFactory.decodeStream(in, null, o);
            if (b == null) throw new IllegalArgumentException("No es una imagen: " + uri);
            return b;
        }
    }

    private <T> void run(Callable<T> work, Consumer<T> success, Consumer<Throwable> error) {
        Handler main = new Handler(Looper.getMainLooper());
        Thread t = new Thread(() -> {
            try {
                T result = work.call();
                main.post(() -> success.accept(result));
            } catch (Throwable e) {
                main.post(() -> error.accept(e));
            }
        }, "crop");
        t.setDaemon(true);
        t.start();
    }

    /**
     * Only a thin white outline of the frame is drawn here, whereas the library's view also dims
     * the area outside the frame and draws its handles.
     */
    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);
        if (!(getDrawable() instanceof BitmapDrawable)) return;
        RectF f = new RectF(frame(((BitmapDrawable) getDrawable()).getBitmap()));
        getImageMatrix().mapRect(f);
        f.offset(getPaddingLeft(), getPaddingTop());
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.WHITE);
        c.drawRect(f, paint);
    }
}
