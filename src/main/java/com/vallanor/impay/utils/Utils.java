package com.vallanor.impay.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.DisplayMetrics;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.Collections;

/**
 * 通用工具
 */
public class Utils {

	/** Reads a string resource by name, such as the OEM "template"; "" when there is none. */
	public static String getResourcesString(Context context, String name) {
		int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
		return id > 0 ? context.getString(id) : "";
	}

	/** The device's first IPv4 address that is not loopback, or "" without a network. */
	public static String getPsdnIp() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			LogUtil.printError(e.getMessage());
		}
		return "";
	}

	/** A QR code of the text, black on white, or null when the text is empty or can't be coded. */
	public static Bitmap createImage(String text, int width, int height) {
		if (StringUtil.isBlank(text)) {
			return null;
		}
		try {
			BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height);
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
		} catch (Exception e) {
			LogUtil.printError(e.getMessage());
			return null;
		}
	}

	public static DisplayMetrics getScreenMetrics(Context context) {
		return context.getResources().getDisplayMetrics();
	}

	/** A login password: 6 to 20 letters and digits, with at least one of each. */
	public static boolean isPwdLegal(String pwd) {
		return pwd != null && pwd.matches("(?=.*[A-Za-z])(?=.*\\d)[A-Za-z\\d]{6,20}");
	}

	/** True when an su binary is present, i.e. the system is rooted. */
	public static boolean isRootSystem() {
		for (String dir : new String[] { "/system/bin/", "/system/xbin/", "/sbin/" }) {
			if (new File(dir + "su").exists()) {
				return true;
			}
		}
		return false;
	}

	/** Lower-case hex MD5 of the UTF-8 text. */
	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			return CryptoUtils.getInstance().toHexString(digest, "").toLowerCase();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
