/*
 * Mirrors HttpCallback's lifecycle, but success receives a string-keyed map instead of raw bytes.
 */
package com.talreria.sdk.core.utils.download;

import java.util.Map;

public interface MapHttpCallback {
	void before();
	void after();
	void success(Map<String, Object> info);
	void fail(int errorCode, String errorMsg);
	void cancel();
}
