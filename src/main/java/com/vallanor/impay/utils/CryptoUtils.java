package com.vallanor.impay.utils;

import android.util.Base64;

import com.vallanor.impay.base.BaseActivity;

import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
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

	/**
	 * AES (CBC) of the data under this install's random key, which the settings keep under keyName
	 * (made at the first call), as Base64 of a fresh random IV followed by the cipher text.
	 */
	public String encryptAES(String keyName, byte[] data) {
		try {
			SecureRandom random = new SecureRandom();
			String stored = BaseActivity.mSettings.getString(keyName, "");
			if (stored.length() == 0) {
				byte[] key = new byte[16];
				random.nextBytes(key);
				stored = Base64.encodeToString(key, Base64.NO_WRAP);
				BaseActivity.mSettings.edit().putString(keyName, stored).commit();
			}
			byte[] iv = new byte[16];
			random.nextBytes(iv);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Base64.decode(stored, Base64.NO_WRAP), "AES"), new IvParameterSpec(iv));
			byte[] sealed = cipher.doFinal(data);
			byte[] out = new byte[iv.length + sealed.length];
			System.arraycopy(iv, 0, out, 0, iv.length);
			System.arraycopy(sealed, 0, out, iv.length, sealed.length);
			return Base64.encodeToString(out, Base64.NO_WRAP);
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
