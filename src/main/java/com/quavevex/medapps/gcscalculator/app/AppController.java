package com.quavevex.medapps.gcscalculator.app;

import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.quavevex.medapps.gcscalculator.receivers.ConnectivityReceiver;

/**
 * The application: holds the one Volley queue every screen posts to, and registers the
 * connectivity receiver, since apps targeting 24 or later no longer get CONNECTIVITY_CHANGE
 * through the manifest.
 */
public class AppController extends Application {
    private static AppController mInstance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        // Null until onCreate has run; it is set before the receiver is registered, so it is ready
        // for any later broadcast.
        mInstance = this;
        registerReceiver(new ConnectivityReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // The queue is made on first use rather than in onCreate, so a run that posts nothing
        // never starts Volley's threads.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        // Volley can cancel together all requests that share a tag.
        req.setTag(tag);
        mRequestQueue.add(req);
    }
}
