/*
 * Converts dp to pixels with the system density, rounded to nearest: 10dp at density 1.5 gives 15.
 */
package cn.obtarel.mobile.zht.util;

import android.content.res.Resources;

/**
 * 尺寸换算
 */
public class DensityUtil {

	/**
	 * dp转为px，按屏幕密度四舍五入
	 */
	public static int dp2px(float dpValue) {
		final float scale = Resources.getSystem().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
