/*
 * Lists a remote stream's lifecycle states, from Initial through Starting, Open and Healthy, plus
 * Backoff.
 */
package remote;

/**
 * The states of a remote stream.
 */
public enum StreamState {
    Initial, Starting, Open, Healthy, Backoff
}
