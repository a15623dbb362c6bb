/*
 * Stand-in for the CleverTap analytics SDK's lifecycle hook: there are no sessions to track, so it
 * only notes in the log that the app registered.
 */
package com.clevertap.android.sdk;

import android.app.Application;
import android.util.Log;

public class ActivityLifecycleCallback {

    public static void register(Application application) {
        Log.i("CleverTap", "lifecycle registered for " + application.getPackageName());
    }
}
