package unnamed;

/**
 * Stand-in for the crash reporter's component registry (Firebase, which can't be had here): it
 * holds the one CrashReporter and answers null for any other component.
 */
public final class ComponentRegistry {
    private static final ComponentRegistry INSTANCE = new ComponentRegistry();
    private final CrashReporter reporter = new CrashReporter();

    public static ComponentRegistry getInstance() {
        return INSTANCE;
    }

    public Object get(Class<?> type) {
        return type == CrashReporter.class ? reporter : null;
    }
}
