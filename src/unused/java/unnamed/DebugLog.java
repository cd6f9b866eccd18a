/*
 * In-memory debug log that stores timestamped, marker-prefixed messages of level 3 to 5, and only
 * when debugging was enabled at construction. It keeps the 100 most recent entries.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;

public final class DebugLog {
    public static final LazySupplier sharedSupplier = new LazySupplier(DebugLogInitializers.SHARED);
    /**
     * Captured once in the constructor, so later flag changes do not affect this instance.
     */
    public final boolean enabled;
    public final LinkedList buffer;
    public final LazySupplier timestamp;

    public DebugLog() {
        this.enabled = DebugFlags.enabled;
        this.buffer = new LinkedList<>();
        // Each instance gets its own lazily created date format for entry timestamps.
        this.timestamp = new LazySupplier(DebugLogInitializers.TIMESTAMP_FORMAT);
    }

    public static final void log(DebugLog debugLog, Object message, int level) {
        Object marker;
        LinkedList linkedList = debugLog.buffer;
        switch (level) {
            case 1:
                marker = "[\ud83d\udcac]";
                break;
            case 2:
                marker = "[ℹ️]";
                break;
            case 3:
                marker = "[\ud83d\udd2c]";
                break;
            case 4:
                marker = "[⚠️]";
                break;
            case 5:
                marker = "[‼️]";
                break;
            default:
                // Levels outside 1 to 5 throw NullPointerException here, before the enabled check,
                // so they fail even when logging is off.
                throw null;
        }
        String entry = marker + " " + message;
        // Levels 1 and 2 are built but dropped; a stored entry is the current time, a space, then
        // the marker and message.
        if (debugLog.enabled && Ints.compare(level, 3) >= 0) {
            linkedList.add(((SimpleDateFormat) debugLog.timestamp.getValue()).format(new Date()) + " " + entry);
            // Keep only the most recent 100 entries
            if (linkedList.size() > 100) {
                linkedList.poll();
            }
        }
    }
}
