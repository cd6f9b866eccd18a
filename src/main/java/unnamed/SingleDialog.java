/*
 * Dialog subclass that shares the static DialogState.showing flag, so show opens this dialog only
 * while no dialog is marked as showing; cancel and dismiss clear the flag again.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;

/**
 * 다중 다이얼로그 실행시 하나만 열리게.
 */
public final class SingleDialog extends Dialog {
    public SingleDialog(Context context) {
        super(context);
    }

    @Override
    public final void cancel() {
        super.cancel();
        DialogState.showing = false;

    }

    @Override
    public final void dismiss() {
        super.dismiss();
        DialogState.showing = false;
    }

    @Override
    public final void show() {
        if (!DialogState.showing) {
            super.show();
            DialogState.showing = true;
        }
    }
}
