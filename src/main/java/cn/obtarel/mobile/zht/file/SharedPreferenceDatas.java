package cn.obtarel.mobile.zht.file;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import cn.obtarel.mobile.zht.util.Constant;

import java.io.File;
import java.util.Set;

/**
 * 共享存储类
 */
public class SharedPreferenceDatas extends BaseFile{

	/**
	 * This field is overwritten by every call. Each method fetches it again, so none depends on an
	 * earlier call.
	 */
	private static SharedPreferences sp;

	/**
	 * 增加布尔值
	 * 
	 * @param context
	 *            Activity实例，有getApplicaiton
	 * @param key
	 *            数据池关键字
	 * @param values
	 *            需要添加的数据
	 */
	public static void addBoolean(Context context, String key, boolean values) {
		// All methods use the same file in mode 0 (MODE_PRIVATE), so every type shares one key
		// space. Reading a key with a type other than the one stored throws ClassCastException.
		sp = context.getSharedPreferences(Constant.SHARED_DATA_NAME, Context.MODE_PRIVATE);
		Editor editor = sp.edit();// 获取编辑器
		editor.putBoolean(key, values);
		// commit writes to disk synchronously on the calling thread. Its boolean result is ignored
		// here.
		editor.commit();// 提交修改
	}

	/**
	 * 增加浮点型
	 * 
	 * @param context
	 *            Activity实例，有getApplicaiton
	 * @param key
	 *            数据池关键字
	 * @param values
	 *            需要添加的数据
	 */
	public static void addFloat(Context context, String key, float values) {
		sp = context.getSharedPreferences(Constant.SHARED_DATA_NAME, Context.MODE_PRIVATE);
		Editor editor = sp.edit();// 获取编辑器
		editor.putFloat(key, values);
		editor.commit();// 提交修改
	}

	/**
	 * 载入int
	 * 
	 * @param context
	 *            Activity实例，有getApplicaiton
	 * @param key
	 *            数据池关键字
	 * @param values
	 *            存入int
	 */
	public static void addInt(Context context, String key, int values) {
		sp = context.getSharedPreferences(Constant.SHARED_DATA_NAME, Context.MODE_PRIVATE);
		Editor editor = sp.edit();// 获取编辑器
		editor.putInt(key, values);
		editor.commit();// 提交修改
	}

	/**
	 * 增加Long型
	 * 
	 * @param context
	 *            Activity实例，有getApplicaiton
	 * @param key
	 *            数据池关键字
	 * @param values
	 *            需要添加的数据
	 */
	public static void addLong(Context context, String key, long values) {
		sp = context.getSharedPreferences(Constant.SHARED_DATA_NAME, Context.MODE_PRIVATE);
		Editor editor = sp.edit();// 获取编辑器
		editor.putLong(key, values);
		editor.commit();// 提交修改
	}

	/**
	 * 增加字符串
	 * 
	 * @param context
	 *            Activity实例，有getApplicaiton
	 * @param key
	 *            数据池关键字
	 * @param values
	 *            需要添加的数据
	 */
	public static void addString(Context context, String key, String values) {
		sp = context.getSharedPreferences(Constant.SHARED_DATA_NAME, Context.MODE_PRIVATE);
		Editor editor = sp.edit();// 获取编辑器
		editor.putString(key, values);
		editor.commit();// 提交修改
	}

	/**
	 * 增加Set<String>
	 * 
	 * @param context
	 *            Activity实例，有getApplicaiton
	 * @param key
	 *            数据池关键字
	 * @param values
	 *            需要添加的数据
	 */
	@SuppressLint("NewApi")
	public static void addStringSet(Context context, String key, Set<String> values) {
		sp = context.getSharedPreferences(Constant.SHARED_DATA_NAME, Context.MODE_PRIVATE);
		Editor editor = sp.edit();// 获取编辑器
		// The NewApi suppression only hides the lint warning that putStringSet needs API 11.
		editor.putStringSet(key, values);
		editor.commit();// 提交修改
	}

	/**
	 * 布尔读取
	 * 
	 * @param context
	 *            ,数据池关键字,默认返回。默认值false
	 */
	public static boolean readBoolean(Context context, String key) {
		sp = context.getSharedPreferences(Constant.SHARED_DATA_NAME, Context.MODE_PRIVATE);
		// A missing key reads as false, which cannot be told apart from a stored false.
		return sp.getBoolean(key, false);
	}

	/**
	 * Int读取
	 * 
	 * @param context
	 *            ,数据池关键字,默认返回。默认值0
	 */
	public static int readInt(Context context, String key) {
		sp = context.getSharedPreferences(Constant.SHARED_DATA_NAME, Context.MODE_PRIVATE);
		// A missing key reads as 0.
		return sp.getInt(key, 0);
	}

	/**
	 * Float读取
	 * 
	 * @param context
	 *            ,数据池关键字,默认返回。默认值0
	 */
	public static float readFloat(Context context, String key) {
		sp = context.getSharedPreferences(Constant.SHARED_DATA_NAME, Context.MODE_PRIVATE);
		return sp.getFloat(key, 0);
	}

	/**
	 * Long读取
	 * 
	 * @param context
	 *            ,数据池关键字,默认返回。默认值0
	 */
	public static long readLong(Context context, String key) {
		sp = context.getSharedPreferences(Constant.SHARED_DATA_NAME, Context.MODE_PRIVATE);
		return sp.getLong(key, 0);
	}

	/**
	 * String读取
	 * 
	 * @param context
	 *            ,数据池关键字,默认返回。默认值NULL
	 */
	public static String readString(Context context, String key) {
		sp = context.getSharedPreferences(Constant.SHARED_DATA_NAME, Context.MODE_PRIVATE);
		// A missing key reads as null, so callers must check for null.
		return sp.getString(key, null);
	}

	/**
	 * Set<String>读取
	 * 
	 * @param context
	 *            ,数据池关键字,默认返回。默认值NULL
	 */
	@SuppressLint({ "NewApi", "NewApi" })
	public static Set<String> readStringSet(Context context, String key) {
		sp = context.getSharedPreferences(Constant.SHARED_DATA_NAME, Context.MODE_PRIVATE);
		// A missing key reads as null.
		return sp.getStringSet(key, null);
	}

	/**
	 * 根据key值删除数据
	 * 
	 * @param context
	 *            ,数据池关键字
	 */
	public static void delValue(Context context, String key) {
		sp = context.getSharedPreferences(Constant.SHARED_DATA_NAME, Context.MODE_PRIVATE);
		Editor editor = sp.edit();// 获取编辑器
		editor.remove(key);
		// Removing a key that is absent changes nothing.
		editor.commit();// 提交修改
	}

	/**
	 * 清空数据
	 * 
	 * @param context
	 */
	public static void clear(Context context) {
		// This removes every key in the file, whichever caller wrote it.
		sp = context.getSharedPreferences(Constant.SHARED_DATA_NAME, Context.MODE_PRIVATE);
		Editor editor = sp.edit();// 获取编辑器
		editor.clear();
		editor.commit();// 提交修改
	}
	
	public static void delShareFile(String path, String fileName) {
		File file = new File("/data/data/com.jubao.android.eid/shared_prefs/obtarel_share_xml.xml");
		if(file.exists()){
			file.delete();
		}
	}

}
