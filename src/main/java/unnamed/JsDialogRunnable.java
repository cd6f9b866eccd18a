/*
 * Runs on request a JavaScript alert or confirm dialog for a page's JsResult, chosen by the type
 * field. The message is copied into a DialogHelper or ConfirmDialogBuilder whose buttons report
 * back through DialogClickListener. When the owner's activity is not available, no dialog appears:
 * the JsResult is settled at once and an error description is logged to Crashlytics instead.
 */
package unnamed;

import android.webkit.JsResult;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.soldelor.lmscp.R;

public final class JsDialogRunnable implements Runnable {
    /**
     * Selects the dialog kind: 0 builds the alert, and every other value falls to the confirm
     * branch.
     */
    public final int type;

    public JsDialogRunnable(CustomWebChromeClient owner, String message, JsResult jsResult, int type) {
        this.type = type;
        this.owner = owner;
        this.message = message;
        this.result = jsResult;
    }

    @Override
    public final void run() {
        String messageText;
        // Both branches return after handling, so exactly one dialog path runs per call.
        switch (this.type) {
            case 0:
                BaseActivity baseActivity = this.owner.activity;
                DialogHelper singleButtonDialog = new DialogHelper(baseActivity);
                String alertMessage = this.message;
                // A null message becomes an empty string, so the dialog never receives null text.
                if (alertMessage != null) {
                    messageText = alertMessage.toString();
                } else {
                    messageText = "";
                }
                singleButtonDialog.message = messageText;
                // The alert has a single confirm button, whose listener holds the JsResult with
                // code 2.
                singleButtonDialog.setSecondaryButton(R.string.text_confirm, new DialogClickListener(this.result, 2));
                // If the activity is unavailable the dialog is skipped, and the JsResult must
                // still be settled so the page does not stay blocked waiting for an answer.
                if (baseActivity.isActivityAvailable()) {
                    singleButtonDialog.showDialog();
                } else {
                    // The result may be null, so it is only confirmed when present.
                    JsResult jsResult = this.result;
                    if (jsResult != null) {
                        jsResult.confirm();
                    }
                    // The exception is only built to be described and logged, never thrown, so run
                    // still returns normally.
                    RuntimeException exc = new RuntimeException("onJsAlert error : " + this.message);
                    FirebaseCrashlytics crashlyticsComponent = ExceptionUtils.getComponent(exc, FirebaseCrashlytics.class);
                    if (crashlyticsComponent != null) {
                        String prefixed = ExceptionUtils.describe(exc, "error : ");
                        crashlyticsComponent.core.log(prefixed);
                    } else {
                        CrashLog.warn("FirebaseCrashlytics component is not present.");
                    }
                }
                return;
            // Any type other than 0 lands here as a confirm dialog with two buttons.
            default:
                BaseActivity baseActivity2 = this.owner.activity;
                DialogHelper confirmDialogBuilder = new ConfirmDialogBuilder(baseActivity2);
                String confirmMessage = this.message;
                if (confirmMessage != null) {
                    messageText = confirmMessage.toString();
                } else {
                    messageText = "";
                }
                confirmDialogBuilder.message = messageText;
                // OK reports code 0 and Cancel reports code 1 to the same JsResult.
                confirmDialogBuilder.setSecondaryButton(R.string.pop_ok, new DialogClickListener(this.result, 0));
                confirmDialogBuilder.setPrimaryButton(R.string.pop_cancel, new DialogClickListener(this.result, 1));
                if (baseActivity2.isActivityAvailable()) {
                    confirmDialogBuilder.showDialog();
                } else {
                    // Without a dialog, a confirm is cancelled rather than confirmed, so the page
                    // sees a negative answer.
                    JsResult jsResult2 = this.result;
                    if (jsResult2 != null) {
                        jsResult2.cancel();
                    }
                    RuntimeException exc2 = new RuntimeException("onJsConfirm error : " + this.message);
                    FirebaseCrashlytics crashlyticsComponent2 = ExceptionUtils.getComponent(exc2, FirebaseCrashlytics.class);
                    if (crashlyticsComponent2 != null) {
                        String prefixed2 = ExceptionUtils.describe(exc2, "error : ");
                        crashlyticsComponent2.core.log(prefixed2);
                    } else {
                        CrashLog.warn("FirebaseCrashlytics component is not present.");
                    }
                }
                return;
        }
    }

    public final CustomWebChromeClient owner;
    public final String message;
    /**
     * May be null, and both branches check it before settling it directly.
     */
    public final JsResult result;
}
