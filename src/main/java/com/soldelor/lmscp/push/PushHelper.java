package com.soldelor.lmscp.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import com.soldelor.lmscp.R;

/**
 * 푸시 알림 채널과 받은 푸시를 보관하는 DB 테이블.
 */
public class PushHelper {
    public static final String CHANNEL_ID = "lmscp_push";
    public static final String DB_NAME = "push.db";
    public static final String TABLE_PUSH = "push";

    /** 앱의 알림 채널 생성 (Android 8 이상). 같은 id 로 다시 만들면 이름만 갱신된다. */
    public static void createNotificationChannel(Context context) {
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.push_channel_name), NotificationManager.IMPORTANCE_HIGH);
            context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
    }

    /** 푸시 보관 테이블 생성: insertPush 가 채우는 제목, 메시지, 링크, 이미지, 광고 여부와 받은 시각. */
    public static void createPushDBTable(Context context) {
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
        row.put("reg_date", System.currentTimeMillis());
        SQLiteDatabase db = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
        try {
            db.insert(TABLE_PUSH, null, row);
        } finally {
            db.close();
        }
    }
}
