package com.newland.mtype.module.common.cardreader;

import com.newland.mtype.ModuleType;
import com.newland.mtype.event.DeviceEventListener;

import java.util.concurrent.TimeUnit;

import device.PresentedCard;

/** Stand-in for the Newland reader SDK: waits for the card and says how it was presented. */
public class CardReader {
	/** Reports at once: the presented card inserted (chip card) or swiped (stripe card). */
	public void openCardReader(OpenCardType[] types, long timeout, TimeUnit unit, String msg, CardRule rule,
			DeviceEventListener<OpenCardReaderEvent> listener) {
		ModuleType opened = PresentedCard.isChip() ? ModuleType.COMMON_ICCARD : ModuleType.COMMON_SWIPER;
		listener.onEvent(new OpenCardReaderEvent(new ModuleType[] { opened }, CardResultType.SWIPE_CARD_SUCCESS), null);
	}

	public void cancelCardRead() {
	}
}
