package unnamed;

import android.text.TextUtils;
import android.view.View;

import com.velsavio.ldcc.wave.wave.WaveDialogActivity;

/**
 * The wave popup's buttons: kind 0 (go) opens the message link, reports the open and closes;
 * kind 1 (close) only closes.
 */
public final class ButtonClickListener implements View.OnClickListener {
    public final WaveDialogActivity activity;
    public final int kind;

    public ButtonClickListener(WaveDialogActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        if (kind == 0) {
            // An empty link skips opening, but the open is still reported.
            if (!TextUtils.isEmpty(activity.messageLink)) {
                AppUtils.openUrl(activity, activity.messageLink);
            }
            activity.workerThread.start();
        }
        // Both kinds end here by closing the popup.
        activity.finish();
    }
}
