package unnamed;

import android.app.Dialog;
import android.view.View;

/**
 * DialogHelper's confirm button (kind 3): closes the dialog, then runs the confirm action if any.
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
        ((Dialog) helper.dialog).dismiss();
        if (helper.confirmAction instanceof ButtonAction) {
            ((ButtonAction) helper.confirmAction).onClick();
        }
    }
}
