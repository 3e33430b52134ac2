/*
 * Runs HTTP requests on a fixed pool of worker threads and reports each outcome to an HttpCallback
 * on the Android main thread. The get and download calls check the URL, fix the timeout and hand
 * off to request. That method posts before and opens the connection on the caller's thread, then
 * configures, sends and reads it on a pool thread. A 302 response is followed by calling request
 * again with the Location value. A 200 body is delivered through ResultDelivery, and other
 * outcomes go through notifyFailure with a numeric error code. All callback runnables go through
 * one main-thread Handler, so they run in the order they were posted.
 */
package com.talreria.sdk.core.utils.download;

import android.os.Handler;
import android.os.Looper;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.core.analytics.EventType;
import com.talreria.sdk.core.analytics.SDKEventReporter;
import com.talreria.sdk.core.others.ErrorCodes;
import com.talreria.sdk.core.utils.CoreUtils;
import com.talreria.sdk.core.utils.LogUtils;
import com.talreria.sdk.core.utils.MapBuilder;
import com.talreria.sdk.core.utils.config.APConfigManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Pattern;

public class HttpRequester {
	public static final int DEFAULT_POOL_SIZE = 4;
	/**
	 * Used for get and post, and as the replacement for any doGet timeout under 100 ms; it applies
	 * to both connect and read.
	 */
	public static final int DEFAULT_TIMEOUT_MS = 30000;
	
	private static final String TAG = StringFog.a(new byte[]{}, new byte[]{});
	/**
	 * Sized once in the static block and shared by every request; this class never shuts it down.
	 */
	private static final ExecutorService executor;
	/**
	 * Every callback method is posted here, so HttpCallback implementations run on the main thread
	 * and must not block it.
	 */
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	private static int currentRequestId = 0;

	static {
		// Falls back to 4 when the config lookup throws. Math.max then lifts a configured 0 or
		// negative count to 1, so a value of 0 yields a one-thread pool.
		int poolSize = 4;
		try {
			poolSize = APConfigManager.getInstance().getConfig().getHttpThreadCount();
		} catch (Exception e) {
		}
		poolSize = Math.max(1, poolSize);
		LogUtils.i(StringFog.a(new byte[]{}, new byte[]{}), StringFog.a(new byte[]{}, new byte[]{}) + poolSize);
		executor = Executors.newFixedThreadPool(poolSize, new NamedThreadFactory());
	}

	/**
	 * Hashes the path joined with a random UUID, so two calls with the same URL get different ids.
	 * The id only tags log lines, and as a 32-bit hash it can collide.
	 */
	public static int generateRequestId(String urlPath) {
		return (urlPath + UUID.randomUUID().toString()).hashCode();
	}

	private static void setCurrentRequestId(int currentRequestId) {
		HttpRequester.currentRequestId = currentRequestId;
	}

	/**
	 * Shorthand for a body-less request with no extra headers and the default timeout.
	 */
	public static void get(String url, HttpCallback callback) {
		get(url, null, callback);
	}

	public static void get(String url, Map<String, String> headers, HttpCallback callback) {
		doGet(url, headers, DEFAULT_TIMEOUT_MS, callback);
	}

	public static void download(String url, HttpCallback callback) {
		get(url, callback);
	}

	private static void getWithTimeout(String url, int timeoutMs, HttpCallback callback) {
		doGet(url, null, timeoutMs, callback);
	}

	/**
	 * An empty URL, or one that fails isValidUrl, fails with 59994 before before() is posted. In
	 * that case the callback sees fail and after with no before.
	 */
	private static void doGet(String url, Map<String, String> headers, int timeoutMs, HttpCallback callback) {
		if (CoreUtils.isEmpty(url) || !isValidUrl(url)) {
			notifyFailure(callback, 59994);
			return;
		}
		// Timeouts under 100 ms, including 0 and negatives, are replaced: 50 becomes 30000, while
		// 100 stays 100.
		if (timeoutMs < 100) {
			timeoutMs = DEFAULT_TIMEOUT_MS;
		}
		request(url, null, headers, timeoutMs, false, callback);
	}

	/**
	 * Sends pjs as the request body. It always uses DEFAULT_TIMEOUT_MS, so it needs no timeout
	 * floor.
	 */
	private static void post(String url, byte[] pjs, Map<String, String> headers, HttpCallback callback) {
		if (CoreUtils.isEmpty(url) || !isValidUrl(url)) {
			notifyFailure(callback, 59994);
			return;
		}
		request(url, pjs, headers, DEFAULT_TIMEOUT_MS, false, callback);
	}

