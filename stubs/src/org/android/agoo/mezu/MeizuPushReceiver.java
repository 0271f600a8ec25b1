/*
 * Stand-in for the Meizu push channel's MeizuPushReceiver, written for this app (no
 * push service here): a BroadcastReceiver that ignores what it receives.
 */
package org.android.agoo.mezu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MeizuPushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
