package com.newland.mtype;

/** Stand-in for the Newland reader SDK: a reader's modules. */
public enum ModuleType {
	COMMON_CARDREADER, COMMON_EMV, COMMON_QPBOC, COMMON_SWIPER, COMMON_PININPUT, COMMON_LCD, COMMON_ICCARD, COMMON_RFCARD
}
