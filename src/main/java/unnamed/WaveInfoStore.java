package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * The wave messages' store over deviceInfo.db (moved out of SharedStateHolder's kind 0): primary is
 * the DeviceStore, secondary the database handle open2 last opened.
 */
public class WaveInfoStore {
    public static WaveInfoStore instance;
    public Object primary;
    public Object secondary;

    /**
     * The first call creates the store backed by deviceInfo.db. Later calls ignore their
     * context and return the same holder. Class-level synchronization prevents two stores on
     * concurrent first calls.
     */
    public static synchronized WaveInfoStore getInstance(Context context) {
        if (instance == null) {
            WaveInfoStore store = new WaveInfoStore();
            store.secondary = null;
            store.primary = new DeviceStore(context, "deviceInfo.db", null, 1);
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
        int state = 0;
        SQLiteDatabase database = ((DeviceStore) primary).getReadableDatabase();
        Cursor cursor = database.rawQuery("SELECT message_state FROM MESSAGE_INFO WHERE doc_id=?", new String[] {String.valueOf(docId)});

        while(cursor.moveToNext()) {
            state = cursor.getInt(0);
        }

        cursor.close();
        return state;

    }

    public synchronized DeviceStore getDeviceStore() {
        return (DeviceStore) primary;
    }

    /**
     * open2(0) replaces secondary with a writable database before the transaction starts.
     * endTransaction in finally rolls back unless setTransactionSuccessful was reached.
     * SQLException is logged and rethrown.
     */
    public void insertMessage(ContentValues info) {

        try {
            open2(0);
            ((SQLiteDatabase) secondary).beginTransaction();
            ((SQLiteDatabase) secondary).insertOrThrow("MESSAGE_INFO", null, info);
            ((SQLiteDatabase) secondary).setTransactionSuccessful();
            Log.d("WaveDB", "insertOne with contentvalues success.");
        }

        catch (SQLException sqle) {
            Log.e("WaveDB", "SQLException " + sqle);
            throw sqle;
        }

        finally {
            ((SQLiteDatabase) secondary).endTransaction();
        }
    }

    /**
     * Errors are only printed. An update that matches no row raises nothing.
     */
    public void setStatus(int newState, String docId) {
        SQLiteDatabase db = ((DeviceStore) primary).getWritableDatabase();

        try {
            ContentValues values = new ContentValues();
            values.put("message_state", Integer.valueOf(newState));
            db.update("MESSAGE_INFO", values, "doc_id=?", new String[] {String.valueOf(docId)});

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Mode 0 opens for writing and any other value for reading. The handle always replaces
     * whatever secondary held.
     */
    public boolean open2(int openMode) {
        SQLiteDatabase secondaryDB = (SQLiteDatabase) secondary;
        if (secondaryDB != null) {
            Log.i("WaveDB", "already open!!  - close and reopen");
        }

        DeviceStore primaryStore = (DeviceStore) primary;
        secondary = openMode == 0 ? primaryStore.getWritableDatabase() : primaryStore.getReadableDatabase();
        SQLiteDatabase db = (SQLiteDatabase) secondary;
        return db != null;
    }
}
