/*
 * Keeps a static reference to the application object, set in onCreate, and offers static UI
 * helpers. These are screen size in pixels, a short horizontal shake animation, and a dropdown
 * menu built from PopuBean names that reports taps through PopupBtnListener.
 */
package cn.obtarel.mobile.zht.application;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.obtarel.mobile.zht.bean.PopuBean;

import java.util.ArrayList;

/**
 * 应用程序类（清单中的application）
 */
public class BaseApplication extends Application {

	/**
	 * Null until the platform calls onCreate, so getInstance returns null before then.
	 */
	private static BaseApplication instance;

	/**
	 * 弹出菜单的点击回调
	 */
	public interface PopupBtnListener {
		/**
		 * @param position 点击项的序号
		 * @param v 点击的视图
		 * @param message 显示菜单时传入的标记
		 */
		void callBack(int position, View v, String message);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static BaseApplication getInstance() {
		return instance;
	}

	public NotificationManager getNotificationManager() {
		return (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * 屏幕尺寸（像素）
	 * @param type 0宽度，其他高度
	 */
	public static int getPix(Activity activity, int type) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Any type other than 0, for example 1, returns the height.
		return type == 0 ? dm.widthPixels : dm.heightPixels;
	}

	/**
	 * 左右抖动控件（输入有误时提示）
	 */
	public static void startAnimShake(View view, Context context) {
		// Moves up to 10dp to the right and back; at density 2 that is 20 pixels.
		Animation shake = new TranslateAnimation(0, 10 * context.getResources().getDisplayMetrics().density, 0, 0);
		// Five swings within the 500 ms duration set below, so each cycle takes about 100 ms.
		shake.setInterpolator(new CycleInterpolator(5));
		shake.setDuration(500);
		view.startAnimation(shake);
	}

	/**
	 * 在anchor下方弹出名称列表，点击一项后关闭并回调listener
	 * @param bgResId 背景图片
	 * @param x 横向偏移
	 * @param y 纵向偏移
	 * @param list 列表项
	 * @param num 未使用
	 * @param listener 点击回调，position为list中的序号
	 * @param message 回调时原样传回
	 */
	public static void showPopuwindows(Activity activity, View anchor, int bgResId, int x, int y,
			ArrayList<PopuBean> list, int num, final PopupBtnListener listener, final String message) {
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		// The true flag makes the popup focusable, so it takes touch and key focus while it is
		// shown.
		final PopupWindow popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// At density 3, each row gets 30 pixels of padding at the top and bottom and 60 pixels at
		// the sides.
		int padding = (int) (10 * activity.getResources().getDisplayMetrics().density);
		for (int i = 0; i < list.size(); i++) {
			// A final copy of the loop index, so that each row's listener reports its own position
			// in list.
			final int position = i;
			TextView item = new TextView(activity);
			item.setText(list.get(i).getName());
			item.setPadding(padding * 2, padding, padding * 2, padding);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The menu is closed before the callback runs, so the callback can open
					// another popup or screen.
					popupWindow.dismiss();
					listener.callBack(position, v, message);
				}
			});
			layout.addView(item);
		}
		// 设置背景后点击外部可关闭
		popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(bgResId));
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAsDropDown(anchor, x, y);
	}
}
