package unnamed;

/**
 * Hands the messaging service that is handling a wave message on to the rest of the push path.
 */
public final class ServiceHolder {
    public final int kind;
    /**
     * Typed as Object, so every reader must cast it.
     */
    public final Object target;

    public ServiceHolder(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}
