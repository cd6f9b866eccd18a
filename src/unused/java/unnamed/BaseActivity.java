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

public abstract class BaseActivity extends CompatActivity {

    public String networkLog = "";
    public NotificationReceiver notificationReceiver;
    public boolean keepScreenOn;
    public boolean brightnessOverridden;
    public float savedBrightness;
    public int savedSystemUiVisibility;
    public ResultLauncher photoLauncher;
    public ResultLauncher cameraLauncher;
    public ResultLauncher galleryLauncher;

    public DialogHolder dialogHolderR;
    public DialogHolder dialogHolderS;

    public final boolean isActivityAlive() {
        return (!isFinishing() && !isDestroyed());
    }

    public final void appendNetworkLog(String str) {
        if (!TextHelper.contains(this.networkLog, str)) {
            AppController.instance.log("NET", str);
            this.networkLog = this.networkLog + str + " ,";
        }
    }

    public final void setStatusBarHidden(boolean hidden) {
        if (Build.VERSION.SDK_INT < 35) {
            Window window = getWindow();
            window.setStatusBarColor(Color.WHITE);
            SoftKeyboardController keyboardController = new SoftKeyboardController(window.getDecorView());
            int sdk = Build.VERSION.SDK_INT;
            (sdk >= 35 ? new InsetsControllerImpl35(window, keyboardController)
                    : sdk >= 30 ? new InsetsControllerImpl30(window, keyboardController)
                    : sdk >= 26 ? new InsetsControllerImpl26(window, keyboardController)
                    : new InsetsControllerImpl20(window, keyboardController)).setLightStatusBars(true);
        }

        if (Build.VERSION.SDK_INT >= 30) {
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
            decorView.setSystemUiVisibility(this.savedSystemUiVisibility);
        }

    }

    public final void setScreenBrightnessMax(boolean isFull) {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        if (isFull) {
            this.savedBrightness = attrs.screenBrightness;
            attrs.screenBrightness = 1.0f;
            getWindow().setAttributes(attrs);
            this.brightnessOverridden = true;
        } else {
            if (this.brightnessOverridden) {
                attrs.screenBrightness = this.savedBrightness;
                getWindow().setAttributes(attrs);
            }
            this.brightnessOverridden = false;
        }
    }

    public final void installInsetsListener() {
        try {
            View layout = findViewById(com.soldelor.lmscp.R.id.main_layout);

            ViewInsetsHelper.setOnApplyWindowInsetsListener(layout, new AesKeyParser(26));

        } catch (Exception unused) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        {
            BarStyle listenerDark = new BarStyle(0, 0, new BarStyleFunction(13));
            BarStyle listenerLight = new BarStyle(EdgeToEdgeConfig.lightScrim, EdgeToEdgeConfig.darkScrim,
                    new BarStyleFunction(13));

            View decorView = getWindow().getDecorView();

            SystemBarsHandler compat = EdgeToEdgeConfig.handler;
            if (compat == null) {
                int sdk = Build.VERSION.SDK_INT;
                if (sdk >= 35) {
                    compat = new SystemBarsHandlerApi35();
                } else if (sdk >= 30) {
                    compat = new SystemBarsHandlerApi30();
                } else if (sdk >= 29) {
                    compat = new SystemBarsHandlerApi29();
                } else if (sdk >= 28) {
                    compat = new SystemBarsHandlerApi28();
                } else if (sdk >= 26) {
                    compat = new SystemBarsHandlerApi26();
                } else {
                    compat = new SystemBarsHandlerBase();
                }
                EdgeToEdgeConfig.handler = compat;
            }

            SystemBarsApplier applier = new SystemBarsApplier(compat, listenerDark, listenerLight, this, decorView, 0);

            ViewGroup contentView = (ViewGroup) decorView;

            // Add the hidden observer view only if the decor view does not have one yet
            for (int i = 0; true; i++) {
                if (contentView.getChildCount() <= i) {

                    Context context = contentView.getContext();

                    View view = new SystemBarsObserverView(applier, context);
                    view.setTag(compat);
                    view.setVisibility(8);
                    view.setWillNotDraw(true);
                    contentView.addView(view);
                    break;
                }
                View child = contentView.getChildAt(i);
                if (child == null) {
                    throw new IndexOutOfBoundsException();
                }
                if (child.getTag() instanceof SystemBarsHandler) {
                    break;
                }
            }

            applier.run();

            compat.configureWindow(getWindow());
        }

        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= 33) {
            getOnBackInvokedDispatcher().registerOnBackInvokedCallback(0, new BackCallback(1, this));
        } else {
            getOnBackPressedDispatcher().a(new BackPressedHandler(this), this);
        }


        ResultLauncher registerForActivityResult = registerForActivityResult(new ResultContract(2),
                new ResultCallback(this, 0));
        this.photoLauncher = registerForActivityResult;

        this.cameraLauncher = registerForActivityResult(new ResultContract(1), new ResultCallback(this, 1));
        this.galleryLauncher = registerForActivityResult(new ResultContract(0), new ResultCallback(this, 2));
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.notificationReceiver == null) {
            NotificationReceiver receiver = new NotificationReceiver(1, this);
            this.notificationReceiver = receiver;
                if (Build.VERSION.SDK_INT >= 33) {
                    registerReceiver(receiver, new IntentFilter("com.soldelor.lmscp.notification"), Context.RECEIVER_NOT_EXPORTED);
                } else {
                    registerReceiver(receiver, new IntentFilter("com.soldelor.lmscp.notification"));
                }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        NotificationReceiver receiver = this.notificationReceiver;
        if (receiver != null) {
            unregisterReceiver(receiver);
            this.notificationReceiver = null;
        }
    }

    @Override
    public void onDestroy() {
        NotificationReceiver receiver = this.notificationReceiver;
        if (receiver != null) {
            unregisterReceiver(receiver);
            this.notificationReceiver = null;
        }
        super.onDestroy();
    }
}
