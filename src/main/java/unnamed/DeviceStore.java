/*
 * Keeps deviceInfo.db through SQLiteOpenHelper. onCreate builds both tables and writes the single
 * device row: build and package details and a fresh random UUID, with the customer number and
 * token left empty. Later calls read or update that row. Every getter except getBaseUrl goes
 * through read, which turns a missing row or a null column into an empty string. saveFcmToken
 * rewrites the token of every row.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import com.soldelor.lmscp.Entry;

import java.util.Date;
import java.util.UUID;

/**
 * deviceInfo.db: the one DEVICEINFO row the push server reports describe this device with, and
 * MESSAGE_INFO, one row per wave message (doc_id is unique, message_state 1 once reported).
 */
public class DeviceStore extends SQLiteOpenHelper {
    private final Context context;

    public DeviceStore(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        // Keeps the application context, so the helper does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE DEVICEINFO (uuid TEXT, cust_no TEXT, fcm_token TEXT, device_type TEXT,"
                + " device_model TEXT, os_type_code TEXT, os_ver TEXT, app_ver TEXT, sdk_ver TEXT,"
                + " create_at TEXT, package_nm TEXT, sync_state INTEGER DEFAULT 0)");
        // UNIQUE on doc_id makes a second insert of the same message fail instead of adding a
        // duplicate row.
        db.execSQL("CREATE TABLE MESSAGE_INFO (doc_id TEXT UNIQUE, message TEXT, message_state INTEGER DEFAULT 0)");
        String appVer = "";
        try {
            // If the package lookup fails, versionName stays empty.
            appVer = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ContentValues row = new ContentValues();
        // The UUID is made once, when the database is created, and stays the same while the
        // database file exists.
        row.put("uuid", UUID.randomUUID().toString());
        row.put("cust_no", "");
        row.put("fcm_token", "");
        row.put("device_type", Build.MANUFACTURER);
        row.put("device_model", Build.MODEL);
        row.put("os_type_code", "A");
        row.put("os_ver", Build.VERSION.RELEASE);
        row.put("app_ver", appVer);
        row.put("sdk_ver", String.valueOf(Build.VERSION.SDK_INT));
        // create_at uses the same app-wide date format that stamps the token request.
        row.put("create_at", WaveApp.get().dateFormat.format(new Date()));
        row.put("package_nm", context.getPackageName());
        db.insert("DEVICEINFO", null, row);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private String read(String column) {
        String value = "";
        // The query has no WHERE clause, and the loop keeps the last row's value; with the single
        // row onCreate writes, that is the device's value.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT " + column + " FROM DEVICEINFO", null);
        while (cursor.moveToNext()) {
            value = cursor.getString(0);
        }
        cursor.close();
        // A missing row leaves value empty and a NULL column becomes empty too, so callers never
        // receive null.
        return value == null ? "" : value;
    }

    public void saveFcmToken(String token) {
        ContentValues values = new ContentValues();
        values.put("fcm_token", token);
        // A null where-clause updates every DEVICEINFO row, which here is the single device row.
        getWritableDatabase().update("DEVICEINFO", values, null, null);
    }

    /** 1 once the device is registered with the push server: token changes are then sent to it. */
    public int getSyncState() {
        // sync_state defaults to 0 in the schema, so a fresh database reads 0.
        return Integer.parseInt(read("sync_state"));
    }

    /** The prefix of the wave broadcast actions: the app's package. */
    public String getActionPrefix() {
        return read("package_nm");
    }

    /** The push server is reached at the app's base URL (the code names no other). */
    public String getBaseUrl() {
        return Entry.BASE_URL;
    }

    public String getUuid() {
        return read("uuid");
    }

    public String getCustNo() {
        return read("cust_no");
    }

    public String getFcmToken() {
        return read("fcm_token");
    }

    public String getOsTypeCode() {
        return read("os_type_code");
    }

    public String getPackageNm() {
        return read("package_nm");
    }
}
