/*
 * Shared base for the app's activities, covering edge-to-edge layout, system-bar styling, screen
 * brightness for barcode display, permission and activity-result callbacks, and a notification
 * broadcast receiver. The two permission launchers both report to onPermissionResult, which hands
 * the grant to pendingPermissionCallback once and then clears it, so a caller must set that
 * callback before launching a request. resultLauncher forwards every result to resultCallback in
 * the same way but keeps the callback afterwards. The receiver is registered in onResume and
 * unregistered in onPause or onDestroy, so it exists only while the activity is resumed.
 */
package unnamed;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.window.OnBackInvokedDispatcher;

import androidx.activity.ComponentActivity;
import androidx.activity.EdgeToEdge;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import com.soldelor.lmscp.etc.AppLog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public abstract class BaseActivity extends ComponentActivity {

    /**
     * Accumulated entries, each followed by " ,"; appendNetworkLog only ever appends to it.
     */
    public String networkLog = "";
    public NotificationReceiver notificationReceiver;
    public boolean keepScreenOn;
    public boolean brightnessOverridden;
    public float savedBrightness;
    public int savedSystemUiVisibility;
    public ActivityResultLauncher<String> requestPermissionLauncher;
    public ActivityResultLauncher<String[]> requestPermissionsLauncher;
    /** Answered with the grant once a permission request made through the launchers returns. */
    public Function1<Boolean, Unit> pendingPermissionCallback;

    /**
     * True while the activity is neither finishing nor destroyed, so asynchronous callers can
     * check it before touching the UI.
     */
    public final boolean isActivityAvailable() {
        return (!isFinishing() && !isDestroyed());
    }

    /**
     * An entry is skipped if its text already occurs anywhere in the log, even inside a longer
     * entry; after "abc ," the entry "ab" is not added.
     */
    public final void appendNetworkLog(String entry) {
        if (!this.networkLog.contains(entry)) {
            AppLog.d("NET", entry);
            this.networkLog = this.networkLog + entry + " ,";
        }
    }

    /**
     * Below API 35 the status bar is also forced white with dark icons, whether hiding or showing.
     * From API 30 the status and navigation bars are hidden or shown together through the insets
     * controller, and the method returns even when the controller is null.
     */
    public final void setStatusBarHidden(boolean hidden) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            Window window = getWindow();
            window.setStatusBarColor(Color.WHITE);
            WindowCompat.getInsetsController(window, window.getDecorView()).setAppearanceLightStatusBars(true);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowInsetsController controller = getWindow().getInsetsController();

            if (controller != null) {
                if (hidden) {
                    controller.hide(WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars());
                } else {
                    controller.show(WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars());
                }
            }
            return; // Done for Android 11+ and newer
        }


        // Fallback for API levels below 30
        View decorView = getWindow().getDecorView();
        if (hidden) {
            // The original flags are captured only on the first hide, because 0 marks "not yet
            // saved"; if the original value really is 0 it is simply read again on each hide.
            if (this.savedSystemUiVisibility == 0) {
                this.savedSystemUiVisibility = decorView.getSystemUiVisibility();
            }

            int flags =
                    View.SYSTEM_UI_FLAG_IMMERSIVE
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(flags);
        } else {
            // Restores the captured flags; if the bars were never hidden this writes 0, which
            // clears every system UI flag.
            decorView.setSystemUiVisibility(this.savedSystemUiVisibility);
        }

    }

    /**
     * While isFull is true the window brightness is forced to the maximum 1.0, and the prior value
     * (which may be the no-override value) is kept for restoring later.
     */
    public final void setBarcodeMode(boolean isFull) {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        if (isFull) {
            this.savedBrightness = attrs.screenBrightness;
            attrs.screenBrightness = 1.0f;
            getWindow().setAttributes(attrs);
            this.brightnessOverridden = true;
        } else {
            // Restores only after a real override, so calling with false without a prior true
            // leaves the brightness untouched.
            if (this.brightnessOverridden) {
                attrs.screenBrightness = this.savedBrightness;
                getWindow().setAttributes(attrs);
            }
            this.brightnessOverridden = false;
        }
    }

    /**
     * Pads main_layout by the system bar insets so content drawn edge-to-edge clears the bars. The
     * content view must already be set for the layout to be found, and any exception is ignored,
     * which leaves the layout unpadded.
     */
    public final void setUpLayout() {
        try {
            View layout = findViewById(com.soldelor.lmscp.R.id.main_layout);

            ViewCompat.setOnApplyWindowInsetsListener(layout, (view, windowInsets) -> {
                Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
                view.setPadding(insets.left, insets.top, insets.right, insets.bottom);
                // The insets are returned unconsumed, so child views still receive them.
                return windowInsets;
            });

        } catch (Exception unused) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Lets content draw behind the system bars; setUpLayout supplies the matching padding.
        EdgeToEdge.enable(this);

        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // On API 33 and above, back navigation is routed through the dispatcher to
            // onBackPressed.
            getOnBackInvokedDispatcher().registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, this::onBackPressed);
        }


        // Both launchers are registered in onCreate, before the activity starts, as
        // registerForActivityResult requires.
        this.requestPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(),
                this::onPermissionResult);
        this.requestPermissionsLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(),
                result -> onPermissionResult(!result.isEmpty() && !result.containsValue(false)));
    }

    /**
     * The callback is cleared before it is invoked, so it fires at most once and a callback that
     * starts a new request can install a fresh one.
     */
    private void onPermissionResult(boolean granted) {
        Function1<Boolean, Unit> callback = this.pendingPermissionCallback;
        this.pendingPermissionCallback = null;
        if (callback != null) {
            callback.invoke(granted);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null check stops the receiver from being registered twice across repeated resumes.
        if (this.notificationReceiver == null) {
            NotificationReceiver receiver = new NotificationReceiver(1, this);
            this.notificationReceiver = receiver;
                // On API 33 and above the receiver is registered as not exported, so other apps
                // cannot deliver this action to it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    registerReceiver(receiver, new IntentFilter("com.soldelor.lmscp.notification"), Context.RECEIVER_NOT_EXPORTED);
                } else {
                    registerReceiver(receiver, new IntentFilter("com.soldelor.lmscp.notification"));
                }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        NotificationReceiver receiver = this.notificationReceiver;
        if (receiver != null) {
            // onDestroy repeats this cleanup but finds the field null whenever onPause has already
            // run.
            unregisterReceiver(receiver);
            this.notificationReceiver = null;
        }
    }

    @Override
    protected void onDestroy() {
        NotificationReceiver receiver = this.notificationReceiver;
        if (receiver != null) {
            unregisterReceiver(receiver);
            this.notificationReceiver = null;
        }
        super.onDestroy();
    }

    /** Status bar colour; light = dark icons on a light bar. */
    public void setTopColor(int color, boolean light) {
        Window window = getWindow();
        window.setStatusBarColor(color);
        WindowCompat.getInsetsController(window, window.getDecorView()).setAppearanceLightStatusBars(light);
    }

    /**
     * White with dark icons, the same style setStatusBarHidden applies below API 35.
     */
    public void setTopDefaultColor() {
        setTopColor(Color.WHITE, true);
    }

    /** A short beep after a scan, only when the ringer is in normal mode. */
    public void playBeep() {
        if (((android.media.AudioManager) getSystemService(AUDIO_SERVICE)).getRingerMode() == android.media.AudioManager.RINGER_MODE_NORMAL) {
            // A new generator is made for each beep, on the music stream at full volume, and plays
            // a 150 ms tone.
            android.media.ToneGenerator tone = new android.media.ToneGenerator(android.media.AudioManager.STREAM_MUSIC, android.media.ToneGenerator.MAX_VOLUME);
            tone.startTone(android.media.ToneGenerator.TONE_PROP_BEEP, 150);
            // Released once the beep has played.
            new android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(tone::release, 200);
        }
    }

    /** Answered with the result of an activity started through resultLauncher (SGNotCodeActivity.start). */
    public Function1<androidx.activity.result.ActivityResult, Unit> resultCallback;
    /**
     * Registered as a field initializer, so this runs during construction, before onCreate.
     * Results are dropped when no callback is set, and unlike pendingPermissionCallback the
     * callback stays set after use.
     */
    public final ActivityResultLauncher<android.content.Intent> resultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                if (resultCallback != null) {
                    resultCallback.invoke(result);
                }
            });

    /**
     * Replaces any earlier callback; pass null to stop receiving results.
     */
    public final void setResultCallback(Function1<androidx.activity.result.ActivityResult, Unit> callback) {
        this.resultCallback = callback;
    }
}
