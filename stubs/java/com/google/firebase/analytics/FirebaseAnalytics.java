// Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics), which can't be had
// here: getInstance and logEvent with the constants the app uses; events are kept in memory.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;
    /** Logged events, oldest first: each the event name and its parameters. */
    public final List<Object[]> events = new ArrayList<>();

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /**
     * Names and parameters go unchecked here, unlike Firebase, which drops invalid ones.
     */
    public void logEvent(String name, Bundle params) {
        events.add(new Object[]{name, params});
    }

    public static final class Event {
        public static final String SCREEN_VIEW = "screen_view";
        public static final String SELECT_CONTENT = "select_content";
    }

    public static final class Param {
        public static final String ITEM_ID = "item_id";
        public static final String ITEM_NAME = "item_name";
        public static final String SCREEN_NAME = "screen_name";
        public static final String GROUP_ID = "group_id";
        public static final String CONTENT_TYPE = "content_type";
    }
}
