/*
 * Validates a key size and a prefix variant once, through Tink's builder, and keeps the resulting
 * AesGcmSivParameters for SivKey to read.
 */
package aead;

import com.google.crypto.tink.aead.AesGcmSivParameters;

import java.security.GeneralSecurityException;

/** Tink's AES-GCM-SIV parameters: key size in bytes and output prefix variant. */
public final class SivParameters {
    public final AesGcmSivParameters parameters;

    public SivParameters(Integer keySizeBytes, Variant variant) throws GeneralSecurityException {
        // The builder throws GeneralSecurityException for an unsupported key size; a null variant
        // throws NullPointerException when variant.tink is read.
        parameters = AesGcmSivParameters.builder().setKeySizeBytes(keySizeBytes).setVariant(variant.tink).build();
    }

    public enum Variant {
        TINK(AesGcmSivParameters.Variant.TINK),
        CRUNCHY(AesGcmSivParameters.Variant.CRUNCHY),
        NO_PREFIX(AesGcmSivParameters.Variant.NO_PREFIX);

        /**
         * Package-private, so only aead classes read the Tink value; TINK and CRUNCHY outputs
         * carry a five-byte key id prefix, NO_PREFIX none.
         */
        final AesGcmSivParameters.Variant tink;

        Variant(AesGcmSivParameters.Variant tink) { this.tink = tink; }
    }
}
