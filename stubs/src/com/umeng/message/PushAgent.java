/*
 * Stand-in for the Umeng push service's PushAgent, written for this app (no push
 * service here): onAppStart only notes the call, and getRegistrationId gives this
 * install's device token, a random UUID made once and kept in the stand-in's own
 * SharedPreferences.
 */
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushAgent {

	private static PushAgent instance;

	private final Context context;
	private boolean appStarted = false;

	private PushAgent(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent(context);
		}
		return instance;
	}

	public void onAppStart() {
		appStarted = true;
	}

	public String getRegistrationId() {
		SharedPreferences sp = context.getSharedPreferences("umeng_push_standin", Context.MODE_PRIVATE);
		String token = sp.getString("registration_id", null);
		if (token == null) {
			token = UUID.randomUUID().toString();
			sp.edit().putString("registration_id", token).commit();
		}
		return token;
	}
}
