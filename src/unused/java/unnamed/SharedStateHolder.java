/*
 * Holds two untyped slots, primary and secondary, whose meaning is fixed by the kind value picked
 * at construction. Most instance methods cast these slots to the types their own constructor
 * stored, so calling a method on a holder built for another kind fails with a ClassCastException
 * or a NullPointerException. The work spread across the kinds includes copying a bundled SQLite
 * asset to app storage and then opening, running statements on and closing it, and keeping
 * first-seen timestamps in shared preferences alongside an in-memory map. It also binarizes
 * luminance images and scans them for black-white-black edges, alignment marks and a two-digit
 * barcode extension. Further kinds turn serialized annotation arguments into constant values,
 * forward action-mode, scan and token callbacks, chain async tasks behind one another, and keep a
 * block counter checked by unblock.
 */
package unnamed;

import android.animation.Animator;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteClosable;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.Choreographer;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.ViewfinderView;

import j$.util.concurrent.ConcurrentHashMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.Formatter;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Implements several callback interfaces at once. Which interface methods can be called depends on
 * kind, because each one reads slot types that only particular constructors set.
 */
public class SharedStateHolder implements ActionModeCallback, ScanCallback, StreamPair, SuccessCallback, ClassDataLookup {
    public static SharedStateHolder secondaryInstance;
    public static final KeyedCache cache = new KeyedCache(24);
    /**
     * Shared by every holder built from a CrashFileStore, which stores it in secondary.
     */
    public static final SharedPool pool = new SharedPool(8);
    /**
     * Relative bar and space widths of the start guard that decodeRow searches for before reading
     * extension digits.
     */
    public static final int[] guardPattern = {1, 1, 2};
    /**
     * Set once by the constructor. It selects how primary and secondary are read and which branch
     * toString takes.
     */
    public final int kind;
    /**
     * Untyped slot whose content depends on kind; see the constructors for what each one stores.
     */
    public Object primary;
    public Object secondary;

    /**
     * With kind 2, keeps only a weak reference to the context and copies the bundled database
     * asset into storage. Any other kind sets up the preference-backed timestamp store and wipes
     * it when the preferences hold data but the no-backup marker file is missing.
     */
    public SharedStateHolder(Context context, int kind) {
        this.kind = kind;
        switch (kind) {
            case 2 -> {
                // The weak reference lets the context be collected while the holder lives;
                // openDatabase reads it back later and skips opening when it has been cleared.
                this.primary = new WeakReference(context);
                Context context2 = (Context) ((WeakReference) this.primary).get();
                try {
                    String sdParentPath;
                    // External files storage is used only when it is mounted, else internal files
                    // storage. openDatabase repeats the same test, so both resolve the same
                    // directory as long as the storage state does not change between the calls.
                    boolean mounted = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
                    if (mounted) {
                        context2.getClass();
                        File externalDir = context2.getExternalFilesDir(null);
                        externalDir.getClass();
                        sdParentPath = externalDir.getPath();
                        sdParentPath.getClass();
                    } else {
                        context2.getClass();
                        sdParentPath = context2.getFilesDir().getPath();
                        sdParentPath.getClass();
                        Log.e("ShopHelper", "copyAssetsResToSD() : NOT MEDIA_MOUNTED sdParentPath: " + sdParentPath);
                    }
                    // A failed mkdirs is only logged there, so in that case the copy below fails
                    // to open its output and ends up in the catch.
                    SharedStateHolder.ensureDirectory(sdParentPath);
                    String sdPath = sdParentPath + "/mcoupon_new.sqlite";
                    // try-with-resources closes the asset stream even when the copy throws
                    // partway.
                    try (InputStream inputStream = context2.getAssets().open("DB/mcoupon_new.sqlite")) {
                        inputStream.getClass();
                        File file = new File(sdPath);
                        file.exists();
                        // An existing copy is never overwritten, so a changed asset does not replace a
                        // file copied earlier. The copy is written beside it and renamed only when whole.
                        if (!file.exists()) {
                            File part = new File(sdPath + ".part");
                            try (FileOutputStream fos = new FileOutputStream(part)) {
                                byte[] buffer = new byte[8192];
                                while (true) {
                                    // read returns -1 at end of stream, and any count of 0 or less
                                    // stops the loop.
                                    int count = inputStream.read(buffer);
                                    if (count <= 0) {
                                        break;
                                    }
                                    fos.write(buffer, 0, count);
                                }
                            }
                            part.renameTo(file);
                        }
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                    e.printStackTrace();
                    // Copy failures are not rethrown when the Crashlytics component is registered:
                    // the exception text is logged there and construction finishes. When the
                    // component is absent, the missing component is reported and the constructor
                    // ends by throwing.
                    FirebaseCrashlytics crashReporter = (FirebaseCrashlytics) AppRegistry.getInstance().get(FirebaseCrashlytics.class);
                    if (crashReporter == null) {
                        Checks.reportMissing("FirebaseCrashlytics component is not present.");
                        throw null;
                    }
                    String log = "error : " + e;
                    crashReporter.core.log(log);
                }
            }
            default -> {
                // Holds the timestamps that recordTimestamp resolves, keyed by the caller's key,
                // and is emptied together with the preferences by clearAll.
                this.secondary = new CompactMap(0);
                // Mode 0 is Context.MODE_PRIVATE.
                SharedPreferences preferences = context.getSharedPreferences("com.google.android.gms.appid", 0);
                this.primary = preferences;
                // Files in the no-backup directory are left out of backups. A missing marker next
                // to non-empty preferences is therefore taken as a restore, as the log message
                // below states, and the restored state is cleared.
                File backupDir = context.getNoBackupFilesDir();
                File noBackupFile = new File(backupDir, "com.google.android.gms.appid-no-backup");
                if (!noBackupFile.exists()) {
                    try {
                        // createNewFile returns false when the file appeared in the meantime, and
                        // then nothing is cleared.
                        if (noBackupFile.createNewFile()) {
                            boolean empty;
                            // Reads under the holder's lock, the same lock held by the
                            // synchronized recordTimestamp and clearAll.
                            synchronized (this) {
                                empty = preferences.getAll().isEmpty();
                            }
                            if (!empty) {
                                Log.i("FirebaseInstanceId", "App restored, clearing state");
                                // Empties both the in-memory map and the stored preferences.
                                clearAll();
                            }
                        }
                    }
                    catch (IOException e) {
                        // Level 3 is Log.DEBUG. The message is only built and written when debug
                        // logging is enabled for that tag.
                        if (Log.isLoggable("FirebaseInstanceId", 3)) {
                            String message = String.valueOf(e.getMessage());
                            Log.d("FirebaseInstanceId", message.length() != 0 ? "Error creating file in no backup dir: ".concat(message) : new String("Error creating file in no backup dir: "));
                        }
                    }
                }
            }
        }
    }

    /**
     * Each kind fills the slots for the methods that pair with it. For kind 5, myLooper is null on
     * a thread without a looper. kind 27 uses two sparse arrays, and clearPrimary clears only primary.
     */
    public SharedStateHolder(int kind) {
        this.kind = kind;
        switch (kind) {
            // Captures the Choreographer and Looper of the constructing thread, so the holder must
            // be built on the thread whose frames and looper are wanted. Choreographer.getInstance
            // throws on a thread without a looper.
            case 5 -> {
                primary = Choreographer.getInstance();
                secondary = Looper.myLooper();
            }
            // Two parallel lists that addEntry fills together, so they stay the same length.
            case 20 -> {
                primary = new ArrayList();
                secondary = new ArrayList();
            }
            case 22 -> {
                // submitAsync swaps this reference for the newest tail of the task chain on every
                // call.
                primary = new AtomicReference(ImmediateResult.EMPTY);
                secondary = new EventRelay('\0', 27);
            }
            case 27 -> {
                primary = new SparseIntArray();
                secondary = new SparseIntArray();
            }
            default -> {
                // Default layout used by decodeRow: the reusable buffer and counters for the
                // two-digit path go in primary, and the decoder that is tried first goes in
                // secondary.
                primary = new DecodeScratch(23);
                secondary = new CompositeTask(4);
            }
        }
    }

    /**
     * Copies the header and sizes the entry table to one slot per row from minRow to maxRow
     * inclusive; toIndex maps a row to its slot. For example, minRow 3 and maxRow 10 give eight
     * slots, indexed 0 to 7.
     */
    public SharedStateHolder(ScanHeader header) {
        this.kind = 17;
        this.primary = new ScanHeader(header);
        this.secondary = new ScanEntry[header.maxRow - header.minRow + 1];
    }

    public SharedStateHolder(RegistrySource source) {
        kind = 13;
        this.primary = source;
        secondary = new ConcurrentHashMap();
    }

    public SharedStateHolder(int kind, Object primary) {
        this.kind = kind;
        this.primary = primary;
    }

    public SharedStateHolder(CrashFileStore fileStore) {
        this.kind = 3;
        this.primary = fileStore;
        this.secondary = pool;
    }

    /**
     * The getClass calls act as null checks, so a null argument fails here with a
     * NullPointerException instead of later inside buildAnnotation or isValidArgument.
     */
    public SharedStateHolder(ModuleInfo module, WorkState classes) {
        this.kind = 6;
        module.getClass();
        classes.getClass();
        this.primary = module;
        this.secondary = classes;
    }

    /**
     * primary counts the outstanding blocks taken by tryBlock, and secondary is the flag that
     * makes tryBlock refuse new ones. Both start cleared.
     */
    public SharedStateHolder(BlockOwner owner) {
        this.kind = 12;
        this.primary = new AtomicInteger(0);
        this.secondary = new AtomicBoolean(false);
    }

    /**
     * Starts an iteration over the extension entries and preloads the first entry into secondary.
     * writeFieldsUntil can then look at the next field number without consuming it. With no
     * entries, secondary stays null and writeFieldsUntil writes nothing.
     */
    public SharedStateHolder(ExtensionHolder holder) {
        this.kind = 25;
        ExtensionFields fields = holder.extensions;
        fields.getClass();
        Iterator iterator = ((EntrySetView) fields.entries.entrySet()).iterator();
        this.primary = iterator;
        if (iterator.hasNext()) {
            this.secondary = (Map.Entry) iterator.next();
        }
    }

    public SharedStateHolder(Animator animator) {
        kind = 24;
        primary = null;
        secondary = animator;
    }

    /**
     * Wraps the connection socket's source and sink so that getStore and getCache return the
     * tracked versions.
     */
    public SharedStateHolder(StreamExchange exchange) {
        kind = 21;

        primary = new TrackedSource(exchange, ((ExchangeConnection) exchange.connection).getSocket().getStore(), -1L, true);
        secondary = new TrackedSink(exchange, ((ExchangeConnection) exchange.connection).getSocket().getCache(), -1L, true);
    }

    /**
     * The argument order is secondary first, then primary, the reverse of the four-argument
     * overload.
     */
    public SharedStateHolder(int kind, Object secondary, Object primary) {
        this.kind = kind;
        this.secondary = secondary;
        this.primary = primary;
    }

    /**
     * Leaves secondary null. The boolean only tells this signature apart from the two-argument
     * (int, Object) one.
     */
    public SharedStateHolder(Object primary, int kind, boolean ignored) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = null;
    }

