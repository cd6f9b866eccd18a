package unnamed;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the crash reporter (Firebase Crashlytics, which can't be had here): the app's
 * code reaches it through ComponentRegistry and ExceptionUtils and logs lines to its core, which
 * keeps them in memory and writes them to logcat.
 */
public final class CrashReporter {
    public final Core core = new Core();

    public static final class Core {
        public final List<String> lines = new ArrayList<>();

        public void log(String msg) {
            lines.add(msg);
            Log.w("CrashReporter", msg);
        }
    }
}
