/*
 * Exposes a shared holder initialised to 3, next to an activity-context constructor.
 */
package unnamed;

public final class LimitHolder extends ActivityBase {

    public LimitHolder(ActivityContext context) {
        super(context);
    }

    public static final IntHolder LIMIT = new IntHolder(3);
}
