package com.google.firebase;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Stand-in for FirebaseApp, the crash reporter's component registry (Firebase, which can't be had
 * here): it holds the one FirebaseCrashlytics and answers null for any other component.
 */
public final class FirebaseApp {
    private static final FirebaseApp INSTANCE = new FirebaseApp();
    private final FirebaseCrashlytics reporter = new FirebaseCrashlytics();

    /**
     * Always returns an instance here, unlike Firebase, which throws IllegalStateException before
     * the default app is initialized.
     */
    public static FirebaseApp getInstance() {
        return INSTANCE;
    }

    public <T> T get(Class<T> type) {
        return type == FirebaseCrashlytics.class ? type.cast(reporter) : null;
    }
}
