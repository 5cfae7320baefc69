// Plain stand-in for com.google.android.gms.analytics.GoogleAnalytics: the served
// play-services-analytics 17.0.0 AAR lacks this class and its implementation is not served, so
// these calls do nothing; they only keep the app's activity start/stop reports compiling.
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

public final class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static GoogleAnalytics getInstance(Context context) {
        if (instance == null) instance = new GoogleAnalytics();
        return instance;
    }

    public void reportActivityStart(Activity activity) {
    }

    public void reportActivityStop(Activity activity) {
    }
}
