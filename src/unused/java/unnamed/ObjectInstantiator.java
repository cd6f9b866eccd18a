/*
 * Picks, once at class load, a way to allocate objects and stores it in INSTANCE. It tries
 * sun.misc.Unsafe.allocateInstance, then ObjectStreamClass's private getConstructorId and
 * newInstance, then ObjectInputStream's private newInstance, and uses FallbackInstantiator when
 * all three fail. Each attempt catches Exception, so a missing class, method or access failure
 * moves on to the next.
 */
package unnamed;

import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class ObjectInstantiator {
    public static final ObjectInstantiator INSTANCE;

    public abstract Object allocateInstance(Class clazz) throws IllegalAccessException, InvocationTargetException;

    static {
        ObjectInstantiator instantiator;

        try {
            // Try 1: sun.misc.Unsafe
            Class<?> unsafeClass = Class.forName("sun.misc.Unsafe");
            Field theUnsafeField = unsafeClass.getDeclaredField("theUnsafe");
            theUnsafeField.setAccessible(true);
            // theUnsafe is a static field, so get takes null as its target.
            Object unsafe = theUnsafeField.get(null);
            Method allocateMethod = unsafeClass.getMethod("allocateInstance", Class.class);
            instantiator = new UnsafeInstantiator(allocateMethod, unsafe);
        } catch (Exception e1) {
            try {
                // Try 2: ObjectStreamClass (Reflection)
                Method constructorIdMethod = ObjectStreamClass.class.getDeclaredMethod("getConstructorId", Class.class);
                constructorIdMethod.setAccessible(true);
                // Looks up the constructor id for Object, which is later passed to newInstance
                // with each class to allocate.
                int constructorId = (int) constructorIdMethod.invoke(null, Object.class);
                Method newInstanceMethod = ObjectStreamClass.class.getDeclaredMethod("newInstance", Class.class, int.class);
                newInstanceMethod.setAccessible(true);
                instantiator = new ObjectStreamInstantiator(newInstanceMethod, constructorId);
            } catch (Exception e2) {
                try {
                    // Try 3: ObjectInputStream
                    Method newInstanceMethod = ObjectInputStream.class.getDeclaredMethod("newInstance", Class.class, Class.class);
                    newInstanceMethod.setAccessible(true);
                    instantiator = new ObjectInputStreamInstantiator(newInstanceMethod);
                } catch (Exception e3) {
                    // Try 4: Fallback
                    instantiator = new FallbackInstantiator();
                }
            }
        }
        // Exactly one branch sets instantiator, so INSTANCE is always non-null after class
        // initialization.
        INSTANCE = instantiator;
    }
}
