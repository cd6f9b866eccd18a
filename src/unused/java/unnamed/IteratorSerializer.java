/*
 * Serializer whose kind picks the write strategy, falling back to SerializerBase for kinds other
 * than the one each method handles. Kind 0 writes an iterator's values under this key as a single
 * value or one bracketed string; kind 1 writes every entry of a holder's multimap, once per value
 * in the entry's set.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class IteratorSerializer extends SerializerBase {
    public final int kind;

    public IteratorSerializer(String key, Class valueClass, boolean repeated, boolean splittable, int kind) {
        super(key, valueClass, repeated, splittable);
        this.kind = kind;
    }

    @Override
    public void writeIterator(Iterator iterator, ValueWriter writer) {
        switch (kind) {
            case 0:
                // An empty iterator writes nothing at all, not even an empty "[]".
                if (iterator.hasNext()) {
                    Object first = iterator.next();
                    boolean hasMore = iterator.hasNext();
                    String key = this.key;
                    // One value is written as the object itself; example: values 1, 2, 3 become
                    // the single string "[1,2,3]".
                    if (!hasMore) {
                        writer.write(first, key);
                    } else {
                        // Several values are joined as "[a,b,...]"
                        StringBuilder builder = new StringBuilder("[");
                        builder.append(first);

                        do {
                            builder.append(',');
                            builder.append(iterator.next());
                        } while (iterator.hasNext());

                        builder.append(']');
                        writer.write(builder.toString(), key);
                    }
                }
                break;
            default:
                super.writeIterator(iterator, writer);
        }
    }

    @Override
    public void writeObject(Object o, ValueWriter writer) {
        switch (this.kind) {
            case 1:
                EntryHolder holder = (EntryHolder) o;
                // A null holder writes nothing.
                if (holder != null) {
                    EntryTable table = holder.multimap.entries;
                    table.getClass();
                    int index = 0;

                    // Walks index from 0 to end minus start, reading the backing array at start
                    // plus index, so only the table's live range is visited.
                    while (index < table.end() - table.start()) {
                        if (index >= table.end() - table.start()) {
                            ArgumentChecks.noSuchElement();
                            return;
                        }

                        EntryArray array = table.array;
                        int position = table.start() + index;
                        index++;
                        // Entries must hold String keys and Set values, or the casts throw
                        // ClassCastException.
                        Map.Entry entry = (Map.Entry) array.items[position];
                        if (!((Set) entry.getValue()).isEmpty()) {
                            for (Object value : (Set) entry.getValue()) {
                                writer.write(value, (String) entry.getKey());
                            }
                            continue;
                        }
                        // A key without values is written once with null
                        writer.write(null, (String) entry.getKey());
                    }
                }
                break;
            default:
                super.writeObject(o, writer);
        }
    }
}
