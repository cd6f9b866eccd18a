/*
 * Lazy view of a source sequence that skips its first count elements, iterated through
 * SequenceIterator; drop folds further skips into one count.
 */
package unnamed;

import java.util.Iterator;

public final class DroppingSequence implements Sequence, IterableSource {
    public final Sequence source;
    public final int count;

    public DroppingSequence(Sequence source, int count) {
        source.getClass();
        this.source = source;
        this.count = count;
        // A negative count never yields an object: the constructor ends in Logger2.fail or the
        // throw.
        if (count < 0) {
            Logger2.fail(count, 46, "count must be non-negative, but was ");
            throw null;
        }
    }

    @Override
    public final Sequence drop(int n) {
        // Example: count 3 then drop(2) gives total 5, so the result wraps the original source
        // skipping 5.
        int total = this.count + n;
        // On overflow, wrap this sequence instead of combining the counts
        return total < 0 ? new DroppingSequence(this, n) : new DroppingSequence(this.source, total);
    }

    @Override
    public final Iterator iterator() {
        return new SequenceIterator(this);
    }
}
