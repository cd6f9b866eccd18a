/*
 * Fills the confirm layout from the DialogHelper fields message, confirmText and primaryText. Both
 * buttons go to ClickHandler, which closes the dialog and then runs the matching action.
 */
package unnamed;

import android.app.Dialog;
import android.widget.TextView;

import com.soldelor.lmscp.R;

/** DialogHelper with two buttons: the confirm button and the primary (cancel) button. */
public final class ConfirmDialogBuilder extends DialogHelper {
    public ConfirmDialogBuilder(BaseActivity host) {
        super(host);
    }

    @Override
    public void setupViews() {
        // Called before any view lookup, because every findViewById below goes through
        // this.dialog.
        createDialog(R.layout.dialg_confirm);
        Dialog shown = this.dialog;
        ((TextView) shown.findViewById(R.id.txt_msg)).setText(this.message);
        ((TextView) shown.findViewById(R.id.btn_yes)).setText(this.confirmText);
        // Kind 3 makes ClickHandler run confirmAction; kind 1 on btn_no makes it run
        // primaryAction.
        shown.findViewById(R.id.btn_yes).setOnClickListener(new ClickHandler(3, this));
        ((TextView) shown.findViewById(R.id.btn_no)).setText(this.primaryText);
        shown.findViewById(R.id.btn_no).setOnClickListener(new ClickHandler(1, this));
    }
}
