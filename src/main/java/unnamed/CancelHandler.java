package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;

/**
 * DialogHelper's dialog cancelled (kind 0): closes it.
 */
public final class CancelHandler implements DialogInterface.OnCancelListener {
    public final int kind;
    public final DialogHelper helper;

    public CancelHandler(int kind, DialogHelper helper) {
        this.kind = kind;
        this.helper = helper;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        ((Dialog) helper.dialog).dismiss();
    }
}
