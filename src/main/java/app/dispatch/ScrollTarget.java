package app.dispatch;

/** The view whose flings a {@link NestedScrollState} tracks. */
public interface ScrollTarget {
}
