package com.vallanor.impay.encoder;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 金额格式转换。金额有三种写法：显示格式 "￥1,012.50"，元 "1012.50"，以及上送格式：以分为单位、
 * 左补零到12位的 "000000101250"。
 */
public class MoneyEncoder {

	private static final BigDecimal HUNDRED = new BigDecimal(100);

	/** Removes the currency symbol, grouping commas and spaces: "￥1,012.50" gives "1012.50". */
	public static String CleanFormat(String money) {
		return money == null ? "" : money.replace("￥", "").replace(",", "").replace(" ", "");
	}

	/** Any yuan text, formatted or not, in display form: "1012.5" gives "￥1,012.50". */
	public static String EncodeFormat(String yuan) {
		return "￥" + new DecimalFormat("#,##0.00").format(yuan(yuan));
	}

	/** A wire or fen amount in display form: "000000101250" gives "￥1,012.50". */
	public static String decodeFormat(String fen) {
		return EncodeFormat(transferToYuan(fen));
	}

	/**
	 * The wire form of an amount. Text with a symbol, comma or point is read as yuan, plain
	 * digits as fen: "￥12.50" and "1250" both give "000000001250".
	 */
	public static String encodeToPost(String money) {
		String s = money == null ? "" : money;
		boolean isYuan = s.contains("￥") || s.contains(",") || s.contains(".");
		return String.format("%012d", Long.parseLong(isYuan ? decode2UnitFen(s) : fen(s)));
	}

	/** Yuan text in fen: "12.5" gives "1250"; empty text gives "0". */
	public static String decode2UnitFen(String yuan) {
		return yuan(yuan).multiply(HUNDRED).setScale(0, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	/** Yuan text with two decimals: "500" gives "500.00". */
	public static String decode2UnitYuan(String yuan) {
		return yuan(yuan).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	/** Fen (or a wire amount) in yuan with two decimals: "000000001250" gives "12.50". */
	public static String transferToYuan(String fen) {
		return new BigDecimal(fen(fen)).divide(HUNDRED).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	/** A fen amount as a price in yuan, without symbol: "1250" gives "12.50". */
	public static String getPrice(String fen) {
		return transferToYuan(fen);
	}

	/** Drops leading zeros but keeps the last digit before a point: "000120" gives "120". */
	public static String delStartWithZero(String s) {
		return s == null ? "" : s.replaceFirst("^0+(?=\\d)", "");
	}

	/** The yuan amount without symbol and grouping, for the readers: "￥1,012.50" gives "1012.50". */
	public static String delSymbolPoint(String money) {
		return CleanFormat(money);
	}

	private static BigDecimal yuan(String yuan) {
		String s = CleanFormat(yuan);
		return s.length() == 0 ? BigDecimal.ZERO : new BigDecimal(s);
	}

	private static String fen(String fen) {
		String s = CleanFormat(fen);
		return s.length() == 0 ? "0" : s;
	}
}
