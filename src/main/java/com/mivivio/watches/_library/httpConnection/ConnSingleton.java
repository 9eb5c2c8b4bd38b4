package com.mivivio.watches._library.httpConnection;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley queue, built on the application context so it outlives any screen. The
 * server managers and the weather requests all go through it.
 */
public class ConnSingleton {
    private static ConnSingleton instance;
    private final RequestQueue requestQueue;

    private ConnSingleton(Context context) {
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized ConnSingleton getInstance(Context context) {
        if (instance == null)
            instance = new ConnSingleton(context);
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }
}
