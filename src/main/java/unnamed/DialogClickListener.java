package unnamed;

import android.webkit.JsResult;

/**
 * A page's alert / confirm dialog button: kind 1 (cancel) answers the page with cancel, the others
 * (0 OK, 2 the alert's confirm) with confirm.
 */
public final class DialogClickListener implements ButtonAction {
    public final JsResult result;
    public final int kind;

    public DialogClickListener(JsResult result, int kind) {
        this.result = result;
        this.kind = kind;
    }

    @Override
    public void onClick() {
        // A null result means no page is waiting, so the click does nothing.
        if (result == null) {
            return;
        }
        // Only kind 1 cancels. Every other kind confirms.
        if (kind == 1) {
            result.cancel();
        } else {
            result.confirm();
        }
    }
}
