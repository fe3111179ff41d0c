package com.newland.mtype.module.common.swiper;

/** Stand-in for the Newland reader SDK: how a stripe read went. */
public enum SwipResultType {
	SUCCESS
}
