/*
 * Finishes the activity after five minutes without activity, using a FinishListener posted on the
 * main looper. Each onActivity call replaces any pending post. onPause and shutdown cancel it, and
 * onResume restarts the full delay.
 */
package com.soldelor.lmscp.scancode;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Inactivity timer: finishes the scanner screen after five minutes without a scan while resumed.
 */
public final class InactivityTimer {

    /**
     * 5 * 60 * 1000 = 300,000 ms.
     */
    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finisher;

    public InactivityTimer(Activity activity) {
        finisher = new FinishListener(activity);
        onActivity();
    }

    public void onActivity() {
        handler.removeCallbacks(finisher);
        handler.postDelayed(finisher, INACTIVITY_DELAY_MS);
    }

    public void onPause() {
        handler.removeCallbacks(finisher);
    }

    public void onResume() {
        onActivity();
    }

    public void shutdown() {
        handler.removeCallbacks(finisher);
    }
}
