/*
 * Holds a chosen card's alias, index and id, set once in the constructor with no setters. clear
 * nulls all three, after which each getter returns null.
 */
package com.vallanor.impay.data;

import java.io.Serializable;

/**
 * 支付时选用的卡：别名、卡序号和卡号
 */
public class CardInfo implements Serializable {

	private String cardAliasName;
	private String cardIdx;
	private String cardId;

	public CardInfo(String cardAliasName, String cardIdx, String cardId) {
		this.cardAliasName = cardAliasName;
		this.cardIdx = cardIdx;
		this.cardId = cardId;
	}

	public String getCardAliasName() {
		return cardAliasName;
	}

	public String getCardIdx() {
		return cardIdx;
	}

	public String getCardId() {
		return cardId;
	}

	/** 释放卡信息 */
	public void clear() {
		cardAliasName = null;
		cardIdx = null;
		cardId = null;
	}
}
