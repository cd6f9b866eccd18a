package unnamed;

public abstract class DigitWriter extends BaseNumberCoder {

    public final void appendPadded(int i, int i2, StringBuilder builder) {
        int n = FieldDecoder.readValue(i, i2, (CoderContext) ((FieldDecoder) this.decoder).context);
        writeHead(n, builder);
        int computeChecksum = computeChecksum(n);
        // left-pad the value with zeros to six digits
        int i3 = 100000;
        for (int i4 = 0; i4 < 5; i4++) {
            if (computeChecksum / i3 == 0) {
                builder.append('0');
            }
            i3 /= 10;
        }
        builder.append(computeChecksum);
    }


    public abstract void writeHead(int i, StringBuilder sb);

    public abstract int computeChecksum(int i);

    public DigitWriter(CoderContext context) {
        super(context);
    }

}
