/*
 * Collects constants shared by the card-device code: mutable static flags and key strings,
 * preference names, string result codes, int state codes, single-byte command values, APDU status
 * bytes, framing characters and comma-delimited model lists. Everything is static. The non-final
 * fields are global state that any caller can change at runtime, and every later reader sees the
 * change.
 */
package com.zaldalia.p27.lib.util;

public class DcConstant {
	/**
	 * Not final, so logging behaviour can be switched at runtime for every caller at once.
	 */
	public static boolean isDebug = true;
	public static boolean isWriterLog = false;
	/**
	 * The key strings are public and non-final, so code can replace them at runtime.
	 */
	public static String MACKey = "12345678";
	/**
	 * Built during class initialisation by turning a hex string into bytes, then chars, then a
	 * String. Its value depends on DCCharUtils, so a change there changes this key.
	 */
	public static String REGION_55_ENCKey = new String(DCCharUtils
			.ByteToCharArray(DCCharUtils
					.hexString2ByteArray("AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA")));
	public static String PIN_ENCKey = new String(DCCharUtils
			.ByteToCharArray(DCCharUtils
					.hexString2ByteArray("AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA")));
	/**
	 * Not final; callers can point it at another host before connecting.
	 */
	public static String SERVER_IP = "192.168.2.115";
	/**
	 * Preference file name followed by key names used inside it.
	 */
	public static String SYSPREFERENCE = "com.zaldalia.p27";
	public static String SYSPREFERENCE_TIME = "signtime";
	public static String SYSPREFERENCE_60_2 = "region_60_2";
	/**
	 * TRADE_STATE_TAG has the same "0000" value as TRADE_VALUE_SUCCESS, so a comparison against
	 * either matches the same string.
	 */
	public static final String TRADE_STATE_TAG = "0000";
	public static final String TRADE_VALUE_SUCCESS = "0000";
	/**
	 * Failure codes run "0001" to "0005" and are compared as strings, not numbers.
	 */
	public static final String TRADE_VALUE_EXCEPTION_ERROR = "0001";
	public static final String TRADE_VALUE_EXCEPTION_OUTTIME = "0002";
	public static final String TRADE_VALUE_EXCEPTION_CARD = "0003";
	public static final String TRADE_VALUE_EXCEPTION_NOCONNECT = "0004";
	public static final String TRADE_VALUE_EXCEPTION_SWIPER_IC = "0005";// 刷卡接触IC卡失败

	public static final String AUDIOSTATEPREFERENCES = "com.zaldalia.cswiperapi.audiopreferences";
	public static boolean PosIsNotInit = false;
	/**
	 * char is an unsigned 16-bit type, so 0xFF holds 255 with no sign extension, unlike a byte.
	 */
	public static char PosInitStateFF = 0xFF;
	public static char PosInitState00 = 0x00;
	public static char PosInitState01 = 0x01;
	// 手机状态字
	public static final int STATE_CONNECT_SUCCESS = 1001;
	/**
	 * Every state code in this block is distinct, so the codes can be told apart in a switch.
	 */
	public static final int STATE_CONNECT_FAIL = 1002;
	public static final int STATE_NO_CONNECTED = 1003;
	public static final int STATE_DISCONNECTED = 1004;
	public static final int STATE_SEND_ORDER = 1005;
	public static final int STATE_RECEIVE_MSG = 1006;
	public static final int STATE_ENC_DATA = 1007;
	public static final int STATE_ENC_RESULT = 1008;
	public static final int STATE_DEC_DATA = 1009;
	public static final int STATE_DEC_RESULT = 1010;

