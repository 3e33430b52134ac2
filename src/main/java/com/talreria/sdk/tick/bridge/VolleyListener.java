package com.talreria.sdk.tick.bridge;

/** A request's outcome as text: the bridges pass MapHttpCallback and HttpCallback results on to it. */
public interface VolleyListener {
    void before();

    void success(String response);

    void error(String errorMsg);

    void cancel();

    void after();
}
