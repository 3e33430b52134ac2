/*
 * Stand-in for the Fyber Marketplace SDK (com.fyber.inneractive.sdk.external): why a request failed.
 */
package com.fyber.inneractive.sdk.external;

public enum InneractiveErrorCode {
    INVALID_INPUT
}
