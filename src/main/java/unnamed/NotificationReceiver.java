package unnamed;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.soldelor.lmscp.etc.AppLog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 화면이 앞에 있는 동안 앱의 "com.soldelor.lmscp.notification" 방송을 받는다.
 */
public final class NotificationReceiver extends BroadcastReceiver {
    /**
     * kind is stored but never read in onReceive.
     */
    public final int kind;
    public final BaseActivity activity;

    public NotificationReceiver(int kind, BaseActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    /**
     * Shows the push the broadcast carries (its title and message, URL-encoded as the push sends
     * them) in a dialog over the screen in front.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing title or message makes URLDecoder.decode throw NullPointerException, and a
        // malformed % escape throws IllegalArgumentException; both are caught, so such a broadcast
        // only logs and shows nothing.
        try {
            // Built on the activity because an AlertDialog needs an activity window, not the
            // receiver's context.
            new AlertDialog.Builder(activity)
                    .setTitle(URLDecoder.decode(intent.getStringExtra("title"), "UTF-8"))
                    .setMessage(URLDecoder.decode(intent.getStringExtra("message"), "UTF-8"))
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        } catch (UnsupportedEncodingException | RuntimeException e) {
            AppLog.e(e);
        }
    }
}
