/*
 * Stand-in for the launcher badge helper BadgeUtil, written for this app (no launcher
 * badge here): it keeps the last count it was given, readable with getBadgeCount().
 */
package elink.mobile.im.badger;

import android.app.Notification;
import android.content.Context;

public class BadgeUtil {

	private static int badgeCount = 0;

	public static void sendBadgeNotification(Notification notification, int notifyId, Context context,
			int thisNotifyCount, int count) {
		badgeCount = count;
	}

	public static int getBadgeCount() {
		return badgeCount;
	}
}
