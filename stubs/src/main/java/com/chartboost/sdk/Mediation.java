/*
 * Stand-in for the Chartboost SDK (com.chartboost.sdk): the mediation that requests an ad; the project passes none.
 */
package com.chartboost.sdk;

public class Mediation {
}
