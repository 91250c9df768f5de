/*
 * Gives the sink type that receives each event as a string-keyed map.
 */
package channels;

import java.util.Map;

/** A channel of event maps to the listening side. */
public class MapChannel {
  public interface MapSink {
    void deliver(Map<String, Object> event);
  }
}
