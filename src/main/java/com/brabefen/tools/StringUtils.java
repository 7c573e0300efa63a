package com.brabefen.tools;

public class StringUtils {

	// "1309" becomes {0x13, 0x09}: each pair of hex digits is one byte.
	public static byte[] hexStringToByteArray(String s) {
		byte[] data = new byte[s.length() / 2];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		}
		return data;
	}
}
