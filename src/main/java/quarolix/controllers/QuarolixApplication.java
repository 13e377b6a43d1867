package quarolix.controllers;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import quarolix.dal.BaseDAL;

/**
 * The application; it holds the one Volley queue that every API call goes through.
 */
public class QuarolixApplication extends Application {
    private static QuarolixApplication instance;
    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Every entry point (activity, receiver, messaging service) reaches the database through it.
        BaseDAL.CurrentContext = this;
    }

    public static QuarolixApplication getInstance() {
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        requestQueue.add(request);
    }
}
