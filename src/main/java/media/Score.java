/*
 * Restores any score subtype from a Bundle by reading its type tag and handing the bundle to the
 * matching OrdinalDispatcher kind.
 */
package media;

import app.dispatch.OrdinalDispatcher;

/** A rating. {@link #KEY_TYPE} tags its kind: 0 binary, 1 fraction, 2 scaled, 3 flag. */
public abstract class Score implements Restorable {
    public static final String KEY_TYPE = "type";
    /** The OrdinalDispatcher kind that restores each type. */
    private static final int[] CREATOR_KINDS = {8, 11, 13, 14};
    public static final Restorable.Creator CREATOR = bundle -> {
        // Defaulting to -1 sends a bundle without a type into the exception below. For example,
        // type 2 picks CREATOR_KINDS[2], so an OrdinalDispatcher of kind 13 restores it, while
        // type 4 or -1 throws.
        int type = bundle.getInt(KEY_TYPE, -1);
        if (type < 0 || type >= CREATOR_KINDS.length) throw new IllegalArgumentException("Unknown score type: " + type);
        return new OrdinalDispatcher(CREATOR_KINDS[type]).fromBundle(bundle);
    };
}
