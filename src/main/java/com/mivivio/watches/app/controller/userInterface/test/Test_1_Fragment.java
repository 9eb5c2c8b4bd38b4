/*
 * First questionnaire page. A seek bar picks a number that is stored as answer 0. On every
 * progress change the thumb is redrawn as a bitmap with the current value printed in its centre.
 * Next stores the value through TestActivity.setTestData and asks for page 2, while skip jumps
 * straight to TestActivity.nextScreen.
 */
package com.mivivio.watches.app.controller.userInterface.test;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mivivio.watches.R;
import com.mivivio.watches._library.CUserInterface.BaseFragment;

public class Test_1_Fragment extends BaseFragment {
    public static final String TAG = Test_1_Fragment.class.getSimpleName();

    private View view;

    /**
     * This static reference is shared by all instances: newInstance overwrites it on every call,
     * and getInstance creates an instance only when none exists yet.
     */
    private static Test_1_Fragment instance;

    public static Test_1_Fragment getInstance() {
        if(instance == null) {
            instance = newInstance();
        }
        return instance;
    }

    public static Test_1_Fragment newInstance() {
        instance = new Test_1_Fragment();
        return instance;
    }

    /**
     * Kept on the fragment object rather than the view, so it survives view recreation and
     * onResume pushes it back into the seek bar.
     */
    private Integer answer = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_test_1, container, false);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Listeners are attached in onResume, so they are set again on every resume against the
        // current view.
        TextView skipTV = view.findViewById(R.id.skipTV);
        skipTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null) {
                    ((TestActivity) getActivity()).nextScreen();
                }
            }
        });

        SeekBar sportDaysSB = view.findViewById(R.id.sport_daysSB);
        sportDaysSB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                drawSeekBarThumb(progress, seekBar);
                // The bar's progress is the answer itself, with no mapping, so for example a
                // progress of 4 stores 4.
                answer = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // setProgress fires onProgressChanged only when the value actually changes, so the
        // explicit draw below makes sure the thumb shows a number even when the answer already
        // equals the bar's progress, such as 0 on first display.
        sportDaysSB.setProgress(answer);
        drawSeekBarThumb(sportDaysSB.getProgress(), sportDaysSB);

        Button nextB = view.findViewById(R.id.nextB);
        nextB.setOnClickListener(new View.OnClickListener() {
            // Position 0 is the first slot of the activity's answer array.
            @Override
            public void onClick(View view) {
                ((TestActivity) getActivity()).setTestData(0, answer);
                ((TestActivity) getActivity()).loadFragment(2);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds a new thumb image for every call; the printed number comes from the bar's current
     * progress.
     */
    private void drawSeekBarThumb(int progress, SeekBar mSeekBar) {
        //create a bitmap image.
        Bitmap tempBitmap = getBitmap(R.drawable.seekbar_thumb_blue_light).copy(Bitmap.Config.ARGB_8888, true);
        // The canvas draws on a fresh mutable copy of the rasterised thumb, so each redraw starts
        // from the blank image instead of drawing over the previous number.
        Canvas canvas = new Canvas(tempBitmap);
        String progres = Integer.toString(mSeekBar.getProgress());

        Paint textPaint = new Paint();
        textPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
        textPaint.setTextSize(40);
        textPaint.setColor(Color.WHITE);
        int textWidth = (int) textPaint.measureText(progres);
        // Ascent is negative, so subtracting half of descent plus ascent moves the baseline below
        // the middle and centres the glyphs; for a height of 80 with ascent -37 and descent 9 this
        // gives 40 - (-28 / 2) = 54.
        int yPos = (int) ((canvas.getHeight() / 2) - ((textPaint.descent() + textPaint.ascent()) / 2));
        // x is (bitmap width - text width) / 2 with integer division, for example (80 - 22) / 2 =
        // 29.
        canvas.drawText(progres, (tempBitmap.getWidth() - textWidth) / 2, yPos, textPaint);
        BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), tempBitmap);
        mSeekBar.setThumb(bitmapDrawable);
    }

    /**
     * Rasterises the drawable at its intrinsic size; Bitmap.createBitmap throws
     * IllegalArgumentException when that size is zero or negative, as it is for drawables with no
     * intrinsic size.
     */
    private Bitmap getBitmap(int resId) {
        //temp drawable
        Drawable dr = getResources().getDrawable(resId);
        Canvas canvas = new Canvas();
        //create a temp bitmap
        Bitmap bitmap = Bitmap.createBitmap(dr.getIntrinsicWidth(), dr.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        canvas.setBitmap(bitmap);
        // A drawable's default bounds are empty, so without this call nothing would be painted
        // into the bitmap.
        dr.setBounds(0, 0, dr.getIntrinsicWidth(), dr.getIntrinsicHeight());
        dr.draw(canvas);
        return bitmap;
    }
}
