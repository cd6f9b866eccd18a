package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 화면이 앞에 있는 동안 앱의 "com.soldelor.lmscp.notification" 방송을 받는다.
 */
public final class NotificationReceiver extends BroadcastReceiver {
    public final int kind;
    public final BaseActivity activity;

    public NotificationReceiver(int kind, BaseActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
