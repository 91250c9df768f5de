/*
 * Wraps tink's Bytes. The only way to build one is copyOf, which passes the array to
 * Bytes.copyFrom.
 */
package bytes;

import com.google.crypto.tink.util.Bytes;

/** An immutable byte sequence, held as tink's {@link Bytes}. */
public final class ByteSequence {
    public final Bytes bytes;

    private ByteSequence(Bytes bytes) { this.bytes = bytes; }

    public static ByteSequence copyOf(byte[] data) { return new ByteSequence(Bytes.copyFrom(data)); }
}
