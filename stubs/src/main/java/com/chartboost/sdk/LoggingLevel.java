/*
 * Stand-in for the Chartboost SDK (com.chartboost.sdk): log levels.
 */
package com.chartboost.sdk;

public enum LoggingLevel {
    ALL
}
