/*
 * Stand-in for the CleverTap analytics SDK, whose served builds lack the members that the app
 * calls. It sends nothing anywhere: each pushed event is written to the log (tag "CleverTap").
 */
package com.clevertap.android.sdk;

import com.clevertap.android.sdk.exceptions.CleverTapMetaDataNotFoundException;
import com.clevertap.android.sdk.exceptions.CleverTapPermissionsNotSatisfied;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

public class CleverTapAPI {

    private static CleverTapAPI instance;

    public final EventHandler event = new EventHandler();

    public static synchronized CleverTapAPI getInstance(Context context)
            throws CleverTapMetaDataNotFoundException, CleverTapPermissionsNotSatisfied {
        if (instance == null) {
            instance = new CleverTapAPI();
        }
        return instance;
    }

    public void enablePersonalization() {
        Log.i("CleverTap", "personalization enabled");
    }

    public static class EventHandler {
        public void push(String eventName, HashMap<String, Object> eventActions) {
            Log.i("CleverTap", eventName + " " + eventActions);
        }
    }
}
