/*
 * Callbacks a countdown invokes on each tick and once when it ends.
 */
package cn.obtarel.mobile.zht.timer;

public interface TimerCallBack {
	/**
	 * @param millisUntilFinished 每次倒记时间；
	 * */
	abstract void onTick(long millisUntilFinished);

	/**
	 * 定时器结束时提醒;
	 * */
	abstract void onFinish();
}
