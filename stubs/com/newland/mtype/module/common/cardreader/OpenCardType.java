package com.newland.mtype.module.common.cardreader;

/** Stand-in for the Newland reader SDK: the ways a card is presented. */
public enum OpenCardType {
	SWIPER, ICCARD, NCCARD
}