	/**
	 * Most operations from here on pair a request code with its result code one higher, for
	 * example 1045 and 1046 for loading the main key.
	 */
	public static final int STATE_GET_DEVICEINFO = 1011;
	public static final int STATE_GET_DEVICEINFO_RESULT = 1012;
	public static final int STATE_OPEN_DEVICE_ICORUP = 1013;
	public static final int STATE_OPEN_DEVICE_IC = 1015;
	public static final int STATE_OPEN_DEVICE_IC_RESULT = 1016;
	public static final int STATE_OPEN_DEVICE_UP = 1017;
	public static final int STATE_OPEN_DEVICE_UP_RESULT = 1018;
	public static final int STATE_GET_ICCARD_NUMBER = 1019;
	public static final int STATE_GET_ICCARD_NUMBER_RESULT = 1020;
	public static final int STATE_GET_UPCARD_NUMBER = 1021;
	public static final int STATE_GET_UPCARD_NUMBER_RESULT = 1022;
	public static final int STATE_CANCLE_OPER = 1023;
	public static final int STATE_CANCLE_OPER_RESULT = 1024;
	public static final int STATE_DEAL_PBOC_TRANSMIT = 1025;
	public static final int STATE_DEAL_PBOC_TRANSMIT_RESULT = 1026;
	public static final int STATE_DEAL_PBOC_TWO_TRANSMIT = 1027;
	public static final int STATE_DEAL_PBOC_TWO_TRANSMIT_RESULT = 1028;
	public static final int STATE_DELETE_INITDATA_TRANSMIT = 1029;
	public static final int STATE_DELETE_INITDATA_TRANSMIT_RESULT = 1030;
	public static final int STATE_ENC_PINBLOCK_TRANSMIT = 1031;
	public static final int STATE_ENC_PINBLOCK_TRANSMIT_RESULT = 1032;
	public static final int STATE_PBOC_END_TRANSMIT = 1033;
	public static final int STATE_PBOC_END_TRANSMIT_RESULT = 1034;
	public static final int STATE_GET_REVERSAL_TRANSMIT = 1035;
	public static final int STATE_GET_REVERSAL_TRANSMIT_RESULT = 1036;
	public static final int STATE_DEL_REVERSAL_TRANSMIT = 1037;
	public static final int STATE_DEL_REVERSAL_TRANSMIT_RESULT = 1038;
	public static final int STATE_SET_TAC_TRANSMIT = 1039;
	public static final int STATE_SET_TAC_TRANSMIT_RESULT = 1040;
	public static final int STATE_SET_TRADEINFO_TRANSMIT = 1041;
	public static final int STATE_SET_TRADEINFO_TRANSMIT_RESULT = 1042;
	public static final int STATE_GET_PIN_STATE_TRANSMIT = 1043;
	public static final int STATE_GET_PIN_STATE_TRANSMIT_RESULT = 1044;
	public static final int STATE_LOAD_MAINKEY_TRANSMIT = 1045;
	public static final int STATE_LOAD_MAINKEY_TRANSMIT_RESULT = 1046;
	public static final int STATE_LOAD_WORKKEY_TRANSMIT = 1047;
	public static final int STATE_LOAD_WORKKEY_TRANSMIT_RESULT = 1048;
	public static final int STATE_CALCMAC_TRANSMIT = 1049;
	public static final int STATE_CALCMAC_TRANSMIT_RESULT = 1050;
	public static final int STATE_VERIFYMAC_TRANSMIT = 1051;
	public static final int STATE_VERIFYMAC_TRANSMIT_RESULT = 1052;
	public static final int STATE_WRITE_USERINFO = 1053;
	public static final int STATE_WRITE_USERINFO_RESULT = 1054;
	public static final int STATE_READ_USERINFO = 1055;
	public static final int STATE_READ_USERINFO_RESULT = 1056;
	public static final int STATE_GET_IC_CARDNUM = 1057;
	public static final int STATE_GET_IC_CARDNUM_RESULT = 1058;
	public static final int STATE_WRITE_DEVICEINFO = 1059;
	public static final int STATE_WRITE_DEVICEINFO_RESULT = 1060;
	public static final int STATE_UPDATE_HARDWARE = 1061;
	public static final int STATE_UPDATE_HARDWARE_RESULT = 1062;
	/**
	 * From 1063 onward the codes stand alone, without result partners.
	 */
	public static final int STATE_SCAN_SUCCESS = 1063;
	public static final int STATE_SCAN_OVER = 1064;
	public static final int STATE_GET_UPCARD_NUM = 1065;
	public static final int STATE_GET_PBOCICCard_NUM = 1066;
	public static final int STATE_DETECTEDCARD = 1067;
	public static final int STATE_OUTTIME = 1068;
	public static final int STATE_WAITFORCARDSWIPE = 1069;
	public static final int STATE_PRESSCANCLE = 1071;
	// 订单状态字
	public static final char OrderId_1_1A = 0x1A;
	public static final char OrderId_1_1C = 0x1C;
	public static final char OrderId_1_1D = 0x1D;
	public static final char OrderId_1_1E = 0x1E;

