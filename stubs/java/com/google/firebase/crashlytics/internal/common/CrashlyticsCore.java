package com.google.firebase.crashlytics.internal.common;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the core of the crash reporter (Firebase Crashlytics, which can't be had here):
 * keeps the logged lines in memory and writes them to logcat.
 */
public final class CrashlyticsCore {
    public final List<String> lines = new ArrayList<>();

    public void log(String msg) {
        lines.add(msg);
        Log.w("CrashReporter", msg);
    }
}
