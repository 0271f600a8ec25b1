/*
 * Three static tables translate a string type code into a drawable resource id: one for menu
 * icons, one for view images and one for home images. Each table is filled once, in a static
 * initializer when the class loads. After that it is only read, through the matching getter. A
 * code that is not in a table yields null rather than an exception, so a caller that unboxes the
 * result into an int must check for null first.
 */
package cn.obtarel.mobile.zht.util;

import android.util.Log;

import cn.obtarel.mobile.zht.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps menu type codes to drawable resource ids.
 *
 */
public class MenuImg {
	/**
	 * Menu icon table, read only by getResourceIDByType.
	 */
	private static Map<String, Integer> MenuImgResourceMap = new HashMap<String, Integer>();

	static {
		// Keys are compared as exact strings, so leading zeros matter: "010" is a different code
		// from "10".
		MenuImgResourceMap.put("010", R.drawable.home02);
		MenuImgResourceMap.put("100", R.drawable.home04);
		MenuImgResourceMap.put("101", R.drawable.home06);
		MenuImgResourceMap.put("1000", R.drawable.home01);
		MenuImgResourceMap.put("111", R.drawable.home05);
		MenuImgResourceMap.put("1010", R.drawable.home07);
		MenuImgResourceMap.put("001", R.drawable.home08);
		MenuImgResourceMap.put("1011", R.drawable.home10);
		MenuImgResourceMap.put("1001", R.drawable.home09);
		MenuImgResourceMap.put("1100", R.drawable.home11);
		MenuImgResourceMap.put("1101", R.drawable.home12);
		MenuImgResourceMap.put("1110", R.drawable.home13);
		MenuImgResourceMap.put("1111", R.drawable.home_bg_tsjy);
		MenuImgResourceMap.put("10000", R.drawable.home_bg_hyda);
		MenuImgResourceMap.put("10001", R.drawable.home_bg_htsp);
		MenuImgResourceMap.put("10010", R.drawable.home_bg_htsq);
		MenuImgResourceMap.put("1000010", R.drawable.home_bg_fqhy);
	}

	/**
	 * View image table, read only by getViewResourceIDByType.
	 */
	private static Map<String, Integer> ViewImgResourceMap = new HashMap<String, Integer>();

	static {
		ViewImgResourceMap.put("001", R.drawable.view_img1);
		ViewImgResourceMap.put("010", R.drawable.view_img2);
		ViewImgResourceMap.put("011", R.drawable.view_img3);
		ViewImgResourceMap.put("100", R.drawable.view_img4);
		ViewImgResourceMap.put("101", R.drawable.view_img5);
		ViewImgResourceMap.put("110", R.drawable.view_img6);
		ViewImgResourceMap.put("111", R.drawable.view_img7);
		ViewImgResourceMap.put("1000", R.drawable.view_img8);
		ViewImgResourceMap.put("1001", R.drawable.view_img9);
		// Codes 101, 1010, 1101 and 1110 all map to view_img5, so an id cannot be traced back to a
		// single code.
		ViewImgResourceMap.put("1010", R.drawable.view_img5);
		ViewImgResourceMap.put("1101", R.drawable.view_img5);
		ViewImgResourceMap.put("1110", R.drawable.view_img5);
		// Codes 1111, 10000, 10001, 10010 and 1000010 map to the same drawables in all three
		// tables.
		ViewImgResourceMap.put("1111", R.drawable.home_bg_tsjy);
		ViewImgResourceMap.put("10000", R.drawable.home_bg_hyda);
		ViewImgResourceMap.put("10001", R.drawable.home_bg_htsp);
		ViewImgResourceMap.put("10010", R.drawable.home_bg_htsq);
		ViewImgResourceMap.put("1000010", R.drawable.home_bg_fqhy);

	}
	/**
	 * Home image table, read only by getHomeResourceIDByType.
	 */
	private static Map<String, Integer> HomeImgResourceMap = new HashMap<String, Integer>();

	static {
		HomeImgResourceMap.put("1110", R.drawable.home_bg_3);
		HomeImgResourceMap.put("1101", R.drawable.home_bg_13);
		HomeImgResourceMap.put("1100", R.drawable.home_bg_12);

		HomeImgResourceMap.put("1011", R.drawable.payment_application);
		HomeImgResourceMap.put("1001", R.drawable.expense_application);

		HomeImgResourceMap.put("1010", R.drawable.home_bg_7);
		HomeImgResourceMap.put("1000", R.drawable.home_bg_3);
		HomeImgResourceMap.put("100", R.drawable.home_bg_2);
		HomeImgResourceMap.put("011", R.drawable.home_bg_6);


		HomeImgResourceMap.put("010", R.drawable.view_img7);
		// Key 1000 was already put above with home_bg_3. HashMap keeps the later value, so a
		// lookup of 1000 returns view_img8.
		HomeImgResourceMap.put("1000", R.drawable.view_img8);
		HomeImgResourceMap.put("101", R.drawable.view_img9);
		HomeImgResourceMap.put("111", R.drawable.view_img5);
		HomeImgResourceMap.put("001", R.drawable.view_img5);



		HomeImgResourceMap.put("1111", R.drawable.home_bg_tsjy);
		HomeImgResourceMap.put("10000", R.drawable.home_bg_hyda);
		HomeImgResourceMap.put("10001", R.drawable.home_bg_htsp);
		HomeImgResourceMap.put("10010", R.drawable.home_bg_htsq);
		HomeImgResourceMap.put("1000010", R.drawable.home_bg_fqhy);

	}

	public static Integer getResourceIDByType(String type) {
		// Logs each requested code under the tag IMGCOL before the lookup.
		Log.i("IMGCOL", "调取的img号码==" + type);
		// Returns null for an unknown code, and also for a null code, because HashMap.get accepts
		// null keys.
		return MenuImgResourceMap.get(type);
	}

	public static Integer getViewResourceIDByType(String type) {
		return ViewImgResourceMap.get(type);
	}


	public static Integer getHomeResourceIDByType(String type) {
		return HomeImgResourceMap.get(type);
	}

}
