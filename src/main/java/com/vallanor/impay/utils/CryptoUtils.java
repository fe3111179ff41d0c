package com.vallanor.impay.utils;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加密工具，并保存交易流水号
 */
public class CryptoUtils {

	private static CryptoUtils instance;

	/** The transaction log number, kept as a six-digit decimal on the wire. */
	private long transLogNo;
	/** False when a reader has used the current number, so the next request keeps it. */
	private boolean transLogUpdate = true;

	public static synchronized CryptoUtils getInstance() {
		if (instance == null) {
			instance = new CryptoUtils();
		}
		return instance;
	}

	public synchronized String getTransLogNo() {
		return String.format("%06d", transLogNo);
	}

	public synchronized void setTransLogNo(long transLogNo) {
		this.transLogNo = transLogNo;
	}

	public synchronized void setTransLogUpdate(boolean update) {
		this.transLogUpdate = update;
	}

	/** The number a new request carries: it advances, unless a reader has already used it. */
	public synchronized String nextTransLogNo() {
		if (transLogUpdate) {
			transLogNo++;
		}
		transLogUpdate = true;
		return getTransLogNo();
	}

	/** AES of the data with a key made from the MD5 of the key text, as Base64. */
	public String encryptAES(String key, byte[] data) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8")), "AES"));
			return Base64.encodeToString(cipher.doFinal(data), Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** RSA (PKCS#1) of the text with a Base64 X.509 public key, as Base64. */
	public static String encryptByRSA(String plain, String base64PublicKey) throws Exception {
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA")
				.generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT))));
		return Base64.encodeToString(cipher.doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
	}

	/** Upper-case hex SHA-1 of the data: the signature sent with uploaded pictures. */
	public String EncodeDigest(byte[] data) {
		try {
			return toHexString(MessageDigest.getInstance("SHA-1").digest(data), "");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Upper-case hex of the bytes, with the separator between them. */
	public String toHexString(byte[] data, String separator) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < data.length; i++) {
			if (i > 0) {
				sb.append(separator);
			}
			sb.append(String.format("%02X", data[i] & 0xff));
		}
		return sb.toString();
	}
}
