/*
 * Encrypts and decrypts strings by XOR against the lowercase hex MD5 of a key, wrapped in Base64.
 * ecrypt builds character pairs and passes them through ed. decrypt Base64-decodes, reruns ed,
 * which undoes itself because XOR with the same cycling digest cancels, then folds each pair back
 * into one character.
 */
package com.cmcc.wificity.smartbus.utils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

import org.apache.commons.codec.binary.Base64;

/**
 * 接口加密解密
 */
public class Encrypt {

	private final static char[] hexDigits = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	public static String decrypt(String str, String key) {
		try {
			str = new String(Base64.decodeBase64(str), "utf8");
		} catch (IOException e) {
			e.printStackTrace();
		}
		str = ed(str, key);
		String v = "";
		int len = str.length();
		for (int i = 0; i < len - 1; i++) {
			String md5 = str.substring(i, i + 1);
			// Each pass consumes two characters, a digest character and its XORed partner, so "ab"
			// encrypts to four characters and decrypts back to two; an unpaired last character is
			// dropped.
			char tmp = (char) (md5.charAt(0) ^ str.substring(++i, i + 1)
					.charAt(0));
			v += tmp;
		}
		return v;
	}

	public static String ecrypt(String str, String key) {
		String r = encryptMD5(key);
		int c = 0;
		String v = "";
		int len = str.length();
		int l = r.length();
		for (int i = 0; i < len; i++) {
			if (c == l) {
				c = 0;
			}
			char tmp = (char) (str.substring(i, i + 1).charAt(0) ^ r
					.substring(c, c + 1).charAt(0));
			// Storing the digest character beside the XORed one lets decrypt recover the input
			// without tracking the digest position.
			v += r.substring(c, c + 1) + tmp;
			c++;
		}
		String result = ed(v, key);
		try {
			result = new String(Base64.encodeBase64(result.getBytes("utf8")), "utf8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}

	private static String ed(String str, String key) {
		String r = encryptMD5(key);
		int c = 0;
		String v = "";
		int len = str.length();
		int l = r.length();
		for (int i = 0; i < len; i++) {
			if (c == l) {
				c = 0;
			}
			char tmp = (char) (str.substring(i, i + 1).charAt(0) ^ r
					.substring(c, c + 1).charAt(0));
			v += tmp;
			c++;
		}
		return v;
	}

	private static String encryptMD5(String s) {
		String s1 = "";
		try {
			byte[] strTemp = s.getBytes();
			MessageDigest mdTemp = MessageDigest.getInstance("MD5");
			mdTemp.update(strTemp);
			// MD5的计算结果一个128位的长整数，用字节表示就是16个字节
			byte[] md = mdTemp.digest();
			int j = md.length;
			// 每个字节用16进制表示的话，使用两个字符，所以表示成16进制需要32个字符。
			char str[] = new char[j * 2];

			int k = 0; // 表示转换结果中对应的字符位置
			// 从第一个字节开始，对MD5的每一个字节转换成16进制字符的转换
			for (int i = 0; i < j; i++) {
				byte byte0 = md[i]; // 取第i个字节
				// Masking after the shift drops sign extension: byte 0xAB (-85) gives index 10
				// ('a') here and 11 ('b') on the next line.
				str[k++] = hexDigits[byte0 >> 4 & 0xf];
				// 取字节中高4位的数字转换
				str[k++] = hexDigits[byte0 & 0xf]; // 取字节中低4位的数字转换
			}
			return new String(str);
		} catch (Exception e) {
		}
		return s1;
	}

}
