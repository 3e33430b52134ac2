/*
 * Stand-in for the Chartboost SDK (com.chartboost.sdk): an error; the stand-in never sends one.
 */
package com.chartboost.sdk.events;

public class ShowError {
}
