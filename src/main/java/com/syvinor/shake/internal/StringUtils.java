/*
 * Caps text at a length: truncate("abcdef", 3) gives "abc", and shorter text comes back unchanged.
 */
package com.syvinor.shake.internal;

public final class StringUtils {

    private StringUtils() {
    }

    /**
     * The first maxLength characters of the text.
     */
    public static String truncate(String text, int maxLength) {
        return text.length() > maxLength ? text.substring(0, maxLength) : text;
    }
}
