/*
 * One shared instance serves every use.
 */
package emptysources;

import reactive.AsyncValue;

/** A source that completes with no value. */
public final class EmptySource extends AsyncValue<Object> {
  public static final EmptySource INSTANCE = new EmptySource();
}
