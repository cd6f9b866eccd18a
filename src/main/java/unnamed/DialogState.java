package unnamed;

/** Whether a SingleDialog is showing now; shared so that only one shows at a time. */
public final class DialogState {
    /**
     * Not persisted, so it starts false in each new process.
     */
    public static boolean showing;
}
