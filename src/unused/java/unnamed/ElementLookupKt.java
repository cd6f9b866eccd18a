/*
 * Maps an element name to its index in a descriptor and returns -3 when the name is unknown. The
 * descriptor's own lookup is tried first. On -3, a name-to-index map is read from the format's
 * schema cache, where it is stored per descriptor under the shared cacheKey. A LambdaTask builds
 * the map when it is absent, so later calls reuse the stored map. getElementIndexOrThrow turns -3
 * into a FormatException.
 */
package unnamed;

import j$.util.concurrent.ConcurrentHashMap;

import java.util.Map;

public abstract class ElementLookupKt {
    /**
     * The same key is used for every descriptor; the descriptor itself selects the inner map in
     * the cache.
     */
    public static final CacheKey cacheKey = new CacheKey();

    public static final int getElementIndex(ElementDescriptor descriptor, FormatConfig format, String name) {
        descriptor.getClass();
        format.getClass();
        name.getClass();
        checkContext(format, descriptor);
        int index = descriptor.getElementIndex(name);
        // Any value other than -3 from the descriptor is returned as it is, and the cache is not
        // touched.
        if (index != -3) {
            return index;
        }
        SharedState schemaCache = format.schemaCache;
        LambdaTask namesBuilder = new LambdaTask(6, descriptor, format);
        schemaCache.getClass();
        ConcurrentHashMap entries = (ConcurrentHashMap) schemaCache.entries;
        Map descriptorCache = (Map) entries.get(descriptor);
        CacheKey key = cacheKey;
        Object names = null;
        Object cached;
        if (descriptorCache != null) {
            cached = descriptorCache.get(key);
        } else {
            cached = null;
        }
        if (cached != null) {
            names = cached;
        }
        // Build the name-to-index map once per descriptor and cache it
        if (names == null) {
            names = namesBuilder.invoke();
            // On first use the inner map for the descriptor is created with capacity 2 and put
            // into the entries before the names map is stored.
            Object created = entries.get(descriptor);
            if (created == null) {
                created = new ConcurrentHashMap<>(2);
                entries.put(descriptor, created);
            }
            ((Map) created).put(key, names);
        }
        Integer found = (Integer) ((Map) names).get(name);
        if (found != null) {
            return found;
        }
        // A name that is absent from the built map also gives -3.
        return -3;
    }

    public static final int getElementIndexOrThrow(ElementDescriptor descriptor, FormatConfig format, String name, String suffix) {
        descriptor.getClass();
        format.getClass();
        name.getClass();
        int elementIndex = getElementIndex(descriptor, format, name);
        if (elementIndex != -3) {
            return elementIndex;
        }
        // For serial name User, name age and an empty suffix, the message reads: User does not
        // contain element with name 'age'.
        throw new FormatException(descriptor.getSerialName() + " does not contain element with name '" + name + '\'' + suffix);
    }

    public static final void checkContext(FormatConfig format, ElementDescriptor descriptor) {
        descriptor.getClass();
        format.getClass();
        ObjectChecks.areEqual(descriptor.getKind(), ElementKind.CLASS);
    }
}
