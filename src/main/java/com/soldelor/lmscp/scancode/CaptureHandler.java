package com.soldelor.lmscp.scancode;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Inactivity timer: finishes the scanner screen after five minutes without a scan while resumed.
 */
public final class CaptureHandler {

    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finisher;

    public CaptureHandler(Activity activity) {
        finisher = new CameraPermissionListener(activity);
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
