/*
 * Log backend that accepts every level and publishes each record with level ALL and the default
 * tags and formatter. The logger name comes from record metadata first, then the backend's
 * loggerName, then the log site's class name.
 */
package unnamed;

import java.util.Set;
import java.util.logging.Level;

public final class JulLogBackend extends AbstractLogBackend {
    public final Level level;
    public final Set tags;
    public final LogFormatter formatter;

    public JulLogBackend(String str) {
        super(str);
        this.level = Level.ALL;
        this.tags = LogStatics.defaultTags;
        this.formatter = LogStatics.defaultFormatter;
    }

    @Override
    public final boolean isLoggable(Level level) {
        return true;
    }

    @Override
    public final void publish(LogRecord logRecord) {
        String str = (String) logRecord.getMetadata().findValue(LogKeys.LOGGER_NAME);
        if (str == null) {
            str = (String) loggerName;
        }
        if (str == null) {
            LogSite logSite = logRecord.logSite;
            // Without a log site there is no class name left to fall back on.
            if (logSite == null) {
                Checks.illegalState("cannot request log site information prior to postProcess()");
                return;
            }
            String className = logSite.getClassName();
            // Drop the nested-class suffix that follows '$' in the simple name
            int indexOf = className.indexOf('$', className.lastIndexOf('.'));
            // For a.b.Outer$Inner, the '$' search starts at the last dot and yields a.b.Outer. A
            // name without '$' is kept whole, and with no dot the search starts at index 0.
            str = indexOf >= 0 ? className.substring(0, indexOf) : className;
        }
        LogStatics.publishRecord(logRecord, ClassNames.loggerFor(str), this.level, this.tags, this.formatter);
    }
}
