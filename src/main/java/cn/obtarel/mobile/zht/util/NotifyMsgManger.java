/*
 * Posts status-bar notices for new to-do and schedule items, and plays sound and vibration alerts
 * on two background worker threads. notifyMsg picks the activity a tap opens, based on whether
 * another app's task is on top and on msgType. It then passes the intent to showNotify, which
 * builds a notification, cancels the previously posted one if any, and posts the new one under an
 * incremented id. soundPlay and shakePlay only raise a counter and wake a worker. The workers
 * started by starSoundPlayThread do the playing, and they keep looping until stopSoundPlayThread
 * clears isRunning. Everything runs on one shared instance whose Context is replaced by each
 * getInstans call, so getInstans must run before any other method.
 */
package cn.obtarel.mobile.zht.util;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import cn.obtarel.mobile.zht.R;
import cn.obtarel.mobile.zht.action.HomeActivity11;
import cn.obtarel.mobile.zht.action.LoginActivity;
import cn.obtarel.mobile.zht.application.BaseApplication;
import cn.obtarel.mobile.zht.element.Element;
import cn.obtarel.mobile.zht.element.ElementHM;
import cn.obtarel.mobile.zht.element.ElementM;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class NotifyMsgManger {
    private static NotifyMsgManger instans;
    /**
     * Id of the most recently posted notification. It starts at 2 and showNotify raises it by one
     * per post.
     */
    public static int NOTIFY_ID_ADDFEIEND = 2;
    /**
     * Context from the latest getInstans call, used by notifyMsg, playSound and playShake.
     */
    private Context ctx = null;
    private static Object soundPlayLock = new Object();
    private static Object shakePlayLock = new Object();
    /**
     * Loop flag shared by both workers: starSoundPlayThread sets it and stopSoundPlayThread clears
     * it.
     */
    private static boolean isRunning = false;
    /**
     * Counts requests since the last play. Any value above zero triggers a single play and is then
     * reset to 0, so a burst of requests yields one alert.
     */
    private static final AtomicInteger soundPlayAtomic = new AtomicInteger(0);
    private static final AtomicInteger shakeAtomic = new AtomicInteger(0);
    private float volumeNum;
    private SoundPool soundPool;
    private int soundid;

    private NotifyMsgManger() {

    }

    /**
     * Creates the instance on first use, and replaces its Context with ctx on every call.
     */
    public static NotifyMsgManger getInstans(Context ctx) {
        if (instans == null) {
            synchronized (NotifyMsgManger.class) {
                instans = new NotifyMsgManger();
            }
        }
        instans.ctx = ctx;
        return instans;
    }

    /**
     * @param result  number of items shown in the notification title
     * @param msgType "0" opens the login screen and "1" the home screen while the app is in the background
     * @param id      0 for new to-do items, otherwise upcoming schedule items
     */
    @SuppressWarnings("unchecked")
    public void notifyMsg(int result, String msgType, Element element, int id) {
        Log.i("fzh", "系统通知栏");
        String statusmsg = "您有新的待办，请及时办理！";
        // Any nonzero id switches to the schedule wording; showNotify applies the same switch to
        // the title.
        if (id != 0) {
            statusmsg = "您有待办日程，请及时查看！";
        }
        Intent intent = null;
        // Requires element to be an ElementHM whose first AP entry exists; otherwise the cast or
        // get(0) throws before anything is posted.
        List<ElementM> elements = ((ElementHM) element).getElementsAP().get(0).getElementMs();
        // msgType is only read when another app's task is on top. In the foreground every msgType
        // falls through to the last branch.
        if (isApplicationBroughtToBackground(ctx) && msgType.equals("0")) {
            //点击就是登录
            intent = new Intent(BaseApplication.getInstance(), LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Tapping opens the login screen and passes msgType "1" on to it.
            intent.putExtra("msgType", "1");
        } else if (isApplicationBroughtToBackground(ctx) && msgType.equals("1")) {
            if (elements.size() == 6) {
                intent = new Intent(BaseApplication.getInstance(), HomeActivity11.class);
            } else {
                intent = new Intent(BaseApplication.getInstance(), HomeActivity11.class);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("result", element);
        } else {
            intent = new Intent(BaseApplication.getInstance(), HomeActivity11.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("result", element);
        }
        Log.i("消息：----", result + "");
        showNotify(intent, "消息中心", statusmsg, result, id);
    }


    @SuppressWarnings("deprecation")
    private void showNotify(Intent intent, String title, String content,
                            int result, int id) {
        Log.i("fzh", "显示提醒通知");
        BaseApplication baseApplication = BaseApplication.getInstance();

        Notification notification = null;

        long when = System.currentTimeMillis();

        notification = new Notification(R.drawable.icon_middle_oa,
                content, when);
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.sound = Uri.parse("android.resource://"
                + ctx.getPackageName() + "/2131558401");
        notification.defaults |= Notification.DEFAULT_VIBRATE; // 默认震动效果
        // For example, result 3 with id 0 gives "消息中心 (3条新待办)".
        String title1 = title + " (" + result + "条新待办)";
        if (id != 0) {
            title1 = title + " (" + result + "条近期日程)";
        }
        Notification localNotification;
        // From Android 8.0 a notification needs a channel. Creating a channel whose id already
        // exists does not add a second one, so repeating this on each post only refreshes it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // The channel's visible name is the title argument, and IMPORTANCE_LOW shows its
            // notifications without sound.
            NotificationChannel notificationChannel = new NotificationChannel("zht_channel", title,
                    NotificationManager.IMPORTANCE_LOW);
            baseApplication.getNotificationManager().createNotificationChannel(notificationChannel);
            Notification.Builder builder = new Notification.Builder(BaseApplication.getInstance()).setChannelId("zht_channel").
                    setContentTitle(title1).
                    setContentText(content).
                    setWhen(System.currentTimeMillis()).
                    setSmallIcon(R.drawable.icon_middle_oa);
            localNotification = builder.build();
        } else {
            localNotification = new NotificationCompat.Builder(BaseApplication.getInstance())
                    .setContentTitle(title1)
                    .setContentText(content)
                    .setSmallIcon(R.drawable.icon_middle_oa)
                    .setWhen(System.currentTimeMillis())
                    .setOngoing(false).build();
        }
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent per target activity and
        // overwrites its extras with the latest element.
        localNotification.contentIntent = PendingIntent.getActivity(ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Skipped only before the first post. After that, the previous notification is cancelled,
        // so each new post replaces the last one.
        if (NOTIFY_ID_ADDFEIEND != 2) {
            deleteNotification();//先清
        }

        // Pre-increment: the first call posts id 3, and the next cancels 3 and posts 4.
        baseApplication.getNotificationManager().notify(++NOTIFY_ID_ADDFEIEND, localNotification);
    }


    /**
     * Treats the app as backgrounded only when the top running task belongs to another package. An
     * empty task list gives false.
     */
    public boolean isApplicationBroughtToBackground(final Context context) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (!topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Cancels the notification under the current id, which is the one showNotify posted last.
     */
    public void deleteNotification() {
        BaseApplication.getInstance().getNotificationManager()
                .cancel(NOTIFY_ID_ADDFEIEND);
    }

    private void remind(int count) {
        shakePlay();
        soundPlay();
    }

    /**
     * 音量大小
     */
    private int getVolume(Context context) {
        AudioManager audioManager = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        // Reads the system stream's volume, although playSound plays on the ring stream.
        return audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
    }

    public void soundPlay() {
        // Records a request and wakes the sound worker; the worker, not this caller, does the
        // playing.
        soundPlayAtomic.addAndGet(1);
        synchronized (soundPlayLock) {
            soundPlayLock.notifyAll();
        }
    }

    public void shakePlay() {
        shakeAtomic.addAndGet(1);
        synchronized (shakePlayLock) {
            shakePlayLock.notifyAll();
        }
    }

    /**
     * Clearing the flag alone would leave a waiting worker blocked, so both monitors are notified
     * to let each loop see the flag and exit. A worker in its 5-second pause exits once the pause
     * ends.
     */
    public void stopSoundPlayThread() {
        isRunning = false;
        synchronized (soundPlayLock) {
            soundPlayLock.notifyAll();
        }
        synchronized (shakePlayLock) {
            shakePlayLock.notifyAll();
        }
    }

    /**
     * Starts both worker threads, new ones after a stop, at most once while isRunning is true.
     */
    public void starSoundPlayThread() {
        if (!isRunning) {
            isRunning = true;
            // Each start creates two new threads that run the shared Runnables.
            new Thread(soundPlayTask).start();
            new Thread(shakePlayTask).start();
        }
    }

    private Runnable soundPlayTask = new Runnable() {
        @Override
        public void run() {
            while (isRunning) {
                if (soundPlayAtomic.get() > 0) {
                    synchronized (soundPlayLock) {
                        // Plays once for all pending requests, then resets the count.
                        playSound();
                        soundPlayAtomic.set(0);
                    }
                    try {
                        // Requests that arrive during this pause keep the counter above zero, so
                        // the next pass plays again without waiting. Alerts are therefore at least
                        // 5 seconds apart.
                        TimeUnit.SECONDS.sleep(5);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    synchronized (soundPlayLock) {
                        try {
                            // Blocks until soundPlay or stopSoundPlayThread notifies. An interrupt
                            // just sends the loop back to its isRunning check.
                            soundPlayLock.wait();
                        } catch (InterruptedException e) {
                        }
                    }
                }
            }
        }
    };
    /**
     * Same scheme as soundPlayTask, applied to vibration with its own counter and lock.
     */
    private Runnable shakePlayTask = new Runnable() {
        @Override
        public void run() {
            while (isRunning) {
                if (shakeAtomic.get() > 0) {
                    synchronized (shakePlayLock) {
                        playShake();
                        shakeAtomic.set(0);
                    }
                    try {
                        TimeUnit.SECONDS.sleep(5);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    synchronized (shakePlayLock) {
                        try {
                            shakePlayLock.wait();
                        } catch (InterruptedException e) {
                        }
                    }
                }
            }
        }
    };

    public void playSound() {
        // A new pool is created on every call, allowing one stream at a time on the ring stream
        // type.
        soundPool = new SoundPool(1, AudioManager.STREAM_RING, 0);
        soundid = soundPool.load(ctx, R.raw.system, 1);

        int voice = getVolume(ctx);
        // SoundPool volumes run from 0.0 to 1.0. For example, system volume 7 gives 1.0 and volume
        // 3 gives about 0.43.
        volumeNum = voice / 7f;

        // Arguments after the volumes are priority 1, no loop and normal rate 1f.
        int streamid = soundPool.play(soundid, volumeNum, volumeNum, 1, 0, 1f);
        soundPool.setVolume(streamid, volumeNum, volumeNum);
        try {
            // The sound is issued twice, 500 ms apart, and the worker thread is blocked during the
            // pause.
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        soundPool.play(soundid, volumeNum, volumeNum, 1, 0, 1f);
    }

    public void playShake() {
        Vibrator vib = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
        // Waits 50 ms, then vibrates for 200 ms. A repeat index of -1 plays the pattern once.
        long[] pattern = {50, 200};
        vib.vibrate(pattern,-1);
    }
}
