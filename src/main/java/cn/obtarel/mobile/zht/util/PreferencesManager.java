/*
 * Wraps SharedPreferenceDatas with named getters and setters for login state, update info, indexed
 * network settings and socket protocol. String reads go through readString, which swaps a missing
 * value (null) for the given default. Network settings use keys with the index appended, so each
 * index keeps its own address, port and domain; setNetworkSetting writes all three together.
 */
package cn.obtarel.mobile.zht.util;

import android.content.Context;

import cn.obtarel.mobile.zht.file.SharedPreferenceDatas;

/**
 * 应用设置：登录状态、更新信息、网络设置和通讯协议。
 * 与SharedPreferenceDatas存于同一文件，键"isLogined"两边共用。
 */
public class PreferencesManager {

	/**
	 * 读取字符串，未保存时返回defValue
	 */
	private static String readString(Context context, String key, String defValue) {
		String value = SharedPreferenceDatas.readString(context, key);
		// Only null is replaced; a saved empty string is returned as it is.
		return value != null ? value : defValue;
	}

	public static void setValue(Context context, String key, String value) {
		SharedPreferenceDatas.addString(context, key, value);
	}

	/**
	 * 是否已登录，"1"已登录，"0"未登录（默认）
	 */
	public static String getLogined(Context context) {
		return readString(context, "isLogined", "0");
	}

	public static void setLogined(Context context, String logined) {
		setValue(context, "isLogined", logined);
	}

	/**
	 * 新版本安装包的下载地址
	 */
	public static String getDownPath(Context context) {
		return readString(context, "downPath", "");
	}

	public static void setDownPath(Context context, String downPath) {
		setValue(context, "downPath", downPath);
	}

	/**
	 * 服务器上的版本号
	 */
	public static String getSerVersion(Context context) {
		return readString(context, "serVersion", "");
	}

	public static void setSerVersion(Context context, String serVersion) {
		setValue(context, "serVersion", serVersion);
	}

	/**
	 * 网络设置：服务器地址，未设置时为""
	 * @param index 设置的序号
	 */
	public static String getIpAddress(Context context, int index) {
		// Index 2, for example, reads the key "ipAddress2".
		return readString(context, "ipAddress" + index, "");
	}

	/**
	 * 网络设置：端口，未设置时为0
	 */
	public static int getPort(Context context, int index) {
		// Unlike the string getters this skips readString, so the value for an unset port is
		// whatever SharedPreferenceDatas.readInt returns.
		return SharedPreferenceDatas.readInt(context, "port" + index);
	}

	/**
	 * 网络设置：域名，未设置时为""
	 */
	public static String getdomainName(Context context, int index) {
		return readString(context, "domainName" + index, "");
	}

	public static void setNetworkSetting(Context context, int index, String ipAddress, int port, String domainName) {
		setValue(context, "ipAddress" + index, ipAddress);
		// The port is stored through addInt rather than as a string, so it has to be read with
		// getPort.
		SharedPreferenceDatas.addInt(context, "port" + index, port);
		setValue(context, "domainName" + index, domainName);
	}

	/**
	 * 通讯协议（"UDP"/"TCP"），未设置时为""
	 */
	public static String getSocketProtocol(Context context) {
		return readString(context, "socketProtocol", "");
	}

	public static void setSocketProtocol(Context context, String protocol) {
		setValue(context, "socketProtocol", protocol);
	}
}
