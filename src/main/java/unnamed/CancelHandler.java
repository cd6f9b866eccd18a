package unnamed;

import android.content.DialogInterface;

/**
 * A DialogHelper dialog cancelled (back key): answers as its primary button would, or as the
 * confirm button when it has only that one.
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
        // Falls back to confirmAction when there is no primary action. With neither set,
        // cancelling does nothing.
        ButtonAction action = helper.primaryAction != null ? helper.primaryAction : helper.confirmAction;
        if (action != null) {
            action.onClick();
        }
    }
}
