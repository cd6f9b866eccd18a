/*
 * Parses a message from a CodedInputStream, reading tags 8, 16 and 24 into major, minor and kind
 * and keeping every other field as unknown bytes. bitField0 records which of the three fields
 * arrived, and writeTo and getSerializedSize emit only those, in field order, followed by the
 * unknown fields. Both the serialized size and the initialization check are memoized in fields on
 * first use.
 */
package unnamed;

import java.io.IOException;

/**
 * Message with optional major and kind fields and a required minor field (isInitialized checks
 * it); bit 1, 2 and 4 of bitField0 record which ones were present when parsed.
 */
public final class VersionRequirement extends AbstractMessage {
    /**
     * Shared parser instance for this message type.
     */
    public static final MessageParser PARSER = new MessageParser(19);
    public static final VersionRequirement DEFAULT_INSTANCE;
    public final UnknownFieldSet unknownFields;
    public int bitField0;
    public int major;

    /**
     * -1 means not yet checked, 1 initialized and 0 not initialized.
     */
    public byte memoizedIsInitialized = -1;
    public int minor;
    /**
     * -1 means the size has not been computed yet.
     */
    public int memoizedSerializedSize = -1;
    public VersionKind kind;

    static {
        // The default instance has bitField0 0, so it serializes only its unknown fields.
        VersionRequirement instance = new VersionRequirement();
        DEFAULT_INSTANCE = instance;
        instance.major = -1;
        instance.minor = 0;
        instance.kind = VersionKind.PACKAGE;
    }

    public VersionRequirement(VersionRequirementBuilder builder) {
        this.unknownFields = builder.unknownFields;
    }

    public VersionRequirement() {
        this.unknownFields = UnknownFieldSet.EMPTY;
    }

    public VersionRequirement(CodedInputStream input) throws InputMismatchException {
        // Defaults are set first, so fields absent from the input keep them.
        this.major = -1;
        this.minor = 0;
        VersionKind defaultKind = VersionKind.PACKAGE;
        this.kind = defaultKind;
        FieldSetBuilder unknownFieldsOutput = new FieldSetBuilder();
        // Collects skipped and unrecognized fields as raw bytes for unknownFields.
        CodedOutputStream output = CodedOutputStream.newInstance(unknownFieldsOutput, 1);

        try {
            boolean done = false;

            while(!done) {
                try {
                    int tag = input.readTag();
                    // Tag 0 signals end of input.
                    if (tag == 0) {
                        done = true;
                    } else if (tag == 8) {
                        this.bitField0 |= 1;
                        this.major = input.readRawVarint32();
                    } else if (tag == 16) {
                        this.bitField0 |= 2;
                        this.minor = input.readRawVarint32();
                    } else if (tag == 24) {
                        int value = input.readRawVarint32();
                        VersionKind parsedKind;
                        // Maps 0 to CLASS, 1 to PACKAGE and 2 to LOCAL; other numbers give null.
                        switch (value) {
                            case 0:
                                parsedKind = VersionKind.CLASS;
                                break;
                            case 1:
                                parsedKind = VersionKind.PACKAGE;
                                break;
                            case 2:
                                parsedKind = VersionKind.LOCAL;
                                break;
                            default:
                                parsedKind = null;
                        }

                        // Unknown enum values are kept as unknown fields
                        if (parsedKind == null) {
                            output.writeRawVarint32(tag);
                            output.writeRawVarint32(value);
                        } else {
                            this.bitField0 |= 4;
                            this.kind = parsedKind;
                        }
                    } else if (!input.skipField(tag, output)) {
                        done = true;
                    }
                } catch (InputMismatchException e) {
                    // Attaches the partly parsed message to the exception before rethrowing it.
                    e.unfinishedMessage = this;
                    throw e;
                } catch (IOException e) {
                    // Other I/O failures are rethrown as InputMismatchException with the same
                    // message.
                    InputMismatchException mismatchException = new InputMismatchException(e.getMessage());
                    mismatchException.unfinishedMessage = this;
                    throw mismatchException;
                }
            }
        } finally {
            // Runs even when parsing throws, so unknownFields is always assigned.
            try {
                output.flush();
            } catch (IOException ignored) {
            } finally {
                this.unknownFields = unknownFieldsOutput.build();
            }
        }

    }

    @Override
    public final boolean isInitialized() {
        byte memoized = this.memoizedIsInitialized;
        if (memoized == 1) {
            return true;
        } else if (memoized == 0) {
            return false;
        } else if ((this.bitField0 & 2) == 2) {
            this.memoizedIsInitialized = 1;
            return true;
        } else {
            this.memoizedIsInitialized = 0;
            return false;
        }
    }

    @Override
    public final int getSerializedSize() {
        int cached = this.memoizedSerializedSize;
        if (cached != -1) {
            return cached;
        } else {
            int size;
            // Example: major 3 and minor 1 present take 2 bytes each (tag byte plus value byte),
            // giving 4 plus the unknown fields.
            if ((this.bitField0 & 1) == 1) {
                size = CodedOutputStream.computeInt32Size(1, this.major);
            } else {
                size = 0;
            }

            if ((this.bitField0 & 2) == 2) {
                size += CodedOutputStream.computeInt32Size(2, this.minor);
            }

            if ((this.bitField0 & 4) == 4) {
                size += CodedOutputStream.computeEnumSize(3, this.kind.number);
            }

            size += this.unknownFields.size();
            this.memoizedSerializedSize = size;
            return size;
        }
    }

    @Override
    public final MessageBuilder newBuilderForType() {
        return VersionRequirementBuilder.create();
    }

    @Override
    public final MessageBuilder toBuilder() {
        VersionRequirementBuilder builder = VersionRequirementBuilder.create();
        // The builder starts as a copy of this message's fields.
        builder.mergeFrom(this);
        return builder;
    }

    @Override
    public final void writeTo(CodedOutputStream output) {
        // Computes and caches the size before writing; the returned value is not used here.
        this.getSerializedSize();
        if ((this.bitField0 & 1) == 1) {
            output.writeInt32(1, this.major);
        }

        if ((this.bitField0 & 2) == 2) {
            output.writeInt32(2, this.minor);
        }

        if ((this.bitField0 & 4) == 4) {
            output.writeEnum(3, this.kind.number);
        }

        // Unknown fields are written after the known ones, as they were kept during parsing.
        output.writeRawBytes(this.unknownFields);
    }
}
