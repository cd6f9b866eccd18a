/*
 * Builds a one-button message dialog for a host activity and shows it. showDialog calls
 * setupViews, which calls createDialog to make a new SingleDialog, then fills in the message text
 * and the confirm button label and attaches the button's click handler. Callers set message and
 * confirmText, or use the setter methods, before showDialog, because those values are read only
 * when the views are built. Any exception while building or showing the dialog is logged to
 * Crashlytics and does not reach the caller.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.TextView;

import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.soldelor.lmscp.R;

import java.util.Objects;

/**
 * Builds and shows a one-button message dialog.
 */
public class DialogHelper {
    public static boolean initialized;
    public final BaseActivity host;
    public SingleDialog dialog;
    public String message;
    public String confirmText;
    /**
     * Defaults to false, and the one-argument constructor keeps it false; createDialog passes it
     * to setCancelable, which decides whether the back key can cancel the dialog.
     */
    public boolean cancelable = false;
    public ButtonAction primaryAction;
    public ButtonAction confirmAction;
    public String primaryText;

    public void createDialog(int layoutId) {
        this.dialog = new SingleDialog(Objects.requireNonNull(this.host));
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.setContentView(layoutId);
        // Touching outside never dismisses the dialog, whatever the cancelable field says.
        this.dialog.setCanceledOnTouchOutside(false);
        this.dialog.setCancelable(this.cancelable);
        // A transparent window background means only the layout's own drawing shows around the
        // content.
        this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.dialog.setOnCancelListener(new CancelHandler(0, this));
    }

    public void setPrimaryButton(int textRes, ButtonAction action) {
        // The string resource is resolved through the host as soon as this is called, not when the
        // dialog is shown.
        this.primaryText = this.host.getText(textRes).toString();
        this.primaryAction = action;
    }

    public void setSecondaryButton(int textRes, ButtonAction action) {
        this.confirmText = this.host.getText(textRes).toString();
        this.confirmAction = action;
    }

    public void setSecondaryButtonText(String text, ButtonAction action) {
        this.confirmText = text.toString();
        this.confirmAction = action;
    }

    public void setupViews() {
        // A new dialog is created on every call, so repeated showDialog calls never reuse an
        // earlier dialog instance.
        createDialog(R.layout.dialg_msg);
        ((TextView) this.dialog.findViewById(R.id.txt_msg)).setText(this.message);
        ((TextView) this.dialog.findViewById(R.id.btn_yes)).setText(this.confirmText);
        this.dialog.findViewById(R.id.btn_yes).setOnClickListener(new ClickHandler(3, this));
    }

    public void showDialog() {
        try {
            setupViews();
            if (this.dialog != null) {
                this.dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // When the Crashlytics component is present the error goes to its log and the method
            // returns; only when it is absent is the local warning written.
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

    public DialogHelper(BaseActivity host, boolean cancelable) {
        host.getClass();
        this.host = host;
        this.cancelable = cancelable;
        // The strings start empty, so setupViews hands setText a value even when the caller set
        // none.
        this.message = "";
        this.confirmText = "";
        this.primaryText = "";
    }
}
