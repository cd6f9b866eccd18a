/*
 * Groups small static helpers with the parsing of serialized AES key templates into typed key
 * objects. parseParameters checks the template's type URL against the kind that variant selects
 * and parses the key format proto. It then rejects non-zero versions and unsupported sizes, maps
 * the output prefix type to a variant enum, and builds a parameters object followed by a key
 * holding the key bytes and the template's ID requirement. createCmacPrimitive turns a parsed CMAC
 * key into a primitive behind a compatibility check. onApplyWindowInsets copies window insets into
 * view padding, and logWarning forwards text to the log.
 */
package unnamed;

import android.content.res.Configuration;
import android.graphics.ImageDecoder;
import android.view.View;
import android.window.OnBackInvokedDispatcher;

import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;

public final class AesKeyParser implements PrimitiveCreator, ParameterReader, MessageSink, InsetsListener {
    /**
     * Chooses which key type parseParameters accepts: 16 for CMAC, 17 for EAX, 18 for GCM, and any
     * other value for GCM-SIV. No other method reads it.
     */
    public final int variant;

    public AesKeyParser(int variant) {
        this.variant = variant;
    }

    /**
     * Reads the raw colorMode value; setColorMode writes a value back without masking.
     */
    public static int getColorMode(Configuration configuration) {
        return configuration.colorMode;
    }

    /**
     * Unchecked cast: null comes back as null, and any object that is not an ImageDecoder.Source
     * throws ClassCastException.
     */
    public static ImageDecoder.Source toImageSource(Object obj) {
        return (ImageDecoder.Source) obj;
    }

    /**
     * Same cast contract as toImageSource, for OnBackInvokedDispatcher.
     */
    public static OnBackInvokedDispatcher toBackInvokedDispatcher(Object obj) {
        return (OnBackInvokedDispatcher) obj;
    }

    public static void setColorMode(Configuration configuration, int colorMode) {
        configuration.colorMode = colorMode;
    }

    /**
     * Always throws; when obj is a Throwable, the AssertionError also records it as its cause.
     */
    public static void fail(Object obj) {
        throw new AssertionError(obj);
    }

    /**
     * Always throws, so a call site never continues past it.
     */
    public static void throwIndexOutOfBounds(String str) {
        throw new IndexOutOfBoundsException(str);
    }

    /**
     * Always throws IllegalArgumentException. parseParameters relies on this for wrong type URLs,
     * so its return after such a call is never reached.
     */
    public static void throwIllegalArgument(String str) {
        throw new IllegalArgumentException(str);
    }

    /**
     * Builds the CMAC primitive first, then returns it only when ExceptionUtils.isCompatible(1)
     * holds. Otherwise CrashLog.fail receives the FIPS-mode message, and null is returned if that
     * call comes back.
     */
    @Override
    public final Object createCmacPrimitive(KeyValue keyValue) {
        // A keyValue that is not an AesCmacKeyProto throws ClassCastException here.
        AesCmacKeyProto aesCmacKeyProto = (AesCmacKeyProto) keyValue;
        AesCmacPrimitive aesCmacPrimitive = new AesCmacPrimitive(aesCmacKeyProto);
        if (ExceptionUtils.isCompatible(1)) {
            return aesCmacPrimitive;
        }
        CrashLog.fail("Can not use AES-CMAC in FIPS-mode.");
        return null;
    }

