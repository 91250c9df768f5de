/*
 * Holds one static KeyParser for Tink's registry, which picks it for serializations whose type URL
 * equals the bytes given here and whose class is ProtoKeySerialization; the parsing itself is
 * delegated to the dispatcher.
 */
package aead;

import com.google.crypto.tink.internal.KeyParser;
import com.google.crypto.tink.internal.ProtoKeySerialization;
import com.google.crypto.tink.internal.Util;

import app.dispatch.OrdinalDispatcher;

/** Tink's parser of serialized AES-GCM-SIV keys, for its serialization registry. */
public final class SivSerialization {
    public static final KeyParser<ProtoKeySerialization> PARSER = KeyParser.create(new OrdinalDispatcher(0),
            Util.toBytesFromPrintableAscii("type.googleapis.com/google.crypto.tink.AesGcmSivKey"),
            ProtoKeySerialization.class);

    private SivSerialization() { }
}
