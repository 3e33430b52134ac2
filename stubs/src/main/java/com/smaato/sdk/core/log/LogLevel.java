/*
 * Stand-in for the Smaato SDK (com.smaato.sdk): log levels.
 */
package com.smaato.sdk.core.log;

public enum LogLevel {
    DEBUG
}
