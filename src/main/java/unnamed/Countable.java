/*
 * Declares one method, count, which returns an int for implementers to supply.
 */
package unnamed;

public interface Countable {
    int count();
}
