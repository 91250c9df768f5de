/*
 * Accepts one untyped value; separate from java.util.function.Consumer.
 */
package util;

public interface Consumer {
    void accept(Object value);
}
