/*
 * Supplies the word-level pieces of the ChaCha block permutation: a converter from bytes to
 * little-endian words, four constant words, the add-rotate-xor quarter round, and a loop of column
 * and diagonal rounds. The loop changes a sixteen-word state in place and adds nothing back from
 * the input.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

public abstract class ChaCha20Core {
    /**
     * Sixteen bytes packed by toIntArray into four little-endian words.
     */
    public static final int[] constants = toIntArray(new byte[]{101, 120, 112, 97, 110, 100, 32, 51, 50, 45, 98, 121, 116, 101, 32, 107});

    /**
     * The int view holds only whole words, so trailing bytes past a multiple of four are dropped,
     * and an empty array gives an empty result.
     */
    public static int[] toIntArray(byte[] bytes) {
        IntBuffer buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asIntBuffer();
        int[] words = new int[buffer.remaining()];
        buffer.get(words);
        return words;
    }

    /**
     * Indices a to d must lie inside state. Each addition wraps modulo 2^32 through int overflow,
     * and every step reads values written by the step before, so the eight lines must stay in this
     * order.
     */
    public static void quarterRound(int a, int b, int c, int d, int[] state) {
        state[a] += state[b];
        state[d] = Integer.rotateLeft(state[d] ^ state[a], 16);
        state[c] += state[d];
        state[b] = Integer.rotateLeft(state[b] ^ state[c], 12);
        state[a] += state[b];
        state[d] = Integer.rotateLeft(state[d] ^ state[a], 8);
        state[c] += state[d];
        state[b] = Integer.rotateLeft(state[b] ^ state[c], 7);
    }

    // Applies ten column/diagonal double rounds to the state.
    public static void doubleRound(int[] state) {
        int remaining = 10;
        while (remaining-- > 0) {
            // The first four calls mix columns such as 0, 4, 8, 12, and the last four mix
            // diagonals such as 0, 5, 10, 15.
            quarterRound(0, 4, 8, 12, state);
            quarterRound(1, 5, 9, 13, state);
            quarterRound(2, 6, 10, 14, state);
            quarterRound(3, 7, 11, 15, state);
            quarterRound(0, 5, 10, 15, state);
            quarterRound(1, 6, 11, 12, state);
            quarterRound(2, 7, 8, 13, state);
            quarterRound(3, 4, 9, 14, state);
        }
    }
}
