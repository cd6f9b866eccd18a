/*
 * Base for parsers that read a structure field by field into a mutable accumulator and turn it
 * into the result with build. parseFrom opens the structure and feeds field indices to readField
 * until the reader returns -1, then closes the structure.
 */
package unnamed;

import java.util.Iterator;

public abstract class IterativeParser implements MessageParser2 {
    public abstract Object build(Object accumulator);

    public abstract int countFields(Object obj);

    public abstract int getBaseIndex(Object accumulator);

    public abstract Iterator iterateFields(Object obj);

    public abstract Object merge(Object obj);

    public abstract Object newAccumulator();

    public abstract void readField(FieldReader reader, int index, Object accumulator);

    @Override
    public Object parse(Reader reader) {
        return parseFrom(reader);
    }

    public IterativeParser() {
    }

    public final Object parseFrom(Reader reader) {
        Object newAccumulator = newAccumulator();
        // The base index is read once and added to every reported index; with base 3, a reader
        // index of 2 reaches readField as 5.
        int baseIndex = getBaseIndex(newAccumulator);
        FieldReader fieldReader = reader.openStructure(descriptor());
        // Read fields until the reader reports no more indices (-1)
        while (true) {
            int index = fieldReader.nextIndex(descriptor());
            if (index == -1) {
                fieldReader.closeStructure(descriptor());
                return build(newAccumulator);
            }
            readField(fieldReader, baseIndex + index, newAccumulator);
        }
    }
}