    @Override
    public final KeyValue parseParameters(KeyTemplate keyTemplate) throws GeneralSecurityException {
        // Stays null when a caught exception routes control to CrashLog.fail and that call
        // returns.
        KeyValue result = null;
        switch (this.variant) {
            case 16:
                // The template must name the CMAC key type. Any other URL throws
                // IllegalArgumentException from the else branch, which lies outside the try.
                if (((String) keyTemplate.typeUrl).equals("type.googleapis.com/google.crypto.tink.AesCmacKey")) {
                    try {
                        AesCmacKeyFormat keyFormat = AesCmacKeyFormat.parseFrom((ByteStringData) keyTemplate.value, ExtensionRegistry.empty());
                        // Only format version 0 is accepted; any other version is rejected with
                        // GeneralSecurityException, as in the other three branches.
                        if (keyFormat.getVersion() != 0) {
                            throw new GeneralSecurityException("Only version 0 keys are accepted");
                        }
                        // One builder type serves both steps. Here parameters is unused, value
                        // receives the tag size, and option receives the output variant, starting
                        // from CMAC_DEFAULT.
                        ParametersBuilder parametersBuilder = new ParametersBuilder('\0', 6);
                        parametersBuilder.parameters = null;
                        parametersBuilder.value = null;
                        parametersBuilder.option = CmacGcmVariant.CMAC_DEFAULT;
                        // Key size is the byte length of the serialized key value.
                        parametersBuilder.setKeySize(keyFormat.getKeyValue().size());
                        int tagSize = keyFormat.getParams().getTagSize();
                        // Tag sizes 10 through 16 are accepted; for example, 9 or 17 throws with a
                        // message built from the size.
                        if (tagSize < 10 || 16 < tagSize) {
                            String message = ExceptionUtils.appendNumber(tagSize, "Invalid tag size for AesCmacParameters: ");
                            throw new GeneralSecurityException(message);
                        }
                        parametersBuilder.value = tagSize;
                        // The template's prefix type replaces the default variant, with
                        // CmacVariantMapper choosing the mapping.
                        parametersBuilder.option = CmacVariantMapper.fromPrefixType((PrefixType) keyTemplate.outputPrefixType);
                        CmacParameters cmacParameters = parametersBuilder.buildCmacParameters();
                        // The second builder assembles the key: parameters holds the CMAC
                        // parameters, value holds the key bytes wrapped in KeyMaterial, and option
                        // holds the template's ID requirement.
                        ParametersBuilder keyBuilder = new ParametersBuilder('\0', 5);
                        keyBuilder.value = null;
                        keyBuilder.option = null;
                        keyBuilder.parameters = cmacParameters;
                        Bytes keyBytes = Bytes.copyFrom(keyFormat.getKeyValue().toByteArray());
                        keyBuilder.value = new KeyMaterial(24, keyBytes);
                        keyBuilder.option = (Integer) keyTemplate.idRequirement;
                        result = keyBuilder.buildCmacKey();
                    } catch (ProtoParseException | IllegalArgumentException e) {
                        CrashLog.fail("Parsing AesCmacKey failed");
                    }
                } else {
                    throwIllegalArgument("Wrong type URL in call to AesCmacParameters.parseParameters");
                }
                return result;
            case 17:
                // EAX branch: same type URL check, version check and builder flow as CMAC, but
                // sizes are checked here rather than by a parameters builder.
                if (((String) keyTemplate.typeUrl).equals("type.googleapis.com/google.crypto.tink.AesEaxKey")) {
                    try {
                        AesEaxKeyFormat keyFormat = AesEaxKeyFormat.parseFrom((ByteStringData) keyTemplate.value, ExtensionRegistry.empty());
                        if (keyFormat.getVersion() != 0) {
                            throw new GeneralSecurityException("Only version 0 keys are accepted");
                        }
                        EaxSivVariant prefixVariant = EaxSivVariant.EAX_NO_PREFIX;
                        int size = keyFormat.getKeyValue().size();
                        // AES key lengths of 16, 24 and 32 bytes are allowed; a 20-byte key throws
                        // InvalidAlgorithmParameterException, a GeneralSecurityException subtype.
                        if (size != 16 && size != 24 && size != 32) {
                            String message = String.format("Invalid key size %d; only 16-byte, 24-byte and 32-byte AES keys are supported",
                                    Integer.valueOf(size));
                            throw new InvalidAlgorithmParameterException(message);
                        }
                        int ivSize = keyFormat.getParams().getIvSize();
                        // The IV must be 12 or 16 bytes.
                        if (ivSize != 12 && ivSize != 16) {
                            String message = String.format("Invalid IV size in bytes %d; acceptable values have 12 or 16 bytes",
                                    Integer.valueOf(ivSize));
                            throw new GeneralSecurityException(message);
                        }
                        PrefixType prefixType = (PrefixType) keyTemplate.outputPrefixType;
                        // Ordinal mapping: 1 gives the TINK variant, 2 and 4 give CRUNCHY, 3 keeps
                        // the NO_PREFIX default, and any other ordinal throws with the type's
                        // display name.
                        int ordinal = prefixType.ordinal();
                        if (ordinal != 1) {
                            if (ordinal != 2) {
                                if (ordinal != 3) {
                                    if (ordinal != 4) {
                                        String message = "Unable to parse OutputPrefixType: " + prefixType.displayName();
                                        throw new GeneralSecurityException(message);
                                    }
                                    prefixVariant = EaxSivVariant.EAX_CRUNCHY;
                                }
                            } else {
                                prefixVariant = EaxSivVariant.EAX_CRUNCHY;
                            }
                        } else {
                            prefixVariant = EaxSivVariant.EAX_TINK;
                        }
                        // Tag size is fixed at 16 bytes regardless of the template.
                        EaxParameters eaxParameters = new EaxParameters(size, ivSize, 16, prefixVariant);
                        ParametersBuilder keyBuilder = new ParametersBuilder('\0', 7);
                        keyBuilder.value = null;
                        keyBuilder.option = null;
                        keyBuilder.parameters = eaxParameters;
                        Bytes keyBytes = Bytes.copyFrom(keyFormat.getKeyValue().toByteArray());
                        keyBuilder.value = new KeyMaterial(24, keyBytes);
                        keyBuilder.option = (Integer) keyTemplate.idRequirement;
                        result = keyBuilder.buildEaxKey();
                    } catch (ProtoParseException e) {
                        CrashLog.fail("Parsing AesEaxcKey failed");
                    }
                } else {
                    throwIllegalArgument("Wrong type URL in call to AesEaxParameters.parseParameters");
                }
                return result;
            case 18:
                if (((String) keyTemplate.typeUrl).equals("type.googleapis.com/google.crypto.tink.AesGcmKey")) {
                    try {
                        // GCM branch: follows the EAX flow but reads no IV size from the format.
                        AesGcmKeyFormat keyFormat = AesGcmKeyFormat.parseFrom((ByteStringData) keyTemplate.value, ExtensionRegistry.empty());
                        if (keyFormat.getVersion() != 0) {
                            throw new GeneralSecurityException("Only version 0 keys are accepted");
                        }
                        CmacGcmVariant prefixVariant = CmacGcmVariant.GCM_NO_PREFIX;
                        int size = keyFormat.getKeyValue().size();
                        if (size != 16 && size != 24 && size != 32) {
                            String message = String.format("Invalid key size %d; only 16-byte, 24-byte and 32-byte AES keys are supported",
                                    Integer.valueOf(size));
                            throw new InvalidAlgorithmParameterException(message);
                        }
                        PrefixType prefixType = (PrefixType) keyTemplate.outputPrefixType;
                        // Same ordinal mapping as EAX, onto the GCM variants.
                        int ordinal = prefixType.ordinal();
                        if (ordinal != 1) {
                            if (ordinal != 2) {
                                if (ordinal != 3) {
                                    if (ordinal != 4) {
                                        String message = "Unable to parse OutputPrefixType: " + prefixType.displayName();
                                        throw new GeneralSecurityException(message);
                                    }
                                    prefixVariant = CmacGcmVariant.GCM_CRUNCHY;
                                }
                            } else {
                                prefixVariant = CmacGcmVariant.GCM_CRUNCHY;
                            }
                        } else {
                            prefixVariant = CmacGcmVariant.GCM_TINK;
                        }
                        // The IV is fixed at 12 bytes and the tag at 16; only the key size comes
                        // from the format.
                        GcmParameters gcmParameters = new GcmParameters(size, 12, 16, prefixVariant);
                        ParametersBuilder keyBuilder = new ParametersBuilder('\0', 8);
                        keyBuilder.value = null;
                        keyBuilder.option = null;
                        keyBuilder.parameters = gcmParameters;
                        Bytes keyBytes = Bytes.copyFrom(keyFormat.getKeyValue().toByteArray());
                        keyBuilder.value = new KeyMaterial(24, keyBytes);
                        keyBuilder.option = (Integer) keyTemplate.idRequirement;
                        result = keyBuilder.buildGcmKey();
                    } catch (ProtoParseException e) {
                        CrashLog.fail("Parsing AesGcmKey failed");
                    }
                } else {
                    throwIllegalArgument("Wrong type URL in call to AesGcmParameters.parseParameters");
                }
                return result;
            default:
                // Any variant other than 16, 17 or 18 lands here and parses a GCM-SIV template.
                if (((String) keyTemplate.typeUrl).equals("type.googleapis.com/google.crypto.tink.AesGcmSivKey")) {
                    try {
                        AesGcmSivKeyFormat keyFormat = AesGcmSivKeyFormat.parseFrom((ByteStringData) keyTemplate.value, ExtensionRegistry.empty());
                        if (keyFormat.getVersion() != 0) {
                            throw new GeneralSecurityException("Only version 0 keys are accepted");
                        }
                        EaxSivVariant prefixVariant = EaxSivVariant.SIV_NO_PREFIX;
                        int size = keyFormat.getKeyValue().size();
                        // GCM-SIV allows only 16- or 32-byte keys, so a 24-byte key that EAX and
                        // GCM accept is rejected here.
                        if (size != 16 && size != 32) {
                            String message = String.format("Invalid key size %d; only 16-byte and 32-byte AES keys are supported",
                                    Integer.valueOf(size));
                            throw new InvalidAlgorithmParameterException(message);
                        }
                        PrefixType prefixType = (PrefixType) keyTemplate.outputPrefixType;
                        int ordinal = prefixType.ordinal();
                        if (ordinal != 1) {
                            if (ordinal != 2) {
                                if (ordinal != 3) {
                                    if (ordinal != 4) {
                                        String message = "Unable to parse OutputPrefixType: " + prefixType.displayName();
                                        throw new GeneralSecurityException(message);
                                    }
                                    prefixVariant = EaxSivVariant.SIV_CRUNCHY;
                                }
                            } else {
                                prefixVariant = EaxSivVariant.SIV_CRUNCHY;
                            }
                        } else {
                            prefixVariant = EaxSivVariant.SIV_TINK;
                        }
                        // These parameters carry only the key size and variant; no IV or tag size
                        // is set for this type.
                        GcmSivParameters gcmSivParameters = new GcmSivParameters(size, prefixVariant);
                        ParametersBuilder keyBuilder = new ParametersBuilder('\0', 9);
                        keyBuilder.value = null;
                        keyBuilder.option = null;
                        keyBuilder.parameters = gcmSivParameters;
                        Bytes keyBytes = Bytes.copyFrom(keyFormat.getKeyValue().toByteArray());
                        keyBuilder.value = new KeyMaterial(24, keyBytes);
                        keyBuilder.option = (Integer) keyTemplate.idRequirement;
                        result = keyBuilder.buildGcmSivKey();
                    } catch (ProtoParseException e) {
                        CrashLog.fail("Parsing AesGcmSivKey failed");
                    }
                } else {
                    throwIllegalArgument("Wrong type URL in call to AesGcmSivParameters.parseParameters");
                }
                return result;
        }
    }

    /**
     * Writes the text through LogUtil.write, with no level or prefix added.
     */
    @Override
    public final void logWarning(String str) {
        LazySupplier lazySupplier = DebugLog.sharedSupplier;
        LogUtil.write(str);
    }

    /**
     * Applies the insets for type mask 519 as padding on all four sides and returns the incoming
     * insets object unchanged.
     */
    @Override
    public final WindowInsets2 onApplyWindowInsets(View view, WindowInsets2 windowInsets) {
        // Throws NullPointerException at once if view is null; the same idiom guards insets below.
        view.getClass();
        Insets insets = windowInsets.impl.getInsets(519);
        insets.getClass();
        view.setPadding(insets.left, insets.top, insets.right, insets.bottom);
        return windowInsets;
    }
}
