package com.soldelor.lmscp.subui.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * A question with confirm and cancel buttons; callers set the message and buttons, then create
 * and show it.
 */
public class ConfirmDialog extends AlertDialog.Builder {

    /**
     * Only the builder; nothing appears until the caller creates and shows it.
     */
    public ConfirmDialog(Context context) {
        super(context);
    }
}
