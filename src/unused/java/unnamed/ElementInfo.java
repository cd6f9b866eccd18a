/*
 * Immutable record of an owner, an int of flags and a state, each set once in the constructor.
 */
package unnamed;

public final class ElementInfo {
    public final ElementOwner owner;
    public final int flags;
    public final ElementState state;

    public ElementInfo(ElementOwner owner, int flags, ElementState state) {
        this.owner = owner;
        this.flags = flags;
        this.state = state;
    }
}
