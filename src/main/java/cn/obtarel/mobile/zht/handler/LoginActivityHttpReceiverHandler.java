/*
 * Android Handler that keeps only a weak reference to a LoginActivity, so a queued message does
 * not hold the activity in memory. handleMessage reads that activity and casts msg.obj to String.
 * With only a default case, every message then goes to the base Handler.
 */
package cn.obtarel.mobile.zht.handler;

import android.os.Handler;
import android.os.Message;

import cn.obtarel.mobile.zht.action.LoginActivity;

import java.lang.ref.WeakReference;

public class LoginActivityHttpReceiverHandler extends Handler {
	WeakReference<LoginActivity> mLoginActivity;
	
	LoginActivityHttpReceiverHandler(LoginActivity activity){
		mLoginActivity = new WeakReference<LoginActivity>(activity);
	}
	
	@Override
	public void handleMessage(Message msg) {
		LoginActivity theActivity = mLoginActivity.get();
		String message = (String)msg.obj;
		switch (msg.what) {
		default:
			super.handleMessage(msg);
			break;
		}
	}
}
