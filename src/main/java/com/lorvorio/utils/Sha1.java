/*
 * Computes the SHA-1 digest of a byte array as uppercase hex; a missing algorithm is rethrown
 * unchecked.
 */
package com.lorvorio.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-1摘要
 */
public class Sha1 {

	/**
	 * 返回数据的SHA-1摘要，大写十六进制（40个字符）
	 */
	public String getDigestOfString(byte[] data) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-1").digest(data)) {
				// %02X pads each byte to two digits, so 0x0A gives 0A.
				sb.append(String.format("%02X", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}
}
