/*
 * Reads an int from the decoder's context, has a subclass write a prefix and derive a checksum
 * from it, then appends that checksum zero-padded.
 */
package unnamed;

public abstract class DigitWriter extends BaseNumberCoder {

    public final void appendPadded(int start, int length, StringBuilder builder) {
        int n = FieldDecoder.readValue(start, length, (CoderContext) ((FieldDecoder) this.decoder).context);
        writeHead(n, builder);
        int checksum = computeChecksum(n);
        // left-pad the value with zeros to six digits
        int divisor = 100000;
        // Example: checksum 42 first gives a nonzero quotient at divisor 10, so four zeros are
        // added, giving 000042; values of a million or more get no padding.
        for (int i = 0; i < 5; i++) {
            if (checksum / divisor == 0) {
                builder.append('0');
            }
            divisor /= 10;
        }
        builder.append(checksum);
    }


    public abstract void writeHead(int value, StringBuilder sb);

    public abstract int computeChecksum(int value);

    public DigitWriter(CoderContext context) {
        super(context);
    }

}
