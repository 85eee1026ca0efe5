package com.eldelia.student.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES encoding of the protocol's protected fields (login name and password, the ids of some
 * requests): DES/CBC/PKCS5Padding over the UTF-8 text, sent as Base64 without line breaks. The
 * school server reads those fields with the same key and IV.
 */
public class MyDES {

	private static final String KEY = "eldelia1";
	private static final String IV = "12345678";

	/** Returns the Base64 text, or "" when the text can't be encrypted. */
	public static String encryptDES(String plain) {
		try {
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE,
					SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(KEY.getBytes("UTF-8"))),
					new IvParameterSpec(IV.getBytes("UTF-8")));
			return Base64.encodeToString(cipher.doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			return "";
		}
	}
}
