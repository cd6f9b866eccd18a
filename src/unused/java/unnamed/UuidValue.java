/*
 * Holds a 128-bit identifier as two longs and gives it value equality, an unsigned ordering and a
 * dashed hex string form. Ordering compares the high half first and only looks at the low half
 * when the high halves match.
 */
package unnamed;

import java.io.Serializable;

public final class UuidValue implements Comparable, Serializable {
    public static final UuidValue ZERO = new UuidValue(0L, 0L);
    public final long mostSignificantBits;

    public UuidValue(long mostSignificantBits, long leastSignificantBits) {
        this.mostSignificantBits = mostSignificantBits;
        this.leastSignificantBits = leastSignificantBits;
    }

    @Override
    public int compareTo(Object obj) {
        UuidValue other = (UuidValue) obj;
        long mostBits = this.mostSignificantBits;
        long otherMostBits = other.mostSignificantBits;
        // Flipping the sign bit turns a signed comparison into an unsigned one
        if (mostBits != otherMostBits) {
            // For example, a high half of -1 (all bits set) becomes Long.MAX_VALUE and a high half
            // of 0 becomes Long.MIN_VALUE, so -1 sorts after 0 as an unsigned value would.
            return Long.compare(mostBits ^ Long.MIN_VALUE, otherMostBits ^ Long.MIN_VALUE);
        }
        long leastBits = this.leastSignificantBits;
        long otherLeastBits = other.leastSignificantBits;
        return Long.compare(leastBits ^ Long.MIN_VALUE, otherLeastBits ^ Long.MIN_VALUE);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof UuidValue)) {
            return false;
        }
        UuidValue other = (UuidValue) o;
        return this.mostSignificantBits == other.mostSignificantBits && this.leastSignificantBits == other.leastSignificantBits;
    }

    @Override
    public int hashCode() {
        // Folds both halves into 32 bits, so values equal under equals always get the same hash.
        long hash = this.mostSignificantBits ^ this.leastSignificantBits;
        return (int) (hash ^ (hash >>> 32));
    }

    @Override
    public String toString() {
        // 8-4-4-4-12 hex digits separated by dashes
        byte[] uuidStringBytes = new byte[36];

        // The 36 bytes hold 32 hex digits with dashes at positions 8, 13, 18 and 23, the first
        // three groups taken from the high half and the last two from the low half.
        HexWriter.writeHexBytes(this.mostSignificantBits, uuidStringBytes, 0, 0, 4);
        uuidStringBytes[8] = '-';
        HexWriter.writeHexBytes(this.mostSignificantBits, uuidStringBytes, 9, 4, 6);
        uuidStringBytes[13] = '-';
        HexWriter.writeHexBytes(this.mostSignificantBits, uuidStringBytes, 14, 6, 8);
        uuidStringBytes[18] = '-';
        HexWriter.writeHexBytes(this.leastSignificantBits, uuidStringBytes, 19, 0, 2);
        uuidStringBytes[23] = '-';
        HexWriter.writeHexBytes(this.leastSignificantBits, uuidStringBytes, 24, 2, 8);

        // Every byte written is a hex digit or a dash, so the result is always 36 characters long.
        return new String(uuidStringBytes, TextCharsets.DEFAULT);
    }

    public final long leastSignificantBits;
}
