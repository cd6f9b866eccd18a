/*
 * A singleton that holds the pedometer's ongoing notification. initNotification creates a
 * low-importance channel on Android O and later and builds the first notification. startForeground
 * posts that notification for the service, so initNotification must run first or the notification
 * is still null. updateNotificationEx rebuilds the notification and posts it under the same ID, so
 * it replaces the one already shown.
 */
package com.soldelor.lmscp.pedometer.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.soldelor.lmscp.R;

import java.util.Locale;

/**
 * 만보기 포그라운드 서비스의 상시 알림 (오늘 걸음수 표시)
 */
public class PedometerNotifier {
    private static final String CHANNEL_ID = "pedometer";
    /**
     * One ID is used for both startForeground and notify, so updates replace the foreground
     * service's notification.
     */
    private static final int NOTIFICATION_ID = 20180725;
    private static PedometerNotifier instance;

    private Notification notification;

    public static synchronized PedometerNotifier getInstance() {
        if (instance == null) instance = new PedometerNotifier();
        return instance;
    }

    public void initNotification(Context context, int steps) {
        // Notification channels exist only from API 26. Creating a channel whose ID already exists
        // does not add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.pedometer_channel), NotificationManager.IMPORTANCE_LOW);
            context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
        notification = build(context, steps);
    }

    public void startForeground(Service service) {
        service.startForeground(NOTIFICATION_ID, notification);
    }

    public void updateNotificationEx(Context context, int steps) {
        notification = build(context, steps);
        // Posting under the same ID replaces the notification already shown, not adding another
        // one.
        context.getSystemService(NotificationManager.class).notify(NOTIFICATION_ID, notification);
    }

    private Notification build(Context context, int steps) {
        // setOnlyAlertOnce keeps step updates from alerting again, and setOngoing keeps the user
        // from swiping the notification away. The steps value fills the pedometer_steps format
        // string.
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_menu_directions)
                .setContentTitle(context.getString(R.string.pedometer_title))
                .setContentText(String.format(Locale.KOREA, context.getString(R.string.pedometer_steps), steps))
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .build();
    }
}
