/*
 * Three constants, INVARIANT, IN and OUT, with no added behavior.
 */
package unnamed;

public enum Variance {
    INVARIANT,
    IN,
    OUT;

    Variance() {
    }
}
