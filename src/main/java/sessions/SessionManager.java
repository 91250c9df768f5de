/*
 * Keeps a list of session references taken ahead of use. Each SessionReference adds itself to its
 * owner's list when constructed.
 */
package sessions;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Keeps the session references acquired ahead of use.
 */
public class SessionManager {
    public final Collection<SessionReference> references = new ArrayList<>();

    /**
     * A session reference taken ahead of use; RethrowingRunnable kind 4 releases it once.
     */
    public static final class SessionReference {
        public final SessionManager owner;
        public final SessionHandle session;
        public final Object eventTarget;
        public boolean released;

        public SessionReference(SessionManager owner, SessionHandle session, Object eventTarget) {
            this.owner = owner;
            this.session = session;
            this.eventTarget = eventTarget;
            // Adding in the constructor lists every reference from creation. The ArrayList keeps
            // duplicates and insertion order.
            owner.references.add(this);
        }
    }
}
