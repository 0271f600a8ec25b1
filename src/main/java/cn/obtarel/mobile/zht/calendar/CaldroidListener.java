package cn.obtarel.mobile.zht.calendar;

import android.view.View;

import java.util.Date;

/**
 * CaldroidFragment的回调: 点击日期必须实现, 其余可选
 */
public abstract class CaldroidListener {
	/**
	 * 点击某一天, date为当天0点
	 */
	public abstract void onSelectDate(Date date, View view);

	/**
	 * 长按某一天
	 */
	public void onLongClickDate(Date date, View view) {
	}

	/**
	 * 切换月份, month为1-12
	 */
	public void onChangeMonth(int month, int year) {
	}

	/**
	 * 日历的视图已创建
	 */
	public void onCaldroidViewCreated() {
	}
}
