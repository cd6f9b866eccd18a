package unnamed;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.soldelor.lmscp.R;

import java.io.Serializable;
import java.util.Objects;

/**
 * Builds and shows a one-button message dialog.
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

    public void createDialog(int layoutId) {
        Dialog dialog = new SingleDialog(Objects.requireNonNull((BaseActivity) this.host));
        this.dialog = dialog;
        ((SingleDialog) dialog).requestWindowFeature(1);
        ((SingleDialog) this.dialog).setContentView(layoutId);
        ((SingleDialog) this.dialog).setCanceledOnTouchOutside(false);
        ((SingleDialog) this.dialog).setCancelable(this.cancelable);
        ((SingleDialog) this.dialog).getWindow().setBackgroundDrawable(new ColorDrawable(0));
        ((SingleDialog) this.dialog).setOnCancelListener(new CancelHandler(0, this));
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
        ((TextView) ((SingleDialog) this.dialog).findViewById(R.id.txt_msg)).setText(this.message);
        ((TextView) ((SingleDialog) this.dialog).findViewById(R.id.btn_yes)).setText((String) this.confirmText);
        ((SingleDialog) this.dialog).findViewById(R.id.btn_yes).setOnClickListener(new ClickHandler(3, this));
    }

    /**
     * Any setup failure is logged and sent to the crash reporter instead of reaching the caller.
     */
    public void showDialog() {
        try {
            setupViews();
            SingleDialog shownDialog = (SingleDialog) this.dialog;
            if (shownDialog != null) {
                shownDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics crashReporter = FirebaseApp.getInstance().get(FirebaseCrashlytics.class);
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
        this.cancelable = cancelable;
        this.message = "";
        this.confirmText = "";
        this.title = "";
    }
}
