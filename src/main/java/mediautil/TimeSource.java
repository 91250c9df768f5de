package mediautil;

/** A clock. */
public interface TimeSource {}
