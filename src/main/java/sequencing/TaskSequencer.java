/*
 * Holds the queued tasks waiting their turn and the task under way, for code that runs them one at
 * a time.
 */
package sequencing;

import java.util.ArrayList;

/**
 * Runs queued tasks one after another; active is the task under way, null when idle.
 */
public final class TaskSequencer {
    public final ArrayList<entries.QueuedTask> pending = new ArrayList<>();
    public Object active;
}
