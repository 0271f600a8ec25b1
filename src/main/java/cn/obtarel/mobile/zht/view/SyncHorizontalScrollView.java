/*
 * Shows or hides a left and a right arrow image beside a horizontally scrolled content view,
 * depending on how far it is scrolled. setSomeParam must run first: it stores the content view and
 * both arrows and reads the screen width in pixels, and until then onScrollChanged returns at
 * once. showAndHideArrow sets the starting state from a tab count, and each scroll afterwards
 * works out both arrows again from the scroll offset.
 */
package cn.obtarel.mobile.zht.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

/**
 * 顶部导航栏的HorizontalScrollView: 根据滚动位置显示或隐藏左右箭头
 */
public class SyncHorizontalScrollView extends HorizontalScrollView {
	private View view;
	private ImageView leftImage;
	private ImageView rightImage;
	/**
	 * Screen width in pixels, zero until setSomeParam has run.
	 */
	private int windowWitdh = 0;

	public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param view 滚动的内容(导航栏)
	 * @param leftImage 左箭头
	 * @param rightImage 右箭头
	 * @param context 用于取屏幕宽度
	 */
	public void setSomeParam(View view, ImageView leftImage, ImageView rightImage, Activity context) {
		this.view = view;
		this.leftImage = leftImage;
		this.rightImage = rightImage;
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		windowWitdh = dm.widthPixels;
	}

	/**
	 * 一屏最多4个tab: 超过时开始显示右箭头
	 */
	public void showAndHideArrow(int tabCount) {
		leftImage.setVisibility(View.GONE);
		rightImage.setVisibility(tabCount > 4 ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (view == null) {
			return;
		}
		// 内容不超过一屏时两个箭头都不显示
		if (view.getWidth() <= windowWitdh) {
			leftImage.setVisibility(View.GONE);
			rightImage.setVisibility(View.GONE);
			return;
		}
		leftImage.setVisibility(l == 0 ? View.GONE : View.VISIBLE);
		// The right arrow hides once the rest of the content from offset l fits in this view: with
		// content 1000 wide and the view 480, it hides from l = 520 on.
		rightImage.setVisibility(view.getWidth() - l <= getWidth() ? View.GONE : View.VISIBLE);
	}
}
