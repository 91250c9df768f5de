/*
 * Holds the cached async read of a StoreSnapshot in one public field.
 */
package campaigns;

import reactive.AsyncValue;

/** A lazily cached read of the stored impressions; an empty source means "read again". */
public class CachedStore {
  public AsyncValue<StoreSnapshot> cachedSnapshot;
}
