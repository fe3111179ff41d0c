package com.newland.mtype.module.common.cardreader;

/** Stand-in for the Newland reader SDK: card rules. */
public enum CardRule {
	UN_ALLOW_LOWER
}
