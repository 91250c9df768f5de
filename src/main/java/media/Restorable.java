/*
 * Defines the Bundle restore contract: each restorable type exposes a Creator that rebuilds an
 * instance from a Bundle.
 */
package media;

import android.os.Bundle;

/** A value that its {@link Creator} rebuilds from a Bundle. */
public interface Restorable {

    interface Creator {
        Restorable fromBundle(Bundle bundle);
    }
}
