/*
 * Replacement for xUtils 2's HttpUtils, written for this app: a small HTTP client on
 * java.net.HttpURLConnection. Each request runs on a background thread; every
 * RequestCallBack method is posted to the main thread. A network error or an HTTP
 * status >= 300 reaches onFailure. When a cookie store is configured, its cookies are
 * sent with each request and the reply's Set-Cookie headers are kept in it.
 * download() always writes the whole file anew (autoResume/autoRename are not used).
 * Spaces and non-ASCII characters in a url are sent percent-encoded.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.PreferencesCookieStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class HttpUtils {

	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "HttpUtils");
			t.setDaemon(true);
			return t;
		}
	});

	private int connTimeout;
	private int soTimeout;
	private PreferencesCookieStore cookieStore;

	public HttpUtils() {
		this(15000);
	}

	public HttpUtils(int connTimeout) {
		this.connTimeout = connTimeout;
		this.soTimeout = connTimeout;
	}

	public void configTimeout(int timeout) {
		connTimeout = timeout;
	}

	public void configSoTimeout(int timeout) {
		soTimeout = timeout;
	}

	public void configCookieStore(PreferencesCookieStore cookieStore) {
		this.cookieStore = cookieStore;
	}

	/** Sends the request; onSuccess gets the reply body as a String. */
	public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<T> callBack) {
		final Handler main = new Handler(Looper.getMainLooper());
		final PreferencesCookieStore store = cookieStore;
		final int ct = connTimeout, st = soTimeout;
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				postStart(main, callBack);
				HttpURLConnection conn = null;
				try {
					conn = open(params.appendQueryString(url), ct, st, store);
					conn.setRequestMethod(method.name());
					if (method == HttpRequest.HttpMethod.POST) {
						conn.setDoOutput(true);
						conn.setRequestProperty("Content-Type", params.getContentType());
						OutputStream out = conn.getOutputStream();
						params.writeBody(out);
						out.close();
					}
					checkStatus(conn, store);
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					InputStream in = conn.getInputStream();
					copy(in, body, -1, null, null);
					in.close();
					postSuccess(main, callBack, body.toString(charset(conn.getContentType())));
				} catch (Exception e) {
					postFailure(main, callBack, e);
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		});
	}

	/** Downloads url into target with progress (onLoading); onSuccess gets the written File. */
	public void download(final String url, final String target, boolean autoResume, boolean autoRename,
			final RequestCallBack<File> callBack) {
		final Handler main = new Handler(Looper.getMainLooper());
		final PreferencesCookieStore store = cookieStore;
		final int ct = connTimeout, st = soTimeout;
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				postStart(main, callBack);
				HttpURLConnection conn = null;
				try {
					conn = open(url, ct, st, store);
					checkStatus(conn, store);
					long total = conn.getContentLengthLong();
					File file = new File(target);
					if (file.getParentFile() != null) {
						file.getParentFile().mkdirs();
					}
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(file);
					try {
						long current = copy(in, out, total, main, callBack);
						if (total <= 0 && current > 0) {
							postLoading(main, callBack, current, current);
						}
					} finally {
						out.close();
						in.close();
					}
					postSuccess(main, callBack, file);
				} catch (Exception e) {
					postFailure(main, callBack, e);
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		});
	}

	private static HttpURLConnection open(String url, int connTimeout, int soTimeout,
			PreferencesCookieStore store) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(escape(url)).openConnection();
		conn.setConnectTimeout(connTimeout);
		conn.setReadTimeout(soTimeout);
		conn.setUseCaches(false);
		if (store != null) {
			String cookie = store.getCookieHeader();
			if (cookie != null) {
				conn.setRequestProperty("Cookie", cookie);
			}
		}
		return conn;
	}

	/** The url with spaces and non-ASCII characters (a file's name in its path) percent-encoded as UTF-8. */
	private static String escape(String url) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (byte b : url.getBytes("UTF-8")) {
			sb.append(b < 0 || b == ' ' ? String.format("%%%02X", b & 0xff) : String.valueOf((char) b));
		}
		return sb.toString();
	}

	/** Keeps the reply's cookies, then fails on a status >= 300. */
	private static void checkStatus(HttpURLConnection conn, PreferencesCookieStore store)
			throws IOException, HttpException {
		int code = conn.getResponseCode();
		if (store != null) {
			for (Map.Entry<String, List<String>> h : conn.getHeaderFields().entrySet()) {
				if ("Set-Cookie".equalsIgnoreCase(h.getKey())) {
					for (String c : h.getValue()) {
						store.addCookie(c);
					}
				}
			}
		}
		if (code >= 300) {
			throw new HttpException(code + " " + conn.getResponseMessage());
		}
	}

	/** Copies in to out; with a known total, reports progress at most every 100 ms and at the end. */
	private static <T> long copy(InputStream in, OutputStream out, long total, Handler main,
			RequestCallBack<T> callBack) throws IOException {
		byte[] buf = new byte[8192];
		long current = 0;
		long last = System.nanoTime() - 100000000L;
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
			current += n;
			if (callBack != null && total > 0
					&& (current == total || System.nanoTime() - last >= 100000000L)) {
				last = System.nanoTime();
				postLoading(main, callBack, total, current);
			}
		}
		return current;
	}

	private static String charset(String contentType) {
		if (contentType != null) {
			for (String part : contentType.split(";")) {
				part = part.trim();
				if (part.regionMatches(true, 0, "charset=", 0, 8)) {
					return part.substring(8).replace("\"", "").trim();
				}
			}
		}
		return "UTF-8";
	}

	private static <T> void postStart(Handler main, final RequestCallBack<T> callBack) {
		main.post(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
	}

	private static <T> void postLoading(Handler main, final RequestCallBack<T> callBack, final long total,
			final long current) {
		main.post(new Runnable() {
			@Override
			public void run() {
				callBack.onLoading(total, current, false);
			}
		});
	}

	@SuppressWarnings("unchecked")
	private static <T> void postSuccess(Handler main, final RequestCallBack<T> callBack, final Object result) {
		main.post(new Runnable() {
			@Override
			public void run() {
				callBack.onSuccess(new ResponseInfo<T>((T) result));
			}
		});
	}

	private static <T> void postFailure(Handler main, final RequestCallBack<T> callBack, Exception e) {
		final HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(e);
		final String msg = e.getMessage() != null ? e.getMessage() : e.toString();
		main.post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(error, msg);
			}
		});
	}
}
