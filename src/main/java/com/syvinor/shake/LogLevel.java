/*
 * Lists log levels from most verbose to most severe, so the ordinal grows with severity.
 */
package com.syvinor.shake;

public enum LogLevel {
    VERBOSE, DEBUG, INFO, WARN, ERROR
}
