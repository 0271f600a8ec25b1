/*
 * Maps string codes to background drawable IDs in a static block that runs once at class load, and
 * looks codes up, returning null for any code not listed.
 */
package cn.obtarel.mobile.zht.util;

import android.annotation.SuppressLint;

import cn.obtarel.mobile.zht.R;

import java.util.HashMap;
import java.util.Map;

public class MenuColor {
	@SuppressLint("UseSparseArrays") 
	private static Map<String,Integer> MenuColorResourceMap;
	static{
		MenuColorResourceMap= new  HashMap<String, Integer>();
		MenuColorResourceMap.put("010", R.drawable.bg04);
		MenuColorResourceMap.put("100", R.drawable.bg05);
		MenuColorResourceMap.put("101", R.drawable.bg07);
		MenuColorResourceMap.put("111", R.drawable.bg09);
		
		MenuColorResourceMap.put("1000", R.drawable.bg08);
		MenuColorResourceMap.put("1010", R.drawable.bg01);
		

		
		MenuColorResourceMap.put("001", R.drawable.bg10);
		MenuColorResourceMap.put("1011", R.drawable.bg12);
		MenuColorResourceMap.put("1001", R.drawable.bg11);
		
		MenuColorResourceMap.put("1100", R.drawable.bg13);
		MenuColorResourceMap.put("1101", R.drawable.bg09);
		MenuColorResourceMap.put("1110", R.drawable.bg07);
		MenuColorResourceMap.put("1111", R.drawable.bg11);
		
		MenuColorResourceMap.put("10000", R.drawable.bg01);
		MenuColorResourceMap.put("10001", R.drawable.bg08);
		MenuColorResourceMap.put("10010", R.drawable.bg12);
		MenuColorResourceMap.put("1000010", R.drawable.bg13);
		
	}
	/**
	 * Codes are compared as exact strings, so "010" and "0010" are different keys; several codes
	 * share one drawable, e.g. "101" and "1110" both give bg07, and "111" and "1101" both give
	 * bg09.
	 */
	public static Integer getResourceIDByType(String type){
		if(MenuColorResourceMap.containsKey(type)){
			return MenuColorResourceMap.get(type);
		}
		return null;
	}
	

}
