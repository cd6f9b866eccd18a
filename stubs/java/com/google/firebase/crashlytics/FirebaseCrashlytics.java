package com.google.firebase.crashlytics;

import com.google.firebase.crashlytics.internal.common.CrashlyticsCore;

/**
 * Stand-in for the crash reporter (Firebase Crashlytics, which can't be had here): the app's
 * code reaches it through FirebaseApp and ExceptionUtils and logs lines to its core, which
 * keeps them in memory and writes them to logcat.
 */
public final class FirebaseCrashlytics {
    public final CrashlyticsCore core = new CrashlyticsCore();
}
