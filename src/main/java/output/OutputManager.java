/*
 * Pairs an output entry with the resource it holds, which is freed through Resource.release.
 */
package output;

public final class OutputManager {

    /** An output entry and the resource it holds. */
    public static final class Entry {
        public Resource resource;
    }

    public interface Resource {
        void release();
    }
}
