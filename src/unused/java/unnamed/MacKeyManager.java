/*
 * Checks the MAC key entries in a factory before wrapping the factory in a MacWrapper. Each entry
 * whose value is MacParameters must carry a prefix equal to its output prefix, or creation fails
 * with GeneralSecurityException naming both prefixes. Entries of other types are skipped, and both
 * class getters report MacPrimitive.
 */
package unnamed;

import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentMap;
import java.util.logging.Logger;

public final class MacKeyManager implements KeyManager {
    public static final Logger logger = Logger.getLogger(MacKeyManager.class.getName());
    public static final byte[] ZERO_BYTES = {0};
    public static final MacKeyManager INSTANCE = new MacKeyManager();

    @Override
    public final Class getPrimitiveClass() {
        return MacPrimitive.class;
    }

    @Override
    public final Object createPrimitive(CodecFactory factory) throws GeneralSecurityException {
        // Entries form a ConcurrentMap whose values are lists of KeyEntry; every list is walked,
        // and the first mismatch ends the scan by throwing.
        Iterator iterator = ((ConcurrentMap) factory.entries).values().iterator();
        while (iterator.hasNext()) {
            for (KeyEntry entry : (List<KeyEntry>) iterator.next()) {
                KeyValue keyValue = entry.keyValue;
                if (keyValue instanceof MacParameters) {
                    MacParameters macParameters = (MacParameters) keyValue;
                    byte[] prefix = entry.prefix;
                    // The entry's prefix bytes are copied with Arrays.copyOf before wrapping, so
                    // the comparison does not work on the entry's own array.
                    Bytes expectedPrefix = Bytes.copyFrom(prefix == null ? null : Arrays.copyOf(prefix, prefix.length));
                    if (!expectedPrefix.equals(macParameters.getOutputPrefix())) {
                        throw new GeneralSecurityException("Mac Key with parameters " + macParameters.getParameters() + " has wrong output prefix (" + macParameters.getOutputPrefix() + ") instead of (" + expectedPrefix + ")");
                    }
                }
            }
        }
        return new MacWrapper(factory);
    }

    @Override
    public final Class getKeyTypeClass() {
        return MacPrimitive.class;
    }
}
