package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.soldelor.lmscp.MainActivity;
import com.soldelor.lmscp.R;
import com.soldelor.lmscp.push.PushHelper;
import com.velsavio.ldcc.wave.wave.WaveDialogActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shows a received push: the wave popup, or a notification on the app's push channel.
 */
public final class DbHelper {
    /**
     * Seeded from the clock's low 32 bits, so ids rarely repeat across process restarts. Each push
     * takes the next value.
     */
    private static final AtomicInteger nextId = new AtomicInteger((int) System.currentTimeMillis());

    /**
     * A wave push (wave "Y") opens the wave popup (WaveDialogActivity) with its title, image and the
     * message ids its open report needs. Any other push is posted as a notification that opens the
     * main screen with its link and image, and the layover flag and URL.
     */
    public static void showPush(Context context, String title, String message, String link, String imgUrl,
                                String wave, String docId, String cmpNm, String createAt, String agentId,
                                String layoverYn, String layoverUrl, String adYn) {
        // Only an exact "Y" opens the popup. Null or any other value posts a notification.
        if ("Y".equals(wave)) {
            Intent popup = new Intent(context, WaveDialogActivity.class);
            popup.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // A positional list, so this order must stay in step with whatever reads the "data"
            // extra.
            popup.putExtra("data", new ArrayList<>(Arrays.asList(title, imgUrl, docId, cmpNm, createAt, agentId)));
            popup.putExtra("message", new MessageEntity(imgUrl, message, link, adYn));
            context.startActivity(popup);
            return;
        }
        Intent intent = new Intent(context, MainActivity.class);
        // CLEAR_TOP brings an existing MainActivity to the top instead of stacking another one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("title", title);
        intent.putExtra("message", message);
        intent.putExtra("link", link);
        intent.putExtra("image", imgUrl);
        intent.putExtra("layover_yn", layoverYn);
        intent.putExtra("layover_url", layoverUrl);
        intent.putExtra("ad_yn", adYn);
        // One id serves as both the PendingIntent request code and the notification id, so each
        // push keeps its own extras and never replaces an earlier notification.
        int id = nextId.incrementAndGet();
        PendingIntent pi = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new NotificationCompat.Builder(context, PushHelper.CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_push)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(pi)
                .build();
        context.getSystemService(NotificationManager.class).notify(id, notification);
    }
}
