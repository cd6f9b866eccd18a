/*
 * Picks one PlatformImpl when the class loads, based on BuildInfo.sdkVersion, and keeps it in a
 * shared static field.
 */
package unnamed;

public abstract class PlatformImplHolder {
    public static final PlatformImpl instance;

    static {
        PlatformImpl platformImpl;
        Integer sdkVersion = BuildInfo.sdkVersion;
        // Below 34 gives ModernPlatformImpl, while 34 or above, or a null version, gives
        // LegacyPlatformImpl.
        if (sdkVersion != null && sdkVersion.intValue() < 34) {
            platformImpl = new ModernPlatformImpl();
        } else {
            platformImpl = new LegacyPlatformImpl();
        }
        instance = platformImpl;
    }

    public PlatformImplHolder() {
    }

    public PlatformImplHolder(int i) {
    }
}
