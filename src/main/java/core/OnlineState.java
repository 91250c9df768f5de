/*
 * Three states, with UNKNOWN kept apart from OFFLINE.
 */
package core;

/**
 * Whether the backend is reachable, as far as the client knows.
 */
public enum OnlineState {
    UNKNOWN, ONLINE, OFFLINE
}
