/*
 * An immutable pair of an error code and its message, passed to listeners on init failure;
 * toString gives "code: msg".
 */
package com.talreria.sdk.core.others;

public class APAdError {

    private final int code;
    private final String msg;

    public APAdError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return code + ": " + msg;
    }
}
