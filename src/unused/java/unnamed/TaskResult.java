/*
 * Holds a final success flag and an optional error, with shared SUCCESS and FAILURE instances that
 * are built only when BuildFlags.DEBUG is false.
 */
package unnamed;

public final class TaskResult {
    public static TaskResult SUCCESS;
    public static TaskResult FAILURE;
    public final Throwable error;
    public final boolean success;
    static {
        // When BuildFlags.DEBUG is true, both shared instances stay null, so callers that read
        // them get null.
        if (BuildFlags.DEBUG) {
            SUCCESS = null;
            FAILURE = null;
        } else {
            FAILURE = new TaskResult(null, false);
            SUCCESS = new TaskResult(null, true);
        }
    }
    public TaskResult(Throwable error, boolean success) {
        this.success = success;
        this.error = error;
    }

}
