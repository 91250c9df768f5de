/*
 * No state of its own; each call may build a new value or return the same one.
 */
package functions;

/**
 * A function of no arguments that gives a value on every call.
 */
public interface Producer {
    Object produce();
}
