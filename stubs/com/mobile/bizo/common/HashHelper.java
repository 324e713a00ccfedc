// Stand-in for the maker's common library: hex digests of strings.
package com.mobile.bizo.common;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class HashHelper {

	private HashHelper() {}

	public static String calculateSHA256(String text) {
		return calculate("SHA-256", text);
	}

	public static String calculateMD5(String text) {
		return calculate("MD5", text);
	}

	private static String calculate(String algorithm, String text) {
		try {
			byte[] digest = MessageDigest.getInstance(algorithm).digest(text.getBytes(Charset.forName("UTF-8")));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}
}
