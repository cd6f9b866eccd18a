package unnamed;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The wave push's process-wide state: the service holder of the message being handled and the
 * time format of the push server reports.
 */
public final class WaveApp {
    private static WaveApp instance;

    public ServiceHolder serviceHolder;
    /**
     * Formats with a 24-hour clock, as yyyy-MM-dd HH:mm:ss.
     */
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA);

    /**
     * Creates the single instance on first use.
     */
    public static synchronized WaveApp get() {
        if (instance == null) {
            instance = new WaveApp();
        }
        return instance;
    }
}
