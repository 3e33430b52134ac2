/*
 * Stand-in for the BidMachine ad SDK (io.bidmachine): a plain replacement of the outside ad service with
 * only the members that the plug-in calls.
 */
package io.bidmachine;

public class Publisher {
    public final String name;

    private Publisher(String name) {
        this.name = name;
    }

    public static class Builder {
        private String m_name;

        public Builder setName(String name) {
            m_name = name;
            return this;
        }

        public Publisher build() {
            return new Publisher(m_name);
        }
    }
}
