/*
 * Serializes long arrays element by element. On output, sizeOf and writeElements walk a long[]. On
 * input, newBuilder seeds a growable accumulator and readElement appends decoded values to it.
 */
package unnamed;

public final class LongArrayCodec extends PrimitiveArrayCodec {

    public static final LongArrayCodec INSTANCE = new LongArrayCodec(LongElementCodec.INSTANCE);

    public LongArrayCodec(ElementCodec elementCodec) {
        super(elementCodec);
    }

    @Override
    public final Object newEmpty() {
        return new long[0];
    }

    @Override
    public final int sizeOf(Object obj) {
        long[] values = (long[]) obj;
        values.getClass();
        return values.length;
    }

    @Override
    public final void writeElements(CompositeWriter writer, Object obj, int count) {
        long[] values = (long[]) obj;
        writer.getClass();
        values.getClass();
        // Writes indices 0 to count-1, each tagged with the descriptor and its position.
        for (int i = 0; i < count; i++) {
            long value = values[i];
            writer.writeLongElement(descriptor, i, value);
        }
    }

    @Override
    public final void readElement(CompositeReader reader, int index, Object obj) {
        LongArrayAccumulator accumulator = (LongArrayAccumulator) obj;
        accumulator.getClass();
        long value = reader.readLongElement(descriptor, index);
        // Capacity is checked before the post-increment store, so size points at the next free
        // slot after each append.
        ArrayAccumulator.ensureCapacityDefault(accumulator);
        accumulator.values[accumulator.size++] = value;
    }

    @Override
    public final Object newBuilder(Object obj) {
        long[] values = (long[]) obj;
        values.getClass();
        LongArrayAccumulator accumulator = new LongArrayAccumulator();
        // The accumulator takes the given array as its backing store with size equal to its
        // length; a three-element array starts at size 3, then ensureCapacity is called with 10.
        accumulator.values = values;
        accumulator.size = values.length;
        accumulator.ensureCapacity(10);
        return accumulator;
    }
}
