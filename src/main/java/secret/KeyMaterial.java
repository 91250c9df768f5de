/*
 * Wraps key bytes as tink SecretBytes, taken with the InsecureSecretKeyAccess token.
 */
package secret;

import com.google.crypto.tink.InsecureSecretKeyAccess;
import com.google.crypto.tink.util.SecretBytes;

/** Secret key bytes, held as tink's {@link SecretBytes}. */
public final class KeyMaterial {
    public final SecretBytes secret;

    public KeyMaterial(bytes.ByteSequence bytes, int kind) {
        // copyFrom keeps its own copy, so the byte array made here is not shared with the secret.
        secret = SecretBytes.copyFrom(bytes.bytes.toByteArray(), InsecureSecretKeyAccess.get());
    }
}