    /**
     * Stores the slots in primary, secondary order. The boolean only selects this overload over
     * the three-argument one, which takes them in the reverse order.
     */
    public SharedStateHolder(int kind, Object primary, Object secondary, boolean ignored) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
    }

    /**
     * Both slots stay null until a method fills them.
     */
    public SharedStateHolder(int kind, boolean ignored) {
        this.kind = kind;
    }


    /**
     * For a positive groupSize the result is idleBlocks / groupSize rounded down. With 7 and 3,
     * groups close at the 3rd and 6th block, remaining ends at 1, and the final test 1 + 1 > 3
     * fails, so the result is 2. Zero or negative idleBlocks return 0.
     */
    public static int countGroups(int idleBlocks, int groupSize) {
        int remaining = 0;
        int groups = 0;
        for (int i = 0; i < idleBlocks; i++) {
            if (++remaining == groupSize) {
                groups++;
                remaining = 0;
            } else if (remaining > groupSize) {
                groups++;
                remaining = 1;
            }
        }
        return remaining + 1 > groupSize ? groups + 1 : groups;
    }

    /**
     * Creates the directory together with any missing parents. A false result from mkdirs is only
     * logged, so callers cannot assume the directory exists afterwards.
     */
    public static void ensureDirectory(String path) {
        try {
            File filePath = new File(path);
            filePath.exists();
            if (!filePath.exists()) {
                boolean result = filePath.mkdirs();
                if (!result) {
                    Log.e("ShopHelper", "copyAssetsResToSD() createDirectory error");
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            e.printStackTrace();
            FirebaseCrashlytics crashReporter = (FirebaseCrashlytics) AppRegistry.getInstance().get(FirebaseCrashlytics.class);
            if (crashReporter != null) {
                String log = "error : " + e;
                crashReporter.core.log(log);
            } else {
                Checks.reportMissing("FirebaseCrashlytics component is not present.");
            }
        }
    }

    /**
     * The capacity adds exactly the six characters of the suffix, so the builder never grows. For
     * the key "a" the result is "a|S|cre".
     */
    public static String buildSearchKey(String keyId) {
        StringBuilder builder = new StringBuilder(keyId.length() + 6);
        builder.append(keyId);
        builder.append("|S|cre");
        return builder.toString();
    }

    /**
     * Joins the parts with "|T|" and "|"; the capacity counts exactly those four separator
     * characters. String.valueOf makes a null taggedValue count as four characters, matching the
     * "null" that append writes. For "p", "v", "t" the result is "p|T|v|t".
     */
    public static String buildTaggedKey(String prefix, String taggedValue, String tag) {
        StringBuilder builder = new StringBuilder(prefix.length() + 4 + String.valueOf(taggedValue).length() + tag.length());
        builder.append(prefix);
        builder.append("|T|");
        builder.append(taggedValue);
        builder.append("|");
        builder.append(tag);
        return builder.toString();
    }

    // Returns the entry for the row, or the closest filled one within four rows
    public ScanEntry findNearestEntry(int row) {
        // row must lie between minRow and maxRow, otherwise the first lookup throws
        // ArrayIndexOutOfBoundsException. Neighbours are tried at distance 1 before distance 2 and
        // so on, and at equal distance the lower slot wins. For example, if the slot for row 5 is
        // empty and the slots for rows 4 and 6 are filled, the entry for row 4 is returned.
        ScanEntry[] entries = (ScanEntry[]) secondary;
        ScanEntry entry = entries[toIndex(row)];
        if (entry != null) {
            return entry;
        }
        for (int distance = 1; distance < 5; distance++) {
            int before = toIndex(row) - distance;
            // Neighbours past either end of the table are skipped rather than wrapped, so near an
            // edge fewer candidates are checked.
            if (before >= 0) {
                ScanEntry candidate = entries[before];
                if (candidate != null) {
                    return candidate;
                }
            }
            int after = toIndex(row) + distance;
            if (after < entries.length) {
                ScanEntry candidate = entries[after];
                if (candidate != null) {
                    return candidate;
                }
            }
        }
        return null;
    }


    /**
     * Offsets by the header's minRow, so minRow maps to 0. No bounds check is done here; callers
     * index the table directly with the result.
     */
    public int toIndex(int key) {
        ScanHeader scanHeader = (ScanHeader) primary;
        return key - scanHeader.minRow;

    }



    public void clearPrimary() {
        ((SparseIntArray) primary).clear();
    }

    /**
     * Events without a "name" extra are only logged. Otherwise the "_o" origin parameter picks the
     * handler: origin "clx" goes to primary and everything else goes to secondary. A null handler
     * drops the event.
     */
    public void dispatchAnalyticsEvent(int id, Bundle extras) {
        String message = "Analytics listener received message. ID: " + id + ", Extras: " + extras;
        // Level 2 is Log.VERBOSE.
        if (Log.isLoggable("FirebaseCrashlytics", 2)) {
            Log.v("FirebaseCrashlytics", message, null);
        }
        String eventName = extras.getString("name");
        if (eventName != null) {
            Bundle eventParams = extras.getBundle("params");
            if (eventParams == null) {
                // A missing params bundle is replaced by an empty one, which has no origin, so
                // such events go to secondary.
                eventParams = new Bundle();
            }
            AnalyticsEventSink handler;
            if ("clx".equals(eventParams.getString("_o"))) {
                handler = (EventRelay) primary;
            } else {
                handler = (AnalyticsDispatcher) secondary;
            }
            if (handler != null) {
                handler.onEvent(eventName, eventParams);
            }
        }
    }

    /**
     * Status 0 counts as success and posts the typeface to the callback through the executor in
     * secondary. Any other status posts a failure carrying that status code.
     */
    public void dispatchResult(FontLoadResult result) {
        CallbackExecutor executor = (CallbackExecutor) secondary;
        FontCallback callback = (FontCallback) primary;
        int status = result.status;
        if (status == 0) {
            Typeface typeface = result.typeface;
            executor.execute(new PostedTask(5, callback, typeface));
        } else {
            executor.execute(new FailureTask(status, 0, callback));
        }
    }

    /**
     * Opens lazily. While secondary already holds a database nothing is done, so repeated calls
     * reuse one handle until closeDatabase sets it back to null.
     */
    public void openDatabase() {
        try {
            // The context may have been collected. In that case the base directory stays null and
            // no database is opened, leaving secondary null.
            Context context = (Context) ((WeakReference) primary).get();
            if ((SQLiteDatabase) secondary == null) {
                File dbBaseDir;

                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    File sdcardDir = null;
                    if(context != null) {
                        sdcardDir = context.getExternalFilesDir(null);
                    }
                    dbBaseDir = sdcardDir;
                } else {
                    File internalDir = null;
                    if(context != null) {
                        internalDir = context.getFilesDir();
                    }
                    dbBaseDir = internalDir;
                    Log.e("ShopHelper", "openDB() : NOT MEDIA_MOUNTED");
                }
                if (dbBaseDir != null) {
                    // Flags 0 is SQLiteDatabase.OPEN_READWRITE. Without CREATE_IF_NECESSARY,
                    // opening throws when the copied file is missing, and that exception ends up
                    // in the catch below.
                    secondary = SQLiteDatabase.openDatabase(dbBaseDir.getPath() + "/mcoupon_new.sqlite", null, 0);
                }
            }
        } catch (RuntimeException re) {
            // Only RuntimeException is caught, which covers SQLiteException; the error is logged
            // and secondary keeps whatever it held before.
            FirebaseCrashlytics crashReporter = (FirebaseCrashlytics) ExceptionUtils.lookupComponent(re, FirebaseCrashlytics.class);
            if (crashReporter != null) {
                String error = ExceptionUtils.describe(re, "error : ");
                crashReporter.core.log(error);
            } else {
                Checks.reportMissing("FirebaseCrashlytics component is not present.");
            }
        }
    }

    /**
     * Turns a serialized argument into a constant according to its value kind. Integer kinds
     * narrow intValue to the target width and are wrapped as unsigned when the flag is set.
     * Strings, classes and enum entries are looked up in the name table, nested annotations go
     * through buildAnnotation, and arrays recurse once per element.
     */
    public ConstantValue resolveAnnotationValue(TypeRef type, ArgumentValueProto value, NameTable nameResolver) {
        value.getClass();
        nameResolver.getClass();
        boolean isUnsigned = ProtoFlags.IS_UNSIGNED.get(value.flags);
        ArgumentKind valueType = value.valueType;
        ConstantValue annotationValue;
        // The value kind is mapped through a switch table to the case numbers below. A null kind
        // gives -1 and reaches the default branch, which throws IllegalStateException.
        switch (valueType == null ? -1 : pa.$SwitchMap$unnamed$qj2[valueType.ordinal()]) {
            case 1: {
                // The cast keeps only the low 8 bits, so an intValue of 300 becomes 44.
                byte b = (byte) value.intValue;
                annotationValue = isUnsigned ? new UnsignedConstant(b) : new ByteConstant(b);
                return annotationValue;
            }
            case 2: {
                Character c1 = Character.valueOf((char) value.intValue);
                annotationValue = new CharConstant(c1);
                return annotationValue;
            }
            case 3: {
                short s = (short) value.intValue;
                annotationValue = isUnsigned ? new UnsignedConstant(s) : new ShortConstant(s);
                return annotationValue;
            }
            case 4: {
                int i = (int) value.intValue;
                annotationValue = isUnsigned ? new UnsignedConstant(i) : new IntConstant(i);
                return annotationValue;
            }
            case 5: {
                long l = value.intValue;
                annotationValue = isUnsigned ? new UnsignedConstant(l) : new LongConstant(l);
                return annotationValue;
            }
            case 6: {
                float f = value.floatValue;
                annotationValue = new PrimitiveConstant(f);
                return annotationValue;
            }
            case 7: {
                double d = value.doubleValue;
                annotationValue = new PrimitiveConstant(d);
                return annotationValue;
            }
            case 8: {
                // Any nonzero value becomes true.
                Boolean b = value.intValue != 0L;
                annotationValue = new PrimitiveConstant(b);
                return annotationValue;
            }
            case 9: {
                String string = nameResolver.getString(value.stringIndex);
                annotationValue = new StringConstant(string);
                return annotationValue;
            }
            case 10: {
                ClassKey classId = KeyValue.classIdOf(nameResolver, value.classIndex);
                int dimensions = value.arrayDimensionCount;
                annotationValue = new ClassLiteralConstant(classId, dimensions);
                return annotationValue;
            }
            case 11: {
                ClassKey classId = KeyValue.classIdOf(nameResolver, value.classIndex);
                SimpleName name = SimpleName.of(nameResolver.getString(value.enumIndex));
                annotationValue = new EnumConstant(classId, name);
                return annotationValue;
            }
            case 12: {
                AnnotationProto annotation = value.annotation;
                annotation.getClass();
                AnnotationData annotationDescriptor = buildAnnotation(annotation, nameResolver);

                annotationValue = new AnnotationConstant((Object) annotationDescriptor);
                return annotationValue;
            }
            case 13: {
                Iterable elements = value.arrayElements;
                elements.getClass();
                ArrayList values = new ArrayList(CollectionUtils.collectionSizeOrDefault(elements, 10));
                for (ArgumentValueProto element : (Iterable<ArgumentValueProto>) elements) {
                    // Elements are resolved against the built-in Any type rather than the array's
                    // element type. Checking each element against the element type happens later,
                    // in isValidArgument.
                    PlainType arrayElementType = ((ModuleInfo) primary).getBuiltIns().getAnyType();
                    element.getClass();
                    values.add(resolveAnnotationValue(arrayElementType, element, nameResolver));
                }
                annotationValue = new TypedArrayConstant(values, type);
                return annotationValue;
            }
            default: {
                String string = ("Unsupported annotation argument type: " + value.valueType + " (expected " + type + ")").toString();
                throw new IllegalStateException(string);
            }
        }
    }

    /**
     * Keeps the first time a key was seen. An absent key stores the current time, while a present
     * key reuses the stored value, falling back to 0 when that value is null or not a number. In
     * every case the result is also put into the in-memory map. The method is synchronized with
     * clearAll, so a wipe cannot fall between the contains check and the write.
     */
    public synchronized void recordTimestamp(String cacheKey) {
        long timestamp = System.currentTimeMillis();
        SharedPreferences prefs = (SharedPreferences) primary;
        CompactMap cachedTimestamps = (CompactMap) secondary;
        String searchKey = buildSearchKey(cacheKey);

        if (!prefs.contains(searchKey)) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(buildSearchKey(cacheKey), String.valueOf(timestamp));
            // commit writes synchronously, so the value is stored before the lock is released.
            editor.commit();
        } else {
            String storedValue = prefs.getString(buildSearchKey(cacheKey), null);
            if (storedValue != null) {
                try {
                    timestamp = Long.parseLong(storedValue);
                } catch (NumberFormatException nfe) {
                    timestamp = 0L;
                }
            } else {
                timestamp = 0L;
            }
        }
        cachedTimestamps.put(cacheKey, timestamp);
    }


    /**
     * Walks a Bresenham line from the start toward the end and returns the distance at which a
     * black-white-black run ends, or NaN when that run does not complete. Swapping the coordinates
     * of steep lines keeps x as the axis that moves one pixel on every step.
     */
    public float measureEdgeDistance(int startX, int startY, int endX, int endY) {
        boolean steep = Math.abs(endY - startY) > Math.abs(endX - startX);
        if (steep) {
            int temp = startX;
            startX = startY;
            startY = temp;

            temp = endX;
            endX = endY;
            endY = temp;
        }

        int dx = Math.abs(endX - startX);
        int dy = Math.abs(endY - startY);
        // error starts at -dx / 2 and gains dy on each x step. When it turns positive, y moves
        // once and error loses dx. From (0,0) to (4,2) the y steps happen at x = 1 and x = 3.
        int error = -dx / 2;
        int xstep = startX < endX ? 1 : -1;
        int ystep = startY < endY ? 1 : -1;

        // In black pixels, looking for white, first or second time.
        int state = 0;
        // Loop up until x == endX, but not beyond
        int xLimit = endX + xstep;
        for (int x = startX, y = startY; x != xLimit; x += xstep) {
            int realX = steep ? y : x;
            int realY = steep ? x : y;

            // Does current pixel mean we have moved white to black or vice versa?
            // Scanning black in state 0,2 and white in state 1, so if we find the wrong
            // color, advance to next state or end if we are in state 2 already
            if ((state == 1) == ((BitGrid) primary).get(realX, realY)) {
                if (state == 2) {
                    return MiscUtils.distance(x, y, startX, startY);
                }
                state++;
            }

            error += dy;
            if (error > 0) {
                // Stops once y has reached endY instead of stepping past the end point.
                if (y == endY) {
                    break;
                }
                y += ystep;
                error -= dx;
            }
        }
        // Found black-white-black; give the benefit of the doubt that the next pixel outside the image
        // is "white" so this last point at (xLimit, endY) is known to be an edge point.
        if (state == 2) {
            return MiscUtils.distance(endX + xstep, endY, startX, startY);
        }

        // NaN means the run never completed. Callers must check it with Float.isNaN, because NaN
        // compares unequal to everything, itself included.
        return Float.NaN;
    }

    /**
     * Measures the run from the start toward the end, then the run from the start in the opposite
     * direction, aimed at the end point mirrored through the start and clipped to the image. The
     * two lengths are added and 1 is subtracted, because the start pixel is counted in both.
     */
    public float measureEdgeScore(int startX, int startY, int endX, int endY) {
        BitGrid sourceData = (BitGrid) primary;
        float scoreDistance = measureEdgeDistance(startX, startY, endX, endY);

        float corrX = 1.0f;
        // Mirrors endX through startX: a start of 10 and an end of 30 give -10.
        int ex = (startX - (endX - startX));
        if (ex < 0) {
            // When the mirror leaves the image, corrX is the share of the mirrored vector that
            // stays inside, and it also shortens the y offset below so the point stays on the same
            // line. With start 10 and mirror -10, corrX is 10 / 20 = 0.5 and ex becomes 0.
            corrX = (float) startX / (startX - ex);
            ex = 0;
        } else if (ex >= sourceData.width) {
            corrX = (float) (sourceData.width - 1 - startX) / (ex - startX);
            ex = sourceData.width - 1;
        }

        float corrY = 1.0f;
        // Clipping on y works the same way. corrY then also scales the x offset when the second
        // run is measured.
        int ey = (int) (startY - (endY - startY) * corrX);
        if (ey < 0) {
            corrY = (float) startY / (startY - ey);
            ey = 0;
        } else if (ey >= sourceData.height) {
            corrY = (float) (sourceData.height - 1 - startY) / (ey - startY);
            ey = sourceData.height - 1;
        }

        // If either run returns NaN, the sum is NaN as well.
        return measureEdgeDistance(startX, startY, (int) ((ex - startX) * corrY + startX), ey) + scoreDistance - 1.0f;
    }

    /**
     * Chains tasks. Each call atomically swaps a fresh signal into primary as the new tail. The
     * new task is attached as a listener of the previous tail, with the new node as its executor,
     * so it is not started before that tail completes.
     */
    public ListenableFuture submitAsync(AsyncCallableTask task, Executor directExecutor) {
        directExecutor.getClass();
        TaskNode newNode = new TaskNode(RunState.NOT_RUN);
        newNode.delegate = directExecutor;
        newNode.owner = this;
        CompositeTask next = new CompositeTask(22, newNode, task);
        SettableSignal newNext = new SettableSignal();
        // getAndSet makes the swap atomic, so two concurrent callers each receive a different
        // predecessor and neither is skipped.
        ListenableFuture<?> oldNext = (ListenableFuture<?>) ((AtomicReference) primary).getAndSet(newNext);
        TrustedTask trusted = new TrustedTask();
        TaskBody body = new TaskBody(trusted, next);
        trusted.task = body;
        oldNext.addListener(trusted, newNode);
        // The caller receives the wrapper from FutureUtils.nonCancelling rather than the task
        // itself.
        ListenableFuture future = FutureUtils.nonCancelling(trusted);
        CompletionRunnable completion = new CompletionRunnable(trusted, newNext, oldNext, future, newNode, 1);
        DirectRunner direct = DirectRunner.INSTANCE;
        // The completion runnable is registered with DirectRunner on both the returned future and
        // the underlying task; it also holds the new and previous tails.
        future.addListener(completion, direct);
        trusted.addListener(completion, direct);
        return future;
    }

    /**
     * Releases one block taken by tryBlock. The check runs after decrementing, so one unblock too
     * many leaves the count at -1 before the exception is thrown.
     */
    public void unblock() {
        synchronized (this) {
            ((AtomicInteger) primary).decrementAndGet();
            if (((AtomicInteger) primary).get() < 0) {
                throw new IllegalStateException("Unbalanced call to unblock() detected.");
            }
        }
    }

    /**
     * Writes extension fields in iteration order, up to but not including fieldNumber, advancing
     * the iterator in primary. The entry left in secondary is the first one not yet written, so
     * successive calls with rising field numbers interleave extensions with regular fields. With
     * extensions 5 and 9, a call with 7 writes 5 and leaves 9 pending.
     */
    public void writeFieldsUntil(int fieldNumber, ProtoWriter output) {
        Iterator entries = (Iterator) primary;
        while (true) {
            Map.Entry current = (Map.Entry) secondary;
            if (current == null || ((FieldInfo) current.getKey()).number >= fieldNumber) {
                return;
            }
            FieldInfo key = (FieldInfo) ((Map.Entry) secondary).getKey();
            Object value = ((Map.Entry) secondary).getValue();
            ExtensionFields defaults = ExtensionFields.DEFAULT;
            WireFieldType type = key.type;
            int number = key.number;
            if (key.repeated) {
                for (Object element : (List) value) {
                    // Groups are framed by a start-group tag (wire type 3) and an end-group tag
                    // (wire type 4) instead of a length prefix.
                    if (type == WireFieldType.GROUP) {
                        ProtoMessage message = (ProtoMessage) element;
                        output.writeTag(number, 3);
                        message.writeTo(output);
                        output.writeTag(number, 4);
                        continue;
                    }
                    output.writeTag(number, type.wireType);
                    ExtensionFields.writeElement(output, type, element);
                }
            } else if (type == WireFieldType.GROUP) {
                ProtoMessage message = (ProtoMessage) value;
                output.writeTag(number, 3);
                message.writeTo(output);
                output.writeTag(number, 4);
            } else {
                output.writeTag(number, type.wireType);
                ExtensionFields.writeElement(output, type, value);
            }
            if (entries.hasNext()) {
                secondary = (Map.Entry) entries.next();
                continue;
            }
            // A null entry marks the end, so every later call returns at once.
            secondary = null;
        }
    }


    /**
     * Appends to both lists together, so index i in one list matches index i in the other.
     */
    public void addEntry(int[] spans, String patternStr) {
        ((ArrayList) primary).add(spans);
        ((ArrayList) secondary).add(patternStr);

    }

    
    /**
     * Returns the tracked sink set up by the StreamExchange constructor.
     */
    @Override
    public DataSink getCache() {
        return (TrackedSink) secondary;
    }

    /**
     * Refuses while the flag in secondary is set; otherwise it counts one more block, which a
     * matching unblock must release. The flag test and the increment run under the same lock as
     * unblock.
     */
    public boolean tryBlock() {
        synchronized (this) {
            if (!((AtomicBoolean) secondary).get()) {
                ((AtomicInteger) primary).incrementAndGet();
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    public boolean onCreateActionMode(ActionModeHandle mode, Menu menu) {
        return ((ActionModeCallback) primary).onCreateActionMode(mode, menu);
    }

    /**
     * Adds each point to the viewfinder's possible points while that list holds fewer than 20,
     * then passes the whole list on to the wrapped callback.
     */
    @Override
    public void onResultPoints(List resultPoints) {
        for(ScanPoint point : (List<ScanPoint>) resultPoints) {
            ViewfinderView viewfinderView = ((DecoratedBarcodeView)secondary).viewFinder;
            if (viewfinderView.possibleResultPoints.size() < 20) {
                viewfinderView.possibleResultPoints.add(point);
            }
        }
        ((ScanCallback)primary).onResultPoints(resultPoints);
    }

    @Override
    public boolean onActionItemClicked(ActionModeHandle mode, MenuItem item) {
        return ((ActionModeCallback) primary).onActionItemClicked(mode, item);
    }

    /**
     * Scores the edge in both directions. If one direction gives NaN, the other is divided by 7
     * and returned alone. When both are valid, their sum is divided by 14, which equals their
     * average divided by 7. If both are NaN, the result is NaN.
     */
    public float computeScore(DetectedPoint topLeft, DetectedPoint topRight) {
        int topLeftX = (int) topLeft.x;
        int topLeftY = (int) topLeft.y;
        int topRightX = (int) topRight.x;
        int topRightY = (int) topRight.y;
        float forwardScore = measureEdgeScore(topLeftX, topLeftY, topRightX, topRightY);
        float backwardScore = measureEdgeScore((int) topRight.x, topRightY, (int) topLeft.x, topLeftY);
        if (Float.isNaN(forwardScore)) {
            return backwardScore / 7.0f;
        }
        if (Float.isNaN(backwardScore)) {
            return forwardScore / 7.0f;
        }
        // Average the two scores
        return (forwardScore + backwardScore) / 14.0f;
    }

    @Override
    public void addCallback(BarcodeScanResult consumer) {
        ((ScanCallback)primary).addCallback(consumer);
    }

    /**
     * Requests a new insets pass on the sub-decor view before passing the call on to the wrapped
     * callback.
     */
    @Override
    public boolean onPrepareActionMode(ActionModeHandle mode, Menu menu) {
        View view = ((CompatDelegate) secondary).subDecor;
        WeakHashMap weakHashMap = ViewHelper.viewAnimators;
        view.requestApplyInsets();
        return ((ActionModeCallback) primary).onPrepareActionMode(mode, menu);
    }

    /**
     * Looks up the class by id with the default metadata version and returns its deserialized
     * data. It returns null when the finder has no class for that id.
     */
    @Override
    public ClassDataRecord resolveConstant(ClassKey annotationClassId) {
        annotationClassId.getClass();
        ClassFinder classFinder = (ClassFinder) primary;
        ClassDeserializer deserializer = (ClassDeserializer) secondary;
        deserializer.getComponents().config.getClass();
        ClassResult protoContainer = ClassFinderUtil.findClass(classFinder, annotationClassId, MetadataVersion.DEFAULT);
        if (protoContainer == null) {
            return null;
        }
        ClassIds.idOf(protoContainer.source).equals(annotationClassId);
        return deserializer.readClassData(protoContainer);
    }

    /**
     * Sets secondary back to null after closing, so a later openDatabase opens a fresh handle. If
     * close throws, secondary keeps the old handle.
     */
    public void closeDatabase() {
        try {
            SQLiteClosable db = (SQLiteDatabase) secondary;
            if (db != null) {
                db.close();
            }
            secondary = null;
        }
        catch (RuntimeException re) {
            FirebaseCrashlytics crashReporter = (FirebaseCrashlytics) ExceptionUtils.lookupComponent(re, FirebaseCrashlytics.class);
            if (crashReporter != null) {
                String error = ExceptionUtils.describe(re, "error : ");
                crashReporter.core.log(error);
            } else {
                Checks.reportMissing("FirebaseCrashlytics component is not present.");
            }
        }
    }

    /**
     * Passes the call on first, then tears down the delegate's action-mode UI: it cancels a
     * pending popup show, fades the action-mode view out, reports the finished mode, clears it and
     * asks for insets again.
     */
    @Override
    public void onDestroyActionMode(ActionModeHandle mode) {
        ((ActionModeCallback) primary).onDestroyActionMode(mode);
        CompatDelegate appCompatDelegate = (CompatDelegate) secondary;
        // Removing the posted runnable stops a popup show scheduled earlier from running after the
        // mode has ended.
        if (appCompatDelegate.actionModePopup != null) {
            appCompatDelegate.window.getDecorView().removeCallbacks(appCompatDelegate.showActionModePopup);
        }
        if (appCompatDelegate.actionModeView != null) {
            ViewFadeAnimator showAnim = appCompatDelegate.fadeAnim;
            // Cancelling a running fade first keeps it from competing with the fade-out started
            // next.
            if (showAnim != null) {
                showAnim.cancel();
            }
            ViewFadeAnimator hideAnim = ViewHelper.animate(appCompatDelegate.actionModeView);
            hideAnim.alpha(0.0f);
            appCompatDelegate.fadeAnim = hideAnim;
            // The listener is given this holder, so the end of the fade can reach the delegate
            // through secondary.
            hideAnim.setListener(new FadeEndListener(2, this));
        }
        // The mode is cleared only after this call, so the app callback still receives the
        // finished mode object.
        appCompatDelegate.appCompatCallback.onSupportActionModeFinished(appCompatDelegate.actionMode);
        appCompatDelegate.actionMode = null;
        View contentView = appCompatDelegate.subDecor;
        WeakHashMap weakHashMap = ViewHelper.viewAnimators;
        contentView.requestApplyInsets();
        appCompatDelegate.syncState();
    }

    /**
     * Creates an empty file, named by primary, in the store's files directory. An existing file is
     * left as it is, because createNewFile then returns false, and I/O failures are only logged.
     */
    public void createMarkerFile() {
        String markerName = (String)primary;
        try {
            CrashFileStore remoteCrashFilesManager = (CrashFileStore) secondary;
            remoteCrashFilesManager.getClass();
            File remoteCrashFile = new File((File) remoteCrashFilesManager.filesDir, markerName);
            remoteCrashFile.createNewFile();
        } catch (IOException ioe) {
            Log.e("FirebaseCrashlytics", "Error creating marker: " + markerName, (Throwable)ioe);
        }
    }

    
    @Override
    public DataSource getStore() {
        return (TrackedSource) primary;
    }

    /**
     * Notifies the listeners reached through the instance in primary when no token was stored
     * before or the new token differs from the stored one. An unchanged token notifies no one.
     */
    @Override
    public void onSuccess(Object result) {
        FirebaseInstanceId instanceIDWorker = (FirebaseInstanceId) primary;
        StoredToken previousToken = (StoredToken) secondary;
        String newToken = ((TokenResult) result).token;
        if (previousToken == null || !newToken.equals(previousToken.token)) {
            for (TokenListenerEntry callback : (ArrayList<TokenListenerEntry>) instanceIDWorker.h) {
                callback.listener.onNewToken(newToken);
            }
        }

    }

    /**
     * Finds the extension start guard and tries the decoder in secondary first. If that decoder
     * throws ReadFailure, it decodes two digits itself using the scratch in primary. Guard and
     * digit failures are raised as ScanNotFoundException.
     */
    public DecodeResult decodeRow(int rowNumber, int startGuard, BitRow row) throws ScanNotFoundException {
        int[] middleRange = new int[3];
        // middleRange is scratch for the guard search; range receives the guard's start and end
        // columns, and decoding starts at range[1].
        int[] range = UpcEanHelper.findGuardPattern(row, startGuard, false, SharedStateHolder.guardPattern, middleRange);
        try {
            return ((CompositeTask) secondary).decodeRow(rowNumber, row, range);
        } catch (ReadFailure iae) {
            // fall back to the two-digit extension
        }
        DecodeScratch scratch = (DecodeScratch) primary;
        StringBuilder result = (StringBuilder) scratch.buffer;
        // The buffer and counters are reused across calls, so they are reset before every decode.
        // One holder must not decode on two threads at the same time.
        result.setLength(0);
        int[] counters = (int[]) scratch.counters;
        counters[0] = 0;
        counters[1] = 0;
        counters[2] = 0;
        counters[3] = 0;
        int end = row.size;
        int rowOffset = range[1];
        int checkParity = 0;

        for (int x = 0; x < 2 && rowOffset < end; x++) {
            // A match of 10 or more came from the G pattern set, and % 10 recovers the digit.
            int bestMatch = UpcEanHelper.decodeDigit(row, counters, rowOffset, UpcEanHelper.L_AND_G_PATTERNS);
            result.append((char) ('0' + bestMatch % 10));
            for (int counter : counters) {
                rowOffset += counter;
            }
            if (bestMatch >= 10) {
                // Parity bits are packed first digit high: a G-coded first digit sets bit 1 and a
                // G-coded second digit sets bit 0.
                checkParity |= 1 << 1 - x;
            }
            if (x != 1) {
                // Read off separator if not last
                rowOffset = row.getNextUnset(row.getNextSet(rowOffset));
            }
        }

        // Fewer than two digits means the row ended before both were read.
        if (result.length() != 2) {
            throw ScanNotFoundException.instance();
        }

        // The parity must equal the two-digit value mod 4. For "25" that is 1, so only the second
        // digit may be G-coded.
        if (Integer.parseInt(result.toString()) % 4 != checkParity) {
            throw ScanNotFoundException.instance();
        }

        String resultString = result.toString();
        EnumMap<MetadataKey, Object> extensionData;
        if (resultString.length() != 2) {
            extensionData = null;
        } else {
            extensionData = new EnumMap<>(MetadataKey.class);
            extensionData.put(MetadataKey.ISSUE_NUMBER, Integer.valueOf(resultString));
        }
        // The left point lies midway across the guard and the right point at the end of the last
        // digit, both on the scanned row.
        float left = (range[0] + range[1]) / 2.0f;
        float right = rowOffset;
        ScanPoint[] resultPoints = { new ScanPoint(left, rowNumber), new ScanPoint(right, rowNumber) };
        CodeFormat format = CodeFormat.UPC_EAN_EXTENSION;
        DecodeResult decodeResult = new DecodeResult(resultString, null, resultPoints, format);
        if (extensionData != null) {
            decodeResult.putAllMetadata(extensionData);
        }
        return decodeResult;
    }

    /**
     * Clears the in-memory map and the stored preferences under the same lock as recordTimestamp.
     * commit makes the wipe synchronous.
     */
    public synchronized void clearAll() {
        ((CompactMap) secondary).clear();
        ((SharedPreferences) primary).edit().clear().commit();
    }




    /**
     * Kind 9 prints the binarized matrix, or an empty string when binarizing throws
     * ScanNotFoundException. Kind 17 prints one line per row slot with the entry's row number and
     * value, left blank for empty slots. All other kinds use the default Object form.
     */
    @Override
    public String toString() {
        switch (kind) {
            case 9 -> {
                String result = "";
                try {
                    BitGrid matrix = buildBinarizer();
                    result = matrix.toString();
                } catch (ScanNotFoundException notFound) {
                }
                return result;
            }

            case 17 -> {
                // A Formatter built without a destination writes to its own StringBuilder, which
                // toString returns.
                try (Formatter formatter = new Formatter()) {

                    ScanEntry[] data = (ScanEntry[]) secondary;
                    int counter = 0;
                    for (ScanEntry it : data) {
                        if (it == null) {
                            // %3d pads the slot number to three characters so the columns line up.
                            formatter.format("%3d:    |   %n", counter++);
                        } else {
                            formatter.format("%3d: %3d|%3d%n", counter++, it.rowNumber, it.value);
                        }
                    }

                    return formatter.toString();
                }
            }

            default -> {
                return super.toString();
            }
        }
    }

    /**
     * Resolves the annotation class from the name table. Arguments are read only when the proto
     * carries some, the class is not an error type, it passes the kind check and singleOrNull
     * yields a constructor; in every other case the argument map is empty. Each argument is
     * matched to a constructor parameter by name.
     */
    public AnnotationData buildAnnotation(AnnotationProto proto, NameTable nameResolver) {
        proto.getClass();
        nameResolver.getClass();
        ClassKey classId = KeyValue.classIdOf(nameResolver, proto.classIdIndex);
        ClassInfo annotationClass = MiscUtils.resolveClass((ModuleInfo) primary, classId, (WorkState) secondary);
        Map arguments;
        if (proto.arguments.size() != 0 && !ErrorTypes.isError(annotationClass) && DescriptorChecks.hasKind(annotationClass, 5)) {
            Collection constructors = annotationClass.getConstructors();
            constructors.getClass();

            FunctionInfo primaryConstructor = (ConstructorInfo) CollectionHelpers.singleOrNull(constructors);
            if (primaryConstructor != null) {
                Iterable parameters = primaryConstructor.getValueParameters();
                parameters.getClass();
                int capacity = MapHelpers.mapCapacity(CollectionUtils.collectionSizeOrDefault(parameters, 10));
                // At least 16 buckets are allocated, whatever the parameter count.
                capacity = capacity < 16 ? 16 : capacity;
                LinkedHashMap parametersByName = new LinkedHashMap(capacity);
                // A later parameter with the same name would replace an earlier one in the map.
                for (Object parameter : parameters) {
                    parametersByName.put(((ParameterInfo) parameter).getName(), parameter);
                }

                Iterable argumentProtos = proto.arguments;
                argumentProtos.getClass();
                ArrayList resolved = new ArrayList();
                for (ArgumentProto argument : (Iterable<ArgumentProto>) argumentProtos) {
                    argument.getClass();
                    // Arguments whose name matches no parameter produce nothing and are dropped
                    // from the result.
                    VariableInfo parameter = (ParameterInfo) parametersByName.get(SimpleName.of(nameResolver.getString(argument.nameIndex)));
                    Object transformed = null;
                    if (parameter != null) {
                        SimpleName name = SimpleName.of(nameResolver.getString(argument.nameIndex));

                        TypeRef parameterType = parameter.getType();
                        parameterType.getClass();

                        ArgumentValueProto protoValue = argument.value;
                        protoValue.getClass();

                        ConstantValue annotationValue = resolveAnnotationValue(parameterType, protoValue, nameResolver);
                        // A value whose kind fails isValidArgument is replaced below by an error
                        // constant that names both types, so the argument is kept but marked.
                        if (isValidArgument(annotationValue, parameterType, protoValue)) {
                            transformed = annotationValue;
                        }
                        if (transformed == null) {
                            transformed = new ErrorConstant("Unexpected argument value: actual type " + protoValue.valueType + " != expected type " + parameterType);
                        }
                        transformed = new NamedPair(name, transformed);
                    }
                    if (transformed != null) {
                        resolved.add(transformed);
                    }
                }
                arguments = MapHelpers.toMap(resolved);
            } else {
                arguments = EmptyMap.INSTANCE;
            }
        } else {
            arguments = EmptyMap.INSTANCE;
        }
        // The result always carries the class's default type and no source, whether or not any
        // arguments were read.
        PlainType annotationType = annotationClass.getDefaultType();
        SourceRef wrapper = Sources.NONE;
        return new AnnotationData(annotationType, arguments, wrapper);
    }

    /**
     * Class literals pass when the expected classifier is not a class or has the KClass name.
     * Arrays pass when their sizes match and every element passes against the array's element
     * type. Every other kind passes when the constant's type is a subtype of the expected type.
     */
    public boolean isValidArgument(ConstantValue value, TypeRef expectedType, ArgumentValueProto protoValue) {
        ModuleInfo module = (ModuleInfo) primary;
        ArgumentKind type = protoValue.valueType;
        switch (type == null ? -1 : pa.$SwitchMap$unnamed$qj2[type.ordinal()]) {
            case 10: {
                ClassInfo classifierDescriptor;
                ClassifierInfo classifier = expectedType.getConstructor().getDeclaration();
                if (classifier instanceof ClassInfo) {
                    classifierDescriptor = (ClassInfo) classifier;
                } else {
                    classifierDescriptor = null;
                }
                if (classifierDescriptor == null) {
                    return true;
                }
                SimpleName rootName = BuiltInChecks.ROOT_NAME;
                if (BuiltInChecks.hasFqName(classifierDescriptor, FqNames.KCLASS)) {
                    return true;
                }
                return false;
            }
            case 13: {
                if (value instanceof ArrayConstant) {
                    Object list = ((ArrayConstant) value).values;
                    if (((List) list).size() == protoValue.arrayElements.size()) {
                        TypeRef expectedElementType = module.getBuiltIns().getArrayElementType(expectedType);
                        Collection collection = (Collection) list;
                        collection.getClass();

                        // An inclusive range from 0 to size - 1. For an empty array that is 0 to
                        // -1, which holds no indices.
                        IndexProgression indices = new IndexRange(0, collection.size() - 1, 1);
                        if (indices instanceof Collection && ((Collection) indices).isEmpty()) {
                            return true;
                        }

                        Iterator iterator = indices.iterator();
                        ConstantValue element;
                        ArgumentValueProto protoElement;
                        // Stops at the first element that fails and returns false; running out of
                        // indices returns true.
                        do {
                            IndexIterator indexIterator = (IndexIterator) iterator;
                            if (!indexIterator.hasMore) {
                                return true;
                            }
                            int index = indexIterator.nextInt();
                            element = (ConstantValue) ((List) list).get(index);
                            protoElement = (ArgumentValueProto) protoValue.arrayElements.get(index);
                            protoElement.getClass();
                        } while (isValidArgument(element, expectedElementType, protoElement));
                        return false;
                    }
                }
                // Reached when the value is not an array constant or when the sizes differ.
                Checks.reportMismatch(value, "Deserialized ArrayValue should have the same number of elements as the original array value: ");
                return false;
            }
            default: {
                return Errors.isSubtypeOf(value.getType(module), expectedType);
            }
        }
    }

    /**
     * Returns true also when no database is open, because the statement is then skipped. It
     * returns false when execSQL threw a RuntimeException, after that exception has been reported.
     */
    public boolean execSql(String sql) {
        try {
            SQLiteDatabase db = (SQLiteDatabase) secondary;
            if (db != null) {
                db.execSQL(sql);
            }
            return true;
        }
        catch (RuntimeException re) {
            FirebaseCrashlytics crashReporter = (FirebaseCrashlytics) ExceptionUtils.lookupComponent(re, FirebaseCrashlytics.class);
            if (crashReporter != null) {
                String error = ExceptionUtils.describe(re, "error : ");
                crashReporter.core.log(error);
                return false;
            }
            Checks.reportMissing("FirebaseCrashlytics component is not present.");
            return false;
        }
    }

    /**
     * Searches a window that reaches allowanceFactor * moduleSize on each side of the estimate,
     * clipped to the image. With moduleSize 4, factor 4 and estimateX 10, the allowance is 16,
     * left becomes 0, and the width is 26 when the image is wide enough.
     */
    public AlignmentMark findFinderPattern(float moduleSize, int estimateX, int estimateY, float allowanceFactor) throws ScanNotFoundException {
        int allowance = (int) (allowanceFactor * moduleSize);
        int left = Math.max(0, estimateX - allowance);
        BitGrid image = (BitGrid) primary;
        int searchWidth = Math.min(image.width - 1, estimateX + allowance) - left;
        float minSize = 3.0f * moduleSize;
        // A window narrower or shorter than three modules cannot hold the pattern.
        if (searchWidth < minSize) {
            throw ScanNotFoundException.instance();
        }
        int top = Math.max(0, estimateY - allowance);
        int searchHeight = Math.min(image.height - 1, estimateY + allowance) - top;
        if (searchHeight < minSize) {
            throw ScanNotFoundException.instance();
        }
        BitGrid matrix = (BitGrid) primary;
        AlignmentFinder finder = new AlignmentFinder(matrix, left, top, searchWidth, searchHeight, moduleSize, (PointCallback) secondary);
        int bound = finder.startX;
        int realBound = finder.width + bound;
        int count = finder.height;
        int centerExtra = count / 2 + finder.startY;
        int[] crossCheckVertical = new int[3];
        // Rows are visited from the middle outwards: steps 0, 1, 2, 3, 4 give offsets 0, -1, +1,
        // -2, +2 from the centre row.
        for (int step = 0; step < count; step++) {
            // Search from the middle outwards, alternating above and below
            int offset = ((step & 1) == 0 ? (step + 1) / 2 : -((step + 1) / 2)) + centerExtra;
            crossCheckVertical[0] = 0;
            crossCheckVertical[1] = 0;
            crossCheckVertical[2] = 0;
            int j = bound;
            // Skips leading white pixels so that counting starts on the first black pixel.
            while (j < realBound && !matrix.get(j, offset)) {
                j++;
            }
            // The counters hold white, black and white run lengths. The first black pixel moves
            // the state from 0 to 1, and a black pixel after the second white run closes a
            // candidate.
            int currentState = 0;
            while (j < realBound) {
                if (matrix.get(j, offset)) {
                    if (currentState == 1) {
                        crossCheckVertical[1]++;
                    } else if (currentState == 2) {
                        if (finder.foundPatternCross(crossCheckVertical)) {
                            AlignmentMark foundPatternInfo = finder.handlePossibleCenter(offset, j, crossCheckVertical);
                            if (foundPatternInfo != null) {
                                return foundPatternInfo;
                            }
                        }
                        // Shifts the window so the trailing white run becomes the new leading one
                        // and the current pixel starts a new black run.
                        crossCheckVertical[0] = crossCheckVertical[2];
                        crossCheckVertical[1] = 1;
                        crossCheckVertical[2] = 0;
                        currentState = 1;
                    } else {
                        ++currentState;
                        crossCheckVertical[currentState]++;
                    }
                } else {
                    if (currentState == 1) {
                        ++currentState;
                    }
                    crossCheckVertical[currentState]++;
                }
                ++j;
            }
            // A pattern still open at the window's right edge is checked as well.
            if (finder.foundPatternCross(crossCheckVertical)) {
                AlignmentMark foundPatternInfo = finder.handlePossibleCenter(offset, realBound, crossCheckVertical);
                if (foundPatternInfo != null) {
                    return foundPatternInfo;
                }
            }
        }
        // Without a confirmed centre, the first candidate left in possibleCenters is returned.
        ArrayList possibleCenters = finder.possibleCenters;
        if (possibleCenters.isEmpty()) {
            throw ScanNotFoundException.instance();
        }
        return (AlignmentMark)possibleCenters.get(0);
    }

    /**
     * Builds the black-and-white matrix once and caches it twice, in the binarizer state's matrix
     * and in secondary, so later calls return the same grid.
     */
    public BitGrid buildBinarizer() throws ScanNotFoundException {
        if (secondary == null) {
            WorkState globalHistogramBinarizer = (WorkState) primary;
            BitGrid cached = (BitGrid) globalHistogramBinarizer.matrix;
            if (cached == null) {
                LumaSource source = (LumaSource) globalHistogramBinarizer.source;
                int width = source.width;
                int height = source.height;
                // Images under 40 pixels in either dimension use one global threshold taken from a
                // histogram; larger images use local thresholds per 8x8 block.
                if (width < 40 || height < 40) {
                    BitGrid matrix = new BitGrid(width, height);
                    // The row buffer only grows, so it is reused across calls when it is already
                    // wide enough.
                    if (((byte[]) globalHistogramBinarizer.rowBuffer).length < width) {
                        globalHistogramBinarizer.rowBuffer = new byte[width];
                    }
                    int[] buckets = (int[]) globalHistogramBinarizer.buckets;
                    for (int x = 0; x < 32; x++) {
                        buckets[x] = 0;
                    }
                    // Samples the rows at one to four fifths of the height, using the middle three
                    // fifths of each row. A height of 30 samples rows 6, 12, 18 and 24.
                    for (int y = 1; y < 5; y++) {
                        int row = (y * height) / 5;
                        byte[] localLuminances = source.getRow(row, (byte[]) globalHistogramBinarizer.rowBuffer);
                        int right = (width * 4) / 5;
                        for (int x = width / 5; x < right; x++) {
                            int pixel = localLuminances[x] & 0xff;
                            // pixel >> 3 sorts the 256 luminance levels into 32 buckets of eight
                            // levels each.
                            buckets[pixel >> 3]++;
                        }
                    }
                    int blackPoint = WorkState.estimateBlackPoint(buckets);
                    byte[] luminances = source.getMatrix();
                    for (int y = 0; y < height; y++) {
                        int offset = y * width;
                        for (int x = 0; x < width; x++) {
                            int pixel = luminances[offset + x] & 0xff;
                            // Only pixels strictly darker than the black point become set.
                            if (pixel < blackPoint) {
                                matrix.set(x, y);
                            }
                        }
                    }
                    globalHistogramBinarizer.matrix = matrix;
                } else {
                    // Threshold each 8x8 block against the average of its 5x5 block neighbourhood
                    byte[] luminances = source.getMatrix();
                    // Rounds up so that a partial last block still gets a cell: a width of 100
                    // gives 13 blocks.
                    int subWidth = width >> 3;
                    if ((width & 0x07) != 0) {
                        subWidth++;
                    }
                    int subHeight = height >> 3;
                    if ((height & 0x07) != 0) {
                        subHeight++;
                    }
                    // The last block is moved back so it stays inside the image, overlapping its
                    // neighbour. For a width of 100, block 12 starts at 92 instead of 96.
                    int maxYOffset = height - 8;
                    int maxXOffset = width - 8;
                    int[][] blackPoints = new int[subHeight][subWidth];
                    for (int y = 0; y < subHeight; y++) {
                        int yOffset = y << 3;
                        if (yOffset > maxYOffset) {
                            yOffset = maxYOffset;
                        }
                        for (int x = 0; x < subWidth; x++) {
                            int xOffset = x << 3;
                            if (xOffset > maxXOffset) {
                                xOffset = maxXOffset;
                            }
                            int sum = 0;
                            int min = 255;
                            int max = 0;
                            int offset = yOffset * width + xOffset;
                            for (int yy = 0; yy < 8; yy++) {
                                for (int xx = 0; xx < 8; xx++) {
                                    int pixel = luminances[offset + xx] & 0xff;
                                    sum += pixel;
                                    if (pixel < min) {
                                        min = pixel;
                                    }
                                    if (pixel > max) {
                                        max = pixel;
                                    }
                                }
                                // Once the contrast exceeds 24, the remaining rows are only summed
                                // and min and max are no longer updated.
                                if (max - min > 24) {
                                    for (yy++, offset += width; yy < 8; yy++, offset += width) {
                                        for (int xx = 0; xx < 8; xx++) {
                                            sum += luminances[offset + xx] & 0xff;
                                        }
                                    }
                                    break;
                                }
                                offset += width;
                            }
                            // sum >> 6 divides by the 64 pixels of the block.
                            int average = sum >> 6;
                            // A low-contrast block gets half its minimum. When the minimum lies
                            // below the weighted neighbour black point, that neighbour value is
                            // used instead, so flat areas follow nearby detail.
                            if (max - min <= 24) {
                                int avg = min / 2;
                                if (y > 0 && x > 0) {
                                    // Weights the left neighbour twice against the upper and
                                    // upper-left ones, a total weight of 4.
                                    int bp = (blackPoints[y - 1][x] + 2 * blackPoints[y][x - 1] + blackPoints[y - 1][x - 1]) / 4;
                                    if (min < bp) {
                                        avg = bp;
                                    }
                                }
                                average = avg;
                            }
                            blackPoints[y][x] = average;
                        }
                    }
                    BitGrid matrix = new BitGrid(width, height);
                    for (int y = 0; y < subHeight; y++) {
                        int yOffset = y << 3;
                        if (yOffset > maxYOffset) {
                            yOffset = maxYOffset;
                        }
                        // Clamps the centre of the 5x5 window to the range 2 to size - 3 so the
                        // window stays inside the grid. That needs at least five blocks per side,
                        // which the 40-pixel minimum gives.
                        int top = y < 2 ? 2 : Math.min(y, subHeight - 3);
                        for (int x = 0; x < subWidth; x++) {
                            int xOffset = x << 3;
                            if (xOffset > maxXOffset) {
                                xOffset = maxXOffset;
                            }
                            int left = x < 2 ? 2 : Math.min(x, subWidth - 3);
                            int sum = 0;
                            for (int z = -2; z <= 2; z++) {
                                int[] blackRow = blackPoints[top + z];
                                sum += blackRow[left - 2] + blackRow[left - 1] + blackRow[left] + blackRow[left + 1] + blackRow[left + 2];
                            }
                            int average = sum / 25;
                            int offset = yOffset * width + xOffset;
                            for (int yy = 0; yy < 8; yy++) {
                                for (int xx = 0; xx < 8; xx++) {
                                    // Here a pixel equal to the threshold also counts as black,
                                    // unlike in the global path.
                                    if ((luminances[offset + xx] & 0xff) <= average) {
                                        matrix.set(xOffset + xx, yOffset + yy);
                                    }
                                }
                                offset += width;
                            }
                        }
                    }
                    globalHistogramBinarizer.matrix = matrix;
                }
                cached = (BitGrid) globalHistogramBinarizer.matrix;
            }
            // Cached in secondary so later calls skip the work, even when the binarizer state's
            // matrix is replaced later.
            secondary = cached;
        }
        return (BitGrid) secondary;
    }

    /**
     * Binarizes one row using a histogram of that row only. The given row is reused and its bits
     * cleared when it is wide enough; otherwise a new row is allocated, so callers must use the
     * returned row.
     */
    public BitRow getBlackRow(BitRow rowLeftOnly, int y) throws ScanNotFoundException {
        WorkState binarizer = (WorkState) primary;
        LumaSource source = (LumaSource) binarizer.source;
        int width = source.width;
        BitRow row = rowLeftOnly;
        if (row.size < width) {
            row = new BitRow(width);
        } else {
            int length = row.bits.length;
            for (int x = 0; x < length; x++) {
                row.bits[x] = 0;
            }
        }
        // The row buffer and buckets belong to the binarizer state and are shared with
        // buildBinarizer. They are reset or grown here before use.
        if (((byte[]) binarizer.rowBuffer).length < width) {
            binarizer.rowBuffer = new byte[width];
        }
        for (int x = 0; x < 32; x++) {
            ((int[]) binarizer.buckets)[x] = 0;
        }
        byte[] localLuminances = source.getRow(y, (byte[]) binarizer.rowBuffer);
        for (int x = 0; x < width; x++) {
            int pixel = (localLuminances[x] & 0xff);
            ((int[]) binarizer.buckets)[pixel >> 3]++;
        }
        int blackPoint = WorkState.estimateBlackPoint((int[]) binarizer.buckets);
        // Rows narrower than three pixels have no neighbours for the kernel, so they are compared
        // with the black point directly.
        if (width < 3) {
            for (int x = 0; x < width; x++) {
                if ((localLuminances[x] & 0xff) < blackPoint) {
                    row.set(x);
                }
            }
        } else {
            // left and center slide one pixel per step, so each pixel is read once.
            int left = (localLuminances[0] & 0xff);
            int center = (localLuminances[1] & 0xff);
            for (int x = 1; x < width - 1; x++) {
                int right = (localLuminances[x + 1] & 0xff);
                // Sharpens with a one-dimensional kernel: four times the centre minus both
                // neighbours, halved. With left 100, centre 50 and right 100 the value is 0, which
                // marks the pixel black unless the black point is 0. The first and last pixels are
                // never set.
                if (((center * 4) - left - right) / 2 < blackPoint) {
                    row.set(x);
                }
                left = center;
                center = right;
            }
        }
        return row;
    }


}
