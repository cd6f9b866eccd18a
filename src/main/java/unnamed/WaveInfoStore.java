package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * The wave messages' store over deviceInfo.db: deviceStore is the DeviceStore, currentDatabase the
 * database handle openDatabase last opened.
 */
public class WaveInfoStore {
    public static WaveInfoStore instance;
    public DeviceStore deviceStore;
    public SQLiteDatabase currentDatabase;

    /**
     * The first call creates the store backed by deviceInfo.db. Later calls ignore their
     * context and return the same holder. Class-level synchronization prevents two stores on
     * concurrent first calls.
     */
    public static synchronized WaveInfoStore getInstance(Context context) {
        if (instance == null) {
            WaveInfoStore store = new WaveInfoStore();
            store.currentDatabase = null;
            // The file name and version 1 go to DeviceStore, with a null cursor factory.
            store.deviceStore = new DeviceStore(context, "deviceInfo.db", null, 1);
            instance = store;
        }
        return instance;

    }

    /**
     * Returns null until getInstance(Context) has run.
     */
    public static synchronized WaveInfoStore current() {
        return instance;
    }

    /**
     * This returns the state of the last matching row, or 0 when no row matches docId.
     */
    public int getStatus(String docId) {
        // 0 doubles as the answer for an unknown docId, so a stored state of 0 looks the same as a
        // missing row.
        int state = 0;
        SQLiteDatabase database = deviceStore.getReadableDatabase();
        // String.valueOf turns a null docId into the text "null", so the bind argument is never
        // null.
        Cursor cursor = database.rawQuery("SELECT message_state FROM MESSAGE_INFO WHERE doc_id=?", new String[] {String.valueOf(docId)});

        // Without ORDER BY, the row order is whatever SQLite returns, so "last" among duplicates
        // is not defined by insert order.
        while(cursor.moveToNext()) {
            state = cursor.getInt(0);
        }

        cursor.close();
        return state;

    }

    public synchronized DeviceStore getDeviceStore() {
        return deviceStore;
    }

    /**
     * openDatabase(0) replaces currentDatabase with a writable database before the transaction starts.
     * endTransaction in finally rolls back unless setTransactionSuccessful was reached.
     * SQLException is logged and rethrown.
     */
    public void insertMessage(ContentValues info) {

        try {
            openDatabase(0);
            currentDatabase.beginTransaction();
            // insertOrThrow, unlike insert, raises SQLException on a constraint failure, so it
            // reaches the catch and the caller.
            currentDatabase.insertOrThrow("MESSAGE_INFO", null, info);
            currentDatabase.setTransactionSuccessful();
            Log.d("WaveDB", "insertOne with contentvalues success.");
        }

        catch (SQLException sqle) {
            Log.e("WaveDB", "SQLException " + sqle);
            throw sqle;
        }

        finally {
            currentDatabase.endTransaction();
        }
    }

    /**
     * Errors are only printed. An update that matches no row raises nothing.
     */
    public void setStatus(int newState, String docId) {
        // Opened outside the try, so a failure to open propagates instead of being printed.
        SQLiteDatabase db = deviceStore.getWritableDatabase();

        try {
            ContentValues values = new ContentValues();
            values.put("message_state", newState);
            // Every row with this doc_id gets newState. The count of changed rows is discarded.
            db.update("MESSAGE_INFO", values, "doc_id=?", new String[] {String.valueOf(docId)});

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Mode 0 opens for writing and any other value for reading. The handle always replaces
     * whatever currentDatabase held.
     */
    public boolean openDatabase(int openMode) {
        // The previous handle is not closed here; the log line is the only effect.
        if (currentDatabase != null) {
            Log.i("WaveDB", "already open!!  - close and reopen");
        }

        currentDatabase = openMode == 0 ? deviceStore.getWritableDatabase() : deviceStore.getReadableDatabase();
        // False only when DeviceStore hands back null.
        return currentDatabase != null;
    }
}
