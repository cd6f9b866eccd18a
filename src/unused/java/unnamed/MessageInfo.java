/*
 * Holds a message type, its info string and objects, and decodes an int flags value from the
 * leading chars of info; getSyntax reads that value.
 */
package unnamed;

public final class MessageInfo {
    public final MessageLite messageType;
    public final String info;
    public final Object[] objects;
    public final int flags;

    public MessageInfo(MessageLite messageType, String info, Object[] objects) {
        this.messageType = messageType;
        this.info = info;
        this.objects = objects;
        // Flags are packed 13 bits per char; chars below 0xD800 end the value
        int flags1 = info.charAt(0);
        // info must be non-empty, or charAt throws.
        if (flags1 < 55296) {
            this.flags = flags1;
        } else {
            // Example: chars 0xE001 then 5 give 1, then 1 | 5 << 13 = 40961.
            flags1 &= 8191;
            int shift = 13;
            for (int i = 1; ; i++) {
                int value = info.charAt(i);
                if (value < 55296) {
                    flags1 |= value << shift;
                    this.flags = flags1;
                    return;
                }
                flags1 |= (value & 8191) << shift;
                shift += 13;
            }
        }
    }

    /**
     * Bit 1 set returns 1; otherwise bit 4 set returns 3, else 2.
     */
    public final int getSyntax() {
        int flags = this.flags;
        if ((flags & 1) != 0) {
            return 1;
        } else {
            return (flags & 4) == 4 ? 3 : 2;
        }
    }
}
