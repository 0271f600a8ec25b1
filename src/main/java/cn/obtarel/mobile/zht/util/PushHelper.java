/*
 * Starts the push agent with the application context and saves its registration id under the key
 * "deviceToken".
 */
package cn.obtarel.mobile.zht.util;

import android.content.Context;

import com.umeng.message.PushAgent;

import cn.obtarel.mobile.zht.application.BaseApplication;
import cn.obtarel.mobile.zht.file.SharedPreferenceDatas;

/**
 * 推送注册
 */
public class PushHelper {

	/**
	 * 登录成功后注册推送，保存设备号deviceToken（登录时随请求发给服务器）
	 */
	public static void registerPush() {
		// Takes its context from BaseApplication, so callers need none of their own.
		Context context = BaseApplication.getInstance();
		PushAgent mPushAgent = PushAgent.getInstance(context);
		mPushAgent.onAppStart();
		SharedPreferenceDatas.addString(context, "deviceToken", mPushAgent.getRegistrationId());
	}
}