	public static final char OrderId_1_D1 = 0xd1;

	public static final char OrderId_1_F1 = 0xf1;
	/**
	 * 0x40 and 0x80 are separate single bits, so they can be combined with | and tested with &.
	 */
	public static final char TAG_DEAL_PSW = 0x40;
	public static final char TAG_DEAL_MAC = 0x80;
	// 业务信息
	public static final char OrderId_2_00 = 0x00;
	public static final char OrderId_2_01 = 0x01;
	public static final char OrderId_2_02 = 0x02;
	public static final char OrderId_2_03 = 0x03;
	public static final char OrderId_2_04 = 0x04;
	public static final char OrderId_2_05 = 0x05;
	public static final char OrderId_2_06 = 0x06;
	public static final char OrderId_2_07 = 0x07;
	public static final char OrderId_2_08 = 0x08;
	public static final char OrderId_2_09 = 0x09;

	public static final char OrderId_2_10 = 0x10;
	public static final char OrderId_2_12 = 0x12;
	/**
	 * This equals OrderId_1_1A (0x1A), so the value alone does not say which group a byte came
	 * from.
	 */
	public static final char OrderId_2_1A = 0x1a;
	public static final char OrderId_2_21 = 0x21;
	public static final char OrderId_2_22 = 0x22;
	public static final char OrderId_2_5A = 0x5a;

	public static final char IndicatingBit_2F = 0x2f;
	public static final char IndicatingBit_3F = 0x3f;
	public static final char IndicatingBit_4F = 0x4f;
	// 返回错误信息
	public static final char APDU_SW1_90 = 0x90;
	public static final char APDU_SW1_93 = 0x93;
	public static final char APDU_SW1_62 = 0x62;
	public static final char APDU_SW2_81 = 0x81;
	public static final char APDU_SW2_82 = 0x82;
	public static final char APDU_SW2_83 = 0x83;
	public static final char APDU_SW1_63 = 0x63;
	public static final char APDU_SW2_85 = 0x85;
	public static final char APDU_SW2_86 = 0x86;
	public static final char APDU_SW1_69 = 0x69;
	public static final char APDU_SW2_87 = 0x87;
	public static final char APDU_SW1_65 = 0x65;
	public static final char APDU_SW1_6A = 0x6A;
	public static final char APDU_SW1_67 = 0x67;
	public static final char APDU_SW1_6D = 0x6D;
	public static final char APDU_SW1_94 = 0x94;
	public static final char APDU_SW1_6E = 0x6E;
	public static final char APDU_SW1_6F = 0x6F;
	/**
	 * These values repeat others, such as OrderId_2_03 and OrderId_2_00, so equality checks cannot
	 * tell the groups apart.
	 */
	public static final char APDU_SW2_03 = 0x03;
	public static final char APDU_SW2_00 = 0x00;

	// 辅助信息
	public static final char START_CHAR_1_4C = 'L';
	/**
	 * 0x03 is the ASCII end-of-text control code.
	 */
	public static final char OrderEndTAG = 0x03;
	public static final char START_CHAR_2_4B = 'K';
	/**
	 * 256 is one more than the largest unsigned byte value, so this length does not fit in a
	 * single byte.
	 */
	public static final int PARTPAKAGELEN = 256;

	/**
	 * Mutable and shared by every caller; it starts at 0 when the class loads.
	 */
	public static int MESSAGE_SSC = 0;

	public static final int TOTime = 30;

	// 手机型号列表
	private static final String rValue0Str = ",GT-N7000,SCH-I699,GT-S5831i,HUAWEI G700-T00,HTC T329t,Lenovo K860i,ZTE N5,8720,Lenovo S898t,K-Touch U86,8150D,HTC 606w,GT-I9308,SCH-N719,SM-N9008V,";// value ＝0
	/**
	 * A model may appear in more than one list, so each list is checked on its own.
	 */
	private static final String rValue1Str = ",HUAWEI D2-2010,ZTE U950,HUAWEI A199,HUAWEI P6-U06,";// value ＝1

	/**
	 * Uses the same comma-delimited format as the lists above.
	 */
	private static final String playNeedStop = ",ZTE N881E,CoolPad8020+,HUAWEI D2-2010,";
}
