/*
 * Main-thread runnable that hands a response body to success, then calls after on the same
 * callback.
 */
package com.talreria.sdk.core.utils.download;

final class ResultDelivery implements Runnable {
	final HttpCallback callback;
	final byte[] data;

	ResultDelivery(HttpCallback callback, byte data[]) {
		this.callback = callback;
		this.data = data;
	}

	@Override
	public final void run() {
		callback.success(data);
		callback.after();
	}
}
