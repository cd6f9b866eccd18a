package unnamed;

import android.util.Log;

/** Stand-in for the crash reporter's own logger (Firebase Crashlytics, which can't be had here). */
public final class CrashLog {
    public static void warn(String msg) {
        Log.w("CrashLog", msg);
    }
}
