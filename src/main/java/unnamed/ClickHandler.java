package unnamed;

import android.view.View;

/**
 * A DialogHelper button's click (kind 3: the confirm button, otherwise the primary one): closes the
 * dialog, then runs that button's action.
 */
public final class ClickHandler implements View.OnClickListener {
    public final int kind;
    public final DialogHelper helper;

    public ClickHandler(int kind, DialogHelper helper) {
        this.kind = kind;
        this.helper = helper;
    }

    @Override
    public void onClick(View v) {
        // Dismissed first. A null action then just leaves the dialog closed.
        helper.dialog.dismiss();
        // Any kind but 3 maps to the primary action, e.g. 1 for the cancel button.
        ButtonAction action = kind == 3 ? helper.confirmAction : helper.primaryAction;
        if (action != null) {
            action.onClick();
        }
    }
}
