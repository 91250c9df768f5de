package app.dispatch;

/**
 * Runs one task on target, chosen by kind.
 */
public final class DispatchTask implements util.ListenerSet.Event {
    public final Object target;
    public final int kind;

    public DispatchTask(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void invoke(Object listener) {
        if (kind == 7) {
            ((v4.EventListener) listener).onPlayerReleased((v4.EventListener.EventInfo) target);
        }
    }
}
