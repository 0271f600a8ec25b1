/*
 * Runs a countdown by looping one Handler message: start records a deadline on the
 * elapsed-realtime clock and posts the first message. Each handled message then finishes,
 * schedules one last message for the remainder, or shows the whole seconds left in the optional
 * TextView, calls onTick and reschedules one interval later. The most recently started timer is
 * kept in a static weak reference, so constructors given isCancel can stop that timer before
 * starting their own.
 */
package cn.obtarel.mobile.zht.timer;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public class CountDownTimer implements TimerCallBack {

	private final long mMillisInFuture; // 计时长度
	private final long mCountdownInterval; // 计时间隔
	private long mStopTimeInFuture; // 计时结束时间
	/**
	 * The only message type posted; cancel removes the pending ones, which breaks the loop.
	 */
	private static final int MSG = 1; // 消息值
	private TextView mTv = null;
	// 最近启动的计时，isCancel时取消它
	private static WeakReference<CountDownTimer> mLast = new WeakReference<CountDownTimer>(null);
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// Same monitor as the synchronized start, so a restart and a tick do not interleave on
			// mStopTimeInFuture.
			synchronized (CountDownTimer.this) {
				final long millisLeft = mStopTimeInFuture
						- SystemClock.elapsedRealtime();
				if (millisLeft <= 0) {
					onFinish();
				} else if (millisLeft < mCountdownInterval) {
					// 小于 计时间隔提醒值,则在计时结束时再提醒一次
					sendMessageDelayed(obtainMessage(MSG), millisLeft);
				} else {
					// Taken before the display and onTick so that their running time is subtracted
					// from the next delay.
					long lastTickStart = SystemClock.elapsedRealtime();
					if(mTv != null){
						// Integer division truncates, so 2500 ms left shows "2".
						mTv.setText(millisLeft / 1000 + "");
					}
					onTick(millisLeft);
					// 扣除 提醒调用 和显示调用 执行的时间.
					long delay = lastTickStart + mCountdownInterval
							- SystemClock.elapsedRealtime();
					// 执行时间超过间隔时跳到下一个间隔
					while (delay < 0)
						delay += mCountdownInterval;

					// With interval 1000 and work taking 2300 ms, delay goes -1300, -300, then
					// 700, keeping ticks aligned to interval steps from lastTickStart.
					sendMessageDelayed(obtainMessage(MSG), delay);
				}
			}

		}
	};

	/**
	 * @param millisInFuture
	 *            倒计时总数
	 * @param countDownInterval
	 *            倒计时间隔
	 */
	public CountDownTimer(long millisInFuture, long countDownInterval) {
		super();
		this.mMillisInFuture = millisInFuture;
		this.mCountdownInterval = countDownInterval;
		start();
	}

	/**
	 * @param millisInFuture
	 *            倒计时总数
	 * 
	 */
	public CountDownTimer(long millisInFuture) {
		super();
		this.mMillisInFuture = millisInFuture;
		this.mCountdownInterval = 1000;
		start();
	}
	
	/**
	 * @param millisInFuture
	 *            倒计时总数
	 * @param tv
	 *            用于显示
	 */
	public CountDownTimer(long millisInFuture, TextView tv) {
		super();
		this.mMillisInFuture = millisInFuture;
		this.mCountdownInterval = 1000;
		this.mTv = tv;
		start();
	}

	/**
	 * @param millisInFuture
	 *            倒计时总数
	 * @param tv
	 *            用于显示
	 * @param isCancel
	 *            之前是否取消 
	 */
	public CountDownTimer(long millisInFuture, TextView tv,
			boolean isCancel) {
		super();
		this.mMillisInFuture = millisInFuture;
		this.mCountdownInterval = 1000;
		this.mTv = tv;
		// Read before start, because start replaces mLast with this timer.
		CountDownTimer last = mLast.get();
		if(isCancel && last != null){
			last.cancel();
		}
		start();
	}

	/**
	 * @param millisInFuture
	 *            倒计时总数
	 * @param isCancel
	 *            之前是否取消
	 */
	public CountDownTimer(long millisInFuture, boolean isCancel) {
		// Resolves to the (long, long, boolean) constructor with a 1000 ms interval.
		this(millisInFuture, 1000, isCancel);
	}
	
	/**
	 * @param millisInFuture
	 *            倒计时总数
	 * @param countDownInterval
	 *            倒计时间隔
	 * @param isCancel
	 *            之前是否取消 
	 */
	public CountDownTimer(long millisInFuture, long countDownInterval,
			boolean isCancel) {
		super();
		this.mMillisInFuture = millisInFuture;
		this.mCountdownInterval = countDownInterval;
		CountDownTimer last = mLast.get();
		if(isCancel && last != null){
			last.cancel();
		}
		start();
	}

	/**
	 * @param millisInFuture
	 *            倒计时总数
	 * @param countDownInterval
	 *            倒计时间隔
	 * @param tv
	 *            用于显示   
	 */
	public CountDownTimer(long millisInFuture, long countDownInterval,
			TextView tv) {
		super();
		this.mMillisInFuture = millisInFuture;
		this.mCountdownInterval = countDownInterval;
		this.mTv = tv;
		start();
	}
	
	/**
	 * @param millisInFuture
	 *            倒计时总数
	 * @param countDownInterval
	 *            倒计时间隔
	 * @param tv
	 *            用于显示   
	 * @param isCancel
	 *            之前是否取消           
	 */
	public CountDownTimer(long millisInFuture, long countDownInterval,
			TextView tv, boolean isCancel) {
		super();
		this.mMillisInFuture = millisInFuture;
		this.mCountdownInterval = countDownInterval;
		this.mTv = tv;
		CountDownTimer last = mLast.get();
		if(isCancel && last != null){
			last.cancel();
		}
		start();
	}

	/**
	 * 取消计时
	 */
	public final void cancel() {
		// Only pending messages are dropped; the deadline and mLast are unchanged, and a later
		// start begins the full length again.
		mHandler.removeMessages(MSG);
	}

	public final synchronized CountDownTimer start() {
		// A zero or negative length finishes at once without posting or updating mLast; since
		// every constructor calls start, onFinish can run during construction.
		if (mMillisInFuture <= 0) {
			onFinish();
			return this;
		}
		mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
		// Each start overwrites this, so only the latest started timer can be cancelled through
		// isCancel.
		mLast = new WeakReference<CountDownTimer>(this);
		mHandler.sendMessage(mHandler.obtainMessage(MSG));
		return this;
	}

	@Override
	public void onTick(long millisUntilFinished) {
	}

	@Override
	public void onFinish() {
		// The default finish only stops the loop; the TextView keeps its last shown value.
		cancel();
	}
}
