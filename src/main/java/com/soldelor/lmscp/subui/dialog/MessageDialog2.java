package com.soldelor.lmscp.subui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.soldelor.lmscp.R;

/**
 * A message with one confirm button. The dialog can't be cancelled: it closes only through the
 * button, which then hands the click to the caller's listener (may be null).
 */
public class MessageDialog2 extends Dialog {

    protected MessageDialog2(Activity activity, int layoutId, View.OnClickListener listener) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutId);
        // Back key and outside touches do nothing, so the confirm button is the only way out.
        setCancelable(false);
        findViewById(R.id.btnConfirm).setOnClickListener(v -> {
            // Dismissed before the listener runs. A null listener just closes the dialog.
            dismiss();
            if (listener != null) {
                listener.onClick(v);
            }
        });
    }

    /**
     * viewId must name a TextView in the layout, or this throws. Returns this so calls can be
     * chained.
     */
    protected MessageDialog2 text(int viewId, String text) {
        ((TextView) findViewById(viewId)).setText(text);
        return this;
    }

    public static void show(Activity activity, String message, View.OnClickListener listener) {
        new MessageDialog2(activity, R.layout.dialog_message2, listener).text(R.id.txtMessage, message).show();
    }
}
