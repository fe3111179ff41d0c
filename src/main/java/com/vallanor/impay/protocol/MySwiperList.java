/*
 * Holds the bound-device records that a reply parser fills through the package-private add;
 * outside code only reads them, since SwiperInfo has getters but no setters.
 */
package com.vallanor.impay.protocol;

import java.util.ArrayList;

/**
 * 我的刷卡器：绑定的终端和银行卡列表
 */
public class MySwiperList {

	private ArrayList<SwiperInfo> swiperinfo = new ArrayList<SwiperInfo>();

	public ArrayList<SwiperInfo> getSwiperinfo() {
		return swiperinfo;
	}

	/**
	 * 一条绑定记录：type "0" 为刷卡器终端（terminalId），其余为银行卡（cardNo, bankId）
	 */
	public static class SwiperInfo {
		private String type;
		private String terminalId;
		private String cardNo;
		private String bankId;

		public String getType() {
			return type;
		}

		public String getTerminalId() {
			return terminalId;
		}

		public String getCardNo() {
			return cardNo;
		}

		public String getBankId() {
			return bankId;
		}
	}

	/**
	 * Appends in the order called without checking for duplicates; getSwiperinfo returns this same
	 * list, not a copy.
	 */
	void add(String type, String terminalId, String cardNo, String bankId) {
		SwiperInfo info = new SwiperInfo();
		info.type = type;
		info.terminalId = terminalId;
		info.cardNo = cardNo;
		info.bankId = bankId;
		swiperinfo.add(info);
	}
}
