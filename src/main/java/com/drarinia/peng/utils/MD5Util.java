/*
 * Hashes the UTF-8 bytes of a string with MD5 and writes the 16-byte digest as lowercase hex, two
 * characters per byte.
 */
package com.drarinia.peng.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要，结果为 32 位小写十六进制字符串
 */
public class MD5Util {

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	public static String getMD5String(String s) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(bytes.length * 2);
			for (byte b : bytes) {
				// The masks strip sign extension, so a byte of -1 (0xff) writes ff rather than
				// giving a negative index.
				sb.append(HEX[(b >> 4) & 0x0f]).append(HEX[b & 0x0f]);
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
