package com.soldelor.lmscp.subui.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * A message with a confirm button; callers set the message, button and cancel listener, then
 * show it.
 */
public class MessageDialog extends AlertDialog.Builder {

    /**
     * Adds nothing to AlertDialog.Builder. The caller configures everything before show().
     */
    public MessageDialog(Context context) {
        super(context);
    }
}
