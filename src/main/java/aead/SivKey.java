/*
 * Collects parameters, key material and an optional id requirement in public fields, then hands
 * all three to Tink's AesGcmSivKey builder in a single build call.
 */
package aead;

import com.google.crypto.tink.aead.AesGcmSivKey;

import java.security.GeneralSecurityException;

/** An AES-GCM-SIV key, built as tink's {@link AesGcmSivKey}. */
public final class SivKey {

    public static final class Builder {
        public SivParameters parameters;
        public secret.KeyMaterial keyBytes;
        public Integer idRequirement;

        /** Fails when the key size or the id requirement does not fit the parameters. */
        public AesGcmSivKey build() throws GeneralSecurityException {
            // A null parameters or keyBytes field fails with NullPointerException before Tink is
            // reached.
            return AesGcmSivKey.builder().setParameters(parameters.parameters)
                    .setKeyBytes(keyBytes.secret).setIdRequirement(idRequirement).build();
        }
    }
}
