/*
 * Extends the Google Maps support fragment so that a listener hears each touch-down and touch-up
 * on the map while the map still handles every gesture. onCreateView wraps the map's own view in a
 * TouchableWrapper, whose dispatchTouchEvent calls the listener given to setListener.
 */
package com.mivivio.watches.app.controller.userInterface.main.sport;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.SupportMapFragment;

public class InsideScrollSupportMapFragment extends SupportMapFragment {

    private OnTouchListener mListener;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View layout = super.onCreateView(layoutInflater, viewGroup, savedInstanceState);
        // The overlay wraps the map layout and fills it, so it sees every touch first and keeps
        // seeing the rest of the gesture that the map consumes.
        TouchableWrapper frameLayout = new TouchableWrapper(getActivity());
        frameLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        frameLayout.addView(layout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return frameLayout;
    }

    /**
     * Must be called before the first touch, since the wrapper calls the listener without a null
     * check.
     */
    public void setListener(OnTouchListener listener) {
        mListener = listener;
    }

    public class TouchableWrapper extends FrameLayout {

        public TouchableWrapper(Context context) {
            super(context);
        }

        /**
         * ACTION_DOWN and ACTION_UP fire the same callback, so the listener cannot tell them
         * apart. The event is passed on unchanged whatever the listener does.
         */
        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mListener.onTouch();
                    break;
                case MotionEvent.ACTION_UP:
                    mListener.onTouch();
                    break;
            }
            return super.dispatchTouchEvent(event);
        }
    }

    public interface OnTouchListener {
        void onTouch();
    }
}
