package unnamed;

import android.app.Dialog;
import android.content.res.AssetManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.widget.TextView;

import com.soldelor.lmscp.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.Objects;
import java.util.concurrent.Executor;

/**
 * Builds and shows a one-button message dialog; the other constructor stores profile-install state
 * in the same fields.
 */
public class DialogHelper {
    public static boolean initialized;
    public final Object host;
    public Object dialog;
    public String message;
    public Serializable confirmText;
    public boolean cancelable = false;
    public Object titleAction;
    public Object confirmAction;
    public Serializable title;

    public DialogHelper(AssetManager assetManager, Executor executor, ProfileDiagnostics diagnostics, String apkName, File profileFile) {
        this.host = executor;
        this.dialog = diagnostics;
        this.message = apkName;
        this.confirmAction = profileFile;
        int sdkInt = Build.VERSION.SDK_INT;
        byte[] profileVersion = null;
        // Pick the profile format version matching the running platform
        if (sdkInt >= 24) {
            if (sdkInt >= 31) {
                profileVersion = ProfileVersions.FOR_SDK_31;
            } else if (sdkInt != 24 && sdkInt != 25) {
                // Only 26 and 27 reach here without their own earlier branch.
                switch (sdkInt) {
                    case 28:
                    case 29:
                    case 30:
                        profileVersion = ProfileVersions.FOR_SDK_28;
                        break;
                    case 27:
                        profileVersion = ProfileVersions.FOR_SDK_27;
                        break;
                    case 26:
                        profileVersion = ProfileVersions.FOR_SDK_26;
                        break;
                }
            } else {
                profileVersion = ProfileVersions.FOR_SDK_24;
            }
        }
        this.confirmText = profileVersion;
    }

    public void createDialog(int layoutId) {
        Dialog dialog = new Dialog(Objects.requireNonNull((BaseActivity) this.host));
        this.dialog = dialog;
        ((Dialog) dialog).requestWindowFeature(1);
        ((Dialog) this.dialog).setContentView(layoutId);
        ((Dialog) this.dialog).setCanceledOnTouchOutside(false);
        ((Dialog) this.dialog).setCancelable(this.cancelable);
        ((Dialog) this.dialog).getWindow().setBackgroundDrawable(new ColorDrawable(0));
        ((Dialog) this.dialog).setOnCancelListener(new CancelHandler(0, this));
    }

    public FileInputStream openAssetStream(AssetManager assetManager, String assetName) throws IOException {
        try {
            return assetManager.openFd(assetName).createInputStream();
        } catch (FileNotFoundException e) {
            String errorMessage = e.getMessage();
            // A "not found" caused by a compressed asset is reported separately; any other miss
            // returns null silently.
            if (errorMessage == null || !errorMessage.contains("compressed")) {
                return null;
            }
            ((ProfileDiagnostics) this.dialog).onCompressedAsset();
            return null;
        }
    }

    public void runOnExecutor(int code, Serializable serializable) {
        ((Executor) this.host).execute(new DeferredCall(code, 2, this, serializable));
    }

    public void setPrimaryButton(int textRes, ButtonAction action) {
        this.title = ((BaseActivity) this.host).getText(textRes).toString();
        this.titleAction = action;
    }

    public void setSecondaryButton(int textRes, ButtonAction action) {
        this.confirmText = ((BaseActivity) this.host).getText(textRes).toString();
        this.confirmAction = action;
    }

    public void setSecondaryButtonText(String text, ButtonAction action) {
        // Called on a null text this throws before anything is stored.
        this.confirmText = text.toString();
        this.confirmAction = action;
    }

    public void setupViews() {
        createDialog(R.layout.dialg_msg);
        ((TextView) ((Dialog) this.dialog).findViewById(R.id.txt_msg)).setText(this.message);
        ((TextView) ((Dialog) this.dialog).findViewById(R.id.btn_yes)).setText((String) this.confirmText);
        ((Dialog) this.dialog).findViewById(R.id.btn_yes).setOnClickListener(new ClickHandler(3, this));
    }

    /**
     * Any setup failure is logged and sent to the crash reporter instead of reaching the caller.
     */
    public void showDialog() {
        try {
            setupViews();
            Dialog shownDialog = (Dialog) this.dialog;
            if (shownDialog != null) {
                shownDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter crashReporter = (CrashReporter) ComponentRegistry.getInstance().get(CrashReporter.class);
            if (crashReporter != null) {
                crashReporter.core.log("error : " + e);
                return;
            }
            CrashLog.warn("FirebaseCrashlytics component is not present.");
        }
    }

    public DialogHelper(BaseActivity host) {
        this(Objects.requireNonNull(host), false);
    }

    /**
     * Empty strings as defaults keep setupViews from setting null text.
     */
    public DialogHelper(BaseActivity host, boolean cancelable) {
        host.getClass();
        this.host = host;
        this.message = "";
        this.confirmText = "";
        this.title = "";
    }
}
