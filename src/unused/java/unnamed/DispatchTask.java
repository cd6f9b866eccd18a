package unnamed;

/**
 * Calls one of three handlers on the target with arg. Op 0 and 1 pick specific handlers, and any
 * other op goes to handleDefault.
 */
public final class DispatchTask implements Task {
    public final int op;
    public final int arg;
    public final TaskTarget target;

    /**
     * Argument order is target, arg, then op.
     */
    public DispatchTask(TaskTarget target, int arg, int op) {
        this.op = op;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public final void run() {
        int i = this.op;
        int i2 = this.arg;
        TaskTarget taskTarget = this.target;
        switch (i) {
            case 0:
                taskTarget.handle(i2);
                return;
            case 1:
                taskTarget.handleAlternate(i2);
                return;
            default:
                taskTarget.handleDefault(i2);
                return;
        }
    }
}
