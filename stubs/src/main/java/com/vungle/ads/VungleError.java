/*
 * Stand-in for the Vungle SDK (com.vungle.ads): an error with a message.
 */
package com.vungle.ads;

public class VungleError extends Exception {
    public VungleError(String message) {
        super(message);
    }

    public String getErrorMessage() {
        return getMessage();
    }
}
