/*
 * Stand-in for xUtils 2's RequestParams, written for this app: query-string and
 * body parameters. The body goes out as UTF-8 application/x-www-form-urlencoded,
 * or as multipart/form-data once a File has been added. A null value is sent empty.
 */
package com.lidroid.xutils.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class RequestParams {

	private final List<String[]> queryParams = new ArrayList<String[]>();
	private final List<Object[]> bodyParams = new ArrayList<Object[]>();
	private final String boundary = "----xutils" + UUID.randomUUID().toString().replace("-", "");
	private boolean multipart = false;

	public void addQueryStringParameter(String name, String value) {
		queryParams.add(new String[] { name, value });
	}

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new Object[] { name, value });
	}

	public void addBodyParameter(String name, File file) {
		bodyParams.add(new Object[] { name, file });
		multipart = true;
	}

	/** The url with the query-string parameters appended (used by HttpUtils). */
	public String appendQueryString(String url) {
		StringBuilder sb = new StringBuilder(url);
		for (String[] p : queryParams) {
			sb.append(sb.indexOf("?") < 0 ? '?' : '&').append(encode(p[0])).append('=').append(encode(p[1]));
		}
		return sb.toString();
	}

	/** Content-Type of the body written by {@link #writeBody}. */
	public String getContentType() {
		return multipart ? "multipart/form-data; boundary=" + boundary
				: "application/x-www-form-urlencoded; charset=UTF-8";
	}

	public void writeBody(OutputStream out) throws IOException {
		if (!multipart) {
			StringBuilder sb = new StringBuilder();
			for (Object[] p : bodyParams) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(encode((String) p[0])).append('=').append(encode((String) p[1]));
			}
			out.write(sb.toString().getBytes("UTF-8"));
			return;
		}
		for (Object[] p : bodyParams) {
			StringBuilder head = new StringBuilder("--").append(boundary).append("\r\n")
					.append("Content-Disposition: form-data; name=\"").append(p[0]).append('"');
			if (p[1] instanceof File) {
				File file = (File) p[1];
				head.append("; filename=\"").append(file.getName()).append("\"\r\n")
						.append("Content-Type: application/octet-stream\r\n\r\n");
				out.write(head.toString().getBytes("UTF-8"));
				InputStream in = new FileInputStream(file);
				try {
					byte[] buf = new byte[8192];
					int n;
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
					}
				} finally {
					in.close();
				}
			} else {
				head.append("\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n")
						.append(p[1] == null ? "" : (String) p[1]);
				out.write(head.toString().getBytes("UTF-8"));
			}
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
	}

	private static String encode(String s) {
		try {
			return s == null ? "" : URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
