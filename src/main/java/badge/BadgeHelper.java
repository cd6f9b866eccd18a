package badge;

import android.app.NotificationManager;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.soldelor.lmscp.push.PushHelper;

/**
 * 앱 아이콘 배지: 배지 푸시의 알림에 건수를 실어 런처가 아이콘에 보이게 한다.
 */
public class BadgeHelper {
    /** 배지 알림은 한 건만 두어 새 건수가 앞의 것을 바꾼다. */
    public static final int BADGE_NOTIFICATION_ID = 1;

    public static void countBadgePush(Context context, int count, String title, String message, String link) {
        NotificationCompat.Builder builder = PushHelper.builder(context, title, message, link)
                .setNumber(count)
                .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL);
        // Reusing the same id replaces the earlier badge notification instead of adding another,
        // so only the newest count is posted.
        context.getSystemService(NotificationManager.class).notify(BADGE_NOTIFICATION_ID, builder.build());
    }
}
