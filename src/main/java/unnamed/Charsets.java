package unnamed;

import java.nio.charset.Charset;

/**
 * Shared charset constants, looked up once when the class loads.
 */
public abstract class Charsets {
    public static final Charset UTF_8;
    public static final Charset UTF_16BE;
    public static final Charset UTF_16LE;
    public static volatile Charset cachedCharsetPrimary;
    public static volatile Charset cachedCharsetSecondary;

    static {
        // Charset.forName throws if a name is unsupported, so a missing charset fails class
        // loading.
        Charset forName = Charset.forName("UTF-8");
        forName.getClass();
        UTF_8 = forName;
        // UTF-16, US-ASCII and ISO-8859-1 are only looked up, not kept.
        Charset forName2 = Charset.forName("UTF-16");
        forName2.getClass();
        Charset forName3 = Charset.forName("UTF-16BE");
        forName3.getClass();
        UTF_16BE = forName3;
        Charset forName4 = Charset.forName("UTF-16LE");
        forName4.getClass();
        UTF_16LE = forName4;
        Charset forName5 = Charset.forName("US-ASCII");
        forName5.getClass();
        Charset forName6 = Charset.forName("ISO-8859-1");
        forName6.getClass();
    }
}
