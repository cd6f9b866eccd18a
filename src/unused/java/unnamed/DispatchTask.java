/*
 * Deferred call that forwards a stored int argument to one of three TaskTarget handlers, chosen by
 * op when it runs.
 */
package unnamed;

public final class DispatchTask implements Task {
    public final int op;
    public final int arg;
    public final TaskTarget target;

    /**
     * Parameter order is target, arg, op, so swapping the two ints silently changes which handler
     * runs.
     */
    public DispatchTask(TaskTarget target, int arg, int op) {
        this.op = op;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public final void run() {
        // op 0 selects handle, 1 selects handleAlternate, and any other value, negatives included,
        // selects handleDefault.
        switch (this.op) {
            case 0:
                this.target.handle(this.arg);
                return;
            case 1:
                this.target.handleAlternate(this.arg);
                return;
            default:
                this.target.handleDefault(this.arg);
                return;
        }
    }
}
