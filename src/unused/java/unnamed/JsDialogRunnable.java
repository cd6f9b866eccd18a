package unnamed;

import android.webkit.JsResult;

import com.soldelor.lmscp.R;

/**
 * Shows a JavaScript alert (type 0) or confirm (any other type) as a dialog, and settles the
 * JsResult.
 */
public final class JsDialogRunnable implements Runnable {
    public final int type;

    public JsDialogRunnable(HostContext hostContext, String message, JsResult jsResult, int type) {
        this.type = type;
        this.owner = hostContext;
        this.message = message;
        this.result = jsResult;
    }

    @Override // java.lang.Runnable
    public final void run() {
        String messageText;
        switch (this.type) {
            case 0:
                BaseActivity baseActivity = this.owner.activity;
                SingleButtonDialog singleButtonDialog = new SingleButtonDialog(baseActivity);
                String alertMessage = this.message;
                // A null message shows as empty text.
                if (alertMessage != null) {
                    messageText = alertMessage.toString();
                } else {
                    messageText = "";
                }
                singleButtonDialog.message = messageText;
                singleButtonDialog.setSecondaryButton(R.string.text_confirm, new DialogClickListener(this.result, 2));
                if (baseActivity.canShowDialog()) {
                    singleButtonDialog.showDialog();
                } else {
                    // If no dialog can be shown, the result is still settled here. Otherwise the
                    // page stays blocked waiting for the alert.
                    JsResult jsResult = this.result;
                    if (jsResult != null) {
                        jsResult.confirm();
                    }
                    // The failure is only recorded. The alert itself is dropped.
                    RuntimeException exc = new RuntimeException("onJsAlert error : " + this.message);
                    CrashlyticsComponent crashlyticsComponent = (CrashlyticsComponent) ExceptionUtils.findCause(exc, CrashlyticsComponent.class);
                    if (crashlyticsComponent != null) {
                        String prefixed = ExceptionUtils.prefixed(exc, "error : ");
                        crashlyticsComponent.logger.recordError(prefixed);
                    } else {
                        CrashLogger.log("FirebaseCrashlytics component is not present.");
                    }
                }
                return;
            default:
                BaseActivity baseActivity2 = this.owner.activity;
                SingleButtonDialog confirmDialogBuilder = new ConfirmDialogBuilder(baseActivity2);
                String confirmMessage = this.message;
                if (confirmMessage != null) {
                    messageText = confirmMessage.toString();
                } else {
                    messageText = "";
                }
                confirmDialogBuilder.message = messageText;
                // The OK and cancel buttons share one JsResult, so it is settled only once.
                confirmDialogBuilder.setSecondaryButton(R.string.pop_ok, new DialogClickListener(this.result, 0));
                confirmDialogBuilder.setPrimaryButton(R.string.pop_cancel, new DialogClickListener(this.result, 1));
                if (baseActivity2.canShowDialog()) {
                    confirmDialogBuilder.showDialog();
                } else {
                    // With no dialog, the confirm counts as declined, so the page gets false.
                    JsResult jsResult2 = this.result;
                    if (jsResult2 != null) {
                        jsResult2.cancel();
                    }
                    RuntimeException exc2 = new RuntimeException("onJsConfirm error : " + this.message);
                    CrashlyticsComponent crashlyticsComponent2 = (CrashlyticsComponent) ExceptionUtils.findCause(exc2, CrashlyticsComponent.class);
                    if (crashlyticsComponent2 != null) {
                        String prefixed2 = ExceptionUtils.prefixed(exc2, "error : ");
                        crashlyticsComponent2.logger.recordError(prefixed2);
                    } else {
                        CrashLogger.log("FirebaseCrashlytics component is not present.");
                    }
                }
                return;
        }
    }

    public final HostContext owner;
    public final String message;
    public final JsResult result;
}
