package util;

/** The flags of the events sent in one iteration. */
public final class EventFlags {
}
