package cn.obtarel.mobile.zht.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.Calendar;
import java.util.Locale;

public class PollingUtils {

    private static AlarmManager manager;
    private static PendingIntent pendingIntent;

    /**
     * Schedules cls at 09:58 today, then every 5 seconds. If that time has already passed, the
     * alarm fires right away. The seconds argument is not read. This also sets the static manager
     * and pendingIntent that getUpAlarmManagerWorkOnReceiver uses.
     */
    public static void startPollingService(Context context, int seconds, Class<?> cls, String action) {
        manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, cls);
        intent.setAction(action);
        pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, 9);
        calendar.set(Calendar.MINUTE, 58);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);


        if (manager == null) {
            return;
        }
        // Repeats every 5 seconds (from Android 5.1 on, at least every minute).
        manager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), 5 * 1000, pendingIntent);
    }

    /**
     * Schedules cls at 00:58 today, then every 5 seconds. The pending intent here is local, so the
     * static pendingIntent set by startPollingService stays unchanged.
     */
    public static void startSchedulePollingService(Context context, int seconds, Class<?> cls, String action) {

        manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, cls);
        intent.setAction(action);
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 58);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);


        if (manager == null) {
            return;
        }

        manager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), 5 * 1000, pendingIntent);
    }
    /**
     * Re-arms the one-shot alarm for 5 seconds from now. Before KitKat it does nothing, since the
     * repeating alarm keeps firing. It needs startPollingService to have run first, or manager is
     * null.
     */
    public void getUpAlarmManagerWorkOnReceiver(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            manager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 5 * 1000, pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            manager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 5 * 1000, pendingIntent);
        }
    }
    /**
     * The cancelled alarm is matched by the same component, action and request code 0 that were
     * used when it was scheduled.
     */
    public static void stopPollingService(Context context, Class<?> cls, String action) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(context, cls);
        intent.setAction(action);
        PendingIntent pending = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        manager.cancel(pending);
    }
}
