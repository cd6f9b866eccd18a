/*
 * Pairs a reflected Method with an int slot as a hash key. Equality and hash use only the slot and
 * the method name, so same-named overloads in one slot count as equal keys.
 */
package unnamed;

import java.lang.reflect.Method;

public final class MethodKey {
    public final int slot;
    public final Method method;

    public MethodKey(Method method, int slot) {
        this.slot = slot;
        this.method = method;
        // Suppresses access checks on the wrapped method once, when the key is created.
        method.setAccessible(true);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof MethodKey) {
            MethodKey methodKey = (MethodKey) obj;
            if (this.slot == methodKey.slot && this.method.getName().equals(methodKey.method.getName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return (this.slot * 31) + this.method.getName().hashCode();
    }
}
