package unnamed;

/**
 * The ART profile format version each platform reads ("001" on Android 7 up to "015" on 12).
 */
public final class ProfileVersions {
    public static final byte[] FOR_SDK_24 = {'0', '0', '1', 0};
    public static final byte[] FOR_SDK_26 = {'0', '0', '5', 0};
    public static final byte[] FOR_SDK_27 = {'0', '0', '9', 0};
    public static final byte[] FOR_SDK_28 = {'0', '1', '0', 0};
    public static final byte[] FOR_SDK_31 = {'0', '1', '5', 0};
}
