/*
 * Registry whose entries map iterates in insertion order.
 */
package unnamed;

import java.util.LinkedHashMap;

public final class OrderedRegistry extends AbstractRegistry {
    public final LinkedHashMap entries = new LinkedHashMap<>();
}
