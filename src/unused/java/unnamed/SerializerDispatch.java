/*
 * Routes an iterator of values to a serializer by mode: mode 0 does nothing, while other modes
 * check the serializer's repeated and splittable flags and the current RecursionDepth.
 */
package unnamed;

import java.util.Iterator;

public final class SerializerDispatch {
    public final int mode;

    private final void noop(SerializerBase serializerBase, Iterator iterator, ValueWriter valueWriter) {
        return;
    }

    public final void dispatch(SerializerBase serializerBase, Iterator iterator, ValueWriter valueWriter) {
        switch (this.mode) {
            case 0:
                break;
            default:
                // A key that is not repeated is only logged; nothing is written.
                if (!serializerBase.repeated) {
                    Logger2.log("non repeating key");
                } else if (!serializerBase.splittable) {
                    serializerBase.writeIterator(iterator, valueWriter);
                } else {
                    int depth = ((RecursionDepth) RecursionDepth.current.get()).depth;
                    // From depth 21 up the serializer's own writeIterator is bypassed, writing
                    // each value on its own under the key.
                    if (depth > 20) {
                        // Past the depth limit each value is written on its own under the key
                        while (iterator.hasNext()) {
                            String key = serializerBase.key;
                            valueWriter.write(iterator.next(), key);
                        }
                    } else {
                        serializerBase.writeIterator(iterator, valueWriter);
                    }
                }
        }
    }

    public SerializerDispatch(int mode) {
        this.mode = mode;
    }
}
