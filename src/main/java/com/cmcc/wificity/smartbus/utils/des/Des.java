/*
 * Encrypts a string with DES in ECB mode and returns it as URL-safe Base64 text for use as a
 * request parameter.
 */
package com.cmcc.wificity.smartbus.utils.des;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES加密，用于生成请求参数key
 */
public class Des {

	/**
	 * DES/ECB/PKCS5Padding 加密，结果为不换行、不补"="的URL安全Base64，可直接拼接在URL中
	 * @param encryptString 明文（按UTF-8编码）
	 * @param encryptKey 密钥，取前8个字节
	 */
	public static String encryptDES(String encryptString, String encryptKey) throws Exception {
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
		// DESKeySpec throws InvalidKeyException if the UTF-8 key has fewer than 8 bytes.
		DESKeySpec keySpec = new DESKeySpec(encryptKey.getBytes("UTF-8"));
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, keyFactory.generateSecret(keySpec));
		// PKCS5 padding rounds up to whole 8-byte blocks. A 5-byte input gives 8 cipher bytes and
		// 11 Base64 characters; an 8-byte input gives 16 bytes and 22 characters.
		byte[] encryptedData = cipher.doFinal(encryptString.getBytes("UTF-8"));
		return Base64.encodeToString(encryptedData, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
	}
}
