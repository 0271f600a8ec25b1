/*
 * Exposes the library's MeizuPushReceiver as an app class without adding behaviour.
 */
package cn.obtarel.mobile.zht.receiver;

import org.android.agoo.mezu.MeizuPushReceiver;

public class MeizuTestReceiver extends MeizuPushReceiver {
	
	/***
	 * 增加魅族推送接收类
	 */
}
