package unnamed;

public abstract class PlatformImplHolder {
    public static final PlatformImpl instance;

    static {
        PlatformImpl platformImpl;
        Integer num = BuildInfo.sdkVersion;
        // Picked once at class load. A null version, or 34 and above, selects LegacyPlatformImpl.
        if (num != null && num.intValue() < 34) {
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
