package com.newland.mtype.module.common.cardreader;

/** Stand-in for the Newland reader SDK: how a swipe went. */
public enum CardResultType {
	SWIPE_CARD_SUCCESS, SWIPE_CARD_FAILED
}
