/*
 * Looks up standard charsets once at class load and keeps UTF-8 and the byte-order-specific UTF-16
 * variants; the other lookups only confirm support and discard their results.
 */
package unnamed;

import java.nio.charset.Charset;

public abstract class Charsets {
    public static final Charset UTF_8;
    public static final Charset UTF_16BE;
    public static final Charset UTF_16LE;
    public static volatile Charset cachedCharsetPrimary;
    public static volatile Charset cachedCharsetSecondary;

    static {
        UTF_8 = Charset.forName("UTF-8");
        Charset.forName("UTF-16");
        UTF_16BE = Charset.forName("UTF-16BE");
        UTF_16LE = Charset.forName("UTF-16LE");
        Charset.forName("US-ASCII");
        Charset.forName("ISO-8859-1");
    }
}
