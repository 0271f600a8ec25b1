/*
 * Converts Chinese text to lowercase toneless pinyin with pinyin4j, one string per character, and
 * builds initials and joined strings from the result. The shared format object is set up once in
 * the static block and used by every charToPinyin call. A character pinyin4j gives no reading for
 * is returned as itself. An empty src gives empty arrays and an empty joined string.
 */
package cn.obtarel.mobile.zht.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音（通讯录搜索词，如"张三"得"zhangsan,zs"）
 */
public class PinyinUtil {

	private static HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	static {
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// WITH_V writes ü as v, so 女 comes out as "nv".
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	/**
	 * 每个字一个拼音（多音字取第一个读音），非汉字原样保留
	 */
	public static String[] stringToPinyin(String src) {
		String[] pinyins = new String[src.length()];
		for (int i = 0; i < src.length(); i++) {
			pinyins[i] = charToPinyin(src.charAt(i));
		}
		return pinyins;
	}

	/**
	 * 每个字拼音的首字母
	 * @param isCapital 是否大写
	 */
	public static String[] getHeadByString(String src, boolean isCapital) {
		String[] pinyins = stringToPinyin(src);
		String[] heads = new String[pinyins.length];
		for (int i = 0; i < pinyins.length; i++) {
			// Takes the first letter of each entry: "张三" gives {"z","s"}, and a non-Chinese
			// character gives itself.
			heads[i] = pinyins[i].substring(0, 1);
			if (isCapital) {
				heads[i] = heads[i].toUpperCase();
			}
		}
		return heads;
	}

	/**
	 * 用separator连接数组
	 */
	public static String stringArrayToString(String[] array, String separator) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < array.length; i++) {
			// The separator goes only between entries, so {"zhang","san"} joined with "," gives
			// "zhang,san".
			if (i > 0) {
				sb.append(separator);
			}
			sb.append(array[i]);
		}
		return sb.toString();
	}

	private static String charToPinyin(char c) {
		try {
			String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
			// A null or empty result falls through to returning the character itself.
			if (pinyins != null && pinyins.length > 0) {
				return pinyins[0];
			}
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			// On a bad format combination the character is also returned as is.
			e.printStackTrace();
		}
		return String.valueOf(c);
	}
}
