/*
 * Stand-in for xUtils 2's PreferencesCookieStore, written for this app: keeps the
 * server's cookies (name -> value) in SharedPreferences, so that every HttpUtils
 * configured with a store (the app's services and screens) sends the same session.
 */
package com.lidroid.xutils.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class PreferencesCookieStore {

	private static final String PREFS_NAME = "xutils_cookie_store";

	private final SharedPreferences prefs;

	public PreferencesCookieStore(Context context) {
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/** Stores one Set-Cookie header ("name=value; Path=/; Max-Age=0 ..."); Max-Age <= 0 removes it. */
	public synchronized void addCookie(String setCookie) {
		String[] parts = setCookie.split(";");
		int eq = parts[0].indexOf('=');
		if (eq <= 0) {
			return;
		}
		String name = parts[0].substring(0, eq).trim();
		String value = parts[0].substring(eq + 1).trim();
		boolean expired = false;
		for (int i = 1; i < parts.length; i++) {
			String attr = parts[i].trim();
			if (attr.regionMatches(true, 0, "Max-Age=", 0, 8)) {
				try {
					expired = Long.parseLong(attr.substring(8).trim()) <= 0;
				} catch (NumberFormatException e) {
				}
			}
		}
		if (expired) {
			prefs.edit().remove(name).commit();
		} else {
			prefs.edit().putString(name, value).commit();
		}
	}

	/** The value for a Cookie request header, or null when no cookie is kept. */
	public synchronized String getCookieHeader() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, ?> e : prefs.getAll().entrySet()) {
			if (sb.length() > 0) {
				sb.append("; ");
			}
			sb.append(e.getKey()).append('=').append(e.getValue());
		}
		return sb.length() > 0 ? sb.toString() : null;
	}
}
