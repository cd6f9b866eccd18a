/*
 * Supplies sets of int arrays, built through CollectionFactory.newSet.
 */
package unnamed;

import java.util.Set;

public abstract class IntArraySets {

    public static Set<int[]> createIntArraySet() {
        return CollectionFactory.newSet();
    }
}
