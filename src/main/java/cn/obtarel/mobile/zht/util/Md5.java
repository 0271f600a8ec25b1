/*
 * Computes an HMAC-MD5 of a UTF-8 message under a UTF-8 key and keeps the bytes for getDigest;
 * stringify then turns any byte array into lowercase hex.
 */
package cn.obtarel.mobile.zht.util;

import java.io.IOException;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * HMAC-MD5摘要（FileUtil.getMD5Str使用）
 */
public class Md5 {
	/**
	 * Null until hmac_Md5 succeeds; each later call replaces it.
	 */
	private byte[] digest;

	/**
	 * @param s 未使用（调用者传入空串）
	 */
	public Md5(String s) {
	}

	/**
	 * 用key计算message的HMAC-MD5，结果由getDigest取得
	 */
	public void hmac_Md5(String message, String key) throws IOException {
		try {
			Mac mac = Mac.getInstance("HmacMD5");
			mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacMD5"));
			digest = mac.doFinal(message.getBytes("UTF-8"));
		} catch (GeneralSecurityException e) {
			// Algorithm and key errors are rethrown as IOException, the same type a bad encoding
			// name would raise.
			throw new IOException(e);
		}
	}

	public byte[] getDigest() {
		return digest;
	}

	/**
	 * 字节数组转为小写十六进制字符串
	 */
	public static String stringify(byte[] bytes) {
		StringBuffer buf = new StringBuffer();
		for (byte b : bytes) {
			// Masking with 0xff turns a negative byte such as -1 into 255, which prints as "ff".
			buf.append(String.format("%02x", b & 0xff));
		}
		return buf.toString();
	}
}
