/*
 * Adds a listener to a shared collection when constructed and takes it out again on remove.
 */
package registrations;

import java.util.Collection;

/**
 * A listener's place in its listener collection; remove() takes it out.
 */
public class Registration {
    private final Collection<Object> listeners;
    private final Object listener;

    public Registration(Collection<Object> listeners, Object listener) {
        this.listeners = listeners;
        this.listener = listener;
        listeners.add(listener);
    }

    public void remove() {
        // Collection.remove takes out one matching element. With a list, a listener added twice
        // needs two removes; with a set, one remove drops it.
        listeners.remove(listener);
    }
}
