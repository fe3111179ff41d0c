package com.newland.mtype.module.common.swiper;

/** Stand-in for the Newland reader SDK: which tracks to read. */
public enum SwiperReadModel {
	READ_SECOND_TRACK, READ_THIRD_TRACK
}