	/**
	 * Posts before(), then opens the connection on the calling thread, so a malformed URL or open
	 * failure is caught at the bottom and reported as 59999. The rest of the exchange runs on a
	 * pool thread, and each redirect hop posts its own before().
	 */
	public static void request(final String urlPath, final byte[] pjsbytes, final Map<String, String> headers, final int timeoutMs, final boolean useHttpProxy, final HttpCallback callback) {
		notifyBefore(callback);
		final int id = generateRequestId(urlPath);
		try {
			LogUtils.d(TAG, String.format(StringFog.a(new byte[]{}, new byte[]{}), id, pjsbytes == null ? StringFog.a(new byte[]{}, new byte[]{}) : StringFog.a(new byte[]{}, new byte[]{}))
					+ urlPath + StringFog.a(new byte[]{}, new byte[]{}) + headers + StringFog.a(new byte[]{}, new byte[]{}) + timeoutMs + StringFog.a(new byte[]{}, new byte[]{}) + useHttpProxy);

			final HttpURLConnection urlConnection = openConnection(urlPath, useHttpProxy);
			executor.execute(new Runnable() {
				@Override
				public final void run() {
					InputStream inpustStream = null;
					try {
						try {
							// A non-null body selects one request method and enables output; a
							// null body selects the other with output off.
							if (pjsbytes != null) {
								urlConnection.setRequestMethod(StringFog.a(new byte[]{}, new byte[]{}));
								urlConnection.setDoOutput(true);
							} else {
								urlConnection.setRequestMethod(StringFog.a(new byte[]{}, new byte[]{}));
								urlConnection.setDoOutput(false);
							}
							urlConnection.setConnectTimeout(timeoutMs);
							urlConnection.setReadTimeout(timeoutMs);
							urlConnection.setDoInput(true);
							urlConnection.setUseCaches(false);
							// Automatic redirects are off so that a 302 reaches the check below;
							// other 3xx codes fall into the failure branch.
							urlConnection.setInstanceFollowRedirects(false);
							if (headers != null && !headers.isEmpty()) {
								Set<Map.Entry<String, String>> set = headers.entrySet();
								for (Map.Entry<String, String> entry : set) {
									urlConnection.addRequestProperty(entry.getKey(), entry.getValue());
								}
							}
							// Writing the body sends the request, so every setter above must
							// already have run.
							if (pjsbytes != null) {
								urlConnection.getOutputStream().write(pjsbytes);
							}

							int code = urlConnection.getResponseCode();
							if (code == 302) {
								// Redirects are followed manually with the same request settings
								String locationUrl = urlConnection.getHeaderField(StringFog.a(new byte[]{}, new byte[]{}));
								// A missing Location value fails with 59998. Otherwise this
								// connection is dropped and request starts over with the same
								// body, headers, timeout and proxy choice.
								if (CoreUtils.isNotEmpty(locationUrl)) {
									urlConnection.disconnect();
									request(locationUrl, pjsbytes, headers, timeoutMs, useHttpProxy, callback);
								} else {
									notifyFailure(callback, 59998);
								}
								// This return still passes through the finally block, which
								// disconnects once more.
								return;
							} else if (code == HttpURLConnection.HTTP_OK) {
								inpustStream = urlConnection.getInputStream();
								// Reads the whole body into memory before handing it to the main
								// thread.
								byte[] result = readStream(inpustStream).toByteArray();
								if (result != null) {
									LogUtils.d(StringFog.a(new byte[]{}, new byte[]{}), String.format(StringFog.a(new byte[]{}, new byte[]{}), id));
									notifySuccess(callback, result);
									return;
								}
							} else {
								// Any code other than 200 or 302 fails with 59998 without reading
								// the body.
								LogUtils.d(StringFog.a(new byte[]{}, new byte[]{}), String.format(StringFog.a(new byte[]{}, new byte[]{}), id) + StringFog.a(new byte[]{}, new byte[]{}) + code);
								notifyFailure(callback, 59998);
								return;
							}
							try {
								LogUtils.d(StringFog.a(new byte[]{}, new byte[]{}), String.format(StringFog.a(new byte[]{}, new byte[]{}), id) + StringFog.a(new byte[]{}, new byte[]{}));
								String error = readStream(inpustStream).toString(StringFog.a(new byte[]{}, new byte[]{}));
								SDKEventReporter.reportSdkErrEvent(EventType.HTTP_RESPONSE_ERROR, MapBuilder.toMap(new String[]{}, new Object[]{urlPath, error}));
								notifyFailure(callback, 59999);
							} catch (Exception e) {
							}
						} catch (Exception e) {
							// Any exception while configuring, sending or reading lands here and
							// fails with 59997.
							LogUtils.w(StringFog.a(new byte[]{}, new byte[]{}), String.format(StringFog.a(new byte[]{}, new byte[]{}), id), e);
							notifyFailure(callback, 59997);
						}
					} finally {
						// Disconnect runs after every outcome, including success and redirect; if
						// it throws, a 59997 failure is also posted.
						if (urlConnection != null) {
							try {
								urlConnection.disconnect();
							} catch (Exception e) {
								LogUtils.w(StringFog.a(new byte[]{}, new byte[]{}), String.format(StringFog.a(new byte[]{}, new byte[]{}), id), e);
								notifyFailure(callback, 59997);
							}
						}
					}
				}
			});
		} catch (Exception e) {
			LogUtils.v(TAG, String.format(StringFog.a(new byte[]{}, new byte[]{}), id) + e.toString());
			notifyFailure(callback, 59999);
		}
	}

