package com.vallanor.impay.base;

import android.os.Environment;

/**
 * 全局常量与运行时设置
 */
public class Constants {

	/** 本版本的代理商(OEM)标识 */
	public static final String APPUSER = "fqzf";
	/** 客户端版本号 */
	public static final String CLIENTVERSION = "1.0.0";
	/** True picks the test hosts over the production ones and prints debug logs. */
	public static final boolean DEBUG = false;

	/**
	 * The payment server's base url, a setting that points at this machine: the system property
	 * impay.server when it is set, else the loopback address on port 8210.
	 */
	public static String SERVER_URL = System.getProperty("impay.server", "http://127.0.0.1:8210/");

	/** 程序是否在前台 */
	public static boolean IS_APP_OUT = false;

	// 偏好设置的键
	public static final String USER_TOKEN = "USER_TOKEN";
	public static final String USER_HAS_PAYPASSWORD = "USER_HAS_PAYPASSWORD";
	public static final String USER_REFFERCODE = "USER_REFFERCODE";
	public static final String USER_BRANCHNAME = "USER_BRANCHNAME";
	public static final String IS_FIRST_LAUNCH = "IS_FIRST_LAUNCH";
	public static final String SET_CITY_NAME = "SET_CITY_NAME";
	public static final String SET_CITY_CODE = "SET_CITY_CODE";
	/** Intent extra: the user opened the app from a push message. */
	public static final String IS_READ_MESSAGE = "IS_READ_MESSAGE";

	/** 本地保存密码用的密钥: the setting that keeps this install's random key */
	public static final String TEMP_KEY = "LOCAL_PWD_KEY";

	/** 客服电话, from the OEM settings */
	public static String SERVICE_TEL = "";
	public static String CONTACT_TEL = "";
	/** 当前城市 */
	public static String CITY_NAME = "";
	public static String CITY_CODE = "";

	// 高端旅游业务类型
	public static final String KEY_BUSINESS_TYPE = "business_type";
	public static final String TYPE_GLOF = "golf";
	public static final String TYPE_CAR_HIRE = "carhire";
	public static final String TYPE_YACHT = "yacht";
	public static final String TYPE_BUSINESS_FLIGHT = "business_flight";
	public static final String TYPE_HELICOPTER = "helicopter";

	// 业务说明编号 (GetUserInstruction 的 instrCode)
	public static final String INTRO_CODE_PAY = "01";
	public static final String INTRO_CODE_SWIPER = "02";
	public static final String INTRO_CODE_ATM_TRANSFER = "03";
	public static final String INTRO_CODE_MOBILERECHARGE = "04";
	public static final String INTRO_CODE_JFPAL_RECHAGRE = "05";
	public static final String INTRO_CODE_ORDERPAY = "06";
	public static final String INTRO_CODE_PUBLIPAY = "07";
	public static final String INTRO_CODE_GONGJIAO = "08";
	public static final String INTRO_CODE_LIULIANG = "09";
	public static final String INTRO_CODE_RAPIDCOLLECTION = "10";

	/** 首页图片缓存目录 */
	public static final String imageCachePath = Environment.getExternalStorageDirectory().getPath() + "/impay/cache/";
	public static final String imageCachePath_data = Environment.getExternalStorageDirectory().getPath() + "/impay/data/";
}
