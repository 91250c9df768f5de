/*
 * Checks that SivSerialization.PARSER turns a Tink ProtoKeySerialization of an AES-GCM-SIV key
 * proto into an AesGcmSivKey, and that malformed input fails with fixed messages. key builds the
 * proto with a chosen version and key bytes of the requested length; only the length matters to
 * these checks. parse wraps that proto in a SYMMETRIC serialization with a type URL, output prefix
 * and id, then parses it with InsecureSecretKeyAccess.
 */
package app.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.google.crypto.tink.InsecureSecretKeyAccess;
import com.google.crypto.tink.aead.AesGcmSivKey;
import com.google.crypto.tink.aead.AesGcmSivParameters;
import com.google.crypto.tink.internal.ProtoKeySerialization;
import com.google.crypto.tink.proto.KeyData;
import com.google.crypto.tink.proto.OutputPrefixType;
import com.google.crypto.tink.shaded.protobuf.ByteString;

import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;

import org.junit.Test;

import aead.SivSerialization;

public class SivKeyParsingTest {
    /**
     * Keys are only accepted under this type URL; the AES-GCM URL used below is rejected.
     */
    private static final String TYPE_URL = "type.googleapis.com/google.crypto.tink.AesGcmSivKey";

    private static ByteString key(int version, int size) {
        return com.google.crypto.tink.proto.AesGcmSivKey.newBuilder()
                .setVersion(version).setKeyValue(ByteString.copyFrom(new byte[size])).build().toByteString();
    }

    private static AesGcmSivKey parse(String typeUrl, ByteString value, OutputPrefixType prefix, Integer id)
            throws GeneralSecurityException {
        return (AesGcmSivKey) SivSerialization.PARSER.parseKey(ProtoKeySerialization.create(
                typeUrl, value, KeyData.KeyMaterialType.SYMMETRIC, prefix, id), InsecureSecretKeyAccess.get());
    }

    @Test
    public void versionZeroKeysParseWithTheirSizeVariantAndIdRequirement() throws GeneralSecurityException {
        // The two arrays line up by index: TINK becomes TINK, LEGACY and CRUNCHY both become
        // CRUNCHY, and RAW becomes NO_PREFIX.
        OutputPrefixType[] prefixes = {OutputPrefixType.TINK, OutputPrefixType.LEGACY, OutputPrefixType.CRUNCHY, OutputPrefixType.RAW};
        AesGcmSivParameters.Variant[] variants = {AesGcmSivParameters.Variant.TINK, AesGcmSivParameters.Variant.CRUNCHY,
                AesGcmSivParameters.Variant.CRUNCHY, AesGcmSivParameters.Variant.NO_PREFIX};
        for (int size : new int[] {16, 32}) {
            for (int i = 0; i < prefixes.length; i++) {
                // RAW keys carry no id, so they pass null. The other prefixes pass 77, which the
                // parsed key must report back as its id requirement.
                Integer id = prefixes[i] == OutputPrefixType.RAW ? null : 77;
                AesGcmSivKey parsed = parse(TYPE_URL, key(0, size), prefixes[i], id);
                assertEquals(size, parsed.getParameters().getKeySizeBytes());
                assertEquals(variants[i], parsed.getParameters().getVariant());
                assertEquals(id, parsed.getIdRequirementOrNull());
            }
        }
    }

    @Test
    public void malformedKeysFailAsTheCodeSays() {
        // A wrong type URL fails with IllegalArgumentException, not GeneralSecurityException.
        assertEquals("Wrong type URL in call to AesGcmSivParameters.parseParameters", assertThrows(IllegalArgumentException.class,
                () -> parse("type.googleapis.com/google.crypto.tink.AesGcmKey", key(0, 16), OutputPrefixType.RAW, null)).getMessage());
        assertEquals("Only version 0 keys are accepted", assertThrows(GeneralSecurityException.class,
                () -> parse(TYPE_URL, key(1, 16), OutputPrefixType.RAW, null)).getMessage());
        // A 24-byte key is rejected with InvalidAlgorithmParameterException, because only 16 and
        // 32 bytes are allowed.
        assertEquals("Invalid key size 24; only 16-byte and 32-byte AES keys are supported",
                assertThrows(InvalidAlgorithmParameterException.class,
                        () -> parse(TYPE_URL, key(0, 24), OutputPrefixType.RAW, null)).getMessage());
        // UNKNOWN_PREFIX is reported by its numeric value 0 in the message.
        assertEquals("Unable to parse OutputPrefixType: 0", assertThrows(GeneralSecurityException.class,
                () -> parse(TYPE_URL, key(0, 16), OutputPrefixType.UNKNOWN_PREFIX, 5)).getMessage());
        // A one-byte value that is not a valid key proto fails with a generic parse message.
        assertEquals("Parsing AesGcmSivKey failed", assertThrows(GeneralSecurityException.class,
                () -> parse(TYPE_URL, ByteString.copyFrom(new byte[] {(byte) 0xff}), OutputPrefixType.RAW, null)).getMessage());
    }
}
