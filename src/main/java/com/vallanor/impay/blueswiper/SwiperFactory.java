/*
 * Maps a device type to the singleton adapter that drives it, with several related types sharing
 * one adapter, so callers get a BlueSwiper without knowing which vendor SDK sits behind it.
 */
package com.vallanor.impay.blueswiper;

import com.vallanor.impay.blueswiper.BlueSwiper.BLUE_TYPES;

public class SwiperFactory {
	/**
	 * Keeps the last adapter returned: a type that matches no branch gets whatever the previous
	 * call chose, or null if none has matched yet. For example, P84 followed by an unmatched type
	 * returns the P27 adapter both times.
	 */
	private static BlueSwiper blueSwiper = null;
	private SwiperFactory(){}
	public static BlueSwiper getInstance(BLUE_TYPES devType){
		// devType must not be null, since equals is called on it.
		if (devType.equals(BLUE_TYPES.P27) || devType.equals(BLUE_TYPES.P84)){
			blueSwiper = P27Swiper.getInstance();
		}else if (devType.equals(BLUE_TYPES.ANF01) || devType.equals(BLUE_TYPES.G30)){
			blueSwiper = AnfSwiper.getInstance();
		}else if (devType.equals(BLUE_TYPES.A80) || devType.equals(BLUE_TYPES.M60)){
			blueSwiper = A80Swiper.getInstance();
		}else if (devType.equals(BLUE_TYPES.TY633) || devType.equals(BLUE_TYPES.TY711)|| devType.equals(BLUE_TYPES.TYH711)){
			blueSwiper = TySwiper.getInstance();
		}else if (devType.equals(BLUE_TYPES.ME30)||devType.equals(BLUE_TYPES.ME15C)){
			blueSwiper = NewLandSwiper.getInstance();
		}else if (devType.equals(BLUE_TYPES.M188)||devType.equals(BLUE_TYPES.M360)|| devType.equals(BLUE_TYPES.M198)||devType.equals(BLUE_TYPES.M361)){
			blueSwiper = M188Swiper.getInstance();
		}else if (devType.equals(BLUE_TYPES.ZF200)){
			blueSwiper = Zf200Swiper.getInstance();
		}else if (devType.equals(BLUE_TYPES.MF60)){
			blueSwiper = MF60Swiper.getInstance();
		}
		return blueSwiper;
	}
}
