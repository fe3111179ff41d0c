/*
 * Keeps the current merchant's record and verification state in static fields shared across the
 * app; clearData restores the starting values, for example at logout.
 */
package com.vallanor.impay.base;

import com.vallanor.impay.data.MerchantInfo;

public class PersonInfoUtil {
	public static MerchantInfo merchantInfo;
	public static String authenticate = "0";
	public static String vipCert = "-1";
	public static String levelupState = "-1";
	public static int merLevel = 0;

	public static void clearData() {
		authenticate = "0";
		vipCert = "-1";
		levelupState = "-1";
		merchantInfo = null;

		merLevel = 0;
	}

}
