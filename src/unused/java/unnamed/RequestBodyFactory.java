/*
 * Builds request bodies backed by a byte buffer. fromString encodes a string with the charset
 * resolved from the content type. fromStream copies a byte chunk into a fresh buffer. Both return
 * the body together with a size and the buffer.
 */
package unnamed;

import java.nio.charset.Charset;

public final class RequestBodyFactory {
    public static final BytesBody fromString(String str, ContentType contentType) {
        str.getClass();
        // The resolver returns a pair: the charset to encode with first, and the content type the
        // body carries second.
        ValuePair resolved = ContentTypes.charsetAndType(contentType);
        Charset charSet = (Charset) resolved.first;
        ContentType resolvedType = (ContentType) resolved.second;
        DataBuffer buffer = new DataBuffer();
        charSet.getClass();
        int length = str.length();
        str.getClass();
        charSet.getClass();
        // The range always runs from 0 to str.length(); for "abc" it covers indices 0 to 3, so the
        // whole string is encoded.
        if (length < 0) {
            Checks.fail("endIndex < beginIndex: " + length + " < " + 0);
        } else {
            if (length > str.length()) {
                StringBuilder sb = new StringBuilder("endIndex > string.length: ");
                sb.append(length);
                sb.append(" > ");
                sb.append(str.length());
                throw new IllegalArgumentException(sb.toString());
            }
            // UTF-8 text is written straight into the buffer; other charsets are first encoded to
            // a byte array, which is then copied in.
            if (charSet.equals(Charsets.UTF_8)) {
                buffer.writeUtf8(0, length, str);
            } else {
                String substring = str.substring(0, length);
                byte[] bytes = substring.getBytes(charSet);
                bytes.getClass();
                buffer.write(bytes, 0, bytes.length);
            }
        }
        // The body's size is the buffer's byte count after encoding, not the character count.
        return new BytesBody(resolvedType, buffer.size, buffer);
    }

    public static final BytesBody fromStream(ByteChunk source, ContentType contentType) {
        source.getClass();
        DataBuffer buffer = new DataBuffer();
        buffer.writeAll(source);
        long size = source.size();
        return new BytesBody(contentType, size, buffer);
    }
}
