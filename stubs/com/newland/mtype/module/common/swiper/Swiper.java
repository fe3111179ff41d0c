package com.newland.mtype.module.common.swiper;

import com.newland.mtype.module.common.pin.WorkingKey;

import device.PresentedCard;
import device.Reader;

/** Stand-in for the Newland reader SDK: the stripe reader. */
public class Swiper {
	/** Track 2 in clear (ASCII). */
	public SwipResult readPlainResult(SwiperReadModel[] models) {
		return new SwipResult(PresentedCard.getTrack2().getBytes(), null);
	}

	/** Track 2 encrypted with the working key; the ext info is the read's random, made from seed. */
	public SwipResult readEncryptResult(SwiperReadModel[] models, WorkingKey key, String mode, byte[] seed, byte[] ext) {
		String t2 = Reader.track2Hex();
		return new SwipResult(Reader.bytes(Reader.enc(t2)), Reader.bytes(Reader.mac(Reader.hex(seed) + t2)));
	}
}
