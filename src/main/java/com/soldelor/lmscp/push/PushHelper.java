package com.soldelor.lmscp.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.soldelor.lmscp.MainActivity;
import com.soldelor.lmscp.R;
import com.soldelor.lmscp.etc.AppLog;

/**
 * 푸시 알림 채널과 받은 푸시를 보관하는 DB 테이블.
 */
public class PushHelper {
    public static final String CHANNEL_ID = "lmscp_push";
    public static final String DB_NAME = "push.db";
    public static final String TABLE_PUSH = "push";

    private final Context context;

    public PushHelper(Context context) {
        this.context = context;
    }

    /** 받은 푸시를 알림으로 띄운다. 누르면 MainActivity 가 link 를 연다. 이미지가 있으면 펼친 알림에 보인다. */
    public void sendNotification(String title, String message, String link, String imageUrl) {
        NotificationCompat.Builder builder = builder(context, title, message, link);
        // A null or empty url skips the picture. A failed load is only logged, and the
        // notification still goes out without it.
        if (imageUrl != null && imageUrl.length() > 0) {
            try {
                // 푸시 서비스의 작업 스레드에서 받는다 (메인 스레드에서는 Glide 가 거부해 이미지 없이 띄운다).
                builder.setStyle(new NotificationCompat.BigPictureStyle()
                        .bigPicture(Glide.with(context).asBitmap().load(imageUrl).submit().get()));
            } catch (Exception e) {
                AppLog.e(e);
            }
        }
        // The current time as the id gives each push its own notification instead of replacing the
        // last one.
        context.getSystemService(NotificationManager.class).notify((int) System.currentTimeMillis(), builder.build());
    }

    /** 푸시 채널의 알림: 누르면 MainActivity 가 새 작업으로 떠서 link 를 연다. */
    public static NotificationCompat.Builder builder(Context context, String title, String message, String link) {
        Intent intent = new Intent(context, MainActivity.class);
        // NEW_TASK allows starting from a non-activity context. CLEAR_TOP brings back a running
        // MainActivity and clears the activities above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("link", link);
        // A distinct request code per notification keeps the PendingIntents apart. Otherwise
        // FLAG_UPDATE_CURRENT would overwrite the link of another notification still shown.
        PendingIntent pi = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_push)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(pi);
    }

    /** 앱의 알림 채널 생성 (Android 8 이상). 같은 id 로 다시 만들면 이름만 갱신된다. */
    public static void createNotificationChannel(Context context) {
        // Channels exist only from API 26; below that the channel id given to the builder has no
        // effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.push_channel_name), NotificationManager.IMPORTANCE_HIGH);
            context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
    }

    /** 푸시 보관 테이블 생성: insertPush 가 채우는 제목, 메시지, 링크, 이미지, 광고 여부와 받은 시각. */
    public static void createPushDBTable(Context context) {
        // Each call opens and closes its own connection to push.db.
        SQLiteDatabase db = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_PUSH + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " title TEXT, message TEXT, link TEXT, image_url TEXT, ad_yn TEXT, reg_date INTEGER)");
        } finally {
            db.close();
        }
    }

    /** 받은 푸시 한 건을 보관 테이블에 넣는다. */
    public static void insertPush(Context context, String title, String message, String link, String imageUrl, String adYn) {
        ContentValues row = new ContentValues();
        row.put("title", title);
        row.put("message", message);
        row.put("link", link);
        row.put("image_url", imageUrl);
        row.put("ad_yn", adYn);
        // The received time is stored in epoch milliseconds.
        row.put("reg_date", System.currentTimeMillis());
        SQLiteDatabase db = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
        try {
            db.insert(TABLE_PUSH, null, row);
        } finally {
            db.close();
        }
    }
}
