/**
 * Stand-in for Firebase Crashlytics, for running the app under Robolectric: messages go to the
 * Android log instead of the service.
 */
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static final String TAG = "Crashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    /**
     * Writes the message at info level under the tag "Crashlytics". A null message is logged as
     * "null".
     */
    public void log(String message) {
        Log.i(TAG, String.valueOf(message));
    }
}
