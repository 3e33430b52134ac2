/*
 * Receives one request's lifecycle: before, then success or fail, then after.
 */
package com.talreria.sdk.core.utils.download;

public interface HttpCallback {
	void before();
	void after();
	void success(byte data[]);
	void fail(int errorCode, String errorMsg);
	void cancel();
}
