package com.soldelor.lmscp.subui.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * A dialog over the whole screen (the push image popup). isShowDialog is true while one is shown,
 * so a second push does not open another popup over it.
 */
public class FullScreenDialog {
    /**
     * Static, so it is shared by every builder and activity. show() sets it only after the window
     * is up, and dismiss() clears it before closing.
     */
    public static boolean isShowDialog = false;

    public static class FullScreenDialogBuilder extends Dialog {

        public FullScreenDialogBuilder(Context context) {
            super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        }

        @Override
        public void show() {
            super.show();
            isShowDialog = true;
        }

        @Override
        public void dismiss() {
            isShowDialog = false;
            super.dismiss();
        }
    }
}