	// When useHttpProxy is true the connection is opened without any proxy
	private static HttpURLConnection openConnection(final String urlPath, boolean useHttpProxy) throws Exception {
		HttpURLConnection urlConnection = null;
		if (useHttpProxy) {
			URL url = new URL(urlPath);
			urlConnection = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
		} else {
			URL url = new URL(urlPath);
			urlConnection = (HttpURLConnection) url.openConnection();
		}
		return urlConnection;
	}

	/**
	 * Copies the stream in 1024-byte chunks until read returns -1 and closes it on every path. A
	 * 2500-byte body takes reads of 1024, 1024 and 452 bytes. It returns null for a null stream or
	 * on an IOException.
	 */
	private static ByteArrayOutputStream readStream(InputStream inpustStream) {
		if (null == inpustStream) {
			return null;
		}
		try {
			ByteArrayOutputStream bao = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int readLength = -1;
			while ((readLength = inpustStream.read(buffer, 0, buffer.length)) != -1) {
				bao.write(buffer, 0, readLength);
			}
			return bao;
		} catch (IOException exception) {
			exception.printStackTrace();
			return null;
		} finally {
			try {
				inpustStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Success and after run together in one ResultDelivery, so after always follows success.
	 */
	private static void notifySuccess(HttpCallback callback, byte[] data) {
		if (callback != null) {
			mainHandler.post(new ResultDelivery(callback, data));
		}
	}

	/**
	 * Looks up the message for the code through ErrorCodes and posts fail, then after, as one
	 * runnable. A null callback drops the result.
	 */
	private static void notifyFailure(final HttpCallback callback, final int code) {
		if (callback != null) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					callback.fail(code, ErrorCodes.getErrorMsg(code));
					callback.after();
				}
			});
		}
	}

	/**
	 * This is posted before the worker task is queued, so on the main thread before runs ahead of
	 * that request's success or fail.
	 */
	private static void notifyBefore(final HttpCallback callback) {
		if (callback != null) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					callback.before();
				}
			});
		}
	}

	/**
	 * The pattern is compiled on every call and must match the whole URL, not just a prefix.
	 */
	private static boolean isValidUrl(String url) {
		return Pattern.compile(StringFog.a(new byte[]{}, new byte[]{})).matcher(url).matches();
	}

	/**
	 * Gives every pool thread the same name. Threads go in the security manager's thread group
	 * when one is installed, otherwise in the creating thread's group.
	 */
	static final class NamedThreadFactory implements ThreadFactory {
        private final ThreadGroup group;  
        private final String namePrefix;  

        NamedThreadFactory() {  
            SecurityManager s = System.getSecurityManager();  
            group = (s != null) ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();  
            namePrefix = StringFog.a(new byte[]{}, new byte[]{});
        }  

        @Override
        public final Thread newThread(Runnable r) {  
            // Stack size 0 leaves the size to the platform. Daemon off and normal priority are
            // forced because a new thread inherits both from its creator.
            Thread t = new Thread(group, r, namePrefix, 0);  
            if (t.isDaemon())  
                t.setDaemon(false);  
            if (t.getPriority() != Thread.NORM_PRIORITY)  
                t.setPriority(Thread.NORM_PRIORITY);  
            return t;  
        }  
    }
}
