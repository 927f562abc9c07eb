/*
 * Stand-in for the Firebase analytics service, which no registry serves: each event and user
 * property is written to the log under the tag "FirebaseAnalytics", and nothing is sent.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {

    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;

    /**
     * The context is ignored in this stub, while the Firebase library uses it to reach the app.
     */
    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle parameters) {
        Log.i(TAG, name + " " + parameters);
    }

    public void setUserProperty(String name, String value) {
        Log.i(TAG, name + "=" + value);
    }
}
