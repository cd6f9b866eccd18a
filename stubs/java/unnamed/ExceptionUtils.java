package unnamed;

import com.google.firebase.FirebaseApp;

/**
 * Stand-in for the crash reporter's exception helpers (Firebase Crashlytics, which can't be had
 * here): looks the reporter up for a caught exception and formats the line it logs.
 */
public final class ExceptionUtils {
    public static <T> T getComponent(Throwable e, Class<T> type) {
        e.printStackTrace();
        return FirebaseApp.getInstance().get(type);
    }

    public static String describe(Throwable e, String prefix) {
        return prefix + e;
    }
}
